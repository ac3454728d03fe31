/*
 * Checked exception thrown by the state lookups when a raw code matches none of the known states;
 * the lookups shown put the offending code in its message.
 */
package m.q.common;

public class CaseDataStateUnknowException extends Exception {

    private static final long serialVersionUID = -1768165952526835223L;

    public CaseDataStateUnknowException(String msg) {
		super(msg);
	}
    
    public CaseDataStateUnknowException(String msg, Throwable e) {
		super(msg, e);
	}
    
    public CaseDataStateUnknowException(Throwable e) {
		super(e);
	}
    
    public CaseDataStateUnknowException() {
	}
}
