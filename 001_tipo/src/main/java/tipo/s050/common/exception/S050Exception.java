/*
 * Checked exception whose text is looked up by Message.getMsg from a message key, filled with up
 * to two parameters. The shorter constructors pass "" for missing parameters and can carry a
 * cause. One more constructor reports which record in a batch failed.
 */
package tipo.s050.common.exception;

import tipo.s050.common.util.Message;

public class S050Exception extends Exception {
    private static final long serialVersionUID = 1L;


    public S050Exception(String msgKey){
        this(msgKey, "", "");
    }
    public S050Exception(String msgKey, String msgParamOne) {
        this(msgKey, msgParamOne, "");
    }
    
    public S050Exception(String msgKey, String msgParamOne, String msgParamTwo) {
    	super( Message.getMsg(msgKey, new String[]{msgParamOne, msgParamTwo}) );
    }
    
    public S050Exception(String msgKey, Throwable cause) {
    	this(msgKey,"", "", cause);
    }
    public S050Exception(String msgKey, String msgParamOne, Throwable cause) {
    	this(msgKey, msgParamOne, "", cause);
    }
    public S050Exception(String msgKey, String msgParamOne, String msgParamTwo, Throwable cause) {
    	super( Message.getMsg(msgKey, new String[]{msgParamOne, msgParamTwo}), cause );
    }
    
    
    public S050Exception(int index, Throwable cause) {
    	// index is zero-based, so index 0 gives "第1筆". cause must not be null, because its message
    	// is read.
    	super("在處理第" + (index+1) + "筆資料時發生問題:" + cause.getMessage(), cause);
    }
}
