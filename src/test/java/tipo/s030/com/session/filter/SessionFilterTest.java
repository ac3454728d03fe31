/*
 * Starts a SessionServer and a Jetty context on loopback, puts TipoSessionControlFilter in front
 * of the /TIPONET and /OutsideTipo paths and IntraSessionControlFilter in front of /S030 and
 * /S110, and registers two sessions before any test runs. Requests go through the get helper with
 * redirects switched off, so each test sees a filter's own 302 and Location rather than the page
 * it points to. A catch-all servlet counts the pages it serves, which lets a test prove a
 * redirected request never reached it, and a second servlet prints the session's id attribute to
 * show what a filter stored there.
 */
package tipo.s030.com.session.filter;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.s030.SessionServer;
import tipo.s030.com.session.control.SessionControlClient;

/** The two session filters in Jetty, in front of pages, against the session server stand-in. */
public class SessionFilterTest {

	private static SessionServer sessionServer;
	private static Server jetty;
	private static int port;
	/**
	 * Static and atomic because all tests share it and Jetty's request threads increment it.
	 */
	private static final AtomicInteger pagesServed = new AtomicInteger();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose; the bound port is read back for the filters' init
		// parameters and the login client.
		sessionServer = new SessionServer(0, 60000L).start();
		jetty = new Server();
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("127.0.0.1");
		// The real port is known only after jetty.start, so it is read from the connector there.
		connector.setPort(0);
		jetty.addConnector(connector);
		// SESSIONS turns on HTTP sessions, which the who.do servlet reads.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		addFilter(context, new TipoSessionControlFilter(), "/TIPONET/*", "/OutsideTipo/*");
		addFilter(context, new IntraSessionControlFilter(), "/S030/*", "/S110/*");
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				pagesServed.incrementAndGet();
				resp.getWriter().print("page " + req.getRequestURI());
			}
		}), "/");
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.getWriter().print(req.getSession().getAttribute("id"));
			}
		}), "/TIPONET/who.do");
		jetty.setHandler(context);
		jetty.start();
		port = connector.getLocalPort();

		SessionControlClient login = new SessionControlClient("127.0.0.1", sessionServer.getPort());
		// Each session record is split by ^, with the user id as its fourth field, which the
		// renewal test reads back at index 3.
		assertEquals(1, login.callStart("KEYA000001", "KEYA000001^2026^portal^A123456789"));
		assertEquals(1, login.callStart("KEYB000002", "KEYB000002^2026^portal^B223456789"));
	}

	/**
	 * One FilterHolder serves all the given paths, so each filter is created and initialised once
	 * with the session server's host and port.
	 */
	private static void addFilter(ServletContextHandler context, javax.servlet.Filter filter, String... paths) {
		FilterHolder holder = new FilterHolder(filter);
		holder.setInitParameter("sessionServer", "127.0.0.1");
		holder.setInitParameter("sessionServerPort", String.valueOf(sessionServer.getPort()));
		for (String path : paths) {
			// REQUEST only: forwards and includes inside the app do not pass through the filter a
			// second time.
			context.addFilter(holder, path, EnumSet.of(DispatcherType.REQUEST));
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		// Jetty stops first, so no request reaches a filter after its session server has closed.
		jetty.stop();
		sessionServer.close();
	}

	/** @return the status, then the Location header or the body */
	private static String[] get(String pathAndQuery, String cookie) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + pathAndQuery).openConnection();
		// Redirects are not followed, so the 302 and its Location come back instead of the target
		// page.
		c.setInstanceFollowRedirects(false);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		int status = c.getResponseCode();
		String body;
		// From status 400 up getInputStream throws, so the error stream is read instead; it can be
		// null, which gives an empty body.
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// A redirect returns {"302", location} and a served page returns {"200", "page " plus its
		// path}.
		return new String[] { String.valueOf(status), status == 302 ? c.getHeaderField("Location") : body };
	}

	@Test
	public void liveSessionsPassAndStayLiveAfterRenewal() throws Exception {
		String[] a = { "/TIPONET/crm/list.do?sessionKey=KEYA000001&id=A123456789", null };
		String[] b = { "/TIPONET/crm/list.do?sessionKey=KEYB000002&id=B223456789", null };
		// The order a, b, a checks that serving b leaves a's session live.
		for (String[] user : new String[][] { a, b, a }) {
			assertArrayEquals(new String[] { "200", "page /TIPONET/crm/list.do" }, get(user[0], user[1]));
		}
		// the record still names its user for a client that has not seen it before
		SessionControlClient client = new SessionControlClient("127.0.0.1", sessionServer.getPort());
		// A client made here has no earlier calls behind it, so the user id must come from the
		// server's record.
		String[] record = client.getSessionInfo(client.getSessionData("KEYA000001"));
		assertEquals("A123456789", record[3]);
	}

	@Test
	public void portalRedirectsUnknownOrMissingSessionsWithoutServingThePage() throws Exception {
		// Counted before the requests; an equal count afterwards means no redirected request
		// reached the page servlet.
		int served = pagesServed.get();
		String[] unknown = get("/TIPONET/crm/list.do?sessionKey=KEYX999999&id=A123456789", null);
		assertEquals("302", unknown[0]);
		assertTrue(unknown[1], unknown[1].endsWith("/TIPONET/main/session-time-out.jsp"));
		// A live key with another user's id gets the time-out redirect, the same as an unknown
		// key.
		String[] wrongUser = get("/TIPONET/crm/list.do?sessionKey=KEYA000001&id=B223456789", null);
		assertTrue(wrongUser[1], wrongUser[1].endsWith("/TIPONET/main/session-time-out.jsp"));
		String[] none = get("/OutsideTipo/loadMember.do", null);
		assertEquals("302", none[0]);
		assertTrue(none[1], none[1].endsWith("/TIPONET/main/login-first.jsp"));
		assertEquals(served, pagesServed.get());
		// registry.do under /OutsideTipo is served with no session at all, unlike loadMember.do.
		assertEquals("200", get("/OutsideTipo/registry.do", null)[0]);
	}

	@Test
	public void onlyAnIdItsSessionKeyConfirmsBecomesTheSessionsUser() throws Exception {
		// Without a session key the id is not stored, so the missing attribute prints as "null".
		assertArrayEquals(new String[] { "200", "null" }, get("/TIPONET/who.do?id=B223456789", null));
		assertArrayEquals(new String[] { "200", "B223456789" }, get("/TIPONET/who.do?sessionKey=KEYB000002&id=B223456789", null));
	}

	@Test
	public void intranetFilterActsOnWhitelistCookieAndMissingSession() throws Exception {
		// /S110/caseInfo.do is served with no session, while /S030/work.do without one is
		// redirected to the intranet login page.
		assertArrayEquals(new String[] { "200", "page /S110/caseInfo.do" }, get("/S110/caseInfo.do", null));
		assertArrayEquals(new String[] { "302", "http://intranet.example/S030/main/login-first.jsp" }, get("/S030/work.do", null));
		// The intranet filter takes the session key from the cookie named filter rather than from
		// a query parameter.
		assertArrayEquals(new String[] { "200", "page /S030/work.do" }, get("/S030/work.do?id=B223456789", "filter=KEYB000002"));
		// An unknown key in the cookie is sent to the portal's time-out page, not to an intranet
		// page.
		assertArrayEquals(new String[] { "302", "http://portal.example/TIPONET/main/session-time-out.jsp" },
				get("/S110/other.do?id=B223456789", "filter=KEYX999999"));
	}
}
