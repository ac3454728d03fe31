/*
 * Stand-in for the 020 member system's XML-RPC service "RpcServices" (called by
 * quanotra.corba.box.RpcBox, and by the CORBA stand-in). It answers the member tasks
 * S020CorbaClient sends from its own data file stubs/data/members.txt.
 */
package stubs.s020;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class RpcServices {

	/** Folder of the stand-ins' data files; system property stubs.data, else stubs/data. */
	public static File dataDir() {
		return new File(System.getProperty("stubs.data", "stubs/data"));
	}

	/**
	 * Runs one task. b64param: the task parameter ("Key=Value|+Key=Value"), Base64 (UTF-8) when
	 * paramBase64; the answer is Base64 (UTF-8) when resultBase64.
	 */
	public String runCorba(int task, String b64param, boolean paramBase64, boolean resultBase64, String sysId) {
		String param = b64param == null ? "" : b64param;
		if (paramBase64 && param.length() > 0) {
			param = new String(Base64.getMimeDecoder().decode(param), StandardCharsets.UTF_8);
		}
		String answer;
		try {
			answer = run(task, fields(param));
		} catch (Exception e) {
			answer = "Result=4";
		}
		System.out.println("RpcServices(020 stand-in) " + sysId + " task " + task + " -> " + answer.split("\\|\\+")[0]);
		return resultBase64 ? Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8)) : answer;
	}

	private String run(int task, Map<String, String> in) throws Exception {
		String uid = in.get("Uid");
		Map<String, String> member = uid == null ? null : member(uid.trim());
		switch (task) {
		case 102001: // the member's record: 0 found, 1 not found, 3 parameter error
			if (uid == null || uid.trim().isEmpty()) return "Result=3";
			if (member == null) return "Result=1|+Uid=" + uid;
			return "Result=0|+" + join(member);
		case 102002: // patent agent: 0 yes, 1 member but no agent, 2 not found, 4 parameter error
			if (uid == null || uid.trim().isEmpty()) return "Result=4";
			if (member == null) return "Result=2";
			return "1".equals(member.get("AgentPatentFlag")) ? "Result=0" : "Result=1";
		case 102003: // name of the id: 0 same, 1 different, 2 not found, 4 parameter error
			String name = in.containsKey("FullNameCH") ? in.get("FullNameCH") : in.get("CompanyNameCH");
			if (uid == null || uid.trim().isEmpty() || name == null) return "Result=4";
			if (member == null) return "Result=2";
			String key = in.containsKey("FullNameCH") ? "FullNameCH" : "CompanyNameCH";
			return name.trim().equals(member.get(key)) ? "Result=0" : "Result=1";
		case 102008: // seal images: 0 both right, 1 personal wrong, 2 company wrong, 3 both, 4 not found, 6 parameter error
			if (uid == null || uid.trim().isEmpty()) return "Result=6";
			if (member == null) return "Result=4";
			boolean personal = sealMatches(in.get("SealFilePersonal"), member.get("SealDigestPersonal"));
			boolean company = sealMatches(in.get("SealFileCompany"), member.get("SealDigestCompany"));
			return "Result=" + (personal ? (company ? 0 : 2) : (company ? 1 : 3));
		default:
			return "Result=4";
		}
	}

	/** A seal is right when its digest is the registered one; with none registered, when none is sent. */
	private static boolean sealMatches(String b64, String digest) throws Exception {
		boolean sent = b64 != null && !b64.trim().isEmpty();
		if (digest == null || digest.isEmpty()) return !sent;
		if (!sent) return false;
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(Base64.getMimeDecoder().decode(b64));
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) hex.append(String.format("%02x", b));
		return hex.toString().equalsIgnoreCase(digest);
	}

	/** The member of that id in members.txt, or null. */
	public static Map<String, String> member(String uid) throws Exception {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				new FileInputStream(new File(dataDir(), "members.txt")), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.trim().isEmpty() || line.startsWith("#")) continue;
				Map<String, String> m = fields(line);
				if (uid.equalsIgnoreCase(m.get("Uid"))) return m;
			}
		}
		return null;
	}

	static Map<String, String> fields(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String f : s.split("\\|\\+")) {
			int eq = f.indexOf('=');
			if (eq > 0) m.put(f.substring(0, eq), f.substring(eq + 1));
		}
		return m;
	}

	private static String join(Map<String, String> m) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (b.length() > 0) b.append("|+");
			b.append(e.getKey()).append('=').append(e.getValue());
		}
		return b.toString();
	}
}
