/*
 * Answers role and language questions about one latest-member record by resolving its raw idType
 * and langTp codes through the state lookups. Each check catches CaseDataStateUnknowException,
 * prints it and returns false. As a result, an unknown code makes every role check false, or both
 * language checks false.
 */
package m.q.common;

import m.q.common.beans.LatestMember;

public class LatestMemberUtil {
	
	private LatestMember latestMember;
	
	public LatestMemberUtil(LatestMember latestMember){
		this.latestMember = latestMember;
	}
	
	public boolean isApplicant(){
		try {
			return MemberTypeStateImp.getState(latestMember.getIdType()).isApplicant();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean isAgent(){
		try {
			return MemberTypeStateImp.getState(latestMember.getIdType()).isAgent();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean isInventor(){
		try {
			return MemberTypeStateImp.getState(latestMember.getIdType()).isInventor();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Language codes resolve only to "tw" or "en", so a record with any other code is reported as
	 * neither Chinese nor English here.
	 */
	public boolean isChi(){
		try {
			return MemberLangTypeStateImp.getState(latestMember.getLangTp()).isChinese();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isEng(){
		try {
			return MemberLangTypeStateImp.getState(latestMember.getLangTp()).isEnglish();
		} catch (CaseDataStateUnknowException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public String getName(){
		return latestMember.getName();
	}
	
	public String getAddress(){
		return latestMember.getAddress();
	}
}
