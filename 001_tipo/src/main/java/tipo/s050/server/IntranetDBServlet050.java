/*
 * Serves mail requests chosen by the job request parameter. mailCount reports how many mail rows
 * match a user in the last seven days. download200Mail writes each matching row as a UTF-8 XML
 * file into a per-receiver folder under a fixed mail directory, zips that folder and streams the
 * zip back, and delServerZip removes the folder and the zip. Files from one download stay in the
 * folder and go into the next zip until delServerZip runs. Connections come from ConnectionPool
 * and are returned in finally blocks, and any failure reaches the client as an IOException from
 * doPost.
 */
package tipo.s050.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.util.ZipBox;

public class IntranetDBServlet050 extends HttpServlet{
    private static Logger logger = Logger.getLogger(IntranetDBServlet050.class);
    public static final int BUFFER_SIZE = 1024;
    
    /**
     * Loads server-side constants before any request is served; if loading fails, the servlet does
     * not start.
     */
    public void init() throws ServletException {
	    super.init();
	    try {
	        ConstantLoader.init(ConstantLoader.USAGE_SERVER);
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	        throw new ServletException();
	    }	    
    }

    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {
        // GET and POST share one handler, so a job can be requested either way.
        doPost(req, resp);     
    }
    
    public void doPost (HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {
        // A missing job parameter makes equalsIgnoreCase throw NullPointerException inside the
        // try, which reaches the client as the generic IOException.
        String job=req.getParameter("job");
        System.out.println("### Before set encoding==>"+req.getCharacterEncoding());
        String ip = req.getRemoteAddr();
        System.out.println("ip=>"+ip);
        req.setCharacterEncoding("UTF-8");
        System.out.println("### After set encoding==>"+req.getCharacterEncoding());
        System.out.println("DB job is==>"+ job);
        try{
            // Each job name is tested separately and matched case-insensitively; an unrecognised
            // job returns with an empty response body.
            if(job.equalsIgnoreCase("download200Mail"))
            	download200Mail(req,resp);
            if(job.equalsIgnoreCase("mailCount")){
            	System.out.println("IntranetDBServlet050.");
            	mailCount(req,resp);
            }

            if(job.equalsIgnoreCase("delServerZip")){
                    System.out.println("delServerZip");
                    delServerZip(req, resp);
            }
            return;
        }catch(Exception e){        	
            e.printStackTrace();
            // The original exception only reaches the stack trace; the client gets one fixed
            // message for every failure.
            throw new IOException("Intranet DB access error");
        }        
    }
    
    public void destroy() {
	    
    }
	/**
	 * Writes the per-receiver XML files and the zip, then streams the zip; when no rows match,
	 * nothing is written to the response.
	 */
	private void download200Mail(HttpServletRequest request, HttpServletResponse response) throws Exception{
		System.out.println("IntranetDBServelt050->download200Mail");
        //計算時間起訖⋯⋯
        Date d1, d2;
        d1=new Date();
        d2=new Date();
        SimpleDateFormat sdfmt=new SimpleDateFormat("yyyyMMdd");
        // The window runs from seven days before today to today in yyyyMMdd, and BETWEEN is
        // inclusive, so it spans eight calendar days.
        Calendar cal=Calendar.getInstance();
        d1=cal.getTime();
        String startDate="", endDate=sdfmt.format(d1);
        cal.add(Calendar.DAY_OF_MONTH, -7);
        d2=cal.getTime();
        startDate=sdfmt.format(d2);        
        System.out.println("IntranetDBServlet->download200Mail->開始日:"+startDate);
        System.out.println("結束日:"+endDate);

        String mail_date = "";
        String mail_time = "";
        String email_no = "";
        String rdc_doc_id = "";
        String apply_case_no = "";
        String gist = "";
        String receiver = "";
        String receiver_code = "";
        String mail_content_s="";
        String mail_no_condition="";

        String user_id=request.getParameter("user_id");
        String user_mail_max=request.getParameter("user_mail_max");
        System.out.println("IntranetDBServlet->download200Mail->max_mail:"+user_mail_max);
        Connection conn=null;
        
            //開始執行JDBC查詢----------------------------------------------------------------------------------------
            System.out.println("*************************** 信件下載至200撈資料參數：(IntranetDBServelt050->download200Mail) start ***************************");
            System.out.println("IntranetDBServelt050->download200Mail->user_id->"+user_id);
            System.out.println("IntranetDBServelt050->download200Mail->user_mail_max->"+user_mail_max);
                        
			//依使用者最大信件序號決定查詢條件，"00" 表示不限制序號
			if(user_mail_max.equals("00"))
				mail_no_condition=" ";
			else
				mail_no_condition=" and a.email_no > ?";
			System.out.println("IntranetDBServelt050->download200Mail->mail_no_condition->"+mail_no_condition);
				// The dates come from the server clock and are spliced into the SQL text, while
				// user_id and user_mail_max are bound as parameters.
				String SQL="select a.receive_date, a.receive_time, a.email_no, a.rdc_doc_id, a.apply_case_no, a.gist, a.email_content," +
				"        b.email_receiver_name, b.receiver_code " +
				"from   S200.DT200_EMAIL a, S200.DT200_EMAIL_DISPATCH_TIMESTAMP b " +
				"where  b.receiver_code = ? and " +
				"   a.email_no = b.email_no and" +
				"\t a.receive_date between '" + startDate + "' and '" + endDate + "' " + mail_no_condition;

			PreparedStatement pStmt=null;
			ResultSet rs=null;
			try{
					// get connection from db pool
		            conn = ConnectionPool.getConnection(true);

					System.out.println("IntranetDBServelt050->download200Mail->SQL1->"+SQL);
		            pStmt=conn.prepareStatement(SQL);
					pStmt.setString(1,user_id);
					if(!user_mail_max.equals("00"))
						pStmt.setString(2,user_mail_max);
	            	System.out.println("IntranetDBServelt050->download200Mail->SQL1->參數1->"+user_id);
					rs=pStmt.executeQuery();	
						//計算資料總數
						int rs_count=0;
						System.out.println("end of executeQuery");
						// Every row becomes mail/receiver_code/email_no.xml; a file with the same
						// email_no is overwritten, and files left from earlier calls stay beside
						// it.
						while(rs.next()){
							rs_count += 1;
							mail_date = rs.getString("receive_date");
							mail_time = rs.getString("receive_time");
							email_no = rs.getString("email_no");
							rdc_doc_id = rs.getString("rdc_doc_id");
							apply_case_no = rs.getString("apply_case_no");
							gist = rs.getString("gist");
							receiver = rs.getString("email_receiver_name");
							receiver_code = rs.getString("receiver_code");
							// Column 7 is email_content, which convertBlob decodes as UTF-8 text.
							Blob mail_content = rs.getBlob(7);
							mail_content_s=convertBlob(mail_content);
							
							System.out.println("取得信件資料:日期=>"+mail_date+"|時間=>"+mail_time+"|訊息編號=>"+email_no+"|文號=>"+rdc_doc_id+"|案號=>"+apply_case_no+"|主旨=>"+gist+"|收件人=>"+receiver);
	                        String file_path = "/var/tipo/050_dmz/mail/";
	                        	System.out.println("file_p=>" + file_path);
	                        	File f_mail = new File(file_path);
	                        	// mkdir creates only one level, so the base folder is checked
	                        	// before the receiver folder.
	                        	if(!f_mail.exists()){//判斷是否有此資料夾
	                        	    f_mail.mkdir();//沒有此資料夾，建立此目錄(檔案路徑)
	                        	}
	                        file_path = file_path + receiver_code + "/";
	                        	File f_receiver_id = new File(file_path);
	                        	if(!f_receiver_id.exists()){//判斷是否有此資料夾
	                        	    f_receiver_id.mkdir();//沒有此資料夾，建立此目錄(檔案路徑)
	                        	}
	                        file_path = file_path + email_no + ".xml";
	                        // The finally block closes the writer even if building or writing the
	                        // XML throws.
	                        BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file_path), "UTF-8"));
							try{
								String str = mail_xml(mail_date, mail_time, email_no, rdc_doc_id, apply_case_no, gist, receiver, receiver_code, mail_content_s);
								fw.write(str, 0, str.length());
								fw.flush();
							}finally{
								fw.close();
							}
					}
            rs.close(); 
			pStmt.close(); 
            // receiver_code here is the last row's value, which equals user_id because the query
            // filters on it, so the folder zipped is the one just filled.
            if(rs_count>0){
                    File srcFile = new File("/var/tipo/050_dmz/mail/" + receiver_code + "/");
					// The zip sits beside the folder as receiver_code.zip; java.io.File drops the
					// trailing slash, so this names a file, not a directory.
					File targetZip = new File("/var/tipo/050_dmz/mail/" + receiver_code + ".zip/");
					ZipBox zipObj = new ZipBox();
					zipObj.makeZip(srcFile, targetZip);
                	
                	String path = "/var/tipo/050_dmz/mail/" + receiver_code + ".zip/";                    	
                    System.out.println("SendCaseServerAgent->connect200->stream->path->" + path);
                    File file = null;
                	file = new File(path);                   
                    System.out.println("path=======>" + path);
  					// If makeZip left no file, the FileNotFoundException travels up to doPost and
  					// becomes its IOException.
  					if (!file.exists()){
  						throw new FileNotFoundException("connot find zip file to response.");
  					}else{
  						System.out.println("filename:"+ path);
  						FileInputStream fs = new FileInputStream(file);
  						try{
					

  						// Headers are set before anything is written to the output stream; the zip
  						// is copied in 4096-byte chunks until read returns -1.
  						response.setHeader("Content-Disposition", "attachment;filename=\""+file.getName()+"\"");
  						response.setContentType("application/zip");
  						ServletOutputStream os = response.getOutputStream();     
  						byte[] buf = new byte[4096];
  						int count_fs = 0;
  						while ( (count_fs = fs.read(buf)) > -1 ){
  							System.out.println("count_fs->"+count_fs);
  							os.write(buf, 0, count_fs);
  						}
  						os.flush();
  						os.close();
  						}finally{
  							fs.close();
  						}
  					}
            }
            else{
            	System.out.println("sql無資料。不跑包裝zip");
            }
             }
        catch(Exception e){
            System.out.println("SendCaseServerAgent->catch error->connect200 tryarea error");
            e.printStackTrace();
            throw e;
        }
        finally{
            if(rs!=null) try{ rs.close(); }catch(SQLException ex){ ex.printStackTrace(); }
            if(pStmt!=null) try{ pStmt.close(); }catch(SQLException ex){ ex.printStackTrace(); }
            ConnectionPool.closeConnection(conn);
        }
	}	

	/**
	 * 計算使用者近七日的信件數量並回傳
	 */
	private void mailCount(HttpServletRequest request, HttpServletResponse response) throws Exception{
		//計算時間起訖⋯⋯
		Date d1, d2;
		d1=new Date();
		d2=new Date();
		SimpleDateFormat sdfmt=new SimpleDateFormat("yyyyMMdd");
		// Uses the same seven-day inclusive window and the same optional serial bound as
		// download200Mail, so the count matches the rows a download would write.
		Calendar cal=Calendar.getInstance();
		d1=cal.getTime();
		String startDate="", endDate=sdfmt.format(d1);
		cal.add(Calendar.DAY_OF_MONTH, -7);
		d2=cal.getTime();
		startDate=sdfmt.format(d2);
		System.out.println("開始日:"+startDate);
		System.out.println("結束日:"+endDate);

		String user_id=request.getParameter("user_id");
		String user_mail_max=request.getParameter("user_mail_max");
		String mail_no_condition="";
		System.out.println("IntranetDBServlet050->mailCount->user_id->"+user_id);
		System.out.println("IntranetDBServlet050->mailCount->user_mail_max->"+user_mail_max);
			
		if(user_mail_max.equals("00"))
			mail_no_condition=" ";
		else
			mail_no_condition=" and a.email_no > ?";
			
		String SQL="select a.receive_date, a.receive_time, a.email_no, a.rdc_doc_id, a.apply_case_no, a.gist, a.email_content," +
						   "        b.email_receiver_name, b.receiver_code " +
						   "from   S200.DT200_EMAIL a, S200.DT200_EMAIL_DISPATCH_TIMESTAMP b " +
						   "where  b.receiver_code = ? and " +
						   "   a.email_no = b.email_no and" +
						   "\t a.receive_date between '" + startDate + "' and '" + endDate + "' " + mail_no_condition;				
		System.out.println("SendCaseServerAgent->mailCount->SQL->"+SQL);
		Connection conn=null;
		PreparedStatement pStmt=null;
		ResultSet rs=null;
		String result = "";
		try{
            // get connection from db pool
            conn = ConnectionPool.getConnection(true);
            
            //開始執行JDBC查詢----------------------------------------------------------------------------------------
            System.out.println("*************************** 信件下載至200撈資料計算mail總數：(SendCaseServerAgent->mailCount) start ***************************");
            System.out.println("SendCaseServerAgent->mailCount->user_id->"+user_id);
            System.out.println("SendCaseServerAgent->mailCount->user_mail_max->"+user_mail_max);
			System.out.println("SendCaseServerAgent->mailCount->SQL1->"+SQL);
            pStmt=conn.prepareStatement(SQL);
            pStmt.setString(1,user_id);
            if(!user_mail_max.equals("00"))
                pStmt.setString(2,user_mail_max);
            System.out.println("SendCaseServerAgent->connect200->SQL1->參數1->"+user_id);
            rs=pStmt.executeQuery();	
            //計算資料總數
            int rs_count=0;
            System.out.println("end of executeQuery");
            // Rows are only counted; the selected columns, including the content blob, are never
            // read.
            while(rs.next()){
                rs_count += 1;
            }
			
            System.out.println("信件資料總數：" + rs_count);
            result = String.valueOf(rs_count);
            // The reply format is RESULT=0|+Number= followed by the count, so three rows give
            // "RESULT=0|+Number=3".
            result=  "RESULT=0|+Number="+String.valueOf(result);
            System.out.println("IntranetDBServlet050->mailCount->result1->"+result);
			
		}catch(SQLException e){
            e.printStackTrace();			
            throw e;
		}finally{
			if(rs!=null) try{ rs.close(); }catch(SQLException ex){ ex.printStackTrace(); }
			if(pStmt!=null) try{ pStmt.close(); }catch(SQLException ex){ ex.printStackTrace(); }
			ConnectionPool.closeConnection(conn);
		}
		// The reply is written after the connection has been returned, so writing to the client
		// does not hold a pooled connection.
		InputStream in=parseStringToIS(result);
		System.out.println("(應傳回sendcaseServerAgent)->"+in);
		ServletOutputStream os = response.getOutputStream();     
		int count_fs = 0;
		byte[] buf = new byte[4096];
		while ( (count_fs = in.read(buf)) > -1 ){
			System.out.println("count_fs->"+count_fs);
			os.write(buf, 0, count_fs);
		}
		os.flush();
		in.close();
		os.close();	
	}
	
    /**
     * Returns null for null input; otherwise it trims and encodes as UTF-8, so leading or trailing
     * whitespace never reaches the client.
     */
    public InputStream parseStringToIS( String xml ) throws Exception {
		if ( xml == null ) {
		    return null;
		}
		xml = xml.trim();
		InputStream in = null;
		try{
		    in = new ByteArrayInputStream( xml.getBytes("UTF-8") );
		    return in;
		}catch( Exception ex ){
		    throw ex;
		}
    }

    /**
     * Uses the platform default charset, unlike parseStringToIS; for ASCII text such as "success"
     * the bytes are the same.
     */
    public InputStream string2InputStream(String str) throws UnsupportedEncodingException{    
        InputStream bais = new ByteArrayInputStream(str.getBytes());    
        return bais;    
    }

    /**
     * Reads once into a buffer sized by available() and decodes with the platform default charset.
     */
    public String inputStream2String(InputStream is) throws IOException{    
        byte[] buffer = new byte[is.available()];    
        is.read(buffer);    
        return new String(buffer);    
    }	
	/**
	 * Builds one email element; date and time are joined without a separator, gist and receiver
	 * are escaped, and the other fields are inserted as they are.
	 */
	private String mail_xml(String mail_date, String mail_time, String email_no, String rdc_doc_id, String apply_case_no, String gist, String receiver, String receiver_code, String mail_content_s){
		String str = "";
		str = str + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		str = str + "<email>\n	";
		str = str + "<receive_date>" + mail_date + mail_time +"</receive_date>\n	";
		str = str + "<email_no>" + email_no + "</email_no>\n	";
		str = str + "<rdc_doc_id>" + rdc_doc_id + "</rdc_doc_id>\n	";
		str = str + "<apply_case_no>" + apply_case_no + "</apply_case_no>\n	";
		str = str + "<gist>" + escapeXml(gist) + "</gist>\n	";
		str = str + "<receiver>" + escapeXml(receiver) + "</receiver>\n	";
		str = str + "<receiver_code>" + receiver_code + "</receiver_code>\n	";
		// CDATA cannot contain "]]>", so each one is split across two sections: "a]]>b" becomes
		// "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b".
		str = str + "<mail_content><![CDATA[" + mail_content_s.replace("]]>", "]]]]><![CDATA[>") + "]]></mail_content>\n";
		str = str + "</email>";
		return str;
	}
	/**
	 * Null stays null and prints as "null" in mail_xml. Ampersands are replaced first so that
	 * entities added later are not escaped again: "<" gives "&lt;", not "&amp;lt;".
	 */
	private static String escapeXml(String s){
		if(s == null)
			return s;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	/**
	 * Reads the blob as UTF-8 line by line and ends every line with a newline, so CRLF becomes LF
	 * and a trailing newline is added; an empty blob yields no text.
	 */
	private static String convertBlob(Blob blob) throws Exception{
        StringBuffer temp =  new StringBuffer("");
        String line = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(blob
                .getBinaryStream(), "UTF8"), 1024);
            while ((line = reader.readLine()) != null)
                temp.append(line).append("\n");
        }
        catch (Exception e1) {
			e1.printStackTrace();
			throw e1;     	
        }
        finally {
            // Errors while closing are also logged and rethrown, and such an error replaces any
            // exception thrown by the read.
            try {
                line = null;
                if (reader != null)
                    reader.close();
            }
            catch (IOException e2) {				
				e2.printStackTrace();
				throw e2;
            }
        }
        return temp.toString();
    }

    /**
     * Removes the folder and zip that download200Mail wrote; their names use receiver_code, which
     * equals the user_id sent there.
     */
    private void delServerZip(HttpServletRequest request, HttpServletResponse response) throws Exception{
		System.out.println("delServerZip.....");
    	String user_id=request.getParameter("user_id");
    	System.out.println("delServerZip->id->"+user_id);
    	boolean del = false;
    	String file_path1 = "/var/tipo/050_dmz/mail/" + user_id + "/";
    	String file_path2 = "/var/tipo/050_dmz/mail/" + user_id + ".zip/";
    	System.out.println("SendCaseSserverAgent->delServerZip->del->"+del);
    	System.out.println("SendCaseSserverAgent->delServerZip->filePath1->"+file_path1);
    	System.out.println("SendCaseSserverAgent->delServerZip->filePath2->"+file_path2);
    	// Both paths are checked before anything is deleted, so a user_id such as "../x" that
    	// resolves outside the mail folder is refused.
    	if(!isInsideMailFolder(file_path1) || !isInsideMailFolder(file_path2)){
    		throw new IOException("invalid user_id: " + user_id);
    	}
    	try{
   			// Once both calls return without throwing, del is true and "success" is sent.
   			del = UIUtility.delFolder(file_path1);
        	File df=new File(file_path2);
     		df.delete();
     		del =true;            	
    	}catch(Exception e){
    		e.printStackTrace();
    		throw e;
    	}

    	if(del){
 			String result = "success";
 			InputStream in=string2InputStream(result);
			ServletOutputStream os = response.getOutputStream();     
			int count_fs = 0;
			byte[] buf = new byte[4096];
			while ( (count_fs = in.read(buf)) > -1 ){
				os.write(buf, 0, count_fs);
			}
			os.flush();
			in.close();
			os.close();	
        }else{
          	System.out.println("SendCaseSserverAgent->delServerZip->it's not necessary to delete.");
        }		
    }

    private static boolean isInsideMailFolder(String path) throws IOException{
    	// Canonical paths resolve "." and ".." and symbolic links. The base keeps its trailing
    	// separator, so a sibling folder such as mail2 fails startsWith. An empty user_id resolves
    	// to the mail folder itself, which lacks that separator, so it is refused.
    	String base = new File("/var/tipo/050_dmz/mail/").getCanonicalPath() + File.separator;
    	String target = new File(path).getCanonicalPath();
    	return target.startsWith(base) && target.length() > base.length();
    }
   
}
