package com.AlneNor;

import java.io.File;
import java.util.Hashtable;
import java.util.UUID;

/**
* Base of the file sessions: a session is a folder named by its ID under a base folder, holding
* the session's data files; _Hashtable holds the session's values in memory.
*/
public class piSessionBase implements java.io.Serializable{
    protected Hashtable _Hashtable=new Hashtable();
    protected String _SessionID="";
    protected boolean _OK=false;
    protected String _ErrMsg="";
    private String _BaseDir=System.getProperty("java.io.tmpdir");

    public piSessionBase(){
    }
    public void setBaseDir(String BaseDir){
        _BaseDir=BaseDir;
    }
    public boolean getSuccess(){ return _OK;}
    public String getErrorMessage(){ return _ErrMsg;}
    /**
    * Clears the status of the last operation.
    */
    protected void InitStatus(){
        _OK=false;
        _ErrMsg="";
    }
    /**
    * Gives the session an ID on first use and makes its folder; false (with _ErrMsg) when the
    * folder can't be made.
    */
    protected boolean createSessionID(){
        if (_SessionID.equals("")) _SessionID=UUID.randomUUID().toString().replaceAll("-","");
        File _Dir=new File(getSessionIDPath());
        if (_Dir.isDirectory() || _Dir.mkdirs()) return true;
        _ErrMsg="Can not create session folder " + _Dir.getPath();
        return false;
    }
    /**
    * The folder of this session's files.
    */
    protected String getSessionIDPath(){
        return _BaseDir + "/" + _SessionID;
    }
}
