/*
 * Keeps named objects in the in-memory _Hashtable inherited from piSessionBase, and saves, loads
 * and deletes them as serialized files under the directory given by getSessionIDPath. Each file
 * method first calls InitStatus and createSessionID, and returns false or null if createSessionID
 * fails. Results are reported through the inherited _OK and _ErrMsg. The whole table is stored in
 * pi<_SessionID>.dat, and single objects saved by name are stored in pi<name>.dat beside it.
 */
package com.AlneNor;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
* 서버의 웹쎗션정보를 관리하는 쎗션관리 클래스
* 
*/
public class piObjectSession extends piSessionBase implements java.io.Serializable{
    public piObjectSession(){
    	super();
    }
    public piObjectSession(String BaseDir){
    	super();
    	super.setBaseDir(BaseDir);
    }	    
    /**
     * Closes a stream while ignoring null and any exception, so the finally blocks can close
     * streams that were never opened or were already closed.
     */
    private static void closeQuietly(Closeable c){
        if (c == null) return;
        try{ c.close(); }catch(Exception ex){}
    }
    /**
     * Only changes the in-memory table; nothing reaches disk until saveSessions.
     */
    public void setSession(String SessionName,Object SesseionData){
        _Hashtable.put(SessionName,SesseionData);
    }    
    public Object getSession(String SessionName){
        return _Hashtable.get(SessionName);
    }
    public boolean saveSession(String SessionName,Object SesseionData){
        super.InitStatus();
        if (!super.createSessionID()) return false;
        // A name equal to _SessionID would map to the same file as the whole table written by
        // saveSessions, so it is refused.
        if (SessionName.equals(_SessionID)) return false;
        // For name "cart" the file is picart.dat in the session directory.
        File _File=new File(super.getSessionIDPath() + "/pi" + SessionName + ".dat");
        FileOutputStream _FileOutputStream = null;
        ObjectOutputStream _ObjectOutputStream = null;
        try{
            _FileOutputStream=new FileOutputStream(_File);
            _ObjectOutputStream = new ObjectOutputStream(_FileOutputStream);
            _ObjectOutputStream.writeObject(SesseionData);
            // Closing inside the try flushes the object data before _OK is set; the finally block
            // closes again only to cover the failure path, and closeQuietly ignores the repeat.
            _ObjectOutputStream.close();
            _FileOutputStream.close();
            _OK=true;
        }catch(Exception ex){_ErrMsg=ex.getMessage();}
        finally{
            closeQuietly(_ObjectOutputStream);
            closeQuietly(_FileOutputStream);
        }
        return _OK;
    }    
    public Object loadSession(String SessionName){
        super.InitStatus();
        if (!super.createSessionID()) return null;
        Object SesseionData=null;
        File _File=new File(super.getSessionIDPath() + "/pi" + SessionName + ".dat");
        // A missing file returns null without setting _ErrMsg, the same result as a stored null
        // object.
        if (!_File.exists()) return null;
        FileInputStream _FileInputStream = null;
        ObjectInputStream _ObjectInputStream = null;
        try{
            _FileInputStream=new FileInputStream(_File);
            _ObjectInputStream = new ObjectInputStream(_FileInputStream);
            SesseionData=_ObjectInputStream.readObject();
            _ObjectInputStream.close();
            _FileInputStream.close();
            _OK=true;
        }catch(Exception ex){_ErrMsg=ex.getMessage();}
        finally{
            closeQuietly(_ObjectInputStream);
            closeQuietly(_FileInputStream);
        }
        return SesseionData;
    }    
    public boolean removeSession(String SessionName){
        super.InitStatus();
        if (!super.createSessionID()) return false;
        File _File=new File(super.getSessionIDPath() + "/pi" + SessionName + ".dat");
        // When no file exists nothing is deleted, and the value returned is whatever _OK holds
        // after InitStatus.
        if (_File.exists()){
            try{
                _OK=_File.delete();                 //删除作为初始化状态保存到文件的数据。 
                File _File2=new File(super.getSessionIDPath());
                // After the file is deleted, the session directory itself is removed if it is
                // empty, and _OK then reflects that second delete.
                if (_File2.isDirectory())
                    if (_File2.list().length == 0)  //目录内无文件
                        _OK=_File2.delete();
            }catch(Exception ex){
                _OK=false;
                _ErrMsg=ex.getMessage();
            }
        }
        return _OK;
    }
    /**
     * Does the same as removeSession for the table file pi<_SessionID>.dat, without touching the
     * in-memory table.
     */
    public boolean removeSessions(){
        super.InitStatus();
        if (!super.createSessionID()) return false;
        File _File=new File(super.getSessionIDPath() + "/pi" + _SessionID + ".dat");
        if (_File.exists()){
            try{
                _OK=_File.delete();                 //删除作为初始化状态保存到文件的数据。 
                File _File2=new File(super.getSessionIDPath());
                if (_File2.isDirectory())
                    if (_File2.list().length == 0)  //目录内无文件
                        _OK=_File2.delete();
            }catch(Exception ex){
                _OK=false;
                _ErrMsg=ex.getMessage();
            }
        }
        return _OK;    
    }
    public boolean saveSessions(){
        super.InitStatus();
        if (!super.createSessionID()) return false;        
        File _File=new File(super.getSessionIDPath() + "/pi" + _SessionID + ".dat");
        FileOutputStream _FileOutputStream = null;
        ObjectOutputStream _ObjectOutputStream = null;
        try{
            _FileOutputStream=new FileOutputStream(_File);
            _ObjectOutputStream = new ObjectOutputStream(_FileOutputStream);
            // The whole table is written as a single object, so every value in it must be
            // serializable or the write fails and _OK is false.
            _ObjectOutputStream.writeObject(_Hashtable);
            _ObjectOutputStream.close();
            _FileOutputStream.close();
            _OK=true;
        }catch(Exception ex){
            _OK=false;
            _ErrMsg=ex.getMessage();
        }finally{
            closeQuietly(_ObjectOutputStream);
            closeQuietly(_FileOutputStream);
        }
        return _OK;
    }   
    public boolean loadSessions(){
        super.InitStatus();
        if ( ! super.createSessionID()) return false; 
        File _File=new File(super.getSessionIDPath() + "/pi" + _SessionID + ".dat");
        if (! _File.exists()) return false;    

        FileInputStream _FileInputStream = null;
        ObjectInputStream _ObjectInputStream = null;
        // This local shadows the inherited field, which is why the lines below write
        // this._Hashtable explicitly.
        Hashtable _Hashtable = null;
        String _HashKey = "";
        try{
            _FileInputStream=new FileInputStream(_File);
            _ObjectInputStream = new ObjectInputStream(_FileInputStream);
            _Hashtable=(Hashtable)_ObjectInputStream.readObject();
            // The in-memory table is cleared only after the file has been read and cast, so a
            // failed load leaves it unchanged.
            this._Hashtable.clear();
            this._Hashtable.putAll(_Hashtable);
            _ObjectInputStream.close();
            _FileInputStream.close();
            _OK=true;
        }catch(Exception ex){
            _OK=false;
            _ErrMsg=ex.getMessage();
        }finally{
            closeQuietly(_ObjectInputStream);
            closeQuietly(_FileInputStream);
        }
        return _OK;
    }    
}
