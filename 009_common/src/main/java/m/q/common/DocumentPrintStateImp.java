/*
 * Holds a single shared print state for code "1" and resolves raw codes against it.
 */
package m.q.common;

public class DocumentPrintStateImp implements DocumentPrintState {

	public static final DocumentPrintState DOCUMENT_PRINT_STATE_PRINT = new DocumentPrintStateImp("1");

	public String getState() {
		return state;
	}

	private String state;

	public DocumentPrintStateImp(String state) {
		this.state = state;
	}

	/**
	 * Only "1" is known, so every other code, including null, throws; AppFormUtil.isPrinted turns
	 * that exception into false.
	 */
	public static DocumentPrintState getState(String state)
			throws CaseDataStateUnknowException {
		if (DOCUMENT_PRINT_STATE_PRINT.getState().equalsIgnoreCase(state))
			return DOCUMENT_PRINT_STATE_PRINT;
		else
			throw new CaseDataStateUnknowException(new StringBuffer().append(
					"Unknow State [").append(state).append("].").toString());
	}

	/**
	 * True only when this instance's code equals "1", ignoring case.
	 */
	public boolean isPrinted() {
		try {
			return DOCUMENT_PRINT_STATE_PRINT.getState().equalsIgnoreCase(
					state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
