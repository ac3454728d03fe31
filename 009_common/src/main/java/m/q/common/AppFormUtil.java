/*
 * Answers yes-or-no questions about one application form by turning its raw status codes into the
 * shared state objects and asking those objects. Each method reads one field of the form, resolves
 * it through the matching getState lookup, then calls that state's check. The form is read again
 * on every call, so later changes to its fields show up in the answers.
 */
package m.q.common;

import m.q.common.beans.AbstractAppForm;

public class AppFormUtil {
	private AbstractAppForm appForm;

	public AppFormUtil(AbstractAppForm appForm) {
		this.appForm = appForm;
	}

	/**
	 * An unknown or null apply-case status is printed and reported as false, so isNew, isAppend
	 * and isChange can all be false for the same form.
	 */
	public boolean isNew() {
		try {
			return DocumentTypeStateImp.getState(appForm.getApplyCaseStatus())
					.isNew();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isAppend() {
		try {
			return DocumentTypeStateImp.getState(appForm.getApplyCaseStatus())
					.isAppend();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isChange() {
		try {
			return DocumentTypeStateImp.getState(appForm.getApplyCaseStatus())
					.isChange();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Only the code "1" resolves to a print state, so any other print status is printed as an
	 * error here and reported as false.
	 */
	public boolean isPrinted() {
		try {
			return DocumentPrintStateImp.getState(appForm.getPrintStatus())
					.isPrinted();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isPatent() {
		try {
			return DocumentBusiniessTypeStateImp.getState(appForm.getBusiniessType()).isPatent();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isTrademark() {
		try {
			return DocumentBusiniessTypeStateImp.getState(appForm.getBusiniessType()).isTrademark();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isElectronic() {
		try {
			return DocumentSourceTypeStateImp.getState(appForm.getSourceTp()).isElectronic();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isPaper() {
		try {
			return DocumentSourceTypeStateImp.getState(appForm.getSourceTp()).isPaper();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}
}
