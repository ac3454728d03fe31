/*
 * Loads a text log file into memory and returns the entries that contain given substrings, either
 * anywhere in the line or in one named field of a parsed line. LoadFromFile stores each line as a
 * String prefixed with its line number, and LoadFromFile2 parses each line into a LogFields
 * object. Both loaders fill _TextBuffer, and each filter casts the entries to one type. The
 * one-string and string-array filters therefore work only after LoadFromFile, and the key-name
 * filters only after LoadFromFile2. Results are HashSets, so their order is not the order of the
 * file.
 */
package com.AlneNor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class piLogFilter implements java.io.Serializable{
    private boolean _OK=false;
    private String _ErrMessage="";
    /**
     * Holds either numbered line Strings or LogFields objects, depending on the last loader that
     * reached its clear call.
     */
    private Set _TextBuffer=new HashSet();;
    
    public piLogFilter() {
        _TextBuffer=new HashSet();
    }
    public boolean getSuccess(){ return _OK;}
    public String getErrorMessage(){ return _ErrMessage;}    
    /**
     * After LoadFromFile this equals the number of lines read, since the number prefix keeps
     * identical lines distinct; LogFields does not override equals, so each parsed line is its own
     * entry too.
     */
    public int getLineCount(){return _TextBuffer.size();}
    
    /**
     * Picks fields out of a log line by their position among the non-empty tokens, which assumes a
     * fixed line layout.
     */
    public class LogFields{
        public String DateTime="";
        public String LogType="";
        public String ApplicationName="";
        public String ModuleName="";
        public String UserID="";
        public String MessageType="";
        public String Message="";
        public LogFields(String LogTextLine){
            ArrayList _LogFiledList=new ArrayList();
            // The split is on a single space or tab, so runs of separators leave empty tokens; the
            // loop drops them and packs the rest in order, e.g. "a  b" gives [a, b].
            String _LogFileds[]=LogTextLine.split("[ \t]");            
            for(int i=0,j=0;i<_LogFileds.length;i++){
                String _Temp=_LogFileds[i];
                if (!_Temp.trim().equals("")) {
                    _LogFiledList.add(j++,_Temp);                        
                }
            }//for i
            for(int i=0;i<_LogFiledList.size();i++){
                String _Temp;
                // Token 0 is skipped; tokens 1 and 2 are joined as "date time" into DateTime.
                switch (i){
                    case 1:
                        this.DateTime=(String)_LogFiledList.get(i);
                        break;
                    case 2:
                        this.DateTime=this.DateTime + " " + (String)_LogFiledList.get(i);
                        break;
                    // Any of tokens 9 to 11 that is not "[main]" becomes LogType, and a later one
                    // overwrites an earlier one.
                    case 9:
                    case 10:
                    case 11:
                        _Temp=(String)_LogFiledList.get(i);
                        if (_Temp.trim().equals("[main]")) break;
                        this.LogType=(String)_LogFiledList.get(i);
                        break;
                    // Tokens 13 to 15 other than "-" are read as the bracketed message. For the
                    // pieces "[A", "M", "u", "3" and "x]", the first loses its leading character
                    // and the last its trailing one, giving A, M, u, 3 and x.
                    case 13:
                    case 14:
                    case 15:
                        _Temp=(String)_LogFiledList.get(i);
                        if (_Temp.trim().equals("-")) break;
                        ArrayList _LogFileds2=piString.Split((String)_LogFiledList.get(i),"|",false);
                        // If there are fewer than five pieces, the fields assigned before the
                        // failing get keep their new values and the rest keep what earlier tokens
                        // or the defaults gave them.
                        try{
                            this.ApplicationName=((String)_LogFileds2.get(0)).substring(1);
                            this.ModuleName=(String)_LogFileds2.get(1);
                            this.UserID=(String)_LogFileds2.get(2);
                            this.MessageType=(String)_LogFileds2.get(3);
                            this.Message=((String)_LogFileds2.get(4)).substring(0,((String)_LogFileds2.get(4)).length()-1);
                        }catch(Exception ex){
                            // malformed message field is skipped
                        }
                        break;
                    default:
                        break;
                }
            }//for i
        }
        /**
         * Prints the parsed fields tab-separated to standard output, in the order they are
         * declared.
         */
        public void Print(){
            System.out.println(this.DateTime + "\t" +
            this.LogType + "\t" +
            this.ApplicationName + "\t" +
            this.ModuleName + "\t" +
            this.UserID + "\t" +
            this.MessageType + "\t" +
            this.Message);
        }
    }    
    /**
     * Returns the number of lines read, or 0 with _OK false on any failure. The buffer is cleared
     * only after the file opens and the first line is read, so a file that cannot be opened leaves
     * the previous contents.
     */
    public int LoadFromFile(String FileName){
        int _iLines=0;
        BufferedReader in=null;
        try{
            in=new BufferedReader(new FileReader(FileName));
            String _TextLine=in.readLine();
            _TextBuffer.clear();
            while(_TextLine != null){
                // The first line is stored as "1\t" plus its text, and because of this prefix a
                // plain filter such as "1" also matches on the line number.
                _TextBuffer.add((new Integer(_iLines+1)).toString() + "\t" + _TextLine);                
                _TextLine=in.readLine();
                _iLines++;                
            }
            _OK=true;
        }catch(Exception ex){
            _ErrMessage=ex.getMessage();
            _iLines=0;            
            _OK=false;
        }finally{
            if (in!=null) try{ in.close(); }catch(Exception e){}
        }            
        return _iLines;
    }
    
    /**
     * Runs the same loop as LoadFromFile but stores parsed LogFields instead of text, printing
     * each one as it is read.
     */
    public int LoadFromFile2(String FileName){
        int _iLines=0;
        BufferedReader in=null;
        try{
            in=new BufferedReader(new FileReader(FileName));
            String _TextLine=in.readLine();
            _TextBuffer.clear();
            while(_TextLine != null){
                LogFields _LogFields=new LogFields(_TextLine);
                _LogFields.Print();
                _TextBuffer.add(_LogFields);
                _TextLine=in.readLine();
                _iLines++;                
            }
            _OK=true;
        }catch(Exception ex){
            _ErrMessage=ex.getMessage();
            _iLines=0;            
            _OK=false;
        }finally{
            if (in!=null) try{ in.close(); }catch(Exception e){}
        }            
        return _iLines;
    }
    /**
    * Filter Log Text With Match String
    */ 
    public Set getFileterLines(String FilterString){
        Set _TextFilterBuffer=new HashSet();
        String _TextLine="";
        for(Iterator _TextBufferLines = _TextBuffer.iterator(); _TextBufferLines.hasNext();){  
            _TextLine=( String) _TextBufferLines.next();       
            if (_TextLine.indexOf(FilterString) != -1){
                _TextFilterBuffer.add(_TextLine);
            }
        }
        return _TextFilterBuffer;
    }
    /**
     * KeyName must be exactly ApplicationName, ModuleName, UserID, MessageType or Message; any
     * other name yields an empty set.
     */
    public Set getFileterLines(String KeyName,String FilterString){
        Set _TextFilterBuffer=new HashSet();
        for(Iterator _TextBufferLines = _TextBuffer.iterator(); _TextBufferLines.hasNext();){  
            LogFields _LogFields=( LogFields) _TextBufferLines.next();
            if (KeyName.equals("ApplicationName")){
                if (_LogFields.ApplicationName.indexOf(FilterString) != -1){
                    _TextFilterBuffer.add(_LogFields);   
                }
            }else if (KeyName.equals("ModuleName")){
                if (_LogFields.ModuleName.indexOf(FilterString) != -1){
                    _TextFilterBuffer.add(_LogFields);
                } 
            }else if (KeyName.equals("UserID")){
                if (_LogFields.UserID.indexOf(FilterString) != -1){
                    _TextFilterBuffer.add(_LogFields);   
                }
            }else if (KeyName.equals("MessageType")){
                if (_LogFields.MessageType.indexOf(FilterString) != -1){
                    _TextFilterBuffer.add(_LogFields);   
                }
            }else if (KeyName.equals("Message")){
                if (_LogFields.Message.indexOf(FilterString) != -1){
                    _TextFilterBuffer.add(_LogFields);   
                }
            }
        }
        return _TextFilterBuffer;        
    }
    /**
     * An entry is kept if its chosen field contains any of the strings; a second match adds the
     * same entry again, which leaves the set unchanged.
     */
    public Set getFileterLines(String KeyName,String[] FilterStrings){
        Set _TextFilterBuffer=new HashSet();
        for(Iterator _TextBufferLines = _TextBuffer.iterator(); _TextBufferLines.hasNext();){  
            LogFields _LogFields=( LogFields) _TextBufferLines.next();
            if (KeyName.equals("ApplicationName")){
                for (int _iFilterString=0;_iFilterString<FilterStrings.length;_iFilterString++){
                    if (_LogFields.ApplicationName.indexOf(FilterStrings[_iFilterString]) != -1){
                        _TextFilterBuffer.add(_LogFields);   
                    }
               }
            }else if (KeyName.equals("ModuleName")){
                for (int _iFilterString=0;_iFilterString<FilterStrings.length;_iFilterString++){
                    if (_LogFields.ModuleName.indexOf(FilterStrings[_iFilterString]) != -1){
                        _TextFilterBuffer.add(_LogFields);
                    } 
                }    
            }else if (KeyName.equals("UserID")){
                for (int _iFilterString=0;_iFilterString<FilterStrings.length;_iFilterString++){
                    if (_LogFields.UserID.indexOf(FilterStrings[_iFilterString]) != -1){
                        _TextFilterBuffer.add(_LogFields);   
                    }
                }
            }else if (KeyName.equals("MessageType")){
                for (int _iFilterString=0;_iFilterString<FilterStrings.length;_iFilterString++){
                    if (_LogFields.MessageType.indexOf(FilterStrings[_iFilterString]) != -1){
                        _TextFilterBuffer.add(_LogFields);   
                    }
                }
            }else if (KeyName.equals("Message")){
                for (int _iFilterString=0;_iFilterString<FilterStrings.length;_iFilterString++){
                    if (_LogFields.Message.indexOf(FilterStrings[_iFilterString]) != -1){
                        _TextFilterBuffer.add(_LogFields);   
                    }
                }                
            }
        }
        return _TextFilterBuffer;        
    }
    /**
    * Filter Log Text With Match Strings
    */    
    public Set getFileterLines(String[] FilterStrings){
        Set _TextFilterBuffer=new HashSet();
        String _TextLine="";
        for(Iterator _TextBufferLines = _TextBuffer.iterator(); _TextBufferLines.hasNext();){  
            _TextLine=( String) _TextBufferLines.next(); 
            for (int _iFilterString=0;_iFilterString<FilterStrings.length;_iFilterString++){
                if (_TextLine.indexOf(FilterStrings[_iFilterString]) != -1){
                    _TextFilterBuffer.add(_TextLine);
                }
            }
        }
        return _TextFilterBuffer;
    }
}
