/*
 * Accepts application cases posted as raw bytes, turns them into an ApplyCase with ApplyCaseBox,
 * logs the case, checks its signers through MemberSystem and its versions through EditSystem, and
 * replies with a serialized "Success" string or, on failure, a serialized S050Exception with
 * status 400. service() picks a handler from a testMethod value, read either from plain request
 * parameters or, when the query string starts with "wpt", from a decrypted and parsed query
 * string; any other value falls through to that case path in doPost. The other handlers relay ID,
 * PKI and name checks to member-system clients, or forward mail count, mail download and zip
 * deletion requests to a URL configured under "050Intra" and stream the reply back. init() must
 * run first, because it builds the memberSystem and editSystem fields that every later request of
 * this servlet instance shares.
 */
package tipo.s050.server;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quanotra.corba.box.RpcBox;
import quanotra.corba.client.S020CorbaClient;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.ApplyCaseBox;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.DESCoder;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.AttachmentVO;
import tipo.s050.common.vo.Signer;
import tipo.s050.servlet.client.S020ServletClient;

/** <pre>
 * 送件主機 SendCaseServer <br>
 * </pre>
 */

public class SendCaseServerAgent extends HttpServlet {
	private static Logger logger = Logger.getLogger(SendCaseServerAgent.class);
	/**
	 * Chunk size for reading the posted case body in doPost; the body can be any length, it is
	 * just read this many bytes at a time.
	 */
	public static final int BUFFER_SIZE = 1024;
	/**
	 * Seed passed to DESCoder.initKey both when checkIdNew encrypts download parameters and when
	 * service decrypts a "wpt" query string, so both sides must keep the same seed for those
	 * parameters to round-trip.
	 */
	private static final String KEY = "<DES_KEY_SEED>";
	/**
	 * Built once in init and then shared by every request thread; doPost uses it for the version
	 * check.
	 */
	private EditSystem editSystem;
	/**
	 * Built once in init from the CORBA properties file; checkMember and check call into it for
	 * each request.
	 */
	private MemberSystem memberSystem;
	/**
	 * 初始化
	 */
	public void init() throws ServletException {

		super.init();

		try {
			// The properties path is relative to the web application; getRealPath maps it to a
			// file system path and can return null when the container cannot do that mapping.
			String CORBA_PROP = "/WEB-INF/classes/piSmartCorbaAgent.properties";

			String CorbaPropertyFile = getServletContext().getRealPath(CORBA_PROP);

			// The same properties file both configures log4j and is handed to MemberSystem, so it
			// has to hold both kinds of settings.
			System.out.println( "CorbaPropertyFile->" + CorbaPropertyFile );

			// 從設定取得Log4j準備資料
			PropertyConfigurator.configure(CorbaPropertyFile);

			System.out.println("SendCaseServerAgent:init(): CorbaBox.PropertyFile = " + CorbaPropertyFile);

			// 取得020會員檢驗系統
			memberSystem = new MemberSystem(CorbaPropertyFile);
			// 取得送件編修系統
			editSystem = new EditSystem(Integer.parseInt(ConstantLoader.getProperty("version.interval")));

		} catch (Exception ex) {
			// Any failure here, including a missing or non-numeric version.interval property, is
			// only printed, and the servlet fails to start with a bare ServletException.
			ex.printStackTrace();
			throw new ServletException();
		}

	}



	/**
	 * 原本servlet doPost的方法
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Step 1 reads the whole body into memory; each step below returns right after
		// sendException, so a failed request gets exactly one error body.
		System.out.println("step (1) receive bytes...");

		ServletInputStream stream = null;
		ByteArrayOutputStream out = null;
		byte[] inputBytes = null;

		try {

			stream = request.getInputStream();
			out = new ByteArrayOutputStream();
			StringBuffer buffer = new StringBuffer("");
			byte[] bytes = new byte[BUFFER_SIZE];
			int readCount = 0;
			// Only readCount bytes are copied each pass, so a short final read adds no stale bytes
			// from the previous chunk.
			while ( (readCount = stream.read(bytes)) != -1) {
				out.write(bytes, 0, readCount);
				buffer.append(new String(bytes));
			}
			inputBytes = out.toByteArray();

			// A request with an empty body is turned into a ReadInput.Fail error instead of being
			// parsed.
			if (inputBytes.length <= 0) {
				throw new S050Exception("S050.Error.Server.ReadInput.Fail");
			}

		} catch (Exception e) {
			System.out.println("receive bytes error : " + e);
			// Read failures reach the client as a 400 with a serialized S050Exception that wraps
			// the cause.
			sendException(response, new S050Exception("S050.Error.Server.ReadInput.Fail", e));
			return;


		} finally {
			// Both streams are closed here whether reading succeeded or not; a close failure is
			// only printed and does not change the reply.
			try {
				if (stream != null)
					stream.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		System.out.println("step (2) trans xml to object...");

		ApplyCase applyCase = null;

		try {
			ApplyCaseBox applyCaseBox = new ApplyCaseBox();
			// Only S050Exception from the parser is turned into a 400 reply; any other runtime
			// failure leaves doPost and goes to the container.
			applyCase = applyCaseBox.readApplyCaseFromBytes(inputBytes);
		} catch (S050Exception e) {
			System.out.println("trans xml to object error : " + e);
			sendException(response, new S050Exception("S050.Error.Server.ReadInput.Fail", e));
			return;

		}

		System.out.println("簽章控制檔:");
		System.out.println("******application.applyCaseNo=" + applyCase.applyCaseNo);
		System.out.println("******application.userVersion=" + applyCase.userVersion);
		System.out.println("******application.userCaseName=" + applyCase.userCaseName);
		System.out.println("******application.editorVersion=" + applyCase.editorVersion);
		System.out.println("******application.dtdVersion=" + applyCase.dtdVersion);
		System.out.println("******application.formVersion=" + applyCase.formVersion);
		System.out.println("******application.type=" + applyCase.formType);
		System.out.println("******application.formID=" + applyCase.formID);
		System.out.println("******application.encoding=" + applyCase.formEncoding);
		System.out.println("******application.feeVersion=" + applyCase.feeVersion);
		System.out.println("******application.caseName=" + applyCase.caseName);
		System.out.println("******application.port=" + applyCase.port);

		//申請人
		for (int ci = 0; ci < applyCase.applicantVOs.size(); ci++) {
			Signer signer = (Signer) applyCase.applicantVOs.get(ci);
			System.out.println("******application.applicants.applicant 第 " +  (ci+1) + " 筆 ");
			// An ID of exactly one letter other than c or C followed by nine digits counts as a
			// person: "A123456789" matches, while "C123456789", "A12345678" and "1234567890" do
			// not. For a match, the ID and names pass through UIUtility.getCoveredValue with 6, 2,
			// 1 and 1 before printing; other IDs print as they are. signer.id must not be null
			// here.
			if (signer.id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {//person

				System.out.println("******application.applicants.applicant.id=" + new UIUtility().getCoveredValue(signer.id, 6));
				System.out.println("******application.applicants.applicant.name=" + new UIUtility().getCoveredValue(signer.name, 2));
				System.out.println("******application.applicants.applicant.familyName=" + new UIUtility().getCoveredValue(signer.familyName, 1));
				System.out.println("******application.applicants.applicant.givenName=" + new UIUtility().getCoveredValue(signer.givenName, 1));
			} else {//company
				System.out.println("******application.applicants.applicant.id=" + signer.id);
				System.out.println("******application.applicants.applicant.name=" + signer.name);
				System.out.println("******application.applicants.applicant.familyName=" + signer.familyName);
				System.out.println("******application.applicants.applicant.givenName=" + signer.givenName);
			}
			System.out.println("******application.applicants.applicant.isReceiver=" + signer.isReceiver);
			System.out.println("******application.applicants.applicant.serialNumber=" + signer.serialNumber);
			System.out.println("******application.applicants.applicant.issuerDER=" + signer.issuerDER);
			System.out.println("******application.applicants.applicant.cardLevel=" + signer.cardLevel);
			System.out.println("******application.applicants.applicant.customerNum=" + signer.customerNum);
			System.out.println("******application.applicants.applicant.holderId=" + signer.holderId);

		}

		//代理人
		for (int cj = 0; cj < applyCase.attorneyVOs.size(); cj++) {
			Signer signer = (Signer) applyCase.attorneyVOs.get(cj);
			System.out.println("******application.attornies.attorney 第 " +  (cj+1) + " 筆 ");

			// Attorneys are logged with the same person test and the same getCoveredValue counts
			// as applicants.
			if (signer.id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {//person
				System.out.println("******application.attornies.attorney.id=" + new UIUtility().getCoveredValue(signer.id, 6));
				System.out.println("******application.attornies.attorney.name=" + new UIUtility().getCoveredValue(signer.name, 2));
				System.out.println("******application.attornies.attorney.familyName=" + new UIUtility().getCoveredValue(signer.familyName, 1));
				System.out.println("******application.attornies.attorney.givenName=" + new UIUtility().getCoveredValue(signer.givenName, 1));
			} else {//company
				System.out.println("******application.attornies.attorney.id=" + signer.id);
				System.out.println("******application.attornies.attorney.name=" + signer.name);
				System.out.println("******application.attornies.attorney.familyName=" + signer.familyName);
				System.out.println("******application.attornies.attorney.givenName=" + signer.givenName);
			}
			System.out.println("******application.attornies.attorney.isReceiver=" + signer.isReceiver);
			System.out.println("******application.attornies.attorney.serialNumber=" + signer.serialNumber);
			System.out.println("******application.attornies.attorney.issuerDER=" + signer.issuerDER);
			System.out.println("******application.attornies.attorney.cardLevel=" + signer.cardLevel);
			System.out.println("******application.attornies.attorney.customerNum=" + signer.customerNum);
			System.out.println("******application.attornies.attorney.holderId=" + signer.holderId);

		}

		//附件
		AttachmentVO attachmentVO = null;
		// Only the original path and digest of each attachment are logged; the attachment content
		// is not inspected here.
		for (int i = 0; i < applyCase.attachments.size(); i++) {
			attachmentVO = (AttachmentVO) applyCase.attachments.get(i);
			System.out.println("******application.attachments.attachment 第 "  + (i+1) + " 筆 "  );
			System.out.println("******application.attachments.attachment.originalPath=" + attachmentVO.originalPath);
			System.out.println("******application.attachments.attachment.digest=" + attachmentVO.digest);
		}

			// Step 3: any S050Exception thrown by a MemberSystem.authenticate call ends the
			// request with a 400, so the version check below runs only after every signer has
			// passed.
			System.out.println("step (3) Check MemberSystem...");
			try {
				// 執行check
				checkMember(applyCase);

			} catch (S050Exception ex) {
				System.out.println("Check MemberSystem..." + ex);
				sendException(response, ex);
				return;
			}

		System.out.println("step (4) Check EditSystem...");
		// 取得 PORT
		System.out.println(  "applycase port:" + applyCase.port );
		// The port comes from the case data, not from the connection, and must not be null because
		// of the equals call below.
		String port = applyCase.port;
		// port 為 443 時不檢查版本
		if(! port.equals("443"))
			try {
				// 執行check
				editSystem.checkVersion(applyCase, "80" );
	
			} catch (S050Exception ex) {
				// For any port other than "443" the version check always gets "80", whatever the
				// case's port value was.
				System.out.println("Check EditSystem..." + ex);
				sendException(response, ex);
				return;
			}



		System.out.println("step (5) return ...");

		ObjectOutputStream oos = null;
		try {
			// The success reply is a Java-serialized String, so the client must read it with an
			// ObjectInputStream, just as it reads the serialized exception on failure.
			oos = new ObjectOutputStream(response.getOutputStream());
			oos.writeObject("Success");
			oos.flush();
		} catch (Exception e) {
			if (e instanceof S050Exception) sendException(response, (S050Exception) e);
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("SendCaseServerAgent:doPost(): end ============================== ");

	}

	/**
	 * 透過020會員檢驗系統驗證申請人及代理人
	 *
	 * @param applyCase
	 * @throws S050Exception
	 */
	private void checkMember(ApplyCase applyCase) throws S050Exception {
		System.out.println("SendCaseServerAgent:checkMember() start =================================");

		// A formID starting with "P" or "C" marks the case as patent, and that flag goes to every
		// authenticate call below.
		boolean isPatent = false;

		// 如果formID是P或C作為特殊處裡
		if (applyCase.formID != null && (applyCase.formID.startsWith("P") || applyCase.formID.startsWith("C"))) {
			isPatent = true;
		}

		// casetype is "apponly" for one or more applicants with no attorneys and "haveatt"
		// whenever at least one attorney exists. For example, 2 applicants and 0 attorneys give
		// "apponly", 0 applicants and 1 attorney give "haveatt", and two empty lists leave it "".
		int appNumber=0;
		int attNumber=0;
		String casetype="";
		appNumber=applyCase.applicantVOs.size();
		attNumber=applyCase.attorneyVOs.size();
		System.out.println("appNumber:"+appNumber + "/attNumber:" + attNumber);
		if(appNumber>=1 && attNumber==0){
			casetype="apponly";
		}else if(attNumber>=1){
			casetype="haveatt";
		}
		for (int index = 0; index < applyCase.applicantVOs.size(); index++) {
			Signer signer = (Signer) applyCase.applicantVOs.get(index);
				// When an applicant carries an attorney with a non-blank ID, that attorney is
				// authenticated in the applicant's place, with the third argument still false.
				if (signer.attorney != null && signer.attorney.id!=null && !signer.attorney.id.trim().equals("")) { // 如果是公司委任的有簽章代理人，改以代理人的身分做驗證
					signer = signer.attorney;
				}
			memberSystem.authenticate(signer, isPatent, false, casetype);
		}  
		System.out.println("******applyCase.applicantVOs.size() in check<ember222=" + applyCase.applicantVOs.size());
		

		for (int index = 0; index < applyCase.attorneyVOs.size(); index++) {
			Signer signer = (Signer) applyCase.attorneyVOs.get(index);
			// Attorneys from the attorney list are authenticated with the third argument true,
			// which tells them apart from the applicant pass above.
			memberSystem.authenticate(signer, isPatent, true, casetype);
		}
		System.out.println("******applyCase.applicantVOs.size() in check<ember333=" + applyCase.applicantVOs.size());
		
		System.out.println("applyCase.attorneys=" + applyCase.attorneys);
		// The extra pass below runs only when the case's attorneys value is null or empty.
		if(applyCase.attorneys == null || "".equals(applyCase.attorneys)){
			System.out.println("applyCase.applicantVOs.size()=" + applyCase.applicantVOs.size());
			
			if (applyCase.applicantVOs.size() >= 1) {
				boolean closeFlag = false;
				for (int index = 0; index < applyCase.applicantVOs.size(); index++) {
					Signer signer = (Signer) applyCase.applicantVOs.get(index);
					
					// substring(0, 2) needs every applicant ID to be at least two characters long;
					// a shorter ID throws StringIndexOutOfBoundsException out of checkMember.
					System.out.println("signer.id.substring(0, 2)=" + signer.id.substring(0, 2));
					// An applicant whose ID starts with "P3" or "C3" and who is the receiver turns
					// isPatent on. isPatent is never reset, so once it is true, every later
					// applicant in this loop passes the test below.
					if("P3".equals(signer.id.substring(0, 2)) || "C3".equals(signer.id.substring(0, 2))){
						System.out.println("signer.isReceiver=" + signer.isReceiver);
						if(signer.isReceiver){
							isPatent = true;
						}
						
					}else{
						if(applyCase.applicantVOs.size() == 1 && ("P3".equals(signer.id.substring(0, 2)) || "C3".equals(signer.id.substring(0, 2)))){
							isPatent = true;
						}
					}
					// 只驗證第一位符合條件者
					if(isPatent && !closeFlag){
						// Only the first applicant reached while isPatent is true is authenticated
						// a second time, now with isPatent true. With formID "P01" the first
						// applicant is taken at once. With formID "X" and applicants [A, "P3..."
						// receiver], A is skipped and the second applicant is taken.
						memberSystem.authenticate(signer, isPatent, false, casetype);
						closeFlag = true;
					}
				}
			}
		}		

		System.out.println("SendCaseServerAgent:checkMember() end =================================");
	}

	/**
	 * 銷毀
	 */
	public void destroy() {
	}

	/**
	 * 傳回錯誤的訊息
	 * 
	 * @param response
	 * @param e
	 * @throws IOException
	 */
	public static void sendException(HttpServletResponse response, S050Exception e) throws IOException {
		// The status must be set before anything is written, because once the response is
		// committed a status change is ignored. The stream is closed at the end, so callers must
		// return and write nothing more.
		response.setStatus(400); // 傳回 400
		System.out.println("SERVER_AGENT_ERROR:" + e.getMessage());
		ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
		out.writeObject(e);
		out.flush();
		out.close();
	}


	/**
	 * service(處理結構)
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

//		request的method=
//		testMethod:測試用途
//		check:檢驗簽章者
//		checkId:簽章者身分證號檢驗
//		checkIdNew:身分證號及憑證檢驗
//		checkName4Mail:姓名檢驗
//		download200Mail:下載信件
//		mailCount:取得信件下載次數
//		delServerZip:刪除伺服器上的下載檔
		
		String queryString = request.getQueryString();

		// The raw query string is logged before decryption, so encrypted parameters show up in the
		// log in their encoded form.
		System.out.println( "request query String = " + queryString );
		
		// isEncode is true only when a query string is present and starts with "wpt", the prefix
		// checkIdNew puts in front of its encrypted parameters.
		boolean isEncode = queryString == null ? false : queryString.startsWith("wpt") ? true : false;
		System.out.println( "isEncode" + isEncode);		
		Hashtable paramht = null;
		try{
			if(isEncode){
				//解密		    	
			    System.out.println("解密前："+queryString);
			    // The three-character prefix is dropped, the rest is Base64-decoded and decrypted
			    // with the key derived from KEY, and the result is read with the platform default
			    // charset, the same one checkIdNew used to encrypt it.
			    queryString = queryString.substring(3, queryString.length());		
			    String key = DESCoder.initKey(KEY); // 取得金鑰
			    byte[] decryptBASE64 = DESCoder.decryptBASE64(queryString); // Base64解碼
			    System.err.println("decryptBASE64:"+decryptBASE64); // Base64解碼
			    // 使用DES，金鑰，解密
			    byte[] outputBASE64Data = DESCoder.decrypt(decryptBASE64, key);	    	    
			    System.err.println("outputBASE64Data:"+outputBASE64Data); // Base64解碼後，解密
			    queryString =new String(outputBASE64Data);
			    System.err.println("解密:\t" +queryString); // 使用DES，金鑰，解密	
			    //解析參數
			    paramht = parseQueryString(queryString);
			}
	    	    
		} catch (Exception e) {
			// Any decoding, decryption or parsing failure aborts the request with a
			// ServletException before any handler runs.
			System.out.println("解密失敗");
			e.printStackTrace();		  
			throw new ServletException(e);
		}	

		// For an encrypted query, testMethod must be among the decrypted keys, or method is null
		// and the equals calls below throw. For a plain request, a missing parameter becomes "",
		// which falls through to doPost.
		String method =isEncode ?(String)paramht.get("testMethod"): request.getParameter("testMethod") != null ? request.getParameter("testMethod") : "";
		System.out.println("******method********"+method);	

		// These two values come from the plain request parameters even when the real ones sit in
		// the decrypted table.
		System.out.println("******id********"+request.getParameter("user_id"));	
		System.out.println("******mail max********"+request.getParameter("user_mail_max"));

		if (method.equals("testMethod")) {
			monitor(response);
		}else if(method.equals("check")){
			// Exceptions from the handlers are only printed, so a failed check may leave the
			// client with an empty or partly written response.
			try {
				check(request,response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(method.equals("checkId")){
			System.out.println( "20100610 debug->checkId" ); 
			try {
				checkId(request,response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(method.equals("checkIdNew")){
			System.out.println( "** SendCaseServerAgent->service->checkIdNew->"+method );
			try {
				checkIdNew(request,response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(method.equals("checkName4Mail")){
			System.out.println( "** SendCaseServerAgent->service->checkName4Mail->"+method );
			try {
				checkName4Mail(request,response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(method.equals("download200Mail")){
			// The mail download is served only through an encrypted query; a plain download200Mail
			// request is logged and gets an empty response.
			if(isEncode){
				System.out.println("SendCaseServerAgent->method->200download"); 
				try {
					download200Mail(request,response,paramht);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				System.out.println("SendCaseServerAgent->method->200download->not encode url...");
			}
			
		}else if(method.equals("delServerZip")){
			System.out.println("SendCaseServerAgent->method->delServerZip"); 
			try {
				delServerZip(request,response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(method.equals("mailCount")){
			System.out.println("SendCaseServerAgent->method->mailCount"); 
			try {
				mailCount(request,response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			System.out.println( "20100610 debug->go else" );
			// Every unmatched or empty method, including a plain POST of a case, takes the doPost
			// path.
			doPost(request, response);
		}
	}


	/**
	 * check ping for 050
	 *
	 */
	private void monitor(HttpServletResponse response) throws ServletException, IOException {
		System.out.println("進入050 監控系統檢測方法");

		// Unlike the other handlers, this reply is plain text through the writer, not a serialized
		// object.
		String outStr = "come back ok";
		PrintWriter out = response.getWriter();
		out.write(outStr);
		out.flush();
		out.close();

		System.out.println("回應字串：" + outStr);
		System.out.println("結束050 監控系統檢測方法");
	}


	/**
	 * 檢驗簽章者,回傳Mail、AttorneyNumber及FullNameCH
	 *
	 * */
	private void check(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// A missing id becomes "" and is still sent to checkSigner.
		String id = request.getParameter("id") != null ? request.getParameter("id") : "";//向020發出檢驗的簽章者
		String newStr = "";

		if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
			System.out.println("*********SendCaseServerAgent->check(client 簽章人)**********"+new UIUtility().getCoveredID(id));
		}else{
			System.out.println("*********SendCaseServerAgent->check(client 簽章人)**********"+id);
		}


		// checkSigner returns a "|+"-delimited list of key=value pairs, which parseServletResult
		// turns into a table.
		String outStr =  memberSystem.checkSigner(id);
		System.out.println("*********SendCaseServerAgent->check->outStr(020抓取個人資訊回傳資料)**********"+outStr);

		//取得相關資料
		Hashtable thData = parseServletResult(outStr);

		// The reply always starts with RESULT=0 and keeps only three keys; a missing key prints as
		// "null". For example, "RESULT=0|+Mail=x|+Other=1" becomes
		// "RESULT=0|+Mail=x|+AttorneyNumber=null|+FullNameCH=null".
		newStr = "RESULT=0" + "|+" + "Mail=" +thData.get("Mail") + "|+" + "AttorneyNumber=" +thData.get("AttorneyNumber") + "|+" + "FullNameCH=" +thData.get("FullNameCH");
		System.out.println("*********SendCaseServerAgent->check->截取back資料：**********"+newStr);

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(response.getOutputStream());
			oos.writeObject(newStr);
			oos.flush();
		} catch (Exception e) {
			if (e instanceof S050Exception) sendException(response, (S050Exception) e);
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 檢核簽章者身分證號,回傳檢核結果
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private void checkId(HttpServletRequest request,HttpServletResponse response) throws Exception {
		String id = request.getParameter("id") != null ? request.getParameter("id") : "";//向020發出檢驗的簽章者
		String type = request.getParameter("type") != null ? request.getParameter("type") : "";
		String newStr = "";
		if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
			System.out.println("*********checkId**********"+new UIUtility().getCoveredID(id) + " / type:" + type);
		}else{
			System.out.println("*********checkId**********"+ id + " / type:" + type);
		}


		// The check result is carried in Type, not in RESULT, which is always 0; a code of 2 gives
		// "RESULT=0|+Type=2".
		int resultCode =  memberSystem.checkSignerId(id,type);

		System.out.println("*********resultCode**********"+resultCode);

		newStr = "RESULT=" + "0"+ "|+" + "Type=" +  String.valueOf(resultCode) ;

		System.out.println("*********newStr**********"+newStr);

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(response.getOutputStream());
			oos.writeObject(newStr);
			oos.flush();
		} catch (Exception e) {
			if (e instanceof S050Exception) sendException(response, (S050Exception) e);
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 1.檢核id是否存在於020info
	 * 2.檢核卡片憑證資訊(pki),通過時回傳加密的下載參數
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private void checkIdNew(HttpServletRequest request,HttpServletResponse response) throws Exception {

			// Every missing parameter defaults to "", and the empty values are still passed on to
			// the checks below.
			String id = request.getParameter("id") != null ? request.getParameter("id") : "";

			String issuer = request.getParameter("issuer") != null ? request.getParameter("issuer") : "";
			String serialNumber = request.getParameter("serialNumber") != null ? request.getParameter("serialNumber") : "";

			String card_type = request.getParameter("card_type") != null ? request.getParameter("card_type") : "";
			String mailMax = request.getParameter("mailMax") != null ? request.getParameter("mailMax") : "";

			String newStr = "";
			
			System.out.println( "*************************** 信件下載檢核020info判斷id存在及卡片憑證資訊是否符合驗證(SendCaseServerAgent->checkIdNew) start ***************************" );
			if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
				System.out.println( "*************************** 由050傳送檢核參數id=>"+new UIUtility().getCoveredID(id) + " ***************************");
			}else{
				System.out.println( "*************************** 由050傳送檢核參數id=>"+id + " ***************************");
			}
			
			System.out.println( "*************************** 由050傳送檢核參數issuer=>"+issuer + " ***************************" );
			System.out.println( "*************************** 由050傳送檢核參數serialNumber=>"+serialNumber + " ***************************" );
			System.out.println( "*************************** 由050傳送檢核參數card_type(公司：company/自然人：person)=>"+card_type + " ***************************" );
			System.out.println( "*************************** 信件下載檢核020info(SendCaseServerAgent->checkIdNew) end   ***************************" );

			S020ServletClient servletClient = new S020ServletClient();

			int resultCode = 0;
			String validateIdResult = "";

			// The ID check comes first; the PKI check runs only when that reply parses to Result
			// "0".
			validateIdResult = servletClient.validateIdData( id );

			//取得相關資料
			try {
				// Any failure to parse the reply sets the result to "", so the ID is handled as
				// not existing and resultCode becomes 999.
				Hashtable thData = parseServletResult(validateIdResult);
				validateIdResult = (String)thData.get("Result");
				System.out.println( "(SendCaseServerAgent->checkIdNew->validateId->)after parse=>(0：存在/1:不存在):" + validateIdResult );
			} catch ( Exception e ) {
				e.printStackTrace();
				validateIdResult = "";
			}

			//代表020info中此id存在,才做pki檢核
			if ( "0".equals( validateIdResult ) ) {
				//如果是自然人會去020info做pki的validate
				if( card_type.equals( "person" ) ){
					// Only card_type "person" and "company" trigger a PKI check; any other value
					// leaves resultCode at its initial 0.
					resultCode = servletClient.validatePKI( id, issuer, serialNumber );

					System.out.println( "信件下載檢核020info檢核pki(個人)回傳：(SendCaseServerAgent->checkIdNew->validatePKI->)" + resultCode );
				//公司comany則要去020info做pkiGroup的validate
				}else if ( card_type.equals( "company" ) ){
					resultCode = servletClient.validatePKIGroup( id, issuer, serialNumber );

					System.out.println( "信件下載檢核020info檢核pki(公司)回傳：(SendCaseServerAgent->checkIdNew->validatePKI->)" + resultCode );
				}
			}else{
				//代表此id不存在020info
				resultCode = 999;
			}

			//檢核通過時產生加密的下載參數
			String param = "";
			String param64 = "";
			// Download parameters are built only when the code equals
			// S020ServletClient.RESULT_VALID; they come back later through service's "wpt" path,
			// which maps testMethod to download200Mail.
			if(resultCode == S020ServletClient.RESULT_VALID){
				// Values go in without URL encoding, so an "&" or "=" inside id or mailMax would
				// split into extra keys when parseQueryString reads them back.
				param = "user_mail_max="+mailMax+"&user_id="+id+"&testMethod=download200Mail";
				
			    //取得金鑰
			    String key = DESCoder.initKey(KEY);
			    //使用DES，金鑰，加密
			    byte[] inputData = param.getBytes();
			    // getBytes uses the platform default charset, which must match the new String call
			    // in service for the round-trip to work.
			    inputData = DESCoder.encrypt(inputData, key);
			    //加密後Base64編碼
			    param64 = DESCoder.encryptBASE64(inputData);
			    //去除換行
				param64 = param64.replaceAll("\n", "");
			}
			// The "|+param=wpt" part is always present; on failure it carries nothing after the
			// prefix, as in "RESULT=0|+Type=999|+param=wpt".
			newStr = "RESULT=" + "0"+ "|+" + "Type=" +  String.valueOf(resultCode)+"|+param=wpt"+param64;
			System.out.println( "*********信件下載檢核020info 結果：(SendCaseServerAgent->checkIdNew->resultCode)**********:" + resultCode );
			System.out.println( "*********信件下載檢核020info 結果：(SendCaseServerAgent->checkIdNew->newStr)**********" + newStr );

			ObjectOutputStream oos = null;
			try {
				oos = new ObjectOutputStream(response.getOutputStream());
				oos.writeObject(newStr);
				oos.flush();
			} catch (Exception e) {
				if (e instanceof S050Exception) sendException(response, (S050Exception) e);
				e.printStackTrace();
			} finally {
				try {
					if (oos != null)
						oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	
	
	/**
	 * 透過020 判斷姓名是否存在
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private void checkName4Mail(HttpServletRequest request,HttpServletResponse response) throws Exception {

			String newStr = "";

			// The name is URL-decoded as UTF-8 here, in addition to whatever decoding the
			// container already did on the parameter.
			String name = request.getParameter("name") != null ? request.getParameter("name") : "";
			name = URLDecoder.decode(name,"utf-8");
			String cardType = request.getParameter("cardType") != null ? request.getParameter("cardType") : "";
			String user_id = request.getParameter("user_id") != null ? request.getParameter("user_id") : "";
			
			// isCompany starts true, so any cardType other than "person", including a missing one,
			// is checked as a company name.
			boolean isCompany = true;
			if(cardType.equals("company")){
				isCompany = true;
			}else if(cardType.equals("person")){
				isCompany = false;
			}
			
			System.out.println( "*************************** 信件下載檢核020info判斷姓名存在驗證(SendCaseServerAgent->checkName4Mail) start ***************************" );
			System.out.println( "*************************** 由050傳送檢核參數name=>"+name + " ***************************" );
			System.out.println( "*************************** 由050傳送檢核參數cardType=>"+cardType + " ***************************" );
			System.out.println( "*************************** 由050傳送檢核參數user_id=>"+user_id + " ***************************" );
			
			//連020系統
			String CORBA_PROP = "/WEB-INF/classes/piSmartCorbaAgent.properties";
			
			// A new RpcBox is set up on every call from the same properties file; the timeout
			// 30*30*1000 comes to 900000 ms, which is 15 minutes.
			String CorbaPropertyFile = getServletContext().getRealPath(CORBA_PROP);
			RpcBox rpcBox = new RpcBox(); //封裝呼叫
			rpcBox.setLogPropertyPath(CorbaPropertyFile);
			rpcBox.setSocketTimeout(30*30*1000);
			rpcBox.setSysId("S050");
			try {
				rpcBox.setRpcServletUrl(ConstantLoader.getURL("xmlrpc", ""));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A malformed xmlrpc URL becomes an S050Exception, which service only prints, so
				// the client gets no reply body.
				throw new S050Exception("S050.Error.Server.CallingCorba.Fail");
			}
			S020CorbaClient client = new S020CorbaClient(rpcBox);
			
			int resultCode = 0;
			//公司
			if(isCompany){
				// The trimmed name goes in the third argument for a company and in the second for
				// a person; the other slot is null.
				resultCode = client.validateIdName(user_id, null, name.trim());
				System.out.println("檢核mail輸入姓名資料正確性 isCompany=>"+resultCode);
			}else{
				resultCode = client.validateIdName(user_id, name.trim(), null);
				System.out.println("檢核mail輸入姓名資料正確性 person=>"+resultCode);
			}
			
			ObjectOutputStream oos = null;
			
			// As in checkId, RESULT is always 0 and the outcome travels in Type.
			newStr = "RESULT=" + "0"+ "|+" + "Type=" + resultCode;
			System.out.println( "*********信件下載檢核020info(姓名) 結果：(SendCaseServerAgent->checkIdNew->resultCode)**********:" + resultCode );
			System.out.println( "*********信件下載檢核020info(姓名) 結果：(SendCaseServerAgent->checkIdNew->newStr)**********" + newStr );

			try {
				oos = new ObjectOutputStream(response.getOutputStream());
				oos.writeObject(newStr);
				oos.flush();
			} catch (Exception e) {
				if (e instanceof S050Exception) sendException(response, (S050Exception) e);
				e.printStackTrace();
			} finally {
				try {
					if (oos != null)
						oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	
	
	/**
	 *	解析回傳字串
	 * 	example: RESULT=0|+FILENO=x|+APPLNO=x|+PRTDATE=x|+EMAIL=x
	 * @param result
	 * @return
	 */
	private Hashtable parseServletResult(String result) throws Exception {
		Hashtable table = null;
		try {
			// StringTokenizer treats "|" and "+" as two separate delimiter characters, not as one
			// two-character separator, so a "+" inside a value splits it. "Mail=a+b" yields
			// "Mail"="a" plus a stray key "b" with value "".
			ArrayList lstResult = parseString(result, "|+");
			table = new Hashtable();
			for(int i=0; i<lstResult.size(); i++) {
				String tmp =(String) lstResult.get(i);
				ArrayList lstTmp = parseString(tmp, "=");
				 // A pair with no value, such as "Mail=", tokenizes to one part and maps to "". A
				 // pair with two "=" signs, such as "A=B=C", has three parts and is dropped.
				 if (lstTmp.size() == 1)
					 table.put(lstTmp.get(0), "");
				 else if (lstTmp.size() == 2)
					 table.put(lstTmp.get(0), lstTmp.get(1));
			} // end for
		} catch (Exception ex) {
			// Parse failures are rethrown with a fixed message code and the original cause.
			throw new Exception("Error_Server_Authenticate_ResultParser", ex);
		}
		return table;
	}


	/**
	 * 依傳入的字串分隔後放到一個 ArrayList 中
	 * @param text
	 * @param delim
	 * @return
	 */
	private ArrayList parseString(String text, String delim) throws Exception{
		ArrayList lst = new ArrayList();
		// Runs of delimiters give no empty tokens, and empty text gives an empty list.
		StringTokenizer token = new StringTokenizer(text, delim);
		while(token.hasMoreTokens()) {
			String tmp = token.nextToken();
			lst.add(tmp);
		}
		return lst;
	}

	/**
	 * get mail_Count
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private void mailCount(HttpServletRequest request, HttpServletResponse response)throws Exception{
		System.out.println("SendCaseServerAgent->mailCount");
		
		// Both parameters are required: URLEncoder.encode throws NullPointerException on a null
		// value.
		String user_id = request.getParameter("user_id");
		String user_mail_max = request.getParameter("user_mail_max");
		String mailCount = "0";
		
		System.out.println("1.user_id->"+user_id);
		System.out.println("2.user_mail_max->"+user_mail_max);
		
		//step1:取得200 Mail下載次數
		StringBuffer applyCaseURI = new StringBuffer();
		applyCaseURI.append("?job=mailCount")
		.append("&user_id=").append(URLEncoder.encode(user_id, "UTF-8"))
		.append("&user_mail_max=").append(URLEncoder.encode(user_mail_max, "UTF-8"));

		// The relayed request carries job=mailCount and the two encoded values as a query on the
		// configured 050Intra base URL.
		URL url = ConstantLoader.getURL("050Intra", applyCaseURI.toString());

		System.out.println("取得mailCount連接050Intra URL->"+url.toString());

		URLConnection urlconn = url.openConnection();

		// Setting doOutput and then opening and closing the output stream sends the request as a
		// POST with an empty body; the parameters travel only in the query.
		urlconn.setDoOutput(true);
		urlconn.setUseCaches(false);
		urlconn.setRequestProperty( "Content-Type", "application/octet-stream" );
		OutputStream op = urlconn.getOutputStream();

		op.flush();
		op.close();
		InputStream inps = urlconn.getInputStream();

		Thread.sleep(500);

		System.out.println("接收IntranetDBServlet050 inputstream->"+inps);
		try {
			// The whole reply is read as text, and the finally block closes the stream even if
			// reading fails.
			mailCount = inputStream2String( inps );
		} finally {
			inps.close();
		}
		System.out.println("inputstream 轉 string ->"+mailCount);

		ObjectOutputStream oos = null;

		try {
			oos = new ObjectOutputStream(response.getOutputStream());
			// The count reaches the client as a serialized String, not as raw text.
			oos.writeObject(mailCount);
			oos.flush();
		} catch (Exception e) {
			if (e instanceof S050Exception) sendException(response, (S050Exception) e);
			e.printStackTrace();
		} finally {
			try {
				if(oos != null)
					oos.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while closing is printed and then rethrown to service, where it is
				// printed again.
				throw e;
			}
		}
	}


	/**
     * 讀取所有位元組並轉成字串
     * @param is
     * @return
     */
    public String inputStream2String( InputStream is ) throws IOException
    {
	    // readAllBytes reads until end of stream and needs Java 9 or later; the bytes are decoded
	    // with the platform default charset.
	    return new String(is.readAllBytes());
    }



	/**
	 * download200Mail
	 *
	 * @param request
	 * @param response
	 * @param params
	 * @throws Exception
	 */
	private void download200Mail(HttpServletRequest request, HttpServletResponse response, Hashtable params)throws Exception{
		System.out.println("SendCaseServerAgent->download200Mail");
		
		// Both values come from the decrypted query table and are appended without URL encoding.
		String user_id = (String)params.get("user_id");
		String user_mail_max = (String)params.get("user_mail_max");
		
		StringBuffer applyCaseURI = new StringBuffer();
		applyCaseURI.append("?job=download200Mail")
		.append("&user_id=").append(user_id)
		.append("&user_mail_max=").append(user_mail_max);

		URL url = ConstantLoader.getURL("050Intra", applyCaseURI.toString());

		System.out.println("取得下載MAIL連接050Intra URL->"+url.toString());
		
		URLConnection urlconn = url.openConnection();

		// As in mailCount, this is an empty-body POST whose parameters travel in the query.
		urlconn.setDoOutput(true);
		urlconn.setUseCaches(false);
		urlconn.setRequestProperty( "Content-Type", "application/octet-stream" );
		OutputStream op = urlconn.getOutputStream();

		op.flush();
		op.close();

		// The path serves only to derive the download file name: File drops the trailing slash, so
		// an id of "A1" gives "A1.zip".
		String zip_path = "/var/tipo/050_dmz/mail/"+user_id+".zip/";

		File file = new File(zip_path);
	    BufferedInputStream bis = new BufferedInputStream(urlconn.getInputStream());

	    response.setHeader("Content-Disposition", "attachment;filename=\""+file.getName()+"\"");
		System.out.println("setHeader->attachment;filename=\""+file.getName()+"\"");
		response.setContentType("application/zip");
		ServletOutputStream os = response.getOutputStream();
		int count_fs = 0;
		byte buf[] = new byte[4096];
		try {
			// The remote reply is copied in 4096-byte chunks until end of stream, so the whole zip
			// is relayed without being buffered in memory.
			while ((count_fs = bis.read(buf)) > -1)
				os.write(buf, 0, count_fs);
			os.flush();
		} finally {
			bis.close();
		}
		os.close();
	}



	/***
	 * xml for 200
	 */
	public String mail_xml(String mail_date, String mail_time,String email_no, String rdc_doc_id,String apply_case_no,String gist,String receiver, String receiver_code,String mail_content_s){

		// Values are inserted without XML escaping, so callers must pass text free of markup
		// characters. mail_content goes inside CDATA, and receive_date is the date and time joined
		// with no separator.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		xml += "<email>\n\t";
			xml += "<receive_date>"+ mail_date + mail_time+"</receive_date>\n\t";
			xml += "<email_no>"+ email_no+"</email_no>\n\t";
			xml += "<rdc_doc_id>"+ rdc_doc_id+"</rdc_doc_id>\n\t";
			xml += "<apply_case_no>"+ apply_case_no+"</apply_case_no>\n\t";
			xml += "<gist>"+ gist+"</gist>\n\t";
			xml += "<receiver>"+ receiver+"</receiver>\n\t";
			xml += "<receiver_code>"+ receiver_code+"</receiver_code>\n\t";
			xml += "<mail_content><![CDATA["+ mail_content_s+"]]></mail_content>\n";
		xml += "</email>";

		return xml;
	 }


	public void delServerZip(  HttpServletRequest request, HttpServletResponse response) throws Exception{
		System.out.println("SendCaseServerAgent->delServerZip");
		// id is required: URLEncoder.encode throws NullPointerException on null.
		String id = request.getParameter("id");
		StringBuffer applyCaseURI = new StringBuffer();
		applyCaseURI.append("?job=delServerZip")
		.append("&user_id=").append(URLEncoder.encode(id, "UTF-8"));
		URL url = ConstantLoader.getURL("050Intra", applyCaseURI.toString());
		URLConnection urlconn = url.openConnection();
		urlconn.setDoOutput(true);
		urlconn.setUseCaches(false);
		urlconn.setRequestProperty( "Content-Type", "application/octet-stream" );
		OutputStream op = urlconn.getOutputStream();
		op.flush();
		op.close();

		String result = "";
		// The remote reply is read in full before anything is written back to the client.
		InputStream inps = urlconn.getInputStream();
		
		result = inputStream2String( inps );
		
		new InputStreamReader(urlconn.getInputStream());

	    // The remote text is relayed as raw bytes in the default charset, not as a serialized
	    // object as mailCount does.
	    ServletOutputStream os = response.getOutputStream();
	    os.write(result.getBytes());
	    os.flush();
	    inps.close();
	    os.close();

		System.out.println("delServerZipResult->"+result);
		// Only the exact reply "success" counts as a deletion; anything else is logged as nothing
		// to delete.
		if(result.equals("success")){
			System.out.println("SendCaseSserverAgent->delServerZip->already delete.");
		}else{
			System.out.println("SendCaseSserverAgent->delServerZip->it's not necessary to delete.");
		}
	}


	/**
     * 將 Blob 轉換成 String
     * @param blob
     * @return
     * @throws Exception
     */
    public static String convertBlob( Blob blob )
    throws Exception
    {
		StringBuffer temp = new StringBuffer( "" );
		String line = "";
	    BufferedReader reader = null;

    	try
    	{
	        // The blob is read as UTF-8 line by line, and each line gets a "\n", so "a\r\nb"
	        // becomes "a\nb\n", with line endings normalized and a final newline added.
	        reader = new BufferedReader( new InputStreamReader( blob.getBinaryStream(), "UTF8" ), 1024 );

	    	while( ( line = reader.readLine() ) != null )
				temp.append( line ).append( "\n" );
    	}
        catch( Exception e )
        {
            e.printStackTrace();
            // The failure is printed and rethrown unchanged, so callers still see the original
            // exception.
            throw e;
        }
        finally
        {
	        try
	        {
	        	line = null;
		        if( reader != null )
		        	reader.close();
	        }
	        catch( IOException e )
	        {
	            e.printStackTrace();
	            // A failure while closing the reader is also rethrown.
	            throw e;
	        }
        }

	    return temp.toString();
    }




    /**
     * 解析QueryString
     *
     * QueryString:user_mail_max=x&user_id=x&testMethod=x
     *
     * @param queryString
     * @return
     * @throws Exception
     *
     */
        private Hashtable parseQueryString(String queryString) throws Exception {
                Hashtable table = null;
                System.out.println("QueryString:"+queryString);
                try {
                        // Uses the same pair rules as parseServletResult but splits on "&". For
                        // example, "user_mail_max=5&user_id=A1&testMethod=download200Mail" gives
                        // three keys, and values are not URL-decoded.
                        ArrayList lstResult = parseString(queryString, "&");
                        table = new Hashtable();
                        for(int i=0; i<lstResult.size(); i++) {
                                String tmp =(String) lstResult.get(i);
                                ArrayList lstTmp = parseString(tmp, "=");
                                 if (lstTmp.size() == 1)
                                         table.put(lstTmp.get(0), "");
                                 else if (lstTmp.size() == 2)
                                         table.put(lstTmp.get(0), lstTmp.get(1));
                        } // end for
                } catch (Exception ex) {
                        throw new Exception("Error_Server_Authenticate_ResultParser", ex);
                }
                return table;
        }

}
