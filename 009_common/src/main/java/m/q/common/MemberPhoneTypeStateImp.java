/*
 * Represents a member phone type as a string code, with three shared constants holding the codes
 * "1", "2" and "3". The static getState(String) maps a raw code to one of these constants. The
 * is-methods compare an instance's own code with a constant's code by string equality, so any
 * instance built from the same code gives the same answers.
 */
package m.q.common;

public class MemberPhoneTypeStateImp implements MemberPhoneTypeState{
    
    public final static MemberPhoneTypeState MEMBER_PHONE_TYPE_TEL = new MemberPhoneTypeStateImp("1");
    public final static MemberPhoneTypeState MEMBER_PHONE_TYPE_FAX = new MemberPhoneTypeStateImp("2");
    public final static MemberPhoneTypeState MEMBER_PHONE_TYPE_CELL = new MemberPhoneTypeStateImp("3");
    
    private String state;
    
    public String getState(){
        return state;
    }
    
    public MemberPhoneTypeStateImp(String state){
        this.state = state;
    }

    /**
     * A code that matches none of the three constants ends in CaseDataStateUnknowException, and
     * the message carries the code, as in "Unknow State [9].". A null code also ends there,
     * because equalsIgnoreCase returns false for null.
     */
    public static MemberPhoneTypeState getState(String state) throws CaseDataStateUnknowException{
        if( MEMBER_PHONE_TYPE_TEL.getState().equalsIgnoreCase(state) ){
            return MEMBER_PHONE_TYPE_TEL;
        }else if( MEMBER_PHONE_TYPE_FAX.getState().equalsIgnoreCase(state) ){
            return MEMBER_PHONE_TYPE_FAX;
        }else if( MEMBER_PHONE_TYPE_CELL.getState().equalsIgnoreCase(state) ){
            return MEMBER_PHONE_TYPE_CELL;
        }
        throw new CaseDataStateUnknowException("Unknow State ["+state+"].");
    }
    
    /**
     * The comparison is by value, not identity, so new MemberPhoneTypeStateImp("3").isCell() is
     * true. An instance whose code is null answers false to every check.
     */
    @Override
    public boolean isTel() {
        try{
            return MEMBER_PHONE_TYPE_TEL.getState().equals(state);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    @Override
    public boolean isFax() {
        try{
            return MEMBER_PHONE_TYPE_FAX.getState().equals(state);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    @Override
    public boolean isCell() {
        try{
            return MEMBER_PHONE_TYPE_CELL.getState().equals(state);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    
}
