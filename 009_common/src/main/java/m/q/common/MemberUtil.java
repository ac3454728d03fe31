/*
 * Answers type and language questions about one Member. Each check resolves the member's id type
 * or language code to a state object, then asks it. When a code is not recognised, the exception
 * is printed and the check returns false, so false covers both "another value" and "unrecognised
 * code".
 */
package m.q.common;

import m.q.common.beans.Member;

public class MemberUtil {

    private Member member;
    
    public MemberUtil(Member member){
        this.member = member;
    }
    
    /**
     * Only CaseDataStateUnknowException is caught here. A null member or any other runtime failure
     * reaches the caller.
     */
    public boolean isApplicant(){
        try {
            return MemberTypeStateImp.getState(member.getIdType()).isApplicant();
        } catch (CaseDataStateUnknowException e) {
            e.printStackTrace();
        }
        return false;
    }
    public boolean isAgent(){
        try {
            return MemberTypeStateImp.getState(member.getIdType()).isAgent();
        } catch (CaseDataStateUnknowException e) {
            e.printStackTrace();
        }
        return false;
    }
    public boolean isInventor(){
        try {
            return MemberTypeStateImp.getState(member.getIdType()).isInventor();
        } catch (CaseDataStateUnknowException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    
    
    /**
     * This check reads the member's language code, not its id type. An unrecognised code is
     * printed and reported as false, like the type checks.
     */
    public boolean isChi(){
        try {
            return MemberLangTypeStateImp.getState(member.getLangTp()).isChinese();
        } catch (CaseDataStateUnknowException e) {
            e.printStackTrace();
        }
        return false;
    }
    public boolean isEng(){
        try {
            return MemberLangTypeStateImp.getState(member.getLangTp()).isEnglish();
        } catch (CaseDataStateUnknowException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    
    
}
