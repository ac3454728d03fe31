/*
 * Writes monitor log entries. writeLog looks up the template for the numeric id in the map from
 * aplog.Query and fills it with the parameters through aplog.Replace. saveLog then hands the
 * message to a piLog configured from pi050LOG_Unix.properties under MonitorConstantLoader.path,
 * tagged with this host's name and IP. An id with no template throws a NullPointerException, and
 * errors from either step reach the caller.
 */
package tipo.s050.monitor;

import com.AlneNor.piLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.SortedMap;

import tipo.s000.aplog.aplog;

/**
 * 系統Log
 * 
 */
public class S050Log {

	private piLog _piLog = null;

	private String logMsg = "";

	/**
	 * Templates are queried once per instance, when it is constructed.
	 */
	private SortedMap mapResult = aplog.Query();

	/**
	 * 儲存log訊息及錯誤訊息
	 * 
	 * @param logId
	 *            錯誤id
	 * @param logStr
	 *            詳細錯誤訊息
	 * @param logLevel
	 *            log錯誤等級
	 * @throws Exception
	 */
	public void writeLog(int logId, String logStr, String logLevel)
			throws Exception {

		String[] logParam = new String[1];
		logParam[0] = logStr;
		writeLog(logId, logParam, logLevel);
	}
	
	public void writeLog(int logId, String[] logParam, String logLevel)
		throws Exception {

		try {
			logMsg = aplog
					.Replace(mapResult.get(String.valueOf(logId)).toString(),
							logParam);
			saveLog(logId, logMsg, logLevel);
			System.out.println("LogId:" + logId + ", LogMsg:" + logMsg);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 儲存log
	 * 
	 * @param logId
	 *            log錯誤id
	 * @param _logMsg
	 *            log訊息
	 * @param logLevel
	 *            log錯誤等級
	 * @throws Exception
	 */
	private void saveLog(int logId, String _logMsg, String logLevel)
			throws Exception {
		String serverName = "";
		String serverIp = "";

		try {
			serverName = InetAddress.getLocalHost().getHostName();
			serverIp = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException _e) {
			serverName = "UnknowHost";
			serverIp = "UnknowIp";
		}
		try {
			String logPath=MonitorConstantLoader.path+"pi050LOG_Unix.properties";
			_piLog = new piLog(logPath);
			_piLog.LogData.ApplicationName = serverName + " " + serverIp
					+ " 050監控系統 ";
			_piLog.LogData.ModuleName = "S050Log";
			_piLog.LogData.UserID = "S050Admin@" + serverName + "::"
					+ serverIp;
			_piLog.LogData.MessageType = 0;
			_piLog.LogData.Message = "S050LogMessage";

			// Level names match case-insensitively; a level other than INFO, ERROR or FATAL writes
			// nothing, yet writeLog still prints the message.
			if (logLevel.toUpperCase().equals("INFO")) { //一般紀錄
				_piLog.Info(logId, _logMsg);
			}else if (logLevel.toUpperCase().equals("ERROR")) {
				_piLog.Error(logId, _logMsg); //錯誤
			}else if(logLevel.toUpperCase().equals("FATAL")) {
				_piLog.Fatal(logId, _logMsg); //重大功能異常
			}

		} catch (Exception e) {
			throw e;
		}

	}
}
