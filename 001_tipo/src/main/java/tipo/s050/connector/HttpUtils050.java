/*
 * Sends case files to a remote receiving server by HTTP POST through Commons HttpClient and turns
 * its XML reply into a Hashtable. Each method builds its own HttpClient and PostMethod and
 * releases the connection in a finally block, so no connection state is shared between calls.
 * postMessage and postMessage_new take host, port and socket factory from getProtocol. getProtocol
 * uses a keystore-backed SSL factory for https and a plain socket factory otherwise.
 * checkConnection060DMZ posts a fixed test request and returns the reply text.
 */
package tipo.s050.connector;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.util.Hashtable;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.contrib.ssl.AuthSSLProtocolSocketFactory;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.log4j.Logger;
import org.dom4j.Document;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.XMLBox;

/**
 * <p>
 * Description: 正驗中心傳送檔案物件
 * </p>
 */
public class HttpUtils050 {
    private static Logger _logger = Logger.getRootLogger();

    /**
     * Posts an empty body to the URL and returns only the HTTP status code without reading the
     * response; I050_D04 uses it to tell the server that a split upload was stopped.
     */
    public static int postMessage(URL url) throws Exception {
        // url.getFile() keeps both the path and the query string, so every request parameter
        // travels in the request line.
        PostMethod post = new PostMethod(url.getFile());
        // - prepare request header 
        post.setRequestHeader("Content-type", "text/xml; charset=ISO-8859-1");

        HttpClient httpclient = new HttpClient();

        /** 連線逾時設定 (單位：milisecond) **/
        httpclient.setConnectionTimeout(10000); 
        // PostMethod holds only the path, so the host, the port and the socket factory chosen by
        // getProtocol must be supplied here.
        httpclient.getHostConfiguration().setHost(url.getHost(), url.getPort(), getProtocol(url));
        int result;
        try {
            result = httpclient.executeMethod(post);
        } finally {
            // Releasing in finally frees the connection even when executeMethod throws; on success
            // the status was already stored in result.
            post.releaseConnection();
        }
        return result;
    }

    /**
     * Posts the file's bytes as the request body and returns the reply's root element as a
     * Hashtable; every failure, including a non-200 status or an empty reply, reaches the caller
     * as S050Exception "S050.OperationFail.SendCaseMsg" with the cause attached.
     */
    public static Hashtable postMessage_new(URL url, File file) throws S050Exception {
    	_logger.debug("In postMessage");
		
        _logger.debug(" url=" + url);
        _logger.debug(" file=" + file);

        InputStream fileStream = null;		
		PostMethod post = null;
		try {
			fileStream = new FileInputStream(file);
            post = new PostMethod(url.getFile());
           
            // - prepare request entity
            RequestEntity req_entity = new InputStreamRequestEntity(fileStream);
            post.setRequestEntity(req_entity);
            
            // Files shorter than Integer.MAX_VALUE bytes are sent without chunked transfer
            // encoding; only larger files are chunked.
            if (file.length() < Integer.MAX_VALUE) {
                post.setContentChunked(false);
            } else {
                post.setContentChunked(true);
            }
            
            // - prepare request header 
            post.setRequestHeader("Content-type", "text/xml; charset=ISO-8859-1");
			
            /** 檔案內容太大，讀取逾時設定 (單位：milisecond) **/
            int realTimeout = 1000 * 60 * 15;
            // The socket read timeout is 1000*60*15 = 900000 ms (15 minutes), so a slow reply to a
            // large upload is still awaited; the connect timeout on the client below is a separate
            // one minute.
            post.getParams().setParameter("http.socket.timeout", new Integer(realTimeout));

            /**
             * Retries up to 5 times; requests that were already sent are not retried.
             */
            DefaultHttpMethodRetryHandler myRetryHandler = new DefaultHttpMethodRetryHandler(5, false);
            /** 指定用來執行方法的處理程式 **/
            post.getParams().setParameter("http.method.retry-handler", myRetryHandler);      
            
            HttpClient httpclient = new HttpClient(); 
            
            /** 連線逾時設定 (單位：milisecond) **/
            httpclient.setConnectionTimeout(1000 * 60 * 1); //1分鐘
            
            _logger.debug(url.getHost() + ", " + url.getPort() + ", " + getProtocol(url));

            httpclient.getHostConfiguration().setHost(url.getHost(), url.getPort(), getProtocol(url));
            int result = httpclient.executeMethod(post);
            System.out.println("result::" + result);
            
            _logger.debug("result:" + result);            
            
            // Only 200 counts as success; any other status is thrown here and then rewrapped by
            // the outer catch.
            if (result != 200) {
                throw new ConnectException("Response status code: " + result);
            }
            byte[] responseBody = null;
            try {
                // Copies the body into memory 1024 bytes at a time, so the whole reply is held as
                // one byte array before parsing.
                DataInputStream in = new DataInputStream(post.getResponseBodyAsStream());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte bytes[] = new byte[1024];

                int readCount = 0;
                while ((readCount = in.read(bytes)) != -1) {
                    out.write(bytes, 0, readCount);
                }
                in.close();
                out.close();
                responseBody = out.toByteArray();
                
            } catch (Exception e) {
				// Any read failure is reported with the status code, which is always 200 at this
				// point.
				throw new ConnectException("Response status code: " + result);
            } finally {
                post.releaseConnection();
            }
            // An empty reply is rejected before XMLBox is asked to parse it.
            if (responseBody == null || responseBody.length <= 0) {
                throw new S050Exception("S050.Error.Server.ReadOutput.Fail");
            }

            XMLBox xmlBox = new XMLBox();
            Document doc = xmlBox.getDocument(responseBody);

            _logger.debug("response:" + new String(responseBody));
            // Callers read keys from this table; I050_D04 takes session_id and date_folder from it
            // between split pieces.
            Hashtable result_ht = xmlBox.getHashtable(doc.getRootElement());		
			return  result_ht; 			
		} catch (Exception ex) {
			System.out.println("無法連結收件伺服器(060 DMZ)，請與客服中心聯繫: " + ex);
			_logger.debug("無法連結收件伺服器(060 DMZ)，請與客服中心聯繫: " + ex);
			throw new S050Exception("S050.OperationFail.SendCaseMsg", ex);			
		} finally {
			if (post != null) {
				post.releaseConnection();
			}
			// The file stream is closed last and close errors are ignored so they cannot replace
			// the result or the original exception.
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (Exception exx) {
				}
			}
		}
    }

    /**
     * Builds a Protocol for the URL's own scheme and port; for https the factory is given no
     * client keystore, with the trust store read from the relative file work/.keystore and its
     * password looked up through ConstantLoader.
     */
    public static Protocol getProtocol(URL url) throws S050Exception {
        try {
            String protocol = url.getProtocol();
            if (protocol.equalsIgnoreCase("https")) {
                return new Protocol(protocol, new AuthSSLProtocolSocketFactory(
                    null, null, new URL("file:work//.keystore"), ConstantLoader.getProperty("7002@opiT")), url.getPort());
            } else {
                return new Protocol(protocol, new DefaultProtocolSocketFactory(), url
                    .getPort());
            }
        } catch (Exception ex) {
            // Any failure while loading the trust store or reading the property becomes an
            // S050Exception.
            throw new S050Exception("Can't init SSL Protocal", ex);
        }
    }
	
	/**
	 * 檢驗060 DMZ伺服器連接狀態
	 * 
	 * @return 伺服器回應內容，失敗時為 " 失敗"
	 * @throws Exception
	 */
	public static String checkConnection060DMZ() throws Exception {
		InputStream inputStream = null;
		PostMethod method = null;
		String msg = "";
		try {
			StringBuffer messageBuff = new StringBuffer();
			//用httpclient來連接伺服器
			HttpClient httpClient=new  HttpClient();
			// The absolute URL gives HttpClient its host and port directly, so no host
			// configuration or getProtocol call is needed here.
			method=new PostMethod("http://s060-dmz.example:39080/S060DMZ/servlet/tipo.s060.connector.I060_AP01Servlet?mode=testing");
			httpClient.executeMethod(method);
			int statusCode = method.getStatusCode();
			
			// A non-200 status is returned as the text " 失敗" instead of throwing; exceptions from
			// executeMethod still reach the caller.
			if (statusCode == 200) {				
				inputStream = method.getResponseBodyAsStream();
				if (inputStream != null) {
					BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));
					String readLine = null;
					while ((readLine = reader.readLine()) != null) {
						// Each line gets "\n" appended, so a non-empty reply always ends with a
						// newline.
						messageBuff.append(readLine).append("\n");
					}					
				}
			} else {	
				messageBuff.append(" 失敗");			
			}
			
			System.out.println("連接060 DMZ:" + messageBuff.toString());
			msg += messageBuff.toString();
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			if (method != null) {
				method.releaseConnection();
			}
		}

		return msg;
	
	}
}
