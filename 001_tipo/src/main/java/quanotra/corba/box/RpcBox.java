/*
 * Sends a numbered task over XML-RPC to the remote method RpcServices.runCorba and returns its
 * string reply. The server URL and sysId must be set before sendToServer, which refuses to run
 * without them. The socket timeout and the log path are optional. runRpc2 builds a fresh
 * HttpClient transport on each call, encodes the parameter, executes the request and decodes the
 * reply. The logger is static, so all instances share whichever log path was set last.
 */
package quanotra.corba.box;

import com.AlneNor.piBase64;
import com.AlneNor.piLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.apache.commons.httpclient.HttpClient;
import org.apache.xmlrpc.CommonsXmlRpcTransport;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcRequest;

public class RpcBox implements ICorbaBox {
	/**
	 * Shared by every instance and by the static info and fatal helpers. While it is null,
	 * messages go only to standard output.
	 */
	private static piLog _piLog = null;
	/**
	 * Passed unchanged to HttpClient as "http.socket.timeout" on each call; 0, until
	 * setSocketTimeout is called, waits without a limit.
	 */
	private int socketTimeout = 0;
	private String sysId = null;
	private URL serverURL;

	public RpcBox() {

	}

	public void setLogPropertyPath(String logPropertyPath) {
		_piLog = new piLog(logPropertyPath);
		_piLog.LogData.ApplicationName = "xmlRpcClient";
		_piLog.LogData.ModuleName = "xmlRpcClient";
		_piLog.LogData.UserID = "xmlRpcClient";
		_piLog.LogData.MessageType = 90000;
		_piLog.LogData.Message = "xmlRpcClient";
	}

	public void setRpcServletUrl(URL serverURL) throws MalformedURLException {
		this.serverURL = serverURL;
	}

	public void setSocketTimeout(int socketTimeOut) {
		this.socketTimeout = socketTimeOut;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getSysId() {
		return this.sysId;
	}

	public URL getRpcServletUrl() {
		return this.serverURL;
	}

	public String sendToServer(int taskId, String taskParam) throws Exception {

		String result = null;

		if (this.sysId == null) {
			throw new Exception("ERROR: please set sysId first!");
		}

		if (this.serverURL == null) {
			throw new Exception("ERROR: please set servletUrl first!");
		}

		// Both Base64 flags are fixed to true here, so a non-empty parameter is always encoded and
		// the reply always decoded.
		result = runRpc2(taskId, taskParam, true, true, this.sysId);

		return result;
	}

	// Calls RpcServices.runCorba over XML-RPC using Apache's HttpClient transport
	private String runRpc2(int taskID, String taskParam, boolean paramBase64,
			boolean resultBase64, String sysID) throws Exception {
		info("Call XML-RPC: TaskID=" + taskID + "; TaskParam=" + taskParam);
		XmlRpcClient xmlRpcClient = null;
		CommonsXmlRpcTransport transportFactory = null;
		// Setup client
		try {
			HttpClient httpClient = new HttpClient();
			httpClient.getParams().setParameter("http.socket.timeout",
					new Integer(this.socketTimeout));

			transportFactory = new CommonsXmlRpcTransport(this.serverURL,
					httpClient);
			xmlRpcClient = new XmlRpcClient(this.serverURL);
		} catch (Throwable ex) {
			fatal("****** ERROR: Can not instantiate XmlRpcClient object.");
			ex.printStackTrace();
			throw new Exception(
					"****** ERROR: Can not instantiate XmlRpcClient object.");
		}

		// Set RPC method and parameters
		String method = "RpcServices.runCorba";
		// The server receives exactly these five values in this order: task id, parameter, the two
		// Base64 flags, then sysID.
		Vector parameters = new Vector(5);
		parameters.add(new Integer(taskID));
		piBase64 _piBase64 = new piBase64();
		if (paramBase64 == true) {
			// An empty parameter is sent unencoded. taskParam must not be null, since equals is
			// called on it outside any try.
			if (!taskParam.equals("")) {
				taskParam = _piBase64.getBase64(taskParam);
			}
		}
		parameters.add(taskParam);
		parameters.add(new Boolean(paramBase64));
		parameters.add(new Boolean(resultBase64));
		parameters.add(sysID);

		// Execute XML Rpc method
		XmlRpcRequest xmlRpcRequest = null;
		String response = null;
		try {
			xmlRpcRequest = new XmlRpcRequest(method, parameters);
			info("Run XML RPC start ...");
			long t1 = System.currentTimeMillis();
			Object obj = xmlRpcClient.execute(xmlRpcRequest, transportFactory);
			long t2 = System.currentTimeMillis();
			// Integer division truncates, so a call taking 1999 ms is logged as 1 second.
			info("Run XML RPC end, time = " + ((t2 - t1) / 1000)
					+ " seconds.");
			if (obj instanceof String) {
				if (resultBase64 == true) {
					response = _piBase64.getFromBase64((String) obj);
				} else {
					response = (String) obj;
				}
				info("Response from server : " + response);
				return response;
			} else {
				fatal("****** ERROR: An non-string object is returned: "
						+ obj.toString());
				// A non-string reply is logged and returned as null rather than thrown.
				return null;
			}
		} catch (Throwable ex) {
			// Any failure while executing or decoding is replaced by this generic exception. The
			// cause is only printed to standard error.
			fatal("****** ERROR: XmlRpcClient.execute() exception.");
			ex.printStackTrace();
			throw new Exception(
					"****** ERROR: XmlRpcClient.execute() exception.");
		}
	}

	/**
	 * Always prints the message to standard output with the current thread as a prefix. It also
	 * logs at message type 90000 once a logger is set.
	 */
	private static void info(String msg) {
		System.out.println("[" + Thread.currentThread() + "]" + msg);
		if (_piLog != null) {
			_piLog.Info(90000, msg);
		}
	}

	private static void fatal(String msg) {
		System.out.println("[" + Thread.currentThread() + "]" + msg);
		if (_piLog != null) {
			_piLog.Fatal(90000, msg);
		}
	}

}
