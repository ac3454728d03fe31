/*
 * Writes the s050 operation and error log through the log4j root logger and also keeps a separate
 * text log of quoted fields. logOperation fills a LogBean and logs it. doRender turns a bean into
 * seven quoted fields, writeToLogFile appends that line with a timestamp to s050.extlog, and
 * parseLogMsg reads such a line back into a bean. The field order in doRender and in parseLogMsg
 * must stay aligned, or parsed entries get the wrong values.
 */
package tipo.s050.common.log;

import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.or.ObjectRenderer;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.vo.ApplyCase;

public class LogBox implements ObjectRenderer{
	
	
	/**
	 * Shared by every LogBox instance; its level and destinations come from the log4j
	 * configuration.
	 */
	protected static final Logger logger = Logger.getRootLogger();
	

    /**
     * 紀錄Exception發生事件至Log中，依訊息代碼中的Warning、Error、Fatal決定紀錄等級，其餘以INFO紀錄
     * @param msgkey
     * @param cause
     */
    public void logException(String msgkey, Throwable cause){
        Priority priority = null;
        // The level comes from the first keyword found after position 0, checked in the order
        // Warning, Error, Fatal. For example, "S050.Error.Log.Write.Fail" logs at ERROR, and a key
        // with none of these logs at INFO.
        if( msgkey.indexOf( "Warning" ) > 0 )
            priority = Priority.WARN;
        else if( msgkey.indexOf( "Error" ) > 0  )
            priority = Priority.ERROR;
        else if( msgkey.indexOf( "Fatal" ) > 0  )
            priority = Priority.FATAL;
        else
            priority = Priority.INFO;
        
        logger.log(priority, msgkey, cause);
    }

    public void logException(Throwable cause){
        // The throwable is passed as the message object at ERROR, not as a separate throwable
        // argument.
        logger.log( Priority.ERROR, cause );
    }
    
    /**
     * 記錄系統操作訊息 
     * 
     * @param eventType 事件類型
     * @param userId 使用者帳號
     * @param applyCase 
     * @param msg
     */
	public LogBean logOperation( String eventType, String userId, ApplyCase applyCase, String msg ){
		
		Priority priority = Priority.INFO;
		
		LogBean logMsgObj = new LogBean();
		// Uses the same pattern that parseLogMsg produces, so eventDate looks the same whether it
		// is set here or parsed.
		logMsgObj.eventDate = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
		logger.log(Priority.INFO, "logMsgObj.eventDate:" + logMsgObj.eventDate);
		
		logMsgObj.source = "050";
		logMsgObj.userId = userId;
		logMsgObj.message = msg;
		// eventType and applyCase are optional; when either is null, its related fields stay null.
		if( eventType != null )
			logMsgObj.setEventType( eventType );
		if( applyCase != null )
			logMsgObj.setByApplyCase( applyCase );
		
		//log4j寫到LOG中
		logger.log(priority, logMsgObj );
		
		return logMsgObj;
	}
	
     /*** 記錄檔Log格式為文字檔格式 ***/     
	/**
	 * 將LogMsg物件以文字檔型式紀錄下來
	 * 
	 * @param logMsgObj
	 */
	public void writeToLogFile( LogBean logMsgObj ){
	
		// 取得LOG檔名
		String fileName = ConstantLoader.getProperty("tipo.s050.constant.system.LogFolder") + File.separator + "s050.extlog"; 

		// 將LogMsg物件序列化裝成字串
		String msg = doRender(logMsgObj);
		
		// 固定頭檔格式
		msg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date()) + " " + msg + "\n";
		
		// LOG檔寫入
		FileWriter out = null;
		try{
			// Opened in append mode, so each call adds one line and never truncates the file.
			out = new FileWriter(fileName, true);
			out.write(msg);
			out.close();
		}catch(Exception ex){
			// A write failure is logged at ERROR and not thrown, so callers cannot tell whether
			// the line was written.
			this.logException(new S050Exception("S050.Error.Log.Write.Fail", fileName));
		}finally{
			if( out != null ){
				try{
					out.close();
				}catch(Exception closeEx){
					// The file is already closed or cannot be closed; the write failure is logged above.
				}
			}
		}
	}
	
	
	/**
	 * 將字串解析為LogMsg物件
	 * 
	 * @param logMsg
	 * @return 解析後之LogBean物件
	 * @throws S050Exception
	 */
	public LogBean parseLogMsg( String logMsg ) throws S050Exception { 
		try{ 
			// Expects the shape writeToLogFile writes: a timestamp, a space, then seven quoted
			// fields. Index 0 is a Date, and 1 to 7 map in doRender's order to eventType,
			// userCaseName, userVersion, formType, caseName, message and zipFileName.
			MessageFormat formater =new MessageFormat("{0,date,yyyy-MM-dd kk:mm:ss,SSS} \"{1}\",\"{2}\",\"{3}\",\"{4}\",\"{5}\",\"{6}\",\"{7}\""); 
			Object[] objs = formater.parse(logMsg);				
			LogBean logMsgObj = new LogBean(); 
			
			if( objs[0] != null )
				logMsgObj.eventDate = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format( objs[0] );
			if( objs[1] != null )
				logMsgObj.setEventType( objs[1].toString() );
			logMsgObj.userCaseName = objs[2].toString();
			
			
			logMsgObj.userVersion = objs[3].toString();
			logMsgObj.formType = objs[4].toString();
			logMsgObj.caseName = objs[5].toString();
			
			logMsgObj.message = objs[6].toString();
			logMsgObj.zipFileName = objs[7].toString();
			
			return logMsgObj; 
		}catch(Exception ex){
			// Any failure, including a line that does not match the pattern, becomes this
			// exception, and the original cause is not attached.
			throw new S050Exception("S050.Error.Log.Parse.Fail"); 
			 
		}
	}
     
	
	/**
	 * 將LogMsg物件序列化裝成字串
	 * 
	 * @param o LogMsg物件
	 * @return 序列化後之字串
	 */
	public String doRender(Object o){
		// o must be a LogBean; any other type throws ClassCastException.
		LogBean logMsg = (LogBean)o;  
		Object[] objs = new Object[7];
		
	    
		objs[0] = logMsg.eventType;
		objs[1] = logMsg.userCaseName;
		objs[2] = logMsg.userVersion;
		objs[3] = logMsg.formType;
		objs[4] = logMsg.caseName;
		objs[5] = logMsg.message;
		objs[6] = logMsg.zipFileName;
		
		// Each field is wrapped in double quotes and the fields are separated by commas; null
		// fields are written as the text null.
		MessageFormat formater = new MessageFormat("\"{0}\",\"{1}\",\"{2}\",\"{3}\",\"{4}\",\"{5}\",\"{6}\""); 
		return formater.format( objs ); 
	}
	
}
