/*
 * Maps the document-type codes "n", "a" and "c" to three shared instances, resolving raw codes to
 * them and answering each check by a case-insensitive code comparison.
 */
package m.q.common;

public class DocumentTypeStateImp implements DocumentTypeState {

	public static final DocumentTypeState DOCUMENT_TYPE_NEW = new DocumentTypeStateImp("n");

	public static final DocumentTypeState DOCUMENT_TYPE_APPEND = new DocumentTypeStateImp("a");

	public static final DocumentTypeState DOCUMENT_TYPE_CHANGE = new DocumentTypeStateImp("c");

	public String getState() {
		return state;
	}

	private String state;

	public DocumentTypeStateImp(String state) {
		this.state = state;
	}

	/**
	 * The three codes differ, so the order of the checks does not change the result; "A" returns
	 * DOCUMENT_TYPE_APPEND, while null or "x" throws with the code in the message.
	 */
	public static DocumentTypeState getState(String state)
			throws CaseDataStateUnknowException {
		if (DOCUMENT_TYPE_NEW.getState().equalsIgnoreCase(state))
			return DOCUMENT_TYPE_NEW;
		else if (DOCUMENT_TYPE_APPEND.getState().equalsIgnoreCase(state))
			return DOCUMENT_TYPE_APPEND;
		else if (DOCUMENT_TYPE_CHANGE.getState().equalsIgnoreCase(state))
			return DOCUMENT_TYPE_CHANGE;
		else
			throw new CaseDataStateUnknowException(new StringBuffer().append(
					"Unknow State [").append(state).append("].").toString());
	}

	/**
	 * At most one of isNew, isAppend and isChange is true for any instance, since each compares
	 * the same code with a different constant.
	 */
	public boolean isNew() {
		try {
			return DOCUMENT_TYPE_NEW.getState().equalsIgnoreCase(state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isAppend() {
		try {
			return DOCUMENT_TYPE_APPEND.getState().equalsIgnoreCase(state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isChange() {
		try {
			return DOCUMENT_TYPE_CHANGE.getState().equalsIgnoreCase(state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
