/*
 * Maps source codes "1" and "2" to two shared instances, and answers the electronic and paper
 * checks by comparing this instance's code with each.
 */
package m.q.common;

public class DocumentSourceTypeStateImp implements DocumentSourceTypeState {

	public static final DocumentSourceTypeState DOCUMENT_SOURCE_TYPE_ELECTRONIC = new DocumentSourceTypeStateImp("1");
	public static final DocumentSourceTypeState DOCUMENT_SOURCE_TYPE_PAPER = new DocumentSourceTypeStateImp("2");

	public String getState() {
		return state;
	}

	private String state;

	public DocumentSourceTypeStateImp(String state) {
		this.state = state;
	}

	/**
	 * The lookup tries "1" and then "2"; null or any other code throws
	 * CaseDataStateUnknowException naming it, so "3" gives "Unknow State [3].".
	 */
	public static DocumentSourceTypeState getState(String state)
			throws CaseDataStateUnknowException {
		if (DOCUMENT_SOURCE_TYPE_ELECTRONIC.getState().equalsIgnoreCase(state))
			return DOCUMENT_SOURCE_TYPE_ELECTRONIC;
		else if (DOCUMENT_SOURCE_TYPE_PAPER.getState().equalsIgnoreCase(state))
			return DOCUMENT_SOURCE_TYPE_PAPER;
		else
			throw new CaseDataStateUnknowException(new StringBuffer().append(
					"Unknow State [").append(state).append("].").toString());
	}

	/**
	 * An instance built through the public constructor with an unlisted code answers false to both
	 * checks.
	 */
	public boolean isElectronic() {
		try {
			return DOCUMENT_SOURCE_TYPE_ELECTRONIC.getState().equalsIgnoreCase(
					state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isPaper() {
		try {
			return DOCUMENT_SOURCE_TYPE_PAPER.getState().equalsIgnoreCase(
					state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
