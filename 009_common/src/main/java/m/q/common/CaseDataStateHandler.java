/*
 * Gathers the shared state constants and their string-to-state lookups in one static facade, so
 * callers need not know which implementing class holds each code. Each constant is the same
 * instance as the one in its implementing class, so comparing a lookup result with == against
 * either name gives the same answer. Each lookup method passes the raw code straight to that
 * class's getState and lets CaseDataStateUnknowException reach the caller instead of catching it.
 */
package m.q.common;

public class CaseDataStateHandler {
	
	/**
	 * These refer to the implementing classes' own instances rather than creating new ones, which
	 * keeps them equal by reference to whatever getState returns.
	 */
	public static final DocumentBusiniessTypeState DOCUMENT_BUSI_TYPE_PATENT = DocumentBusiniessTypeStateImp.DOCUMENT_BUSI_TYPE_PATENT;
	public static final DocumentBusiniessTypeState DOCUMENT_BUSI_TYPE_TRADEMARK = DocumentBusiniessTypeStateImp.DOCUMENT_BUSI_TYPE_TRADEMARK;
	public static final DocumentPrintState DOCUMENT_PRINT_STATE_PRINT = DocumentPrintStateImp.DOCUMENT_PRINT_STATE_PRINT;
	public static final DocumentSourceTypeState DOCUMENT_SOURCE_TYPE_ELECTRONIC = DocumentSourceTypeStateImp.DOCUMENT_SOURCE_TYPE_ELECTRONIC;
	public static final DocumentSourceTypeState DOCUMENT_SOURCE_TYPE_PAPER = DocumentSourceTypeStateImp.DOCUMENT_SOURCE_TYPE_PAPER;
	public static final DocumentTypeState DOCUMENT_TYPE_NEW = DocumentTypeStateImp.DOCUMENT_TYPE_NEW;
	public static final DocumentTypeState DOCUMENT_TYPE_APPEND = DocumentTypeStateImp.DOCUMENT_TYPE_APPEND;
	public static final DocumentTypeState DOCUMENT_TYPE_CHANGE = DocumentTypeStateImp.DOCUMENT_TYPE_CHANGE;
	
	public static final MemberLangTypeState MEMBER_LANG_TYPE_TW= MemberLangTypeStateImp.MEMBER_LANG_TYPE_TW;
	public static final MemberLangTypeState MEMBER_LANG_TYPE_EN= MemberLangTypeStateImp.MEMBER_LANG_TYPE_EN;

	public static final MemberTypeState MEMBER_TYPE_APPLICANT= MemberTypeStateImp.MEMBER_TYPE_APPLICANT;
	public static final MemberTypeState MEMBER_TYPE_AGENT= MemberTypeStateImp.MEMBER_TYPE_AGENT;
	public static final MemberTypeState MEMBER_TYPE_INVENTOR= MemberTypeStateImp.MEMBER_TYPE_INVENTOR;
	
	public static final MemberPhoneTypeState MEMBER_PHONE_TYPE_TEL= MemberPhoneTypeStateImp.MEMBER_PHONE_TYPE_TEL;
	public static final MemberPhoneTypeState MEMBER_PHONE_TYPE_FAX= MemberPhoneTypeStateImp.MEMBER_PHONE_TYPE_FAX;
	public static final MemberPhoneTypeState MEMBER_PHONE_TYPE_CELL= MemberPhoneTypeStateImp.MEMBER_PHONE_TYPE_CELL;
	
	/**
	 * Unlike AppFormUtil, callers here must handle an unknown code themselves:
	 * getDocumentBusiniessTypeState("p") returns DOCUMENT_BUSI_TYPE_PATENT, while "x" throws.
	 */
	public static DocumentBusiniessTypeState getDocumentBusiniessTypeState(String state) throws CaseDataStateUnknowException{
		return DocumentBusiniessTypeStateImp.getState(state);
	}

	public static DocumentSourceTypeState getDocumentSourceTypeState(String state) throws CaseDataStateUnknowException{
		return DocumentSourceTypeStateImp.getState(state);
	}

	public static DocumentTypeState getDocumentTypeState(String state) throws CaseDataStateUnknowException{
		return DocumentTypeStateImp.getState(state);
	}

	/**
	 * Only the printed code resolves, so any other print code throws from this lookup.
	 */
	public static DocumentPrintState getDocumentPrintState(String state) throws CaseDataStateUnknowException{
		return DocumentPrintStateImp.getState(state);
	}

	public static MemberLangTypeState getMemberLangTypeState(String state) throws CaseDataStateUnknowException{
		return MemberLangTypeStateImp.getState(state);
	}

	public static MemberTypeState getMemberTypeState(String state) throws CaseDataStateUnknowException{
		return MemberTypeStateImp.getState(state);
	}
	
	public static MemberPhoneTypeState getMemberPhoneTypeState(String state) throws CaseDataStateUnknowException{
		return MemberPhoneTypeStateImp.getState(state);
	}
}
