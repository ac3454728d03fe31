/*
 * Maps language codes "tw" and "en" to two shared instances and answers language checks by
 * comparing this instance's code, ignoring case.
 */
package m.q.common;

public class MemberLangTypeStateImp implements MemberLangTypeState {

	public static final MemberLangTypeState MEMBER_LANG_TYPE_TW = new MemberLangTypeStateImp("tw");
	public static final MemberLangTypeState MEMBER_LANG_TYPE_EN = new MemberLangTypeStateImp("en");

	public String getState() {
		return state;
	}

	private String state;

	public MemberLangTypeStateImp(String state) {
		this.state = state;
	}

	/**
	 * "EN" returns MEMBER_LANG_TYPE_EN; null or any other code throws with the code in the
	 * message.
	 */
	public static MemberLangTypeState getState(String state)
			throws CaseDataStateUnknowException {
		if (MEMBER_LANG_TYPE_TW.getState().equalsIgnoreCase(state))
			return MEMBER_LANG_TYPE_TW;
		else if (MEMBER_LANG_TYPE_EN.getState().equalsIgnoreCase(state))
			return MEMBER_LANG_TYPE_EN;
		else
			throw new CaseDataStateUnknowException(new StringBuffer().append(
					"Unknow State [").append(state).append("].").toString());
	}

	public boolean isChinese() {
		try {
			return MEMBER_LANG_TYPE_TW.getState().equalsIgnoreCase(state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isEnglish() {
		try {
			return MEMBER_LANG_TYPE_EN.getState().equalsIgnoreCase(state);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True when both checks fail. Since getState returns only the two shared instances, this holds
	 * only for an instance built through the public constructor with another code or with null.
	 */
	public boolean isOther(){
		if(!isChinese() && !isEnglish())
			return true;
		else
			return false;
	}
	
}
