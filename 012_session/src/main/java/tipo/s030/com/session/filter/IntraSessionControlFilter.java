/*
 * Checks each request's session key against the session server before letting it through. doFilter
 * sorts the request URI into one of seven statuses: statuses 0 to 5 (login and time-out pages,
 * other fixed pages and the whitelist in bypassURI) pass straight to the chain. Status 6 needs a
 * session key from a parameter, request attribute, HTTP session or the "filter" cookie. That key
 * and the caller's id go to SessionControlClient.callReStart over the one connection that init
 * opens and destroy closes. A failed check redirects or answers 401, and a thrown error also
 * reopens the connection.
 */
package tipo.s030.com.session.filter;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tipo.s030.com.session.control.SessionControlClient;

/**
 * TipoSession Filter，防止別人繞過登入，製造假象名稱
 */
public class IntraSessionControlFilter implements Filter {

		private FilterConfig _filterConfig;
		private String _sessionServer;
		private int _sessionServerPort;
		/**
		 * Single client connection shared by every request this filter handles. It stays null if
		 * the first connect attempt in init fails. A later failed attempt leaves the previous
		 * object in place, because the assignment is never reached.
		 */
		SessionControlClient sessionControlObj;
		
		public void destroy() {
			this._filterConfig = null;
			try {
				if (sessionControlObj != null) sessionControlObj.Close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
        public void doFilter(ServletRequest req, ServletResponse resp,
            FilterChain chain) throws ServletException, IOException {
    	HttpServletRequest request = (HttpServletRequest) req;
    	HttpServletResponse response = (HttpServletResponse) resp;
    	int _filterPageStatus=0;
    	
    	// Whitelist of URIs joined by "|+"; byPass splits it on both characters, so each entry
    	// becomes one token. Entries that appear twice do not change the result of the lookup.
    	String bypassURI="/S110/dispatchMail.do|+"+
			         "/S110/caseInfo.do|+"+
			         "/S110/userInfo.do|+"+
			         "/S110/billInfo.do|+"+
			         "/S110/gazetteInfo.do|+"+
			         "/S110/gazetteInfoDetail.do|+"+
			         "/S110/ccList.do|+"+
			         "/S110/ticketProcess.do|+"+
			         "/S110/caseTrademark.do|+"+
			         "/S110/casePatent.do|+"+
			         "/S110/rdcRecord.do|+"+
			         "/S110/historyAudio.do|+"+
			         "/S110/casecView.do|+"+
			         "/S110/casecProcess.do|+"+
			         "/S110/billpaidInfo.do|+"+
			         "/S110/billrefoundInfo.do|+"+
			         "/S110/billtopayInfo.do|+"+
			         "/S110/ccDetail.do|+"+
			         "/S110/ccDetailClosed.do|+"+
			         "/S110/bossEmailDetail.do|+"+
			         "/S110/AgentTransSupport.do|+"+
			         "/S110/bosstodoOfflineProcess.do|+"+
			         "/S110/bosstodoBossTransfer.do|+"+
			         "/S110/bosstodoBossReturn.do|+"+
			         "/S110/bosstodoMsgTransfer.do|+"+
			         "/S110/bosstodoComplainTransfer.do|+"+
			         "/S110/caseccDetail.do|+"+
			         "/S110/bosstodoonlineService.do|+"+
			         "/S110/AgentFaxDetail.do|+"+
			         "/S110/bossEmailDetail.do|+"+
			         "/S110/AgentTransSupport.do|+"+
			         "/S110/110_20001.do|+"+
			         "/S110/110_20003.do|+"+
			         "/S110/action110_00076.do";
    	// Only exact URI matches count, so query strings do not matter, but a trailing slash or a
    	// different context path falls to the later branches. Reaching the login-first page drops
    	// the current HTTP session.
    	if(request.getRequestURI().equals("/S030/main/login-first.jsp")){
			_filterPageStatus=0;
    		request.getSession().invalidate();
    	}else if(request.getRequestURI().equals("/S030/main/session-time-out.jsp")){
			_filterPageStatus=1;
		}else if(request.getRequestURI().equals("/S010/login.jsp")||
		         request.getRequestURI().equals("/S010/jsp/pki_card_check.jsp")||
		         request.getRequestURI().equals("/S010/org/temp.jsp")){
					_filterPageStatus=2;
		}else if(request.getRequestURI().equals("/S010/password.do")||
				 request.getRequestURI().equals("/S090/UC090-C/TrademarkStatus.do")){    		
    		_filterPageStatus=3;
		}else if(request.getRequestURI().equals("/S030/LogoutLog.do")||
				 request.getRequestURI().equals("/S110/Satisfied.do")||
				 request.getRequestURI().equals("/S110/screenpop.do")||  
				 request.getRequestURI().equals("/S110/FrameDir.do")||   
				 request.getRequestURI().equals("/S110/login.do")||
			 	 request.getRequestURI().equals("/S260/checkStatus.do")){
   				_filterPageStatus=4;
    		
    	}else {
			//小客服白名單
			if(byPass(request.getRequestURI(),bypassURI)){
				_filterPageStatus=5;
			}else{
				_filterPageStatus=6;
			}
		}
		// Statuses 0 to 5 only log and break, so they reach chain.doFilter unchecked; only status
		// 6 runs the session check.
		switch (_filterPageStatus) {
        	case 0:
				System.out.println("_filterPageStatus == "+_filterPageStatus);
				break;
        	case 1:
				System.out.println("_filterPageStatus == "+_filterPageStatus);
				break;
        	case 2:
				System.out.println("_filterPageStatus == "+_filterPageStatus);
				break;
        	case 3:
				System.out.println("_filterPageStatus == "+_filterPageStatus);
				break;
        	case 4:
				System.out.println("_filterPageStatus == "+_filterPageStatus);
				break;
        	case 5:
				System.out.println("_filterPageStatus == "+_filterPageStatus);
				break;
        	case 6:
				System.out.println("url string = " + request.getRequestURI());
				// The id comes from the first source that has one, in this order: a non-blank
				// request parameter, a request attribute, then an HTTP session attribute. It may
				// stay null, and getSession(true) creates a session if none exists.
				String id=null;
					if(request.getParameter("id")!=null && request.getParameter("id").trim().length() > 0 ) {
						id = request.getParameter("id");
					}else if(request.getAttribute("id")!=null) {
						id=(String)request.getAttribute("id");
					}else if(request.getSession(true).getAttribute("id")!=null) {
						id =(String)request.getSession(true).getAttribute("id");
					} 
				    // Reads the key that the branches below store under the cookie name "filter";
				    // null when there are no cookies or none has that name.
				    String CookieSessionKey=getCookieValue(request.getCookies(), "filter");
				    
					// Any one of the four key sources admits the request to the check; with none
					// of them the user is redirected to a login-first page.
					if((request.getParameter("sessionKey")!=null && request.getParameter("sessionKey").trim().length() > 0) 
					|| (request.getAttribute("sessionKey")!=null) 
					|| (request.getSession(true).getAttribute("sessionKey")!=null) 
					|| (CookieSessionKey!=null) ) { 
					String sessionKey = null;
					// This attribute is set at the end of a successful check, so a second pass of
					// the same request through this filter skips the server round trip.
					if(request.getAttribute("alreadyFiltered") == null ) {
						// Key sources are tried in the same order as the test above. A parameter
						// key always rewrites the cookie, while an attribute or session key only
						// creates the cookie when none exists yet.
						if(request.getParameter("sessionKey")!=null && request.getParameter("sessionKey").trim().length() > 0 ) {
							sessionKey=request.getParameter("sessionKey");
							Cookie userCookie = new Cookie("filter",sessionKey);
							// A negative max age keeps the cookie only until the browser closes.
							userCookie.setMaxAge(-1);
							response.addCookie(userCookie);
						}else if(request.getAttribute("sessionKey")!=null) {
							sessionKey=(String)request.getAttribute("sessionKey");
							if(CookieSessionKey==null){
								Cookie userCookie = new Cookie("filter",sessionKey);
								userCookie.setMaxAge(-1);
								response.addCookie(userCookie);
							}	
						}else if(request.getSession(true).getAttribute("sessionKey")!=null) {
							sessionKey=(String)request.getSession(true).getAttribute("sessionKey");
							if(CookieSessionKey==null) {
								Cookie userCookie = new Cookie("filter",sessionKey);
								userCookie.setMaxAge(-1);
								response.addCookie(userCookie);
							}	
						}else if(CookieSessionKey!=null) {
							sessionKey=CookieSessionKey;
                   		}
                   		
                   		System.out.println("CookieKey="+(CookieSessionKey!=null ? "[hidden]" : null)); 
						
						try {	
							// callReStart fetches the stored data for the key, splits it on "^",
							// and succeeds only when the server returned something other than "0"
							// and the fourth field equals id; it then writes the same data back. A
							// null id therefore always fails, and with no live client the call
							// throws into the catch below.
							boolean sessionStatus = sessionControlObj.callReStart(sessionKey,id); 
							System.out.println("sessionStatus = "+sessionStatus);
							if(sessionStatus) {
								System.out.println("sessionKey == [hidden]");
								// Storing key and id in the HTTP session lets later requests pass
								// the check without sending them again.
								request.getSession(true).setAttribute("sessionKey",sessionKey);
								request.getSession(true).setAttribute("id",id);
							} else {
					   			request.getSession(true).removeAttribute("sessionKey");
					   			// Requests without a non-empty "behavior" parameter are redirected
					   			// to a time-out page; any other request gets a bare 401 instead.
					   			if((req.getParameter("behavior")==null) || (req.getParameter("behavior").length()==0)) {
								System.out.println("URI01 == "+request.getRequestURI());
								// The id length picks one of two time-out pages: longer than seven
								// characters goes to the first, while a shorter or null id goes to
								// the second.
								if(id!=null && id.length()>7){
									response.sendRedirect("http://portal.example/TIPONET/main/session-time-out.jsp");
								}else{
									response.sendRedirect("http://intranet.example/S030/main/session-time-out.jsp");
								}
								return;
				   				}
					   			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
					   			return;
							}
				                } catch(Exception ex) {
				       				System.out.println("Session Error");
						        	ex.printStackTrace();
								//重新連接 session 伺服器
				       			init(_filterConfig);
								request.getSession(true).removeAttribute("sessionKey");
								if((req.getParameter("behavior")==null) || (req.getParameter("behavior").length()==0)) {
									if(id!=null && id.length()>7){
										response.sendRedirect("http://portal.example/TIPONET/main/session-time-out.jsp");
									}else{
										response.sendRedirect("http://intranet.example/S030/main/session-time-out.jsp");
									}
									return;
								}
								response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
								return;
							}
						   	// Reached only after a successful check, since both failure paths
						   	// return.
						   	req.setAttribute("alreadyFiltered",Boolean.TRUE);
				        		
				        }
					} else {
					System.out.println("URI02 == "+request.getRequestURI());
					
					System.out.println("No Session Key");
					// Same id-length rule as the time-out redirect, here choosing between two
					// login-first pages.
					if(id!=null && id.length()>7){
						response.sendRedirect("http://portal.example/TIPONET/main/login-first.jsp");
					}else{
						response.sendRedirect("http://intranet.example/S030/main/login-first.jsp");
					}
					return;
				}
			
			// Status 6 has no break, so a successful or already-filtered request falls through
			// here and continues down the chain.
			default:break;
		}
		chain.doFilter(req, resp);
	}

	/**
	 * <p>Title: 連接本地端init</p>
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		// Also called from doFilter to reconnect, so both parameters are reread each time. A
		// missing or non-numeric port makes parseInt throw NumberFormatException, which is not
		// caught here.
		_filterConfig = filterConfig;
		_sessionServer = filterConfig.getInitParameter("sessionServer");
		_sessionServerPort = Integer.parseInt(filterConfig.getInitParameter("sessionServerPort"));
		try {
			// The constructor connects and reads one reply from the server, closing the connection
			// if that read fails. Any failure here is only logged.
			sessionControlObj = new SessionControlClient(_sessionServer,_sessionServerPort);
		}catch(Exception ex){
				System.out.println("Session Server Time Out Error");
		        ex.printStackTrace();
		}
	}
	
	/**
	 * <p>Title: 取得 cookie值內容</p>
	 */
	public String getCookieValue(Cookie[] cookies, String cookieName)
	{
			// Returns the value of the first cookie with the given name, or null when the array is
			// null or no name matches.
			if (cookies!=null)
			{
				for (int i=0; i<cookies.length; i++)
				{
					if ( cookieName.equals(cookies[i].getName()))
					{ 
						return (cookies[i].getValue());
					}
				}
			}
			return(null);
	}
	
	public boolean byPass(String urlstring, String bypassuri){
		 String uriStr=null;
		 // StringTokenizer treats '|' and '+' as separate delimiters and skips empty tokens, so
		 // "/a.do|+/b.do" yields "/a.do" and "/b.do". Each token is then compared to the URI by
		 // exact string equality.
		 StringTokenizer st=new StringTokenizer(bypassuri,"|+"); 
 		 while(st.hasMoreTokens()){
			uriStr=st.nextToken();
			if(uriStr.equals(urlstring)) return true;
		 }	
		 return false;
	}
	
			
}
