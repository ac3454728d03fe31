/*
 * Stand-in for the 060 receiving server that tipo.s050.connector.I050_D04 uploads an encrypted
 * case to (HttpUtils050.postMessage_new). It stores the body under its store folder (system
 * property s060.store, else target/s060), joins the parts of a SPLIT upload in order, and
 * answers the XML the client reads: ReceiveObjectNo, ApplyCaseNo, DocNo, ReceiveTime,
 * failReason (and session_id, date_folder for a part).
 */
package stubs.s060;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReceiveServlet extends HttpServlet {

	static File store() {
		return new File(System.getProperty("s060.store", "target/s060"));
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String mode = param(req, "mode");
		String fileName = param(req, "file_name");
		String order = param(req, "file_order");
		StringBuilder xml = new StringBuilder();
		try {
			if ("SPLIT".equals(mode)) {
				String date = param(req, "date_folder");
				String session = param(req, "session_id");
				if (date.isEmpty() || "null".equals(date)) date = new SimpleDateFormat("yyyyMMdd").format(new Date());
				if (session.isEmpty() || "null".equals(session)) session = UUID.randomUUID().toString().replace("-", "");
				if (!session.matches("[0-9a-f]+") || !date.matches("[0-9]{8}")) throw new IOException("bad session");
				File dir = new File(store(), date + "/" + session);
				if ("error".equals(order)) { // the sender stopped: drop what came
					deleteAll(dir);
					xml.append(tag("failReason", "stopped by sender"));
				} else if ("Complete".equals(order)) {
					int n = count(dir);
					save(req.getInputStream(), new File(dir, "part." + n));
					String finalName = safeName(param(req, "final_name"));
					File target = new File(receiveDir(), finalName);
					try (OutputStream out = new FileOutputStream(target)) {
						for (int i = 0; i <= n; i++) {
							Files.copy(new File(dir, "part." + i).toPath(), out);
						}
					}
					deleteAll(dir);
					receipt(req, target, xml);
				} else {
					Integer.parseInt(order);
					dir.mkdirs();
					save(req.getInputStream(), new File(dir, "part." + order));
					xml.append(tag("session_id", session)).append(tag("date_folder", date));
				}
			} else {
				File target = new File(receiveDir(), safeName(fileName));
				save(req.getInputStream(), target);
				receipt(req, target, xml);
			}
		} catch (Exception e) {
			xml.setLength(0);
			xml.append(tag("failReason", "060 stand-in: " + e.getMessage()));
		}
		resp.setContentType("text/xml; charset=UTF-8");
		resp.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>" + xml + "</result>").getBytes("UTF-8"));
	}

	/** A received case gets the next receive number; a new case (no apply_case_no) a case number. */
	private void receipt(HttpServletRequest req, File file, StringBuilder xml) throws IOException {
		if (file.length() == 0) {
			file.delete();
			xml.append(tag("failReason", "empty file"));
			return;
		}
		Date now = new Date();
		long seq = nextNumber();
		String applyCaseNo = param(req, "apply_case_no");
		if (applyCaseNo.isEmpty()) applyCaseNo = new SimpleDateFormat("yyyy").format(now) + String.format("%06d", seq);
		xml.append(tag("ReceiveObjectNo", new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%06d", seq)));
		xml.append(tag("ApplyCaseNo", applyCaseNo));
		xml.append(tag("DocNo", new SimpleDateFormat("yyyy").format(now) + "3" + String.format("%07d", seq)));
		xml.append(tag("ReceiveTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(now)));
		xml.append(tag("failReason", ""));
		System.out.println("060 stand-in received " + file + " (" + file.length() + " bytes)");
	}

	private static synchronized long nextNumber() throws IOException {
		File f = new File(store(), "receive.seq");
		long n = f.exists() ? Long.parseLong(new String(Files.readAllBytes(f.toPath()), "US-ASCII").trim()) : 0;
		n++;
		Files.write(f.toPath(), String.valueOf(n).getBytes("US-ASCII"));
		return n;
	}

	private static File receiveDir() {
		File dir = new File(store(), new SimpleDateFormat("yyyyMMdd").format(new Date()));
		dir.mkdirs();
		return dir;
	}

	private static String safeName(String name) throws IOException {
		String n = new File(name).getName();
		if (n.isEmpty() || n.startsWith(".")) throw new IOException("no file name");
		return n;
	}

	private static int count(File dir) {
		int n = 0;
		while (new File(dir, "part." + n).exists()) n++;
		return n;
	}

	private static void save(InputStream in, File f) throws IOException {
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			byte[] buf = new byte[8192];
			for (int r; (r = in.read(buf)) != -1;) out.write(buf, 0, r);
		}
	}

	private static void deleteAll(File dir) {
		File[] files = dir.listFiles();
		if (files != null) for (File f : files) f.delete();
		dir.delete();
	}

	private static String param(HttpServletRequest req, String name) {
		String v = req.getParameter(name);
		return v == null ? "" : v;
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}
}
