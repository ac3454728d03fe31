/*
 * Maps the business-type codes "P" and "T" to two shared instances and answers type checks by
 * comparing codes without regard to case.
 */
package m.q.common;

public class DocumentBusiniessTypeStateImp implements
		DocumentBusiniessTypeState {

	public static final DocumentBusiniessTypeState DOCUMENT_BUSI_TYPE_PATENT = new DocumentBusiniessTypeStateImp("P");
	public static final DocumentBusiniessTypeState DOCUMENT_BUSI_TYPE_TRADEMARK = new DocumentBusiniessTypeStateImp("T");

	public String getState() {
		return state;
	}

	private String state;

	public DocumentBusiniessTypeStateImp(String state) {
		this.state = state;
	}

	/**
	 * Matching ignores case, so "p" returns DOCUMENT_BUSI_TYPE_PATENT; null or any other code
	 * throws with the code in the message, for example "Unknow State [X].".
	 */
	public static DocumentBusiniessTypeState getState(String state)
			throws CaseDataStateUnknowException {
		if (DOCUMENT_BUSI_TYPE_PATENT.getState().equalsIgnoreCase(state))
			return DOCUMENT_BUSI_TYPE_PATENT;
		else if (DOCUMENT_BUSI_TYPE_TRADEMARK.getState().equalsIgnoreCase(state))
			return DOCUMENT_BUSI_TYPE_TRADEMARK;
		else
			throw new CaseDataStateUnknowException(new StringBuffer().append(
					"Unknow State [").append(state).append("].").toString());
	}

	/**
	 * Compares codes rather than references, so an instance built through the public constructor
	 * with "p" also counts as a patent.
	 */
	public boolean isPatent() {
		try {
			return DOCUMENT_BUSI_TYPE_PATENT.getState().equalsIgnoreCase(
					state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isTrademark() {
		try {
			return DOCUMENT_BUSI_TYPE_TRADEMARK.getState().equalsIgnoreCase(
					state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
