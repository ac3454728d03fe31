/*
 * Holds the property key names used across the application and one static Properties table, read
 * either from a classpath resource or from a file in the working directory. init must run first,
 * because getProperty, updateProperty and getURL all read the shared table, which stays null until
 * then. getProperty falls back to the key itself when a key is missing. getURL uses it to turn a
 * server code into protocol, host, port and path settings and build a URL. updateProperty changes
 * one value in memory and rewrites the client file, keeping its line order and comment lines.
 */
package tipo.s050.common.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import tipo.s050.common.exception.S050Exception;

public class ConstantLoader {
	private static final Logger _logger = Logger.getLogger(ConstantLoader.class);

	//PDF設定
	public static final String CacheSize =  "cache.size";
	/**
	 * These constants are lookup keys, not values; pass them to getProperty to read the configured
	 * setting.
	 */
	public static final String CacheInterval =  "cache.interval";
	public static final String VersionInterval = "version.interval";
	public static final String AcroPath =  "tipo.s050.constant.PDF.AcroPath";
	
	//系統路徑設定
	public static final String BaseFolder =  "tipo.s050.constant.system.BaseFolder";
	public static final String SignatureFolder =  "tipo.s050.constant.system.SignatureFolder";
	public static final String MailFolder =  "tipo.s050.constant.system.MailFolder";
	public static final String MailZipFolder =  "tipo.s050.constant.system.MailZIPFolder";
	public static final String SendFolder =  "tipo.s050.constant.system.SendFolder";
	public static final String SendingFolder =  "tipo.s050.constant.system.SendingFolder";
	public static final String BackupFolder =  "tipo.s050.constant.system.BackupFolder";

	public static final String DeleteFolder =  "tipo.s050.constant.system.DeleteFolder";
	public static final String LogFolder =  "tipo.s050.constant.system.LogFolder";
	public static final String UserInfoFolder =  "tipo.s050.constant.system.UserInfoFolder";
	public static final String UserInfoFolderPfx =  "tipo.s050.constant.system.UserInfoFolderPfx";
	public static final String PfxInfoFolder =  "tipo.s050.constant.system.PfxInfoFolder";
	public static final String PfxInfoMatchFolder =  "tipo.s050.constant.system.PfxInfoMatchFolder";	
	public static final String PfxInfoOtherFolder =  "tipo.s050.constant.system.PfxInfoOtherFolder";
	public static final String PfxInfoMatchOtherFolder =  "tipo.s050.constant.system.PfxInfoMatchOtherFolder";
	public static final String pfxCopyFolder =  "tipo.s050.constant.system.PfxCopyFolder";
	public static final String ExtLogName =  "s050.extlog";
	public static final String ImageFolder =  "tipo.s050.constant.system.ImageFolder";
	public static final String TemplateFolder =  "tipo.s050.constant.system.TemplateFolder";
	public static final String HtmlFolder =  "tipo.s050.constant.system.HtmlFolder";
	public static final String TempFolder =  "tipo.s050.constant.system.TempFolder";

	public static final String ReportFolder =  "tipo.s050.constant.system.ReportFolder";
	public static final String ImportFolder =  "tipo.s050.constant.system.ImportFolder";
	public static final String ExportFolder =  "tipo.s050.constant.system.ExportFolder";
	public static final String SendImportFolder =  "tipo.s050.constant.system.SendImportFolder";
	public static final String SendExportFolder =  "tipo.s050.constant.system.SendExportFolder";
	public static final String BackupImportFolder =  "tipo.s050.constant.system.BackupImportFolder";
	public static final String BackupExportFolder =  "tipo.s050.constant.system.BackupExportFolder";
	public static final String WorkFolder =  "tipo.s050.constant.system.WorkFolder";
	
	public static final String Server_Certificate_Path =  "tipo.s050.constant.server.certificate.path";
	/**
	 * The four values from here on are bare words rather than dotted keys; getProperty returns
	 * each word unchanged unless the file defines it.
	 */
	public static final String DuplicateSkip =  "DuplicateSkip";
	public static final String NoEnoughSign =  "NoEnoughSign";
	public static final String NoDeliverInfo =  "NoDeliverInfo";
	public static final String Success =  "Success";
	
	public static final String KEYSTORE_PASS =  "KEYSTORE_PASSWORD";
	
	public static final String MONITOR_FLAG =  "tipo.s050.constant.server.050Monitor.flag";
	
	//Set the usage
	public static final byte USAGE_SERVER = 0;
	/**
	 * init compares its argument with these two bytes; any other value loads nothing and leaves
	 * the table as it was.
	 */
	public static final byte USAGE_CLIENT = 1;
	//Set the property file path
	public static final String AP_SERVER = "/ApplicationResources.properties";
	/**
	 * The server path starts with '/', so getResourceAsStream resolves it from the classpath root
	 * instead of this class's package. The client path has no slash and is opened relative to the
	 * process working directory.
	 */
	public static final String AP_CLIENT = "ApplicationResources.properties";
	

	/**
	 * Shared by every method here and replaced by each call to init; reads before the first init
	 * fail with a NullPointerException.
	 */
	private static Properties appResrcPro;
	public static void init(byte usage){
        if(usage == USAGE_SERVER) // server mode : read Resource file from CLASSPATH
        	initServer();
        else if(usage == USAGE_CLIENT) // client mode : read Resource file
        	initClient();
    } 
	private static void initServer(){
		try{
			System.out.println("==========Read AP_SERVER properties:"+AP_SERVER);
			appResrcPro = new Properties();
			// A missing resource gives a null stream, which makes load throw; the catch then
			// prints the error and leaves an empty table in place.
			InputStream in = ConstantLoader.class.getResourceAsStream(AP_SERVER);
	        try{
	            appResrcPro.load(in);	
	        }finally{
	            if(in != null) in.close();
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
    } 
    private static void initClient(){
    	// The same relative file that updateProperty rewrites; a missing file is reported and
    	// leaves an empty table.
    	File file = new File(AP_CLIENT);
    	try{
    		System.out.println("==========Read AP_CLIENT properties:"+AP_CLIENT);
			appResrcPro = new Properties(); 
			InputStream in = new FileInputStream(file);
	        try{
	            appResrcPro.load(in);	
	        }finally{
	            if(in != null) in.close();
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
    } 
    /**
     * A missing key returns the key name itself rather than null, so getProperty("cache.size")
     * yields "cache.size" when the file lacks that entry.
     */
    public static String getProperty(String name){
    	if(!appResrcPro.containsKey(name)){
    		return name;
		}
		return appResrcPro.getProperty(name);
    }
    /**
     * Works in four passes over the client file. It records each line's key or its blank or
     * comment text, stores the updated table, reads the stored file back to map each key to its
     * escaped line, then writes the lines in the recorded order. store alone would reorder keys
     * and drop comments, so the extra passes restore the layout. A failing pass is logged and the
     * next pass still runs.
     */
    public static void updateProperty(String name,String value){
       
        List keyList=new ArrayList();
        try{
          
           BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(AP_CLIENT),"UTF-8"));
           String str=null;
           while((str=br.readLine())!=null){
              str=str.trim();
              // Blank and comment lines are kept verbatim as placeholders so they come back in the
              // same position.
              if(str.equals("")||str.startsWith("#")){
             	 
                 keyList.add(str);
                
              }else{
                 // The key is the text before the first '=', trimmed; "a.b = c" gives "a.b".
                 StringTokenizer st=new StringTokenizer(str,"=");	    	             
                 String key=st.nextToken().trim();
                 keyList.add(key);
              }
           }
           br.close();
        }catch(Exception e){

            _logger.warn(new S050Exception(Message.getMsg("S050.Fatal.Update.SysProperties",null)));
        } 
 
        appResrcPro.setProperty(name, value);
        // A key not yet in the file is appended after the last original line.
        if(!keyList.contains(name)){
           keyList.add(name);
        }
        
        try{
          FileOutputStream out=new FileOutputStream(AP_CLIENT);
          try{
             appResrcPro.store(out,new Date().toString());
          }finally{
             out.close();
          }
        }catch(Exception e){

            _logger.warn(new S050Exception(Message.getMsg("S050.Fatal.Update.SysProperties",null)));
        } 
 
        try{

           BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(AP_CLIENT),"UTF-8"));
           String str=null;
           while((str=br.readLine())!=null){
              str=str.trim();
              if(str.equals("")||str.startsWith("#")){
                 continue;
              }
              StringTokenizer st=new StringTokenizer(str,"=");	    	             
              String key=st.nextToken().trim();
              // Swaps the recorded key for the full line that store produced, so the value written
              // later is the escaped one.
              for(int i=0;i<keyList.size();i++){
                 String skey=(String)keyList.get(i);
                 if(skey.equals(key)){
                    keyList.set(i,str);
                 }
              }
           }
           br.close();
        }catch(Exception e){

            _logger.warn(new S050Exception(Message.getMsg("S050.Fatal.Update.SysProperties",null)));
        } 
 
        try{
             
              // Overwrites the file in UTF-8 with one recorded entry per line, in the original
              // order and with new keys last.
              BufferedWriter bw=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(AP_CLIENT),"UTF-8"));
              for(int i=0;i<keyList.size();i++){
                 bw.write((String)keyList.get(i));
                 bw.newLine();
              }
              bw.close();
           
        }catch(Exception e){

            _logger.warn(new S050Exception(Message.getMsg("S050.Fatal.Update.SysProperties",null)));
        } 

    } 
   public static URL getURL(String serverCode, String requestStr) {
   
       // A null request appends nothing to the path.
       String req = requestStr == null ? "" : requestStr;
       String protocol, serverIP, port, uri;
        System.out.println("1.serverCode->"+serverCode+"/2.requestStr->"+requestStr); 

       if (serverCode.equals("020")) {
          
            protocol = getProperty("tipo.s050.constant.server.020.Protocol");
            serverIP = getProperty("tipo.s050.constant.server.020.ServerIP");
            port = getProperty("tipo.s050.constant.server.020.Port");

            uri = getProperty("tipo.s050.constant.server.020.Uri") + req;
       
       } else if (serverCode.equals("050")) {

       System.out.println("050");
            protocol = getProperty("tipo.s050.constant.server.050.Protocol");
            serverIP = getProperty("tipo.s050.constant.server.050.ServerIP");
            port = getProperty("tipo.s050.constant.server.050.Port");

            uri = getProperty("tipo.s050.constant.server.050.Uri") + req;

       } else if (serverCode.equals("060")) {

            protocol = getProperty("tipo.s050.constant.server.060.Protocol");
            serverIP = getProperty("tipo.s050.constant.server.060.ServerIP");
            port = getProperty("tipo.s050.constant.server.060.Port");

            uri = getProperty("tipo.s050.constant.server.060.Uri") + req;

       }else if (serverCode.equals("version")) {

            protocol = getProperty("tipo.s050.constant.server.version.Protocol");
            serverIP = getProperty("tipo.s050.constant.server.version.ServerIP");
            port = getProperty("tipo.s050.constant.server.version.Port");
            uri = getProperty("tipo.s050.constant.server.version.Uri") + req;
       } else if (serverCode.equals("xmlrpc")) {

            protocol = getProperty("tipo.s050.constant.server.xmlrpc.Protocol");
            serverIP = getProperty("tipo.s050.constant.server.xmlrpc.ServerIP");
            port = getProperty("tipo.s050.constant.server.xmlrpc.Port");
            // xmlrpc ignores req and always uses the configured Uri as is.
            uri = getProperty("tipo.s050.constant.server.xmlrpc.Uri");
       } else if (serverCode.equals("050Intra")) {

            protocol = getProperty("tipo.s050.constant.server.050Intra.Protocol");
            serverIP = getProperty("tipo.s050.constant.server.050Intra.ServerIP");
            port = getProperty("tipo.s050.constant.server.050Intra.Port");
            uri = getProperty("tipo.s050.constant.server.050Intra.Uri") + req;
       }else if (serverCode.equals("versionWEB")) {

            protocol = getProperty("tipo.s050.constant.server.versionWEB.Protocol");
            serverIP = getProperty("tipo.s050.constant.server.versionWEB.ServerIP");
            port = getProperty("tipo.s050.constant.server.versionWEB.Port");
            uri = getProperty("tipo.s050.constant.server.versionWEB.Uri") + req;
       }else if (serverCode.equals("020Servlet")) {

            protocol = getProperty("tipo.s050.constant.server.020Servlet.Protocol");
            serverIP = getProperty("tipo.s050.constant.server.020Servlet.ServerIP");
            port = getProperty("tipo.s050.constant.server.020Servlet.Port");
            uri = getProperty("tipo.s050.constant.server.020Servlet.Uri") + req;
       } else{
          
            // Unrecognised codes return null without reading any property.
            return null;
       }

        try {
            System.out.println("protocol:"+protocol);
            System.out.println("serverIP:"+serverIP);
            System.out.println("port:"+port);
            System.out.println("uri:"+uri);
            // A Port entry missing from the file comes back as its key name, which fails parseInt;
            // the catch logs this and returns null, as it does for an unknown protocol.
            return new URL(protocol, serverIP, Integer.parseInt(port), uri);
        } catch (Exception e) {
            _logger.warn("Cannot build URL for server code " + serverCode, e);
            return null;
        }
    } 
    
   
}
