/*
 * Fetches an XML description of component versions, either over HTTP from a configured server or
 * from a local file. The Name and Version attributes of its module elements go into one map, which
 * the getters read by fixed keys such as "tipoedit", "dtd" and "module050". The no-argument and
 * int constructors and CheckVersionData download through the Hashtable-returning
 * getVersionFromServer overloads. These return the parsed Document under "document" and collected
 * error text under "ErrMsg", and the document then goes to parseVersion. Network and parse
 * failures in the constructors are caught and dropped, so the map stays empty and the getters
 * return null. The CheckRule property decides which module element names are read.
 */
package tipo.s050.connector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.util.StringUtil;
import org.apache.commons.util.XMLUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.Message;

public class CheckVersion
{

    /**
     * Maps module name to version string and is filled only by parseVersion; a repeated name
     * overwrites the earlier version.
     */
    private HashMap hmp = new HashMap();

    private Logger _logger = Logger.getLogger(CheckVersion.class);

    public String getEditorVersion()
    {
        return (String) hmp.get("tipoedit");
    }

    public String getDTDVersion()
    {
        return (String) hmp.get("dtd");
    }

    public String getFeeVersion()
    {
        return (String) hmp.get("fee");
    }

    public String getFeeTime()
    {
        return (String) hmp.get("time");
    }

    public String getFormVersion()
    {
        return (String) hmp.get("form");
    }

    public String get050Version()
    {
        System.out.println("Get in getVersionFromServer  get050Version.... ");
        return (String) hmp.get("module050");
    }

    public String getPKIVersion()
    {
        return (String) hmp.get("pki");
    }

    public String getSafeSignVersion()
    {
    	return (String) hmp.get("safesigncsp");
    }

    public String getProduct()
    {
        return (String) hmp.get("product");
    }

    /**
     * Text appended to ErrMsg when the request fails with an IOException or the answer status is
     * not 200.
     */
    private static String Error_Server_Connect_Fail;

    static
    {
        Error_Server_Connect_Fail = "\u7121\u6cd5\u9023\u7d50\u4f3a\u670d\u5668";
    }

    public CheckVersion(int param)
    {
        System.out.println("Get in CheckVersion  .... ");
        Hashtable htData = new Hashtable();
        String ErrMsg = "";

        try
        {
            // Passing 80 makes getVersionFromServer use the versionWEB URL entry. The int argument
            // itself only selects this constructor.
            htData = getVersionFromServer("1", 80);
            Document docServer = (Document) htData.get("document");
            parseVersion(docServer);
            ErrMsg = (String) htData.get("ErrMsg");
        }
        catch (Exception e)
        {
        }
    }

    public CheckVersion()
    {
        System.out.println("Get in CheckVersion  .... ");
        Hashtable htData = new Hashtable();
        String ErrMsg = "";

        try
        {
            // Any port other than 80 selects the version URL entry; the actual port comes from
            // that URL.
            htData = getVersionFromServer("1",443);
            Document docServer = (Document) htData.get("document");
            parseVersion(docServer);
            ErrMsg = (String) htData.get("ErrMsg");
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Loads the same XML from a local file instead of the server. A load or parse failure is
     * logged and printed and leaves the map empty.
     */
    public CheckVersion(String pathname)
    {
        try
        {
            Document docServer = XMLUtils.createDocument(pathname);
            parseVersion(docServer);
        }
        catch (Exception e)
        {
        	_logger.error(Message.getMsg("S050.Error.Server.CheckVersion.Fail"), e);
        	System.out.println("Now pathname is :"+pathname);
        	e.printStackTrace();
        }
    }

    /**
     * Downloads from the fixed path /S040/help/version.xml on the version host and returns the
     * collected error text, which is empty on success.
     */
    public String CheckVersionData()
    {
        System.out.println("Get in CheckVersion 1 .... ");
        Hashtable htData = new Hashtable();
        String ErrMsg = "";

        try
        {
            htData = getVersionFromServer(1);
            Document docServer = (Document) htData.get("document");
            // The error text is read before parsing, so it is still returned if parseVersion
            // throws and the exception is caught below.
            ErrMsg = (String) htData.get("ErrMsg");
            parseVersion(docServer);
        }
        catch (Exception e)
        {
        }
        return ErrMsg;
    }

    /**
     * Throws S050Exception on an IOException or on any status other than 200; only a 200 answer
     * yields a document. That document is still null when the body does not parse. Only a 10 s
     * connection timeout is set here.
     */
    private Document getVersionFromServer()
            throws S050Exception
    {
        Document doc = null;
        HttpClient httpclient = new HttpClient();
        _logger.debug("start HttpClient...");
        HttpMethod method = null;
        int statusCode = 0;
        try
        {
            URL url = ConstantLoader.getURL("version",null);
            httpclient.setConnectionTimeout(10000);
            httpclient.getHostConfiguration().setHost(url.getHost(), url.getPort(), HttpUtils050.getProtocol(url));
            String s = ConstantLoader.getProperty("tipo.s050.constant.server.version.Uri");

            method = new GetMethod(s);

            // Provide custom retry handler is necessary
            method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                    new DefaultHttpMethodRetryHandler(0, false));
            // 取得資料
            _logger.debug("start executeMethod...");
		
				// The retry handler allows zero retries, so the request is sent once.
				httpclient.executeMethod(method);		
				_logger.debug("end executeMethod...");
				statusCode = method.getStatusCode();
				if (statusCode == 200){
		            // Read the response body.
		            InputStream is = new ByteArrayInputStream(method.getResponseBody());
					doc = getXMLVersionDocByString(is);
				}
			
        }
        catch (IOException e)
        {
            _logger.debug("exit executeMethod...(exception)");
            throw new S050Exception("S050.Error.Server.Connect.Fail", e);
        }
        finally
        {
            // The connection is released on every path, including after an exception, so it goes
            // back to the client's connection manager.
            if (method != null)
            {
                method.releaseConnection();
            }
        }
        if (!(statusCode == 200))
        {
            throw new S050Exception("S050.Error.Server.Connect.Fail");
        }
        return doc;
    }

    /**
     * The return inside finally ends the method normally on every path and discards any exception
     * in flight. The caller always gets a Hashtable whose ErrMsg holds the text gathered from each
     * failed step.
     */
    private Hashtable getVersionFromServer(String x, int param)
            throws S050Exception
    {
        Hashtable htData = new Hashtable();
        String msgString = "";
        Document doc = null;
        HttpClient httpclient = new HttpClient();
        _logger.debug("start HttpClient...");
        HttpMethod method = null;
        int statusCode = 0;
        int iResult=0;
        try
        {
            URL url=null;
            // 80 picks the versionWEB entry; any other value, such as 443, picks version. The port
            // is not used otherwise.
            if (param==80)
            	url =  ConstantLoader.getURL("versionWEB",null);
            else
            	url = ConstantLoader.getURL("version",null);
            // This limits the wait for a connection from the connection manager, the socket
            // connect and each socket read, to 10 s each.
            httpclient.getParams().setConnectionManagerTimeout(10000);
            httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
            httpclient.getHttpConnectionManager().getParams().setSoTimeout(10000);
            httpclient.getHostConfiguration().setHost(url.getHost(), url.getPort(),
                    HttpUtils050.getProtocol(url));
            // The request path comes from the version.Uri property; the URL supplies only host,
            // port and protocol.
            String s = ConstantLoader.getProperty("tipo.s050.constant.server.version.Uri");
            
            System.out.println("(getVersionFromServer)::"+s);
            method = new GetMethod(s);
            // Provide custom retry handler is necessary
            method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                    new DefaultHttpMethodRetryHandler(0, false));
            // 取得資料
            _logger.debug("start executeMethod...");

				try
				{
					// A failure here is recorded as the exception's text, and processing
					// continues. Example: if this throws and no 200 status follows, ErrMsg becomes
					// the exception text followed by the connection-failure message.
					iResult=httpclient.executeMethod(method);
				}
				catch (Exception ex1)
				{
					msgString += ""+ex1;
					ex1.printStackTrace();
				}
			_logger.debug("end executeMethod...");
			try{
            statusCode = method.getStatusCode();
			}catch(Exception ex3){
				msgString += ""+ex3;
			}
				if (statusCode == 200){
		            // Read the response body.
		            InputStream is = new ByteArrayInputStream(method.getResponseBody());
					doc = getXMLVersionDocByString(is);
				}else{
					msgString += Error_Server_Connect_Fail;
				}
				// Hashtable rejects null values, so a null doc makes this put throw
				// NullPointerException. The finally return then drops that exception, the key
				// stays absent, and get("document") returns null.
				htData.put("document",doc);
        }
        catch (IOException e)
        {
            _logger.debug("exit executeMethod...(exception)");
            msgString += Error_Server_Connect_Fail;
        }
        finally
        {
            if (method != null)
            {
                method.releaseConnection();
            }
            // Always hand back the collected result, even after an unexpected failure
			htData.put("ErrMsg",msgString);
            return htData;
        }
    }

    /**
     * Works like the other overload, but with a fixed request path and the version URL entry.
     * Exception text is not added to ErrMsg; the kind of failure chooses between two fixed
     * messages.
     */
    private Hashtable getVersionFromServer(int i)
            throws S050Exception
    {
        Hashtable htData = new Hashtable();
        String msgString = "";
        Document doc = null;
        HttpClient httpclient = new HttpClient();
        _logger.debug("start HttpClient...");
        HttpMethod method = null;
        int statusCode = 0;
        int iResult=0;
        boolean fCheck=false;
        try
        {
            URL url = ConstantLoader.getURL("version",null);
            httpclient.getParams().setConnectionManagerTimeout(10000);
            httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
            httpclient.getHttpConnectionManager().getParams().setSoTimeout(10000);
            httpclient.getHostConfiguration().setHost(url.getHost(), url.getPort(),
                    HttpUtils050.getProtocol(url));
            ConstantLoader.getProperty("tipo.s050.constant.server.version.Uri");
            method = new GetMethod("/S040/help/version.xml");
            // Provide custom retry handler is necessary
            method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                    new DefaultHttpMethodRetryHandler(0, false));
            // 取得資料
            _logger.debug("start executeMethod...");

				try
				{
					iResult=httpclient.executeMethod(method);
				}
				catch (Exception ex1)
				{
					ex1.printStackTrace();
					fCheck=true;
				}
			_logger.debug("end executeMethod...");
			try{
            statusCode = method.getStatusCode();
            System.out.println("statusCode="+statusCode);
			}catch(Exception ex3){
			}
				if (statusCode == 200){
		            // Read the response body.
		            InputStream is = new ByteArrayInputStream(method.getResponseBody());
					doc = getXMLVersionDocByString(is);
				}else{
					// fCheck is set only when executeMethod threw. It then replaces ErrMsg with a
					// separate fixed network message instead of appending the connection-failure
					// message.
					if (fCheck)
					{
						
						msgString = "網路異常,請確認是否有連接網路\n";
					}
					else msgString += Error_Server_Connect_Fail;
				}
				// Like the other overload, a null doc makes this put throw; the return in finally
				// drops the exception and leaves "document" absent.
				htData.put("document",doc); 
        }
        catch (IOException e)
        {
            _logger.debug("exit executeMethod...(exception)");
            msgString += Error_Server_Connect_Fail;
        }
        finally
        {
            if (method != null)
            {
                method.releaseConnection();
            }
            // Always hand back the collected result, even after an unexpected failure
			htData.put("ErrMsg",msgString);
            return htData;
        }
    }

    /**
     * Returns null instead of throwing when the stream does not parse, so a 200 answer with a bad
     * body ends up with no document.
     */
    private Document getXMLVersionDocByString(InputStream input)
    {
        Document doc = null;
        try
        {
            doc = XMLUtils.createDocument(input);
        }
        catch (Exception e)
        {
            doc = null;
        }
        return doc;
    }

    /**
     * Gets the module codes from the CheckRule property. For each code it walks every child of the
     * root named "module" plus the code, storing its Name attribute as key and its Version as
     * value. Example: with rule "050", an element module050 with Name "module050" and Version "2"
     * makes get050Version return "2". A null doc adds nothing.
     */
    public void parseVersion(Document doc)
            throws S050Exception
    {
        String name = "";
        String version = "";
        Element rootServer;
        ArrayList list = null;
        try
        {
            // The CheckRule property replaces this literal before the list is built.
            String rules = "040,050,080";
            if (rules != null)
            {
                rules = ConstantLoader.getProperty("tipo.s050.constant.server.version.CheckRule");
            }
            list = StringUtil.parseString(rules, ",");
        }
        catch (Exception ex)
        {
            // If reading or parsing the rules fails, the error is only logged; list stays null and
            // no modules are read.
            _logger.error(ex.getMessage(), ex);
        }
        if (doc != null)
        {
            try
            {
                rootServer = doc.getRootElement();
                if ((list != null) && (list.size() > 0))
                {
                    for (int j = 0; j < list.size(); j++)
                    {
                        String key = "module" + (String) list.get(j);
                        Iterator i = rootServer.elementIterator(key);
                        while (i.hasNext())
                        {
                            Element module = (Element) i.next();
                            name = module.attributeValue("Name");
                            version = module.attributeValue("Version");
                            hmp.put(name, version);
                        }
                    }
                }
            }
            catch (Exception e)
            {
            	// Entries stored before the failure remain in the map when this exception is
            	// thrown.
            	throw new S050Exception("S050.Error.Server.CheckVersion.Fail", e);
            }
        }
    }

    /**
     * Shows the module-to-version map, empty when nothing was loaded.
     */
    public String toString()
    {
        return hmp.toString();
    }
}
