package com.AlneNor;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.omg.CORBA.ORB;

/**
* CORBA client helper: loads a property file and turns the IOR kept in a file into the object it names.
*/
public class piCorbaLib {
	private static ORB _ORB=null;
	public piCorbaLib(){
		super();
	}
	/**
	* Loads PropertyFile into _Props; false when it can't be read
	*/
	public boolean loadPropertyFile(Properties _Props,String PropertyFile){
		boolean _OK=false;
		try(FileInputStream _In=new FileInputStream(PropertyFile)){
			_Props.load(_In);
			_OK=true;
		}catch(Exception ex){
			System.out.println("piCorbaLib: "+ex.getMessage());
		}
		return _OK;
	}
	/**
	* Reads the stringified IOR from the file IORFile and returns the object it names; null on failure
	*/
	public org.omg.CORBA.Object InitClient(String IORFile,piLog _piLog){
		try{
			String _IOR=new String(Files.readAllBytes(Paths.get(IORFile)),StandardCharsets.US_ASCII).trim();
			return getORB().string_to_object(_IOR);
		}catch(Exception ex){
			if (_piLog!=null) _piLog.Error(_piLog.LogData.MessageType,"piCorbaLib.InitClient("+IORFile+"): "+ex);
			return null;
		}
	}
	private static synchronized ORB getORB(){
		if (_ORB==null) _ORB=ORB.init(new String[0],null);
		return _ORB;
	}
}
