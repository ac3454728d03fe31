/*
 * Writes bracketed, pipe-separated messages to the log4j root logger, which each instance
 * configures from a properties file when it is built. Callers fill the public LogData fields and
 * then call one of the five level methods. The no-argument form logs all five fields, while the
 * two-argument form swaps in its own message type and text for that one call.
 */
package com.AlneNor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class piLog  implements java.io.Serializable{
    private Logger _Logger=Logger.getRootLogger();
    private DateFormat _DateFormat =new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");    
    /**
    * Log data
    */
    public Data LogData=null;
    private void Init(String PropertyFile){
    	LogData=new Data();
    	// An empty file name falls back to piLog.properties, the same file the no-argument
    	// constructor passes.
    	if ("".equals(PropertyFile)) PropertyFile="piLog.properties";
        PropertyConfigurator.configure(PropertyFile);
    }    
    public piLog(String PropertyFile){
    	this.Init(PropertyFile);
    }		
    public piLog(){
    	this.Init("piLog.properties");
    }    
    /**
    * LogData 서브 클래스
    */
    public class Data{
        public String ApplicationName="";
        public String ModuleName="";
        public String UserID="";
        public int MessageType=0;
        public String Message="";
        
        /**
         * Example: ApplicationName "A", ModuleName "M", UserID "u", MessageType 3 and Message "x"
         * give "[A|M|u|3|x]".
         */
        public String getFullMessage(){ 
            return "["+ LogData.ApplicationName + "|" + 
            LogData.ModuleName + "|" + 
            LogData.UserID + "|" + 
            (new Integer(LogData.MessageType)).toString() + "|" +  
            LogData.Message + "]";
        }
        /**
         * Uses the given type and text in place of LogData's without changing LogData; the other
         * three fields still come from LogData.
         */
        public String getFullMessage(int MessageType,String Message){                
            return "["+ LogData.ApplicationName + "|" + 
            LogData.ModuleName + "|" + 
            LogData.UserID + "|" + 
            (new Integer(MessageType)).toString() + "|" +  
            Message + "]";
        }
    }
    /**
    * Debug Message Log
    */
    public void Debug(){
        _Logger.debug(LogData.getFullMessage());
    }    
    public void Debug(int MessageType,String Message){
        _Logger.debug(LogData.getFullMessage(MessageType,Message));
    }
    /**
    * Info Message Log
    */
    public void Info(){
        _Logger.info(LogData.getFullMessage());
    }
    public void Info( int MessageType,String Message){
        _Logger.info(LogData.getFullMessage(MessageType,Message));
    }
    /**
    * Warn Message Log
    */
    public void Warn(){
        _Logger.warn(LogData.getFullMessage());
    }
    public void Warn(int MessageType,String Message){
        _Logger.warn(LogData.getFullMessage(MessageType,Message));
    }
    /**
    * Error Message Log
    */
    public void Error(){
        _Logger.error(LogData.getFullMessage());
    }
    public void Error(int MessageType,String Message){
        _Logger.error(LogData.getFullMessage(MessageType,Message));
    }
    /**
    * Fatal Message Log
    */
    public void Fatal(){
        _Logger.fatal(LogData.getFullMessage());
    }
    public void Fatal(int MessageType,String Message){
        _Logger.fatal(LogData.getFullMessage(MessageType,Message));
    }                        
}
