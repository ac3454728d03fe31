/*
 * Holds lookups for reaching the gazette server and for loading start-up settings. On class load
 * it reads a directory path from the tipo.s050.monitor.pathResource bundle. getURL turns a server
 * code into a URL, and initProperties loads a properties file from that directory into the shared
 * prop field.
 */
package tipo.s050.monitor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * <p>Title: 專利公報判賑系統</p>
 * <p>Description: 連接遠端伺服器時所需IP與端口的對應</p>
 */

public class MonitorConstantLoader{
  
    /**
     * A missing bundle or "path" key fails here, when the class first loads.
     */
    public static ResourceBundle pathResource = ResourceBundle.getBundle("tipo.s050.monitor.pathResource");
	public static String path = pathResource.getString("path");
	public static Properties prop = null;
  
  	public static URL getURL(String serverCode, String requestStr){
  		String protocol = "";					//協定
  		String serverIP = "";					//IP或domain
  		String port = "";						//port	
  		String uri = "";						//資源定位
  		// Each known code sets protocol, host and port; the URI path stays empty.
  		if(serverCode.equals("050")){	
  			port = "80";					
  			protocol = "http";			
			serverIP = "gazette.example";					
  		}
  		if(serverCode.equals("050ssl")){	
  			port = "443";					
  			protocol = "https";			
			serverIP = "gazette.example";					
  		}
		if(serverCode.equals("TEST")){	
  			port = "80";					
  			protocol = "http";			
			serverIP = "gazette.example";					
  		}
		
		try{
			// An unknown code leaves port empty, so parseInt throws and null is returned.
			return new URL(protocol, serverIP, Integer.parseInt(port), uri);
		}catch(Exception e){
			return null;
		}
  	}

	//取单一instance
	public static Properties getSingleProperties(){
		// A new Properties object is returned each time until initProperties assigns one to prop.
		if (prop == null){
			return new Properties();
		}
		return prop;	
	}
	
	//由檔案載入properties
	public static void initProperties(){
		prop = getSingleProperties();
		try {
			// The path from the bundle is joined directly to the file name, so it must end with a
			// separator. On failure the trace is printed and prop keeps whatever was loaded.
			FileInputStream fi = new FileInputStream(path	+ "monitorStartResources.properties");
			prop.load(fi);
			fi.close();			
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
}
