/*
 * Sends one task to a remote CORBA object and returns its reply. sendToServer gets the object from
 * Init, which reads the file given to setPropertyFilePath, so that setter must be called first.
 * The task parameter is passed through getBase64 on the way out, and the reply through
 * getFromBase64 on the way back.
 */
package quanotra.corba.box;

import com.AlneNor.piBase64;
import com.AlneNor.piCorbaLib;
import com.AlneNor.piLog;
import com.AlneNor.piSmartCorbaAgent.SmartCorbaAgent;
import com.AlneNor.piSmartCorbaAgent.SmartCorbaAgentHelper;

import java.util.Properties;

public class CorbaBox implements ICorbaBox {

	private String propertyFilePath;

	public CorbaBox() {

	}

	public void setPropertyFilePath(String filePath) {
		this.propertyFilePath = filePath;
	}

	public String sendToServer(int taskId, String taskParam) throws Exception {
		org.omg.CORBA.Object corbaObj = Init();
		// A null from Init means no client object could be built, so the call stops here.
		if (corbaObj == null) {
			throw new Exception("Error_Server_CallingCorba_Fail");
		}

		SmartCorbaAgent smartCorbaAgent = SmartCorbaAgentHelper
				.narrow(corbaObj);

		// Run
		piBase64 _piBase64 = new piBase64();
		String taskResult = smartCorbaAgent.runCorba2(taskId, _piBase64
				.getBase64(taskParam), true, true);
		taskResult = _piBase64.getFromBase64(taskResult);

		return taskResult;
	}

	private org.omg.CORBA.Object Init() {
		// piLog
		piLog _piLog = new piLog(propertyFilePath);
		_piLog.LogData.ApplicationName = "piSmartCorbaClient";
		_piLog.LogData.ModuleName = "piSmartCorbaClient";
		_piLog.LogData.UserID = "piSmartCorbaClient";
		_piLog.LogData.MessageType = 90000;
		_piLog.LogData.Message = "piSmartCorbaClient";

		// piCorbaLib
		piCorbaLib _piCorbaLib = new piCorbaLib();
		Properties _props = new Properties();
		String corbaParamFile = "";
		// Each call builds a new log and client. If the file cannot be loaded, InitClient gets an
		// empty string instead of the IOR property.
		if (_piCorbaLib.loadPropertyFile(_props, propertyFilePath)) {
			corbaParamFile = _props.getProperty("IOR");
		}
		return _piCorbaLib.InitClient(corbaParamFile, _piLog);

	}
}
