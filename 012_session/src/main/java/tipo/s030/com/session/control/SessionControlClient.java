package tipo.s030.com.session.control;

import com.AlneNor.piTcpClient;

import java.util.StringTokenizer;

/**
* 自定 Session 物件 SessionControlClient，本物件有下列幾項主要方法
* 1、String setSessionData(String _Variable,String _Result) 
* 		將 _Variable 及 _Result 送往 s030session 伺服器設定 
* 
* 2、String getSessionData(String _Variable)
* 		將 _Variable 送往 s030session 伺服器取得資料
* 
* 3、String[] getSessionInfo(String _sessionData)
* 		以 "^" 分割 getSessionData 回傳值，陣列第 5 個元素為認證旗號，有資料為 "1"，否則為 "0"
* 
* 4、int callStart(String KeyName, String KeyData) 
*    尚無資料時以 setSessionData 建立 sessionKey
* 
* 5、boolean callStop(String KeyName) 
*    刪除 s030session 裏的 sessionKey 資料
*/  
public class SessionControlClient extends piTcpClient 
{
	public SessionControlClient(String HostName,int TcpPort)throws Exception 
	{
		super(HostName,TcpPort);
		try
		{
			super.Read();
		}
		catch(Exception e)
		{
			Close();
			throw e;
		}
	}
	
	/**
	* 傳送 SessionControlServerJob 至 SessionControlServer 的處理函數
	*/
 	private String SendJob(String Command,String KeyName,String KeyData)throws Exception
	{
		String _Request = Command + " " + KeyName,_Result = "0";
 		if (Command.trim().equals("0")) 
		{
			_Request = _Request + "=" + KeyData.trim();
		}
		
		System.out.println("SendJob=" + Command);
		//傳送至 Session 伺服器
		Print(_Request);
		
		//等待Session檢查完畢回傳
		_Result = super.Read();
		return _Result;
	}
	
	/**
	* 呼叫 SendJob 送資料至 SessionControlServer 
	*/	
	public synchronized String setSessionData(String _Variable,String _Result)throws Exception
	{
		_Result = SendJob("0",_Variable,_Result);
		return _Result;
	}
	
	/**
	* 用 sessionKey 作為key值，取得 session 資料
	*/
	public synchronized String getSessionData(String _Variable)throws Exception
	{
		String _Result = SendJob("1",_Variable,null);
		return _Result;
	}
	
	/**
	* 用 sessionKey 作為key值，刪除 user資訊
	*/
	public synchronized String killSessionData(String _Variable)throws Exception
	{
		String _Result = SendJob("2",_Variable,null);
		return _Result;
	}
	
	/**
	* 處理分割session 物件字串和認證
	*/
	public String[] getSessionInfo(String _sessionData) throws Exception 
	{
		StringTokenizer sessiondata = new StringTokenizer(_sessionData,"^");
		String[] sessionInfo = new String[5];
		int i = 0;
		if(!_sessionData.trim().equals("0"))  {
			while (sessiondata.hasMoreTokens() && i < sessionInfo.length) {
				sessionInfo[i] = sessiondata.nextToken();
				i++;
			}
			sessionInfo[4] = "1";
		} else {
			sessionInfo[4] = _sessionData.trim();
		        }
		return sessionInfo;
	}
	
	/**
	* 初次 sessionKey 申請
	* 回傳 1:建立成功, 2:已有資料, 0:失敗
	*/
	public int callStart(String KeyName,String KeyData)throws Exception
	{
		int _startStatus = 0;
		String result = null;
		try {
			result = getSessionData(KeyName);
			if (result.trim().equals("0")) {
				result = setSessionData(KeyName,KeyData);
				if(result.trim().equals("1")) {
					_startStatus = 1;
				}
			} else {
				_startStatus =2;
			}
			return _startStatus;
		} catch(Exception ex) {
			_startStatus =0;
			return _startStatus;
		}

	}
    
    	/**
	* 再次sessionKey監查
	*/
	public boolean callReStart(String KeyName, String ID)throws Exception
	{
	   	boolean _restartStatus=false;
		System.out.println("before getSessionData");
		String result=getSessionData(KeyName);
		System.out.println("result="+result);
		String[] _sessionResult=getSessionInfo(result);
	    	if(ID != null && ID.equals(_sessionResult[3])){
			System.out.println("_sessionResult="+_sessionResult);
			if(_sessionResult[4].equals("1")){
			    setSessionData(KeyName,result);
			    System.out.println("setSessionData is Ok");
			    _restartStatus=true;
			}
		}
		return _restartStatus;
	}
	
	/**
	* 送回登出訊號
	*/
	public boolean callStop(String KeyName)throws Exception
	{
		boolean _stopStatus = false;
		String result = killSessionData(KeyName);
		if(result.trim().equals("1")) {
			_stopStatus = true;
		}
		return _stopStatus;
	}	
	
	private String[] sessionInfo = new String[5];
}
