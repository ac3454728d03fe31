/*
 * Stand-in for the 020 member servlet (S020 RES_S115_I115_D02) that
 * tipo.s050.servlet.ServletUtil calls with Uid: answers the member's record, Base64 (UTF-8),
 * "Result=0|+Uid=...|+..." (Result=1 unknown id, 3 no id), from stubs/data/members.txt.
 */
package stubs.s020;

import java.io.IOException;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MemberServlet extends HttpServlet {

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.setCharacterEncoding("UTF-8");
		String uid = req.getParameter("Uid");
		String param = uid == null ? "" : Base64.getEncoder().encodeToString(("Uid=" + uid).getBytes("UTF-8"));
		String answer = new RpcServices().runCorba(102001, param, true, true, "S020Servlet");
		resp.setContentType("text/plain; charset=ISO-8859-1");
		resp.getWriter().print(answer);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		doGet(req, resp);
	}
}
