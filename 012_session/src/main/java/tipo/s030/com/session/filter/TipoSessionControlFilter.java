/*
 * Checks session keys for another set of pages, after first screening the id parameter. doFilter
 * rejects an id carrying quotes, angle brackets or the word SCRIPT, then sorts the URI into
 * statuses 0 to 7. Only status 7 resolves an id and session key from the parameter or HTTP session
 * and asks SessionControlClient.callReStart to confirm them. A failed or throwing check clears the
 * key and redirects or answers 401. A missing key redirects some URIs to a login-first page and
 * lets the rest through.
 */
package tipo.s030.com.session.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tipo.s030.com.session.control.SessionControlClient;

/**
 * TipoSession Filter，防止別人繞過登入，製造假象名稱
 */
public class TipoSessionControlFilter implements Filter {

		private FilterConfig _filterConfig;
		private String _sessionServer;
		private int _sessionServerPort;
		/**
		 * One client connection shared by every request. It stays null, or keeps its earlier
		 * value, when a connect attempt in init fails.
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
		int _filterPageStatus=0;
	    String id=null;
	    //未傳入 id 時預設為 0000000000
	    id=request.getParameter("id")==null? "0000000000":request.getParameter("id").trim();
        
		//防止 XSS 攻擊
		id=id.replaceAll("\"", "&quot;"); 
		id=id.replaceAll("'", "&#39;"); 
		id=id.replaceAll("<", "&lt;"); 
		id=id.replaceAll(">", "&gt;"); 
		
		// Because escaping runs before this search, any quote or angle bracket in id triggers the
		// rejection: for example "a<b" becomes "a&lt;b" and is redirected to a fixed home page.
		// The SCRIPT test ignores case, so "javascript" is rejected too.
		if(id.toUpperCase().indexOf("SCRIPT") >=0 
			|| id.indexOf("&quot;") >=0 
			|| id.indexOf("&#39;") >=0 
			|| id.indexOf("&lt;") >=0 
			|| id.indexOf("&gt;") >=0 ) {
			HttpServletResponse response = (HttpServletResponse) resp;
			response.sendRedirect("http://portal.example/home");
			return;
		}
		
		// Statuses 0 to 6 are exact URI matches that only log and pass through; every other URI
		// gets status 7.
		if(request.getRequestURI().equals("/OutsideTipo/registry.do")){
				_filterPageStatus=0;		
			}else if(request.getRequestURI().equals("/OutsideTipo/forgetPassword.do")){
				_filterPageStatus=1;
			}else if(request.getRequestURI().equals("/OutsideTipo/publicDataQuery.do")){
				   _filterPageStatus=2;
			}else if(request.getRequestURI().equals("/TIPONET/main/session-time-out.jsp")||
				   request.getRequestURI().equals("/TIPONET/Cookies.do")){
    					_filterPageStatus=3;
			}else if(request.getRequestURI().equals("/TIPONET/main/login-first.jsp")){
    					_filterPageStatus=4;
			}else if(request.getRequestURI().equals("/S080/actions/actionIHelp.do")){
					 _filterPageStatus=5;
			}else if(request.getRequestURI().equals("/S080/actions/actionUC515.do")){
				_filterPageStatus=6;
			}else {
				_filterPageStatus=7;
			}
	        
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
				System.out.println("_filterPageStatus == "+_filterPageStatus);
				break;
			
        	case 7:
				// id is replaced by the first non-blank source that is not the default value:
				// parameter, then request attribute, then session attribute. If none qualifies,
				// the screened value from the top is kept.
				if(request.getParameter("id")!=null && request.getParameter("id").trim().length() > 0 && !request.getParameter("id").equals("0000000000")) {
					id = request.getParameter("id");
				}else if(request.getAttribute("id")!=null && !request.getAttribute("id").equals("0000000000")) {
					id=(String)request.getAttribute("id");
				}else if(request.getSession(true).getAttribute("id")!=null && !request.getSession(true).getAttribute("id").equals("0000000000")) {
					id =(String)request.getSession(true).getAttribute("id");
				} 
				System.out.println("filter id="+id);
				// A key counts only when its trimmed length exceeds five. Unlike
				// IntraSessionControlFilter, no cookie is read here.
				if(((request.getParameter("sessionKey")!=null && request.getParameter("sessionKey").trim().length() > 5)
				|| (request.getSession(true).getAttribute("sessionKey")!=null && request.getSession(true).getAttribute("sessionKey").toString().trim().length() > 5))) {
				String sessionKey = null;
				// A successful check marks the request, so another pass of the same request goes
				// straight to the chain.
				if(request.getAttribute("alreadyFiltered") == null ) {
					if(request.getParameter("sessionKey")!=null && request.getParameter("sessionKey").trim().length() > 5){
						sessionKey=request.getParameter("sessionKey");
					} else if(request.getSession(true).getAttribute("sessionKey")!=null && request.getSession(true).getAttribute("sessionKey").toString().trim().length() > 5){
						sessionKey=(String)request.getSession(true).getAttribute("sessionKey");
					}
					try {	
						// callReStart succeeds only when the server holds data for the key other
						// than "0" and its fourth "^" field equals id.
						boolean sessionStatus = sessionControlObj.callReStart(sessionKey,id); 
						System.out.println("sessionStatus = "+sessionStatus);
						if(sessionStatus) {
							System.out.println("Session is OK !");
							System.out.println("sessionKey == [hidden]");
							request.getSession(true).setAttribute("sessionKey",sessionKey);
							request.getSession(true).setAttribute("id",id);
						} else {
				   			HttpServletResponse response = (HttpServletResponse) resp;
				   			request.getSession(true).removeAttribute("sessionKey");
				   			if((req.getParameter("behavior")==null) || (req.getParameter("behavior").length()==0)) {
								// The redirect targets the host the client asked for, read from
								// the Host header, while a non-empty "behavior" parameter gets a
								// plain 401.
								response.sendRedirect("http://"+request.getHeader("host")+"/TIPONET/main/session-time-out.jsp"); 
				   			} else {
								response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				   			}
				   			return;
							
						}
				    } catch(Exception ex) {
				       	System.out.println("Session Error");
				        ex.printStackTrace();
						//重新連接 session 伺服器
				       	init(_filterConfig);
						request.getSession(true).removeAttribute("sessionKey");
						if((req.getParameter("behavior")==null) || (req.getParameter("behavior").length()==0)) {
							HttpServletResponse response = (HttpServletResponse) resp;
							response.sendRedirect("http://"+request.getHeader("host")+"/TIPONET/main/session-time-out.jsp"); 
							return;
						}
						((HttpServletResponse) resp).sendError(HttpServletResponse.SC_UNAUTHORIZED);
						return;
					}
                   	// Set only after success, since every failure branch returns.
                   	req.setAttribute("alreadyFiltered",Boolean.TRUE);
				}
			}else {
					// Without a usable key, only the URIs listed here are redirected to a
					// login-first page; some use the requesting host and others a fixed host. Any
					// other URI, and the two /S080 actions in the empty branch, continue to the
					// chain.
					if(request.getRequestURI().equals("/OutsideTipo/loadMember.do")){ 
			   			HttpServletResponse response = (HttpServletResponse) resp;
						response.sendRedirect("http://"+request.getHeader("host")+"/TIPONET/main/login-first.jsp"); 
					}else if(request.getRequestURI().equals("/OutsideTipo/passwordChange.do")){ 
			   			HttpServletResponse response = (HttpServletResponse) resp;
						response.sendRedirect("http://"+request.getHeader("host")+"/TIPONET/main/login-first.jsp"); 
					}else if(request.getRequestURI().startsWith("/TIPONET/crm/")){ 
			   			HttpServletResponse response = (HttpServletResponse) resp;
						response.sendRedirect("http://"+request.getHeader("host")+"/TIPONET/main/login-first.jsp"); 
					}else if(request.getRequestURI().equals("/S040/welcomeAction.do")){ 
			   			HttpServletResponse response = (HttpServletResponse) resp;
                        response.sendRedirect("http://portal.example/TIPONET/main/login-first.jsp");
					}else if(request.getRequestURI().startsWith("/S080/")){
					if(request.getRequestURI().equals("/S080/actions/actionIHelp.do") ||
					   request.getRequestURI().equals("/S080/actions/actionUC515.do")){
						
					}else{
						HttpServletResponse response = (HttpServletResponse) resp;
                        response.sendRedirect("http://portal.example/TIPONET/main/login-first.jsp");
					}
					}else if(request.getRequestURI().equals("/S090/UC090-C/MyCase.do")){
			   			HttpServletResponse response = (HttpServletResponse) resp;
                        response.sendRedirect("http://portal.example/TIPONET/main/login-first.jsp");
					}else if(request.getRequestURI().equals("/S110/Satisfied.do")){
			   			HttpServletResponse response = (HttpServletResponse) resp;
                        response.sendRedirect("http://portal.example/TIPONET/main/login-first.jsp");
					}
                	}
				break;
			default:break;
		}
		// A redirect commits the response, so this test stops the chain for the redirected no-key
		// cases while letting the others through.
		if (!resp.isCommitted()) chain.doFilter(req, resp);
	}

	/**
	 * <p>Title: 連接本地端init</p>
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		// Also called from doFilter to reconnect. A missing or non-numeric port throws
		// NumberFormatException, while a connection failure is only logged, without its stack
		// trace.
		_filterConfig = filterConfig;
		_sessionServer = filterConfig.getInitParameter("sessionServer");
		_sessionServerPort = Integer.parseInt(filterConfig.getInitParameter("sessionServerPort"));
		try {
			sessionControlObj = new SessionControlClient(_sessionServer,_sessionServerPort);
		}catch(Exception ex){
				System.out.println("Session Server Time Out Error");
		}
	}
}
