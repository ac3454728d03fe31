/*
 * Loads application settings and user messages from classpath properties once, when the class is
 * first used, and exposes them as public static fields and lookups. The static block runs in a
 * fixed order. The settings file is read first, and its messageResource key then names the message
 * file. The directory of the settings file becomes CLASS_ROOT_PATH, and finally each setting is
 * copied into its field. Each step catches its own failure and prints it, so a missing file leaves
 * the related fields null and class loading still completes.
 */
package m.q.common;

import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;

public class Constant {
	private static Properties prop = new Properties();
	private static Properties messageProp = new Properties();

	public static String CLASS_ROOT_PATH = null;
	public static String specialCase = null;
	public static String DOC_BASE = null;
	public static String DOC_USER = null;
	public static String JMS_090 = null;
	public static String JMS_200 = null;
	public static String JMS_090_Client_ID = null;
	public static String CASE_110_PATH = null;
	public static String CASE_TRANS_PATH = null;
	public static String PrintExportPath = null;
	public static String PDF_WATERMARK = null;
	public static String JMS_090_PROPERTY_FILE = null;
	public static String PDF_TEMP_PATH = null;
	public static String FOP_CONFIG = null;
	public static String TMP_WORKING_DIR = null;
	public static String FLOW_WORK_FOLDER = null;
	public static String S090_WEB_WORK_FOLDER = null;
	public static String S090_APLOG_FILE = null;
	public static String S090_DATA_PATH = null;
	public static String S060_CDImoort_Servelet = null;

	static {
		try {
			loadSystemProperties();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Could not initialize Constant !!");
		}

		// Must run after the settings load, because the message file's path comes from the
		// messageResource setting; any failure here leaves messageProp empty, so getMessage
		// returns null.
		try {
			java.io.InputStream in = Constant.class.getResourceAsStream(prop
					.getProperty("messageResource"));
			try {
				messageProp.load(in);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Could not initialize message prop !!");
		}
		
		try {
			java.net.URL url = Constant.class.getResource("/TipoApp090.properties");
			// toURI followed by getPath yields a decoded file path, so characters escaped in the
			// URL, such as %20, come back as plain characters.
			String path = url.toURI().getPath();
			// Strips the file name, for example "/x/classes/TipoApp090.properties" gives
			// "/x/classes".
			CLASS_ROOT_PATH = path.substring(0, path
					.lastIndexOf("/"));
		} catch (Exception e) {
			System.out.println("get path error !!");
			e.printStackTrace();
		}
		// The fields are copied once here; a later setSystemProperties call swaps the object
		// returned by getSystemProperties but does not refresh these fields.
		specialCase = prop.getProperty("specialCase");
		DOC_BASE = prop.getProperty("DOC_BASE");
		DOC_USER = prop.getProperty("DOC_USER");
		JMS_090 = prop.getProperty("JMS_090");
		JMS_200 = prop.getProperty("JMS_200");
		JMS_090_Client_ID = prop.getProperty("JMS_090_Client_ID");
		CASE_110_PATH = prop.getProperty("CASE_110_PATH");
		CASE_TRANS_PATH = prop.getProperty("CASE_TRANS_PATH");
		PrintExportPath = prop.getProperty("PrintExportPath");
		PDF_WATERMARK = prop.getProperty("PDF_WATERMARK");
		JMS_090_PROPERTY_FILE = "/var/tipo/090/pi090JMS_Unix.properties";
		PDF_TEMP_PATH = prop.getProperty("PDF_TEMP_PATH");
		FOP_CONFIG = prop.getProperty("FOP_CONFIG");
		TMP_WORKING_DIR = prop.getProperty("TMP_WORKING_DIR");
		FLOW_WORK_FOLDER = prop.getProperty("FLOW_WORK_FOLDER");
		S090_WEB_WORK_FOLDER = prop.getProperty("S090_WEB_WORK_FOLDER");
		S090_APLOG_FILE = prop.getProperty("S090_APLOG_FILE");
		S090_DATA_PATH = prop.getProperty("S090_DATA_PATH");
		S060_CDImoort_Servelet = prop.getProperty("S060_CDImoort_Servelet");

	}

	public static void loadSystemProperties() throws Exception {
		java.io.InputStream in = Constant.class.getResourceAsStream("/TipoApp090.properties");
		try {
			prop.load(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Returns the held Properties object itself, so changes made through the returned map affect
	 * the same object this class reads.
	 */
	public static Map getSystemProperties() {
		return prop;
	}

	public static void setSystemProperties(Properties prop) {
		Constant.prop = prop;
	}

	public static String getMessage(String key) {
		return messageProp.getProperty(key);
	}

	public static String getMessage(String key, String value) {
		String[] ary = { value };
		return getMessage(key, ary);
	}

	// Replaces the {0}, {1}, ... placeholders of the message with the given values.
	public static String getMessage(String key, String[] value) {
		// Each index i becomes the regex \{i\}, so "{0}", "{1}" and so on are replaced in turn. A
		// null value removes its placeholder, and quoteReplacement keeps characters such as $ and
		// \ literal, so "Saved {0}" with ["a$b"] gives "Saved a$b".
		String msg = getMessage(key);
		for (int i = 0; i < value.length; i++) {
			String rp = new StringBuffer().append("\\{")
					.append(Integer.toString(i)).append("\\}").toString();
			if (value[i] == null) {
				msg = msg.replaceAll(rp, "");
			} else {
				msg = msg.replaceAll(rp, Matcher.quoteReplacement(value[i]));
			}
		}
		return msg;
	}

}
