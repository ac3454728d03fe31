/*
 * Runs a background health check of the 050 agent on a repeating timer and records each result
 * through S050Log. main starts one thread, and on each pass it reads monitorStatus and checkTime
 * from MonitorConstantLoader. With start, it POSTs to the agent's configured plain URL and, only
 * if that fails, retries with an HTTPS GET through connectSelf using a keystore under the root
 * path. Every status except close then logs the next check time and sleeps checkTime milliseconds;
 * close ends the loop and logs a stop message.
 */
package tipo.s050.monitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

import tipo.s050.common.util.ConstantLoader;
import tipo.s050.connector.HttpUtils050;

public class MonitorStart {

  private static final Logger _logger = Logger
			.getLogger(MonitorStart.class);

	private static String INFO_LOG = "INFO";

	private static String FATAL_LOG = "FATAL";

	public static boolean isRunning = false;

	private static final String urlParam = "/S050/sendcaseserveragent?testMethod=testMethod"; // 通訊server url後半

	/**
	 * Builds the log time stamp: the date as yyyyMMdd goes through
	 * DateHelper.capitalizeTaiwanDate, then the 24-hour time HH:mm:ss is appended with no
	 * separator.
	 */
	private static String timeComposer(Date inputDate) {
		String timeStr = "";
		timeStr = new SimpleDateFormat("yyyyMMdd").format(inputDate);
		timeStr = DateHelper.capitalizeTaiwanDate(timeStr);
		timeStr = timeStr + new SimpleDateFormat("HH:mm:ss").format(inputDate);
		return timeStr;
	}

	/**
	 * Writes one entry with log id 10801 through a new S050Log. logMsg is replaced by the start
	 * text when first is true, and by the fixed service-failure text whenever logType is FATAL;
	 * FATAL is checked second, so it wins. Write errors only go to log4j, so callers never see an
	 * exception.
	 */
	public static void writeLogMethod(String logType, String logMsg,
			boolean first) {
		S050Log s050Log = new S050Log();
		MonitorConstantLoader.initProperties();
		if (first) {
			logMsg = "監控系統服務啟動：" + timeComposer(new Date());
		}
		if (logType.equalsIgnoreCase(FATAL_LOG)) {
			logMsg = "050 Agnet 服務異常或停止： " + timeComposer(new Date());
		}
		try {
			s050Log.writeLog(10801, logMsg, logType);

		} catch (Exception e) {
			_logger.error("050監控寫入log檔發生錯誤，訊息：" + e);
		}

	}

	public static void main(String[] args) {
		// args[0] must be present: it is the folder searched for .keystore or 050.keystore in the
		// HTTPS fallback.
		final String rootPath = args[0];
		new Thread() {
			public void run() {
				String monitorStatus = "";// 監控狀態
				BufferedReader br = null;// 抓狀態用的
				// isRunning stops a second call of main from starting another loop; this thread
				// does not reset it after the loop ends.
				if (!isRunning) {
					writeLogMethod(INFO_LOG, "", true);
					isRunning = true;
					do {
						StringBuffer messageBuf = new StringBuffer();
						boolean isUseNewMonitorServlet=false; //判斷是否使用新監測腳本
						// Settings are fetched on every pass rather than once, and checkTime is
						// parsed as milliseconds; a non-numeric value makes parseLong throw, which
						// nothing here catches, ending the thread.
						MonitorConstantLoader.initProperties();
						monitorStatus = MonitorConstantLoader.prop
								.getProperty("monitorStatus");
						long checkTime = Long
								.parseLong(MonitorConstantLoader.prop
										.getProperty("checkTime"));
						if (monitorStatus.equalsIgnoreCase("start")) {
							URL url = MonitorConstantLoader.getURL(
									"050", null);
							HttpClient client = new HttpClient();
							int realTimeout = 60000;
							PostMethod postMethod = new PostMethod("/S050/sendcaseserveragent");
							postMethod.getParams().setParameter(
									"http.socket.timeout",
									new Integer(realTimeout));
							postMethod.addParameter("testMethod", "testMethod");
							try {
								try {
									client.getHostConfiguration().setHost(
											url.getHost(), url.getPort(),
											HttpUtils050.getProtocol(url));
									System.out.println("urlhost:"+url.getHost());

								} catch (Exception e1) {
									e1.printStackTrace();
									_logger.error(e1);
								}
								// statusCode stays 0 when executeMethod throws; that case has
								// already set the fallback flag, and 0 can never pass the 200 test
								// below.
								int statusCode=0;
								try{
									 statusCode = client.executeMethod(postMethod);									
								}catch(Exception e){
									System.out.println("使用httpClient方法檢測sendcaseserveragent有誤，改用URLConnection方式。");
									isUseNewMonitorServlet=true;
									e.printStackTrace();
								}

								System.out.println("statusCode:"+statusCode);
								br = new BufferedReader(new InputStreamReader(
										postMethod.getResponseBodyAsStream()));
								// The agent counts as healthy only when the status is 200 and the
								// body has at least one line. Otherwise the HTTPS fallback is
								// flagged, and FATAL is logged now unless the answer was 302, so a
								// redirect alone leaves the verdict to the HTTPS check.
								if (statusCode == HttpStatus.SC_OK
										&& br.readLine() != null) {
									System.out.println("我可以連到050web anent");
									messageBuf.append(
											"050 Agnet 服務正常 by 80：");
								} else {
									System.out.println("80port環境監控050web service失敗。");
									isUseNewMonitorServlet=true;
									if (statusCode != HttpStatus.SC_MOVED_TEMPORARILY)
										writeLogMethod(FATAL_LOG, "", false);
								}
							} catch (HttpException e1) {
								_logger.info(e1);
							} catch (Exception e1) {
								_logger.info(e1);
							} finally {
								postMethod.releaseConnection();
								if (br != null) {
									try {
										br.close();
									} catch (IOException e) {
										_logger.error(e);
									}
								}
							}
							// Taken only when the plain check failed, so at most one of the by 80
							// and by 443 messages is appended per pass.
							if(isUseNewMonitorServlet){	
								String result="";
								String url443 = "";
								//打keystore檔
								KeyStore ks = null;
								InputStream in =null;
								try{
									// The keystore serves as the trust store and its password
									// comes from ConstantLoader; if loading fails, ks stays null
									// and the error is only printed.
									File keystoreFile = new File(rootPath
											+ "/.keystore");
									// 找不到.keystore時改用050.keystore
									if(!keystoreFile.exists())
										keystoreFile = new File(rootPath
												+ "/050.keystore");
									in = new FileInputStream(
											keystoreFile);
									ks = KeyStore
											.getInstance(KeyStore.getDefaultType());
									String pw = ConstantLoader.getProperty("7002@opiT");
									ks.load(in, pw.toCharArray());
									in.close();
								}catch(FileNotFoundException e){
									e.printStackTrace();
								}catch(Exception e){
									e.printStackTrace();
								}finally{
									if (in != null) {
										try {
											in.close();
										} catch (IOException e) {
											_logger.error(e);
										}
									}
								}
								SSLSocketFactory sslSocketFactory = null;
								// 打開https連線
								try {
									// Builds a TLS context whose only trust manager is the first
									// one made from ks, so a loaded keystore decides which server
									// certificates are accepted; on any failure sslSocketFactory
									// stays null.
									TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
						            tmf.init(ks);
						            X509TrustManager defaultTrustManager =(X509TrustManager) tmf.getTrustManagers()[0];
						            SSLContext context = SSLContext.getInstance("TLS");
						            context.init(null, new TrustManager[]{defaultTrustManager}, null);
						            sslSocketFactory=context.getSocketFactory();
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									URL getUrl443 = MonitorConstantLoader
											.getURL("050ssl", null);
									System.out.println("getUrl443:"+ getUrl443);
									String getUrl = getUrl443.toString();
									url443 = getUrl + "/S050/sendcaseserveragent?testMethod=testMethod";
									System.out
											.println("getUrl443=>" + url443);
									result = connectSelf(url443,sslSocketFactory);



								} catch (Exception e) {
									System.out
											.println("connect 443 port error:"
													+ result);
									e.printStackTrace();
								} finally {
									// The verdict sits in finally so every outcome reaches it: any
									// non-empty body counts as healthy, while an exception from
									// connectSelf leaves result empty and logs FATAL.
									if (!"".equals(result)) {
										messageBuf.append("050 Agnet 服務正常 by 443：");
									} else {
										writeLogMethod(FATAL_LOG, "",
												false);
									}
								}								
							}
						}

						if (monitorStatus.equalsIgnoreCase("stop")) {
							messageBuf.append("略過檢查程式：");
						}
						// Every status other than close logs the next check time and sleeps; for
						// example, checkTime 300000 puts the logged time five minutes ahead. A
						// status that is neither start nor stop only waits, without checking.
						if (!monitorStatus.equalsIgnoreCase("close")) {
							messageBuf.append("下次監測時間：");
							messageBuf
									.append(timeComposer(new Date(new Date()
											.getTime()
											+ checkTime)));
							writeLogMethod(INFO_LOG, messageBuf.toString(),
									false);
							try {
								sleep(checkTime);
							} catch (InterruptedException e) {
								_logger.error(e);
							}
						}
						messageBuf=null;
						MonitorConstantLoader.prop=null;
					} while (!monitorStatus.equalsIgnoreCase("close"));
					writeLogMethod(INFO_LOG,
							"監控系統服務停止：" + timeComposer(new Date()), false);
				}
			}
		}.start();
	}
	
	/**
	 * Fetches urladd and returns the whole UTF-8 body with a newline after each line; an empty
	 * body gives an empty string. The cast requires an https URL, and a null factory makes
	 * setSSLSocketFactory throw IllegalArgumentException, which the caller counts as a failed
	 * check.
	 */
	public static String connectSelf(String urladd,SSLSocketFactory sslSocketFactory) throws Exception{
		String result="";
		InputStream in =null;
		URL url = new URL(urladd);
		 URLConnection con = url.openConnection();
		((HttpsURLConnection)con).setSSLSocketFactory(sslSocketFactory);//https連線
		con.setRequestProperty(
		"User-agent", "IE/6.0");
		con.setConnectTimeout(60000);
		con.setReadTimeout(60000);
		con.connect();
		in=con.getInputStream();
		StringBuffer sb = new StringBuffer();
		try {
		if (in != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}

		}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		System.out.println("連接050 Dmz SendcaseServeragent::"+sb.toString());
		result=sb.toString();
		return result;		
	}
}
