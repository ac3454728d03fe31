/*
 * Represents a member type as a string code, with three shared constants holding "1", "2" and "3".
 * The static getState(String) turns a raw code into the matching constant or throws. Each
 * is-method tests this instance's code against one constant's code by string equality.
 */
package m.q.common;

public class MemberTypeStateImp implements MemberTypeState{
    
    public final static MemberTypeState MEMBER_TYPE_APPLICANT = new MemberTypeStateImp("1");
    public final static MemberTypeState MEMBER_TYPE_AGENT = new MemberTypeStateImp("2");
    public final static MemberTypeState MEMBER_TYPE_INVENTOR = new MemberTypeStateImp("3");
    
    private String state;
    
    public String getState(){
        return state;
    }
    
    public MemberTypeStateImp(String state){
        this.state = state;
    }

    /**
     * The constants are tried in order. A null code or any code outside "1", "2" and "3" throws
     * CaseDataStateUnknowException, with the code shown in brackets in the message.
     */
    public static MemberTypeState getState(String state) throws CaseDataStateUnknowException{
        if( MEMBER_TYPE_APPLICANT.getState().equalsIgnoreCase(state) ){
            return MEMBER_TYPE_APPLICANT;
        }else if( MEMBER_TYPE_AGENT.getState().equalsIgnoreCase(state) ){
            return MEMBER_TYPE_AGENT;
        }else if( MEMBER_TYPE_INVENTOR.getState().equalsIgnoreCase(state) ){
            return MEMBER_TYPE_INVENTOR;
        }
        throw new CaseDataStateUnknowException("Unknow State ["+state+"].");
    }
    
    /**
     * Matching is by code value, so new MemberTypeStateImp("2").isAgent() is true even though that
     * object is not MEMBER_TYPE_AGENT.
     */
    @Override
    public boolean isApplicant() {
        try{
            return MEMBER_TYPE_APPLICANT.getState().equals(state);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    @Override
    public boolean isAgent() {
        try{
            return MEMBER_TYPE_AGENT.getState().equals(state);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    @Override
    public boolean isInventor() {
        try{
            return MEMBER_TYPE_INVENTOR.getState().equals(state);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    
}
