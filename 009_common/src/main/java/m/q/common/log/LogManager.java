/*
 * Wraps the piLog application logger and its message table, and also writes case events and
 * exception traces. A single shared instance is created by whichever getInstance runs first. Its
 * constructor points piLog at a properties file and loads message templates from aplog.Query into
 * mapResult. The apLog* methods turn a numeric code into a three-digit key, fill that key's
 * template with the given values, and pass the text to piLog at the matching level. The event
 * methods save or read Event and CaseEventLog rows through Hibernate, and exceptionLog appends
 * each throwable with its cause chain to an XML file.
 */
package m.q.common.log;

import com.AlneNor.piLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

import m.q.common.Constant;
import m.q.common.beans.CaseEventLog;
import m.q.common.beans.Event;
import m.q.common.util.CommonException;
import m.q.common.util.HibernateUtil;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.Transaction;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import tipo.s000.aplog.aplog;

/**
 * 此類別負責log記錄作業
 */
public class LogManager {

    private static LogManager manager;

    private static List eventList;

    /**
     * Static and set by either constructor. The apLog* methods and setApLogInstance call into it,
     * so an instance must have been created before they are used.
     */
    private static piLog apLogManager;

    /**
     * Message templates keyed by code strings such as "042". They are read once, in the
     * constructor.
     */
    private static SortedMap mapResult;

    public static final String EXCEPTION_LOG_KEY = "exceptionLogFile";

    private LogManager() throws Exception{
        try {
            // 分析log設定檔並取得log路徑
             URL url = LogManager.class.getResource("/"+ Constant.S090_APLOG_FILE);
             // Decoding turns escapes in the URL path, such as %20, back into the characters of
             // the real file path.
             String filePath = URLDecoder.decode(url.getPath(), "iso-8859-1");
            // 建立檔案路徑
            File f = new File(filePath);
            // 將初始化執行程序建構元件指向log設定檔
            apLogManager = new piLog(f.getPath());
            mapResult = aplog.Query();
        } catch (Exception ex) {
            // Any failure is rethrown as a plain init error without the original cause attached.
            // The String constructor below does keep the cause.
            throw new Exception("APLog init error.");
        }
    }

    /**
     * Shares the single manager with getInstance(String). Whichever is called first decides which
     * properties file is used, and later calls to either one return that instance unchanged.
     */
    public static synchronized LogManager getInstance() throws Exception {
        if (manager == null) {
            System.out.println("LogManager:getInstance(): create new instance.....");
            manager = new LogManager();
        }
        return manager;
    }

    /**
     * The path argument matters only on the first call. Once an instance exists, it is ignored.
     */
    public static synchronized LogManager getInstance(String aplogPropFile) throws Exception {
        if (manager == null) {
            System.out.println("LogManager:getInstance(String aplogPropFile): create new instance.....");
            manager = new LogManager(aplogPropFile);
        }
        return manager;
    }

    private LogManager(String aplogPropFile) throws Exception {
        try {
            String filePath = URLDecoder.decode(aplogPropFile, "iso-8859-1");
            // 建立檔案路徑
            File f = new File(filePath);
            // 將初始化執行程序建構元件指向log設定檔
            apLogManager = new piLog(f.getPath());
            mapResult = aplog.Query();
       } catch (Exception ex) {
           throw new Exception("APLog init error.", ex);
       }
    }

    /**
     * Fills piLog's shared LogData, with the application name fixed to "S090". If no instance
     * exists yet, apLogManager is null and the resulting exception is printed rather than thrown.
     */
    public static void setApLogInstance(String ModuleName, String UserID, String Message) {
        try {
            apLogManager.LogData.ApplicationName = "S090";
            apLogManager.LogData.ModuleName = ModuleName;
            apLogManager.LogData.UserID = UserID;
            apLogManager.LogData.MessageType = 0;
            apLogManager.LogData.Message = Message;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the template for key and fills it with value through aplog.Replace. An unknown key
     * returns a "Message not found" text instead of throwing.
     */
    private String getMessage(String key,String[] value){
        String msg = "";
        Object obj=mapResult.get(key);
        if(obj==null) {
            msg ="Message not found.  key["+key+"]";
        }else {
            try{
                // Null entries are replaced with "" in the caller's own array before the fill. A
                // null array makes this loop throw, and the catch below turns that into an error
                // message.
                for(int i=0; i<value.length; i++){
                    if(value[i] == null) value[i]="";
                }
                msg=aplog.Replace((String)obj,value);
            }
            catch(Exception ex){
                String val="";
                if(value==null) val="";
                else {
                    for(int i=0; i<value.length; i++){
                        val=val+"i="+i+"("+value[i]+"),";
                    }
                }
                msg="LogManager message replace error!!" ;
                msg=msg+"key:[" + key + "],";
                msg=msg+"obj:[" + obj + "],";
                msg=msg+"value:[" + val + "]";

                Exception ee = new Exception(msg, ex);
                exceptionLog(ee);
            }
        }
        return msg;
    }

    /**
     * Left-pads n with zeros to length characters, and keeps a longer number whole. For example,
     * parseNumber(7,3) gives "007" and parseNumber(1234,3) gives "1234".
     */
    private String parseNumber(int n, int length){
        String s=Integer.toString(n);
        StringBuffer buffer = new StringBuffer("");
        if(length>=s.length()){
            for(int i = s.length(); i<length;i++){
                buffer.append("0");
            }
            buffer.append(s);
        }
        else{
            buffer.append(s);
        }
        return buffer.toString();
    }

    public void apLogDebug(int msgCode, String[] values) {
        // The key is the code padded to three digits, so msgCode 42 looks up "042". The unpadded
        // code is still passed to piLog.
        String key = String.valueOf("") + parseNumber(msgCode,3);
        String msg=getMessage(key,values);
        apLogManager.Debug(msgCode, msg);
    }

    public void apLogDebug(int msgCode, String value) {
        String[] values={value};
        apLogDebug(msgCode, values);
    }

    public void apLogInfo(int msgCode, String[] values) {
        String key = String.valueOf("") + parseNumber(msgCode,3);
        String msg=getMessage(key,values);
        apLogManager.Info(msgCode, msg);
    }

    public void apLogInfo(int msgCode, String value) {
        String[] values={value};
        apLogInfo(msgCode, values);
    }

    public void apLogWarn(int msgCode, String[] values) {
        String key = "" + parseNumber(msgCode,3);
        String msg=getMessage(key,values);
        apLogManager.Warn(msgCode, msg);
    }

    public void apLogWarn(int msgCode, String value) {
        String[] values={value};
        apLogWarn(msgCode, values);
    }

    public void apLogError(int msgCode, String[] values) {
        String key = "" + parseNumber(msgCode,3);
        String msg=getMessage(key,values);
        apLogManager.Error(msgCode, msg);
    }

    public void apLogError(int msgCode, String value) {
        String[] values={value};
        apLogError(msgCode, values);
    }

    public void apLogFatal(int msgCode, String[] values) {
        String key = "" + parseNumber(msgCode,3);
        String msg=getMessage(key,values);
        apLogManager.Fatal(msgCode, msg);
    }

    public void apLogFatal(int msgCode, String value) {
        String[] values={value};
        apLogFatal(msgCode, values);
    }

    /**
     * Saves in its own committed transaction. A HibernateException is printed and not thrown.
     */
    public void eventLog(CaseEventLog caseEventLog){
        Session session = null;
        try {
            session = HibernateUtil.currentSession();
            // Saved in its own transaction: the built-in pool turns autocommit off, so an
            // uncommitted insert would be lost when the connection goes back to the pool.
            Transaction tx = session.beginTransaction();
            session.save(caseEventLog);
            tx.commit();
        }
        catch (HibernateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the arguments onto a new CaseEventLog and saves it through eventLog above.
     */
    public void eventLog(String caseId, String logDate, String desc, Integer eventNo, Integer eventType, String documentId){
        CaseEventLog evLog = new CaseEventLog();
        evLog.setCaseId(caseId);
        evLog.setDscpt(desc);
        evLog.setEventNo(eventNo);
        evLog.setRecDateTime(logDate);
        evLog.setDocumentId(documentId);
        evLog.setEventType(eventType);
        eventLog(evLog);
    }

    public void receiveAccept_ReceiveCase_Log() {

    }

    public void receiveAccept_Fee_Log() {

    }

    public void receiveAccept_Gazette_Log() {

    }

    public void receiveAccept_Message_Log() {

    }

    //取得事件清單
    public Hashtable getEventTable() throws CommonException{
        // Loads the Event rows into this class's own static list on first use. That list is
        // separate from the one in EventLogManager, so each class queries and caches on its own.
        if(eventList==null){
            loadEventList();
        }
        // A new table is built on each call, and a repeated id overwrites the earlier event.
        Hashtable rtn = new Hashtable();

        for(int i =0; i< eventList.size(); i++){
            Event event = (Event) eventList.get(i);
            rtn.put(event.getId(), event);
        }

        return rtn;
    }

    public List getEventList() throws CommonException{
        if(eventList==null){
            loadEventList();
        }
        return eventList;
    }

    //讀取事件清單
    public void loadEventList() throws CommonException{
        Session session = null;
        try {
            session = HibernateUtil.currentSession();
            eventList = session.createQuery("from Event").list();
        }
        catch (HibernateException e) {
            e.printStackTrace();
            throw new CommonException("can't get Event records.", e);
        }finally {
            if(session!=null){ try { session.close();  } catch (Exception exception) {
            } }
        }
    }

    public List getCaseEventLog(String caseId) throws CommonException{
        Session session = null;
        try {
            session = HibernateUtil.currentSession();
            Query query = session.createQuery("from CaseEventLog where APPLY_CASE_NO = :caseId");
            query.setString("caseId", caseId);
            List list = query.list();
            return list;
        }
        catch (HibernateException e) {
            e.printStackTrace();
            throw new CommonException("can't get CaseEventLog records.", e);
        }finally {
            if(session!=null){ try { session.close();  } catch (Exception exception) {
            } }
        }
    }


    //取代描述訊息中的鍵 key=鍵 value=值
    public String replaceDescription(Hashtable keyTable, String template){
        Iterator it = keyTable.keySet().iterator();
        while(it.hasNext()){
            String key = (String) it.next();
            String templateStr = new StringBuffer().append("#{").append(key).append("}").toString();
            // Only the first #{key} for each key is replaced. A key missing from the template
            // makes substring throw.
            template = new StringBuffer().append(template.substring(0, template.indexOf(templateStr)))
            .append(keyTable.get(key))
            .append(template.substring(template.indexOf(templateStr)+templateStr.length(), template.length()))
            .toString();
        }
        return template;
    }

    public static File getExceptionLogFile(){
        try{
            // A missing property gives a null name, so new File(null) throws and null is returned.
            String fileName = (String)Constant.getSystemProperties().get(LogManager.EXCEPTION_LOG_KEY);
            return new File(fileName);
        }catch(Exception ex){
            return null;
        }
    }

    /**
     * 記錄例外訊息
     */
    public synchronized static void exceptionLog(Throwable e){
        // Synchronized and static, so two threads never read and rewrite the file at the same
        // time. On each call, the whole document is read, extended and written back.
        try{
            Document document = null;
            Element root = null;
            File f = getExceptionLogFile();
            if(f!=null && f.exists()){
                FileInputStream fis = new FileInputStream(f);
                SAXReader xmlReader = new SAXReader(false);
                // 不允許DOCTYPE以避免外部實體
                try {
                    // If the parser does not support this feature, the exception is ignored and
                    // reading continues without it.
                    xmlReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (Exception featureEx) {
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(fis,"utf-8"));
                // 處理有些xml檔案開頭會有0xFEFF字元
                try {
                    // mark(2) lets one character be read and then undone. A leading U+FEFF is
                    // consumed, and any other first character is pushed back by reset so the
                    // parser sees the full text.
                    br.mark(2);
                    if(br.read()!=0xFEFF)
                        br.reset();
                    document = xmlReader.read(br);
                } finally {
                    br.close();
                }
                root = document.getRootElement();
            }else{
                // This branch is also reached when f is null, in which case getPath throws and the
                // catch below reports a write error. A path with no separator makes substring
                // throw with the same result. Otherwise, the directories and an empty file are
                // created and a new exceptionLog root is started.
                String path = f.getPath();
                String filePath = f.getPath().substring(0,path.lastIndexOf(File.separator));
                String fileName = f.getPath().substring(path.lastIndexOf(File.separator)+1,path.length());
                File p = new File(filePath);
                p.mkdirs();
                p = null;
                p = new File(filePath+File.separator+fileName);
                p.createNewFile();
                document = DocumentHelper.createDocument();
                root = document.addElement( "exceptionLog" );
            }

            // timeId holds milliseconds since the epoch, and time holds the readable Date text.
            // Stack entries are numbered from 1.
            Element causedElement = root.addElement( "caused" )
                                    .addAttribute("timeId", "" + new Date().getTime())
                                    .addAttribute("time", "" + new Date())
                                    .addText(e.toString());
            for(int i =0; i < e.getStackTrace().length; i++){
                causedElement.addElement("stack").addAttribute("seq",Integer.toString(i+1)).addText(e.getStackTrace()[i].toString());
            }
            // Each cause nests inside the previous one. For e caused by c1 caused by c2, the file
            // gets caused(e) containing caused(c1) containing caused(c2), each with its own stack
            // entries. The inner entries carry no time attributes.
            Throwable temp = e.getCause();
            if(temp!=null){
                Element temp2 = causedElement;
                while(true){
                    Element innerCaused = temp2.addElement( "caused" ).addText(temp.toString());
                    for(int i =0; i < temp.getStackTrace().length; i++){
                        innerCaused.addElement("stack").addAttribute("seq",Integer.toString(i+1)).addText(temp.getStackTrace()[i].toString());
                    }
                    if(temp.getCause()==null){ break; }
                    temp = temp.getCause();
                    temp2 = innerCaused;
                }
            }

            // The file is overwritten with the whole pretty-printed document. Earlier entries
            // survive only because they were read in above.
            OutputFormat format = OutputFormat.createPrettyPrint();
            FileOutputStream fos = new FileOutputStream(f);
            try {
                XMLWriter output = new XMLWriter(fos, format);
                output.write( document );
                output.close();
            } finally {
                fos.close();
            }
        }catch(Exception ex){
            // Write failures are printed and swallowed, so logging an exception never throws to
            // the caller.
            System.out.println("exceptionLog write error!!");
            ex.printStackTrace();
        }
    }

    public static void main(String []arg)throws Exception{
        String configFile = "D:/TipoV2/workspace/TipoApp090V2/src/piLog.properties";
        String key ="30004";
        String[] value={"abc","123"};
        System.out.println(getInstance(configFile).getMessage(key,value));
    }
}
