/*
 * Talks over HTTP to the servers whose URLs ConstantLoader returns for the keys "020", "050" and
 * "060". sendApplyCaseXML posts the XML from a saved case ZIP and expects a Java-serialized object
 * back. checkConnection reads a serialized boolean from an isAlive query. The remaining calls post
 * form parameters to the "050" URL, with a "testMethod" value choosing the server action, and read
 * one text line; parseCorbaResult turns that line into key/value pairs split on "|+" and "=".
 * downloadZipMail fetches a ZIP over TLS, using a trust store loaded from a local keystore file,
 * then has delServerZip remove the server copy.
 */
package tipo.s050.connector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.util.ZipBox;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.ui.MainFrame;

/**
 * Each method builds its own HttpClient or URLConnection and releases or closes it itself, so no
 * connection state is shared between calls and they can be made in any order.
 */
public class SendCaseClientAgent {

    private static Logger _logger = Logger.getLogger(SendCaseClientAgent.class);
    /**
     * Selector values for checkConnection and getS050Exception; any other int falls through to
     * their default branches.
     */
    public static final int S060_CONNECTION = 48;
    public static final int S050_CONNECTION = 40;
    private MainFrame targetFrame = null;
    /**
     * Written only by setChkMail in this class.
     */
    private boolean chkMail = false;

    /**
     * <br>
     * Method Name: sendApplyCaseXML(ApplyCase applyCase) [talk with server,
     * send the XML inside the case ZIP]
     */

    public void sendApplyCaseXML(ApplyCase applyCase) throws S050Exception {
        // The XML entry's name comes from getXmlFileName on the same ZIP, and the whole entry is
        // held in memory as the request body.
        ZipBox zipBox = new ZipBox();
        byte[] bytes = zipBox.getZipInsideFileBytes(applyCase.savedPath, zipBox.getXmlFileName(applyCase.savedPath));
        
        System.out.println("1.case存放路徑："+applyCase.savedPath);
        System.out.println("1.case存放檔名："+zipBox.getXmlFileName(applyCase.savedPath));
        _logger.debug("applyCase.savedPath=" + applyCase.savedPath);
        // A null or empty entry stops the send before any network work, with the ZIP path as the
        // message argument.
        if (bytes == null || bytes.length == 0)
            throw new S050Exception("S050.Error.Zip.OpenFile.Fail", applyCase.savedPath);
        
        System.out.println("=======================申請人代理人判斷正確 start 2222==============================");
        URL url = null;
        try {
            // Only the path part of this URL (url.getFile()) goes into PostMethod; host, port and
            // protocol are set separately on the host configuration further down.
            url = ConstantLoader.getURL("020", null);
            System.out.println("020url::" + url);
        }
        catch (Exception e) {
            _logger.debug("url=" + url);
            throw new S050Exception("S050.Error.Server.Connect.Fail", e);
        }
        // 呼叫實作Post方法的Method
        PostMethod postMethod = new PostMethod(url.getFile());
        // 加入上傳File到PostMethod
        try {
            // Passing the byte count lets the entity declare a fixed content length instead of
            // streaming with an unknown length.
            postMethod.setRequestEntity(new InputStreamRequestEntity(
                new ByteArrayInputStream(bytes), bytes.length));
        }
        catch (Exception e) {
            throw new S050Exception("S050.Error.File.Read.Fail", e);
        }
        
        System.out.println("=======================申請人代理人判斷正確 start 3333==============================");
        // 呼叫實作HttpClient的物件
        HttpClient client = new HttpClient();
        // 建立連線等候時間(單位為毫秒)
        int connectionTimeout = 60000;
        // Connect timeout is 60000 ms (one minute); the read timeout below is 15 * 60 * 1000 =
        // 900000 ms (fifteen minutes).
        client.setConnectionTimeout(connectionTimeout);
        // 建立接收資料等候時間(單位為毫秒)
        int socketTimeout = 15 * 60 * 1000;
        postMethod.getParams().setParameter("http.socket.timeout", new Integer(
            socketTimeout));
        // Only -1 counts as a failed execute here. The HTTP status itself is not checked again, so
        // the reply is judged solely by the object read below.
        int statusCode = -1;
        try {
            client.getHostConfiguration().setHost(url.getHost(), url.getPort(),
                HttpUtils050.getProtocol(url));
            statusCode = client.executeMethod(postMethod);
            if (statusCode == -1) {
                throw new S050Exception("S050.Error.Server.Connect.Fail");
            }
        }
        catch (Exception e) {
            postMethod.releaseConnection();
            throw new S050Exception("S050.Error.Server.Connect.Fail", e);
        }
        Object obj = null;
        // 取得Response
        try {
            // The body must be a Java-serialized stream. A plain text or HTML error page fails in
            // the ObjectInputStream constructor and is reported as a connect failure.
            ObjectInputStream ois = new ObjectInputStream(postMethod
                .getResponseBodyAsStream());
            // 取得結果物件
            obj = ois.readObject();
            ois.close();
        }
        catch (Exception e) {
            throw new S050Exception("S050.Error.Server.Connect.Fail", e);
        }
        // Three outcomes: an S050Exception sent by the server is rethrown as is, the exact String
        // "Success" returns normally, and anything else, including null or another string, becomes
        // S050.Fatal.WrongParameter.
        if (obj instanceof S050Exception) {
            throw (S050Exception) obj;
        }
        else if (obj instanceof String
            && ((String) obj).equals("Success")) {
            return;
        }
        throw new S050Exception("S050.Fatal.WrongParameter");
        
    }

    // 檢查S050或S060伺服器是否可連線，不可連線時拋出例外
    public static void checkConnection(int system) throws S050Exception {
        boolean isConnected = false;
        InputStream in = null;
        ObjectInputStream objIn = null;
        String msg = null;
        try {
            URL server = null;
            // 40 selects the "050" URL and 48 the "060" URL, each with "?method=isAlive" added.
            // Any other value leaves server null, so the toString call below throws, and that is
            // rethrown as the generic connect failure.
            switch (system) {
            case (S050_CONNECTION):
                server = ConstantLoader.getURL("050", "?method=isAlive");
                break;
            case (S060_CONNECTION):
                server = ConstantLoader.getURL("060", "?method=isAlive");
                break;
            default:
                break;
            }
            _logger.debug("URL:" + server.toString());
            URLConnection myURLConnection = server.openConnection();
            // On an HTTP URLConnection, setDoOutput(true) switches the request to POST, although
            // no body is written here.
            myURLConnection.setDoOutput(true);
            myURLConnection.setUseCaches(false);
            myURLConnection.setRequestProperty("Content-Type",
                "application/octet-stream");
            in = myURLConnection.getInputStream();
            objIn = new ObjectInputStream(in);
            // The reply must be an object stream whose first data item is a boolean written with
            // writeBoolean.
            isConnected = objIn.readBoolean();
            objIn.close();
            in.close();
        }
        catch (Exception ex) {
            throw new S050Exception("S050.Error.Server.Connect.Fail", ex);
        }
        finally {
            if (objIn != null) {
                try {
                    objIn.close();
                }
                catch (IOException ex1) {}
            }
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException ex1) {}
            }
        }
        // A server that answers but reports false gets the system-specific exception, with no
        // cause attached.
        if (!isConnected)
            throw getS050Exception(system, null);
    }

    /**
     * Maps the selector to a message key: 40 gives ".050.Fail", 48 gives ".060.Fail", and anything
     * else gives the generic key. For 48 and the default, a non-null ex is attached as the cause;
     * for 40, both branches build the same exception without a cause.
     */
    private static S050Exception getS050Exception(int system, Exception ex) {
        S050Exception retEx = null;
        switch (system) {
        case (S050_CONNECTION):
            if (ex != null) {
                retEx = new S050Exception(
                    "S050.Error.Server.Connect.050.Fail");
            }
            else {
                retEx = new S050Exception(
                    "S050.Error.Server.Connect.050.Fail");
            }
            break;
        case (S060_CONNECTION):
            if (ex != null) {
                retEx = new S050Exception(
                    "S050.Error.Server.Connect.060.Fail", ex);
            }
            else {
                retEx = new S050Exception(
                    "S050.Error.Server.Connect.060.Fail");
            }
            break;
        default:
            if (ex != null) {
                retEx = new S050Exception("S050.Error.Server.Connect.Fail",
                    ex);
            }
            else {
                retEx = new S050Exception("S050.Error.Server.Connect.Fail");
            }
            break;
        }
        return retEx;
    }
    
    /**
     * Calls validateIdData and copies three keys from the parsed reply; a key that is absent from
     * the reply is stored with a null value. Call errors and parse errors are each wrapped in an
     * S050Exception with its own fixed message.
     */
    private HashMap check020Data(String id) throws S050Exception {
        HashMap map = null;
        String result = "";
        try {
            result = validateIdData(id);
            System.out.println("SendCaseClientAgent >> check020Data() result::" + result);
        }
        catch (Exception ee) {
            throw new S050Exception(
                "讀取簽章人資訊時，連結050web發生錯誤。", ee);
        }

        try {
            Hashtable thData = parseCorbaResult(result);
            map = new HashMap();
            map.put("AttorneyNumber",
                (String) thData.get("AttorneyNumber"));
            map.put("AgentPatentFlag",
                (String) thData.get("AgentPatentFlag"));
            map.put("AgentTrademarkFlag",
                (String) thData.get("AgentTrademarkFlag"));
            System.out.println("SendCaseClientAgent >> check020Data >> AttorneyNumber:" + (String) thData.get("AttorneyNumber"));
            System.out.println("SendCaseClientAgent >> check020Data >> AgentPatentFlag:" + (String) thData.get("AgentPatentFlag"));
            System.out.println("SendCaseClientAgent >> check020Data >> AgentTrademarkFlag:" + (String) thData.get("AgentTrademarkFlag"));
            return map;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new S050Exception(
                "讀取代理人證書號及資格有誤。", e);
        }
    }

    /**
     * Returns a map holding only "Type". If parsing fails, for example because validateId returned
     * null after a failed call, the exception is only printed and null is returned.
     */
    private HashMap check020AttType(String id, String type) {
        HashMap map = null;
        String result = validateId(id, type);
        
        try {
            Hashtable thData = parseCorbaResult(result);
            map = new HashMap();
            map.put("Type", (String) thData.get("Type"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 連server檢查傳入身分證號是不是正確的
     * @param id
     * @return
     */
    public String validateIdData(String id) throws Exception {
        
        // The pattern is one letter other than c or C followed by exactly nine digits. For
        // example, "A123456789" matches and is printed only through getCoveredID, while
        // "C123456789" and other shapes are printed as given.
        if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
            System.out.println("validateIdData::" + new UIUtility().getCoveredID(id));
        }else{
            System.out.println("validateIdData::" + id);
        }
        String result = null;
        URL url = ConstantLoader.getURL("050", null);
        if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
            System.out.println("SendCaseClientAgent >> validateIdData() >> (1)id:" + new UIUtility().getCoveredID(id) + " / (2)url:" + url);
        }else{
            System.out.println("SendCaseClientAgent >> validateIdData() >> (1)id:" + id + " / (2)url:" + url);
        }
        
        // 呼叫實作HttpClient的物件
        HttpClient client = new HttpClient();
        // 建立接收資料等候時間(單位為毫秒)
        int socketTimeout = 60000;
        
        // 呼叫實作Post方法的Method
        PostMethod postMethod = new PostMethod(url.getFile());
        // Only a 60 s read timeout is set; no connection timeout is set on this client.
        postMethod.getParams().setParameter("http.socket.timeout", new Integer(
            socketTimeout));
        // 送入參數(key,value)作為server識別碼
        postMethod.addParameter("testMethod", "check");
        // 送入Id
        postMethod.addParameter("id", id);
        // 執行Post
        try {
            client.getHostConfiguration().setHost(url.getHost(), url.getPort(),
                HttpUtils050.getProtocol(url));
            // The returned status is ignored; only the first line of the body is kept, in the
            // "key=value|+key=value" form that parseCorbaResult expects.
            client.executeMethod(postMethod);
            // 取得InputStream
            BufferedReader br = new BufferedReader(new InputStreamReader(
                postMethod.getResponseBodyAsStream()));
            // 取得結果字串
            result = br.readLine();
            
            System.out.println("****************SendCaseClientAgent->validateIdData->result->***************" + result);

        }
        catch (Exception e) {
            e.printStackTrace();
            SendCaseClientAgent._logger.error(e);
            // The exception is logged and then rethrown; the finally block releases the connection
            // on both the success and the failure path.
            throw e;
        }
        finally {
            postMethod.releaseConnection();
        }
        return result;
    }
    
    /**
     * 取得已發送 mail 次數
     * @param id
     * @return
     */
    public String getMailCount(String id, String mail_max) throws Exception {
        // Posts testMethod "mailCount" with the user id and mail maximum, then returns the
        // "Number" value from the parsed reply. That value is null if the key is absent.
        String MailCount = "";
        URL url = ConstantLoader.getURL("050", null);
        HttpClient client = new HttpClient();
        // 建立接收資料等候時間(單位為毫秒)
        int socketTimeout = 60000;
        
        // 呼叫實作Post方法的Method
        PostMethod postMethod = new PostMethod(url.getFile());
        postMethod.getParams().setParameter("http.socket.timeout", new Integer(
            socketTimeout));
        // 送入參數(key,value)作為server識別碼
        postMethod.addParameter("testMethod", "mailCount");
        // 送入 使用者識別碼
        postMethod.addParameter("user_id", id);
        // 送入 Mail_Max
        postMethod.addParameter("user_mail_max", mail_max);
        // 執行Post
        System.out.println("getMailCount->url->"+url.toString());
        try {
            client.getHostConfiguration().setHost(url.getHost(), url.getPort(),
                HttpUtils050.getProtocol(url));
            client.executeMethod(postMethod);
            // 取得InputStream
            BufferedReader br = new BufferedReader(new InputStreamReader(
                postMethod.getResponseBodyAsStream()));
            // 取得結果字串
            MailCount = br.readLine();
            System.out.println("countMail->"+MailCount);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            postMethod.releaseConnection();
        }
        try {
            // An empty body makes readLine return null. parseCorbaResult then throws, and the
            // exception is printed and rethrown to the caller.
            Hashtable thData = parseCorbaResult(MailCount);
            MailCount = ((String) thData.get("Number"));
            System.out.println("SendCaseClientAgent->getMailCount->MailCount->"+ MailCount);
            return MailCount;
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Sizes the buffer from is.available() and fills it with one read call. The bytes are decoded
     * with the platform default charset.
     */
    public String   inputStream2String(InputStream is) throws IOException {
        byte[] buffer = new byte[is.available()];
        
        is.read(buffer);
        
        return new String(buffer);
    }
    
    public boolean downloadZipMail(String id, String param) throws Exception{
        // Uses the same masking test as validateIdData before printing the id.
        if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
            System.out.println("SendCaseClientAgent->downloadZipMail->ID:" + new UIUtility().getCoveredID(id));
        }else{
            System.out.println("SendCaseClientAgent->downloadZipMail->ID:" + id);
        }
        URL url = ConstantLoader.getURL("050", null);
        boolean hvae_file = false;
        int read_file = 0;
        String client2dmzURL = "";
        // param is appended after "?" exactly as given; no encoding is done here, so the caller
        // must pass a ready query string.
        client2dmzURL = url.toString() + "?" + param;
        System.out.println("param::" + param);
        System.out.println("帶加密過的參數網址：" + client2dmzURL);
        try {
            KeyStore ks = null;
            InputStream in = null;
            // Relative to the working directory, work/.keystore is preferred and work/050.keystore
            // is the fallback. If neither exists, FileInputStream throws FileNotFoundException,
            // which goes out through the IOException catch.
            File keystoreFile = new File("work/.keystore");
            if(!keystoreFile.exists())
                keystoreFile=new File("work/050.keystore");
            in = new FileInputStream(keystoreFile);
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // The keystore password is read from ConstantLoader under the key written here.
            String pw = ConstantLoader.getProperty("7002@opiT");
            ks.load(in, pw.toCharArray());
            in.close();
            SSLSocketFactory sslSocketFactory = null;
            // The trust factory is built only from this keystore, and its first trust manager is
            // the only one given to the TLS context. The server certificate must therefore chain
            // to an entry in the keystore. Key managers are null, so no client certificate is
            // presented.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            
            tmf.init(ks);
            
            X509TrustManager defaultTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
            
            SSLContext context = SSLContext.getInstance("TLS");
            
            context.init(null, new TrustManager[]{defaultTrustManager}, null);
            
            sslSocketFactory = context.getSocketFactory();
            
            URL urlconn = new URL(client2dmzURL);
            URLConnection conn = urlconn.openConnection();
            ((HttpsURLConnection)conn).setSSLSocketFactory(sslSocketFactory);
            
            conn.setRequestProperty("User-agent", "IE/6.0");
            
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            FileOutputStream fos = null;
            try {
            
            // mkdir creates only the last directory level, so the parent of the configured folder
            // must already exist.
            File mailZipFolder = new File(ConstantLoader.getProperty("tipo.s050.constant.system.MailZIPFolder"));
            if (!mailZipFolder.exists()){
                mailZipFolder.mkdir();
            }
            String putXmlPath = ConstantLoader.getProperty("tipo.s050.constant.system.MailZIPFolder");
            // The file is named after the id, so folder "mail" and id "X" give "mail/X.zip". An
            // existing file with that name is overwritten.
            putXmlPath = putXmlPath+"/"+id+".zip";
            fos = new FileOutputStream(putXmlPath);
            
            int count = 0;
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks. hvae_file turns true after the first chunk that carries
            // data, so an empty body returns false even though an empty file is created.
            while ((count = bis.read(buf)) > -1){
                fos.write(buf, 0, count);
                hvae_file = true;
            }
            } finally {
                if (fos != null) {
                    fos.close();
                }
                bis.close();
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            delServerZip(id); //刪除050伺服器的zip檔
        }
        return hvae_file;
    }
    /**
     * Posts testMethod "delServerZip" with a 3-minute (180000 ms) read timeout. The response body
     * is not read, and errors are only printed, never thrown.
     */
    public void delServerZip(String id){
        System.out.println("SendCaseClientAgent->delServerZip");
        URL url = ConstantLoader.getURL("050", null);
        
        System.out.println("SendCaseClientAgent->delServerZip->050server URL:"+url);
        HttpClient client = new HttpClient();
        // 建立接收資料等候時間(單位為毫秒)
        int socketTimeout = 60000 * 3;
        
        // 呼叫實作Post方法的Method
        PostMethod postMethod = new PostMethod(url.getFile());
        postMethod.getParams().setParameter("http.socket.timeout", new Integer(
            socketTimeout));
        // 送入參數(key,value)作為server識別碼
        postMethod.addParameter("testMethod", "delServerZip");
        // 送入 刪除ZIP檔參數
        postMethod.addParameter("id", id);
        try {
            client.getHostConfiguration().setHost(url.getHost(), url.getPort(), HttpUtils050.getProtocol(url));
            client.executeMethod(postMethod);
        }
        catch (Exception e) {
            System.out.println("SendCaseClientAgent->delServerZip->error");
            e.printStackTrace();
        }
        finally {
            postMethod.releaseConnection();
        }
    }
    
    /**
     * Posts testMethod "checkIdNew" with the id, certificate issuer, serial number, card type and
     * mail maximum. Callers read "Type" and, when present, "param" from the returned table.
     */
    public Hashtable validateId4Mail(String id, String issuer, String serialNumber, String input_card_type, String mailMax) {
        Hashtable thData = new Hashtable();
        String result = "";
        URL url = ConstantLoader.getURL("050", null);
        System.out.println("050web url::"+url);
        // 呼叫實作HttpClient的物件
        HttpClient client = new HttpClient();
        // 建立接收資料等候時間(單位為毫秒)
        int socketTimeout = 60000;
        
        // 呼叫實作Post方法的Method
        PostMethod postMethod = new PostMethod(url.getFile());
        postMethod.getParams().setParameter("http.socket.timeout", new Integer(
            socketTimeout));
        // 送入參數(key,value)作為server識別碼
        postMethod.addParameter("testMethod", "checkIdNew");
        // 送入 識別碼
        postMethod.addParameter("id", id);
        postMethod.addParameter("issuer", issuer);
        postMethod.addParameter("serialNumber", serialNumber);
        // 送入 注冊角色
        postMethod.addParameter("card_type", input_card_type);
        // 送入 mail_Max
        postMethod.addParameter("mailMax", mailMax);
        //執行Post
        try {
            client.getHostConfiguration().setHost(url.getHost(), url.getPort(),
                HttpUtils050.getProtocol(url));
            client.executeMethod(postMethod);
            // 取得InputStream
            BufferedReader br = new BufferedReader(new InputStreamReader(postMethod.getResponseBodyAsStream()));
            // 取得結果字串
            result = br.readLine();
            System.out.println("*************result************" + result);
        }
        catch (Exception e) {
            // Network errors are swallowed, leaving result as "". parseCorbaResult("") gives an
            // empty table, so callers see missing keys rather than an exception.
            e.printStackTrace();
            SendCaseClientAgent._logger.error(e);
        }
        finally {
            postMethod.releaseConnection();
        }
        
        try {
            thData = parseCorbaResult(result);
            System.out.println("SendCaseClientAgent->validateId4Mail->result->" + (String) thData.get("Type"));
            System.out.println("SendCaseClientAgent->validateId4Mail->param->" + (String) thData.get("param"));
        }catch(Exception e){
            // If parsing throws, for example on a null line from an empty body, thData keeps the
            // empty Hashtable made at the start. This method therefore never returns null.
            e.printStackTrace();
        }
        return thData;
    }

    /**
     * Posts testMethod "checkName4Mail" and returns the reply's "Type" value. The result is null
     * whenever that key is missing, whether from a failed call, an empty body or a reply without
     * Type.
     */
    public String validateId4MailName(String user_id, String user_Name, String input_cardType) {
        String result = "";
        System.out.println("********user_Name********:"+user_Name);
        try {
        URL url = ConstantLoader.getURL("050", null);
        System.out.println("050web url::"+url);
        // 呼叫實作HttpClient的物件
        HttpClient client = new HttpClient();
        // 建立接收資料等候時間(單位為毫秒)
        int socketTimeout = 60000;

        // 呼叫實作Post方法的Method
        PostMethod postMethod = new PostMethod(url.getFile());
        postMethod.getParams().setParameter("http.socket.timeout", new Integer(
            socketTimeout));
        // 送入參數(key,value)作為server識別碼
        postMethod.addParameter("testMethod", "checkName4Mail");
        // 送入 名字
        postMethod.addParameter("name", URLEncoder.encode(user_Name,"utf-8"));
            postMethod.addParameter("cardType", input_cardType);
        // 送入 識別碼
        postMethod.addParameter("user_id", user_id);
        
        try {
        client.getHostConfiguration().setHost(url.getHost(), url.getPort(), HttpUtils050.getProtocol(url));
            client.executeMethod(postMethod);
        // 取得InputStream
        BufferedReader br = new BufferedReader(new InputStreamReader(
            postMethod.getResponseBodyAsStream()));
        // 取得結果字串
        result = br.readLine();
        System.out.println("****************result(chkName)***************"+result);
        } finally {
            postMethod.releaseConnection();
        }
        }
        catch (Exception e) {
            e.printStackTrace();
            SendCaseClientAgent._logger.error(e);
        }
        
        try{
            Hashtable thData = parseCorbaResult(result);
            result = ((String) thData.get("Type"));
            System.out.println("SendCaseClientAgent->validateId4Mail->result->" + result);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Posts testMethod "checkId" with id and type and returns the raw first reply line. Any
     * exception is logged and swallowed, and null is returned.
     */
    public String validateId(String id, String type) {
        String result = null;
        URL url = ConstantLoader.getURL("050", null);
        // 呼叫實作HttpClient的物件
        HttpClient client = new HttpClient();
        // 建立接收資料等候時間(單位為毫秒)
        int socketTimeout = 60000;

        // 呼叫實作Post方法的Method
        PostMethod postMethod = new PostMethod(url.getFile());
        postMethod.getParams().setParameter("http.socket.timeout", new Integer(
            socketTimeout));
        // 送入參數(key,value)作為server識別碼
        postMethod.addParameter("testMethod", "checkId");
        // 送入 識別碼
        postMethod.addParameter("id", id);
        postMethod.addParameter("type", type);
        //執行Post
        try {
            client.getHostConfiguration().setHost(url.getHost(), url.getPort(), HttpUtils050.getProtocol(url));
            client.executeMethod(postMethod);
            // 取得InputStream
            BufferedReader br = new BufferedReader(new InputStreamReader(
                postMethod.getResponseBodyAsStream()));
            // 取得結果字串
            result = br.readLine();
            System.out.println("****************validateId***************" + result);
        }
        catch (Exception e) {
            e.printStackTrace();
            SendCaseClientAgent._logger.error(e);
        }

        return result;
    }

    /**
     * Example: "Type=1|+Number=3|+param=wptAB=" first has "|+param=wpt" found, so "param" is
     * stored as "wptAB=" and the line is cut to "Type=1|+Number=3". Each piece then becomes a
     * pair. The param value is removed first so that it stays whole even if it contains '|', '+'
     * or '='.
     */
    private Hashtable parseCorbaResult(String result) throws Exception {
        Hashtable table = null;
        System.out.println("parseCorbaResult result:" + result);
        try {
            table = new Hashtable();

            /**
             * 將結果字串中的參數wpt值取出，放入Hashtable之key(param)當中，<br>
             * 並自結果字串中移除。
             */
            int idx = result.indexOf("|+param=wpt");
            // The whole tail from the marker is taken as the param value, so param must be the
            // last field in the line.
            if (idx != -1) {
                String param = result.substring(idx).replaceFirst("\\|\\+param=",
                    "");
                table.put("param", param);
                result = result.substring(0, idx);
            }

            ArrayList lstResult = parseString(result, "|+");
            for (int i = 0; i < lstResult.size(); i++) {
                String tmp = (String) lstResult.get(i);
                ArrayList lstTmp = parseString(tmp, "=");
                // A piece like "Flag" or "Flag=" yields one token and is stored with an empty
                // string. A piece with two or more '=' yields three or more tokens and is skipped.
                // A repeated key overwrites the earlier value.
                if (lstTmp.size() == 1) {
                    table.put((String) lstTmp.get(0), "");
                }
                else if (lstTmp.size() == 2) {
                    table.put((String) lstTmp.get(0), (String) lstTmp
                        .get(1));
                }
            }
            return table;
        }
        catch (Exception ex) {
            // A null input fails at indexOf and is reported under this fixed message, with the
            // original exception as the cause.
            throw new Exception("Error_Server_Authenticate_ResultParser",
                ex);
        }
    }

    /**
     * StringTokenizer treats delim as a set of single characters, so "|+" splits on every '|' and
     * on every '+'. Runs of delimiters produce no empty tokens, and an empty input gives an empty
     * list.
     */
    private ArrayList parseString(String s, String delim) throws Exception {
        ArrayList lst = new ArrayList();
        StringTokenizer token = new StringTokenizer(s, delim);
        while (token.hasMoreTokens()) {
            String tmp = token.nextToken();
            lst.add(tmp);
        }
        return lst;
    }
    private void setChkMail(boolean chkMail) {
        this.chkMail = chkMail;
    }
}
