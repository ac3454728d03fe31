package tipo.s050.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.s020.RpcServer;
import stubs.server.JettyServers;
import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.monitor.MonitorStart;

/**
 * The server web app (web.xml) in Jetty on loopback, with the stand-ins' web app and the
 * XML-RPC stand-in, on ports of their own: the agent's requests, a case's control upload and
 * the mail download, with their refusals.
 */
public class ServerWebAppTest {

	private static final String MAIL_USER = "B223456780"; // in stubs/data/members.txt, no demo mails
	private static Server server;
	private static RpcServer rpc;
	private static String agent;

	@BeforeClass
	public static void start() throws Exception {
		MonitorStart.isRunning = true; // the monitor pings the fixed port 80: not in tests
		new File("/var/tipo/050_dmz/mail").mkdirs();
		rpc = new RpcServer(0);
		rpc.start();
		server = JettyServers.start(0, -1);
		String port = String.valueOf(JettyServers.port(server, 0));
		// point the server settings at the ports of this run
		Field f = ConstantLoader.class.getDeclaredField("appResrcPro");
		f.setAccessible(true);
		// This is the Properties object the static field holds, so setting keys on it changes what
		// ConstantLoader.getProperty returns from now on.
		Properties p = (Properties) f.get(null);
		p.setProperty("tipo.s050.constant.server.xmlrpc.Port", String.valueOf(rpc.getPort()));
		p.setProperty("tipo.s050.constant.server.050Intra.Port", port);
		p.setProperty("tipo.s050.constant.server.020Servlet.Port", port);
		p.setProperty("tipo.s050.constant.server.versionWEB.Port", port);
		agent = "http://127.0.0.1:" + port + "/S050/sendcaseserveragent";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		rpc.shutdown();
		// The flag is reset so that later test classes see the monitor as not running.
		MonitorStart.isRunning = false;
	}

	@Test
	public void agentAnswersPingAndMemberChecksFromThe020Data() throws Exception {
		// The ping answer is plain text, not a serialized object, so it is read as a string rather
		// than passed through object().
		assertEquals("come back ok", new String(post("testMethod=testMethod"), "UTF-8"));
		String check = (String) object(post("testMethod=check&id=A123456789"));
		assertTrue(check, check.endsWith("|+Mail=member01@mail.example|+AttorneyNumber=A0006|+FullNameCH=\u738b\u5c0f\u660e"));
		// Type=100 is the accepted answer; the refusals below give Type=101.
		assertEquals("RESULT=0|+Type=100", object(post("testMethod=checkId&id=A123456789&type=P")));
		// the client URL-encodes the name itself, then the form encodes it again
		String name = URLEncoder.encode(URLEncoder.encode("\u738b\u5c0f\u660e", "UTF-8"), "UTF-8");
		assertEquals("RESULT=0|+Type=100", object(post("testMethod=checkName4Mail&cardType=person&user_id=A123456789&name=" + name)));
	}

	@Test
	public void agentRefusesWhatTheMemberDataDoesNotHold() throws Exception {
		assertEquals("RESULT=0|+Type=101", object(post("testMethod=checkId&id=E100000001&type=P")));
		assertEquals("RESULT=0|+Type=101", object(post("testMethod=checkId&id=B223456780&type=P"))); // a member, not a patent agent
		String name = URLEncoder.encode(URLEncoder.encode("\u738b\u5927\u660e", "UTF-8"), "UTF-8");
		assertEquals("RESULT=0|+Type=101", object(post("testMethod=checkName4Mail&cardType=person&user_id=A123456789&name=" + name)));
		// For an unknown ID, checkIdNew answers Type=999 and still carries the param prefix.
		assertEquals("RESULT=0|+Type=999|+param=wpt", object(post("testMethod=checkIdNew&id=E100000001&issuer=&serialNumber=01&card_type=person&mailMax=0")));
	}

	@Test
	public void caseControlFileIsAcceptedForARegisteredSignerAndCurrentVersions() throws Exception {
		// This body does not start with testMethod=, so open sends it as application/octet-stream.
		assertEquals("Success", object(post(control("A123456789", "\u738b", "\u5c0f\u660e", "01314E", "1.0.0"))));
	}

	@Test
	public void caseControlFileIsRefusedForAnUnknownSignerOrAnOldVersion() throws Exception {
		// The test calls open directly because getInputStream throws on a 400; the serialized
		// exception is read from the error stream instead.
		HttpURLConnection c = open(agent, control("E100000001", "\u9673", "\u4e00", "0001", "1.0.0"));
		assertEquals(400, c.getResponseCode());
		S050Exception e = (S050Exception) new ObjectInputStream(c.getErrorStream()).readObject();
		assertTrue(e.getMessage(), e.getMessage().contains("\u672a\u5728\u6703\u54e1\u7cfb\u7d71\u8a3b\u518a")); // not registered
		// The signer is the one accepted above and only editorVersion 0.9.0 differs, so this
		// refusal comes from the version check.
		c = open(agent, control("A123456789", "\u738b", "\u5c0f\u660e", "01314E", "0.9.0"));
		assertEquals(400, c.getResponseCode());
		e = (S050Exception) new ObjectInputStream(c.getErrorStream()).readObject();
		assertEquals(ConstantLoader.getProperty("S050.Error.Server.CheckVersion.Editor.Fail"), e.getMessage());
	}

	@Test
	public void mailOfTheLastWeekIsCountedZippedAndRemoved() throws Exception {
		// Today's date keeps the seeded mails inside the last week.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/S200", "tipo", "tipo")) {
			// Rows left by an earlier run with the same numbers are removed first.
			deleteMails(db);
			post("testMethod=delServerZip&id=" + MAIL_USER); // the mail folder keeps what a run left
			// The parameters are, in order, the mail number, the date, the gist and the HTML
			// content; the three middle columns are fixed.
			PreparedStatement mail = db.prepareStatement("insert into DT200_EMAIL values (?, ?, '101010', 'D1', 'A1', ?, ?)");
			PreparedStatement to = db.prepareStatement("insert into DT200_EMAIL_DISPATCH_TIMESTAMP (email_no, receiver_code, email_receiver_name) values (?, ?, 'x')");
			for (long no = 9900000001L; no <= 9900000002L; no++) {
				mail.setLong(1, no);
				mail.setString(2, today);
				// The ampersand checks that the gist survives into the XML; it is read back at the
				// end through an XML parser.
				mail.setString(3, "gist & " + no);
				mail.setBytes(4, ("<html>\u901a\u77e5 " + no + "</html>").getBytes("UTF-8"));
				mail.executeUpdate();
				to.setLong(1, no);
				to.setString(2, MAIL_USER);
				to.executeUpdate();
			}
			// The mailMax of 9900000001 decides which mails the returned param later fetches.
			String checked = (String) object(post("testMethod=checkIdNew&id=" + MAIL_USER + "&issuer=&serialNumber=0271a3&card_type=person&mailMax=9900000001"));
			assertTrue(checked, checked.startsWith("RESULT=0|+Type=100|+param=wpt"));
			// With user_mail_max=0 both seeded mails count, which gives Number=2.
			assertEquals("RESULT=0|+Number=2", object(post("testMethod=mailCount&user_id=" + MAIL_USER + "&user_mail_max=0")));

			// the encrypted query gives the mails after user_mail_max
			String param = checked.substring(checked.indexOf("wpt"));
			// A GET with the returned query, from "wpt" on, answers with a zip stream.
			ZipInputStream zip = new ZipInputStream(new URL(agent + "?" + param).openStream());
			ZipEntry entry = zip.getNextEntry();
			// Of 9900000001 and 9900000002, only the number above mailMax 9900000001 is packed,
			// and the check for a null next entry confirms there is exactly one.
			assertTrue(entry.getName(), entry.getName().endsWith("9900000002.xml"));
			String xml = new String(zip.readAllBytes(), "UTF-8");
			assertTrue(xml, xml.contains("<mail_content><![CDATA[<html>\u901a\u77e5 9900000002</html>"));
			assertEquals("gist & 9900000002", org.apache.commons.util.XMLUtils.createDocument(xml.getBytes("UTF-8")).selectSingleNode("//email/gist").getText());
			assertEquals(null, zip.getNextEntry());

			// delServerZip has to remove both the user's mail folder and its zip.
			post("testMethod=delServerZip&id=" + MAIL_USER);
			assertFalse(new File("/var/tipo/050_dmz/mail/" + MAIL_USER).exists());
			assertFalse(new File("/var/tipo/050_dmz/mail/" + MAIL_USER + ".zip").exists());
		} finally {
			// The try's connection is already closed, so a fresh one cleans up even when an
			// assertion has failed.
			try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/S200", "tipo", "tipo")) {
				deleteMails(db);
			}
		}
	}

	@Test
	public void noMailAndAWrongCertificateAreRefused() throws Exception {
		// A count of 0 holds only while no seeded mails remain for MAIL_USER.
		assertEquals("RESULT=0|+Number=0", object(post("testMethod=mailCount&user_id=" + MAIL_USER + "&user_mail_max=0")));
		// Serial 0BAD differs from the 0271a3 accepted in the mail test, which gives Type=101.
		assertEquals("RESULT=0|+Type=101|+param=wpt", object(post("testMethod=checkIdNew&id=" + MAIL_USER + "&issuer=&serialNumber=0BAD&card_type=person&mailMax=0")));
	}

	/**
	 * Dispatch rows go by receiver and mail rows by number range, and the dispatch rows are
	 * deleted first.
	 */
	private static void deleteMails(Connection db) throws Exception {
		PreparedStatement to = db.prepareStatement("delete from DT200_EMAIL_DISPATCH_TIMESTAMP where receiver_code = ?");
		to.setString(1, MAIL_USER);
		to.executeUpdate();
		PreparedStatement mail = db.prepareStatement("delete from DT200_EMAIL where email_no between ? and ?");
		mail.setLong(1, 9900000001L);
		mail.setLong(2, 9900000002L);
		mail.executeUpdate();
	}

	/** A case's signature control XML with one applicant, as the client posts it. */
	private static byte[] control(String id, String family, String given, String serial, String editor) throws Exception {
		// Only the ID, the names, the serial and the editor version vary between tests; every
		// other field is fixed.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<application>"
				+ "<applyCaseNo/><editorVersion>" + editor + "</editorVersion><dtdVersion>1.0</dtdVersion>"
				+ "<formVersion>1.0</formVersion><type>P</type><formID>P0801</formID><encoding>UTF-8</encoding>"
				+ "<feeVersion>1.0</feeVersion><feePrice>3000</feePrice><port>80</port><name>\u6e2c\u8a66\u6848</name>"
				+ "<applicants><applicant><id>" + id + "</id><name>" + family + given + "</name><isReceiver>true</isReceiver>"
				+ "<FamilyNameC>" + family + "</FamilyNameC><GivenNameC>" + given + "</GivenNameC><CompanyNameC/>"
				+ "<serialNumber>" + serial + "</serialNumber></applicant></applicants>"
				+ "<attornies/><attachments><attachment><originalPath>a.pdf</originalPath><digest>00</digest></attachment></attachments>"
				+ "</application>";
		return xml.getBytes("UTF-8");
	}

	private static byte[] post(String form) throws Exception {
		// getInputStream throws on an error status, so post serves only requests expected to
		// succeed.
		return read(open(agent, form.getBytes("UTF-8")).getInputStream());
	}

	private static byte[] post(byte[] body) throws Exception {
		return read(open(agent, body).getInputStream());
	}

	private static HttpURLConnection open(String url, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		// Form bodies begin with testMethod=, while control XML begins with the XML declaration,
		// which picks the content type.
		boolean form = new String(body, "UTF-8").startsWith("testMethod=");
		c.setRequestProperty("Content-Type", form ? "application/x-www-form-urlencoded" : "application/octet-stream");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		return c;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole reply is read until the server closes the stream.
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}

	/** The agent answers with a serialized String (or S050Exception). */
	private static Object object(byte[] answer) throws Exception {
		return new ObjectInputStream(new ByteArrayInputStream(answer)).readObject();
	}
}
