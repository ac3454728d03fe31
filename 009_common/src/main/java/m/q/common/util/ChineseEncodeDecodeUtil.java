/*
 * Wraps the astar Big5Unicode converter as a lazily created singleton and applies it to strings,
 * map values and the XML files of an imported case. Either constructor loads three mapping tables
 * from the classpath into one static converter, and Init is attempted at most once. The first
 * successful getInstance call decides which log manager is kept. Each conversion method calls
 * Big5ToUnicode, turns -1 into an exception and maps the other result codes to either keep the
 * input or take the converted buffer. Image tag conversion goes through a new SquareWordUtil on
 * each call.
 */
package m.q.common.util;

import astar.Big5Unicode;
import astar.SquareWordUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;

import m.q.common.log.LogManager;

/** 
 * 中文處理工具類別
 *  
 *  
 */
public class ChineseEncodeDecodeUtil {
	/**
	 * Set by whichever constructor runs; only updateStringDataEncodeAndApLog reads it.
	 */
	private static LogManager logManager;
	private static ChineseEncodeDecodeUtil cedUtil;
	/**
	 * Shared converter; the null check in both constructors keeps a later construction from
	 * loading the tables again.
	 */
	private static Big5Unicode big5Unicode;
	
	/**
	 * Each table resource is turned into a file system path through its URI, so the tables must
	 * sit as plain files on the classpath, not inside a jar.
	 */
	private ChineseEncodeDecodeUtil() throws Exception {
		logManager = LogManager.getInstance();

		try {
			if (big5Unicode == null) {
				big5Unicode = new Big5Unicode();
				String Big5ToUCS2tbl = new File(ChineseEncodeDecodeUtil.class
						.getResource("/Big5_2_UCS2.tbl").toURI()).getPath();
				String UCS2ToBig5tbl = new File(ChineseEncodeDecodeUtil.class
						.getResource("/UCS2_2_Big5.tbl").toURI()).getPath();	
				String TipoToUCS2tbl = new File(ChineseEncodeDecodeUtil.class
						.getResource("/TIPOmap_Ext.tbl").toURI()).getPath();
				
				StringBuffer logBuffer = new StringBuffer();
				logBuffer.append("ChineseEncodeDecodeUtil:Big5_2_UCS2:" + Big5ToUCS2tbl);
				logBuffer.append("ChineseEncodeDecodeUtil:UCS2_2_Big5:" + UCS2ToBig5tbl);
				logBuffer.append("ChineseEncodeDecodeUtil:TIPOmap_Ext:" + TipoToUCS2tbl);

				System.out.println(logBuffer.toString());
				big5Unicode.Init(Big5ToUCS2tbl, UCS2ToBig5tbl, TipoToUCS2tbl);
			}
		} catch (Exception e) {
			// Checked exceptions pass through unchanged, while Errors raised during loading are
			// printed and wrapped in a checked Exception, so getInstance callers only need to
			// handle Exception.
			throw e;
		} catch (Error e) {
			e.printStackTrace();

			throw new Exception("chinese init error!! " + e);
		}
	}

	/**
	 * Loads the tables the same way as the no-argument constructor; the only difference is the log
	 * configuration file passed to LogManager.
	 */
	private ChineseEncodeDecodeUtil(String aplogFile) throws Exception {
		logManager = LogManager.getInstance(aplogFile);

		try {
			if (big5Unicode == null) {
				big5Unicode = new Big5Unicode();
				String Big5ToUCS2tbl = new File(ChineseEncodeDecodeUtil.class
						.getResource("/Big5_2_UCS2.tbl").toURI()).getPath();
				String UCS2ToBig5tbl = new File(ChineseEncodeDecodeUtil.class
						.getResource("/UCS2_2_Big5.tbl").toURI()).getPath();	
				String TipoToUCS2tbl = new File(ChineseEncodeDecodeUtil.class
						.getResource("/TIPOmap_Ext.tbl").toURI()).getPath();

				StringBuffer logBuffer = new StringBuffer();
				logBuffer.append("ChineseEncodeDecodeUtil:Big5_2_UCS2:" + Big5ToUCS2tbl);
				logBuffer.append("ChineseEncodeDecodeUtil:UCS2_2_Big5:" + UCS2ToBig5tbl);
				logBuffer.append("ChineseEncodeDecodeUtil:TIPOmap_Ext:" + TipoToUCS2tbl);
				
				System.out.println(logBuffer.toString());
				big5Unicode.Init(Big5ToUCS2tbl, UCS2ToBig5tbl, TipoToUCS2tbl);
			}
		} catch (Exception e) {
			throw e;
		} catch (Error e) {
			e.printStackTrace();

			throw new Exception("chinese init error!! " + e);
		}
	}

	/**
	 * A constructor that throws leaves cedUtil null, so the next call tries to create the instance
	 * again.
	 */
	public static synchronized ChineseEncodeDecodeUtil getInstance()
			throws Exception {
		if (cedUtil == null) {
			cedUtil = new ChineseEncodeDecodeUtil();
		}

		return cedUtil;
	}

	/**
	 * aplogFile only matters on the first creation; once an instance exists, it is returned as is
	 * and the argument is ignored.
	 */
	public static synchronized ChineseEncodeDecodeUtil getInstance(
			String aplogFile) throws Exception {
		if (cedUtil == null) {
			cedUtil = new ChineseEncodeDecodeUtil(aplogFile);
		}

		return cedUtil;
	}

	/**
	 * Result codes 2 and 3 return the converted buffer. Codes 0 and 1, and any code not listed,
	 * return strData unchanged. Code -1 means the tables are not loaded.
	 */
	public String updateStringDataEncode(String strData) throws Exception {
		StringBuffer dist = new StringBuffer();

		int result = big5Unicode.Big5ToUnicode(strData, dist);

		switch (result) {
		case -1: // Big5 error
			throw new Exception( " Big5ToUnicode tbl not load!! " );

		case 0: // ok.
			break;

		case 1: // not change.
			break;

		case 2: // filter success.
			strData = dist.toString();

			break;

		case 3: // filter error
			strData = dist.toString();

			break;
		}

		return strData;
	}

	/**
	 * Unlike updateStringDataEncode, code 0 logs message 34151 with the row identifiers, the input
	 * and the buffer, but still returns the input. Code 3 logs the same values and returns the
	 * buffer.
	 */
	public String updateStringDataEncodeAndApLog(String tableName,
			String primyKey, String documentId, String caseId,
			String columnName, String strData) throws Exception {
		StringBuffer dist = new StringBuffer();

		int result = big5Unicode.Big5ToUnicode(strData, dist);

		switch (result) {
		case -1: // Big5 error
			throw new Exception(" can't init Big5ToUnicode database. ");

		case 0: // ok.
			String[] values = new String[]{tableName, primyKey, documentId,
					caseId, columnName, strData, dist.toString()};
			logManager.apLogInfo(34151, values);

			break;

		case 1: // not change.
			break;

		case 2: // filter success.
			strData = dist.toString();

			break;

		case 3: // filter error
			values = new String[]{tableName, primyKey, documentId, caseId, columnName,
					strData, dist.toString()};
			logManager.apLogInfo(34151, values);
			strData = dist.toString();

			break;
		}

		return strData;
	}

	/**
	 * Converts the map in place: String values are replaced through Map.Entry.setValue and all
	 * other values are left alone, so the map's entries must support setValue.
	 */
	public void updateMapDataEncode(Map map) throws Exception {
		Iterator it = map.entrySet().iterator();
		Map.Entry entry;
		String strValue;

		while (it.hasNext()) {
			entry = (Map.Entry) it.next();

			if (entry.getValue() instanceof String) {
				strValue = (String) entry.getValue();
				strValue = updateStringDataEncode(strValue);
				entry.setValue(strValue);
			}
		}
	}

	/**
	 * Works on the XML subfolder, so /case1 becomes /case1/XML, and picks its files with
	 * XMLFileFilter.
	 */
	public void updateImportCaseXmlEncode(String caseSourcePath)
			throws Exception {
		caseSourcePath += File.separator + "XML";

		File f = new File(caseSourcePath);

		File[] xmls = f.listFiles(new XMLFileFilter());

		for (int i = 0; i < xmls.length; i++) {
			System.out.println("process big5 to Unicode. xml[" + xmls[i] + "].");

			FileInputStream fis = new FileInputStream(xmls[i]);
			byte[] raw;
			try {
				// The whole file is read into one buffer sized by available() and decoded as UTF-8
				// before conversion.
				raw = new byte[fis.available()];
				fis.read(raw);
			} finally {
				fis.close();
			}

			String xmlContent = new String(raw, "utf-8");

			StringBuffer dist = new StringBuffer();

			System.out.println("start process big5 to Unicode..... ");

			int result = big5Unicode.Big5ToUnicode(xmlContent, dist);
			System.out.println("result of big5 to Unicode. result[" + result
					+ "].");

			switch (result) {
			case -1: // Big5 error

				throw new Exception(" can't init Big5ToUnicode database. ");

			case 0: // ok. nothing to do.
				break;

			case 1: // not change, must be not use
				break;

			// Codes 2 and 3 overwrite the original file with the converted text in UTF-8; codes 0
			// and 1 leave the file untouched.
			case 2: // filter success.
			{
				FileOutputStream fos = new FileOutputStream(xmls[i]);
				try {
					fos.write(dist.toString().getBytes("utf-8"));
					fos.flush();
				} finally {
					fos.close();
				}
			}

				break;

			case 3: // filter error
			{
				FileOutputStream fos = new FileOutputStream(xmls[i]);
				try {
					fos.write(dist.toString().getBytes("utf-8"));
					fos.flush();
				} finally {
					fos.close();
				}
			}

				break;
			}
			
		}
	}
	
	/**
	 * Returns the SquareWordUtil result code after it fills sb. Codes -1 to -4 become exceptions
	 * that name the error; every other code is returned to the caller.
	 */
	public int tranImgTag2Word_Str(String val , StringBuffer sb) throws Exception{
		SquareWordUtil squareWordUtil = new SquareWordUtil();
		int rtn = squareWordUtil.TranImgTag2Word_Str(val, sb);
		
		switch (rtn) {
			case -2:
				throw new Exception("Chinese Util Error!! rtn=[" + rtn + "], CODE_READ_LEN_ERR.");
			case -1:
				throw new Exception("Chinese Util Error!! rtn=[" + rtn + "], CODE_FILE_SIZE_ERR.");
			case -3:
				throw new Exception("Chinese Util Error!! rtn=[" + rtn + "], CODE_FIND_TYPE_ERR.");
			case -4:
				throw new Exception("Chinese Util Error!! rtn=[" + rtn + "], CODE_UNSUPPORT_CHARSET.");
		}
		return rtn;
	}

	/**
	 * Manual check: initializes with a log configuration, then converts a one-letter value with
	 * logging.
	 */
	public static void main(String[] args) throws Throwable {
		String apLogFile = "D:/ProjectV2/workspace/SampleAppV2/src/piLog.properties";
		ChineseEncodeDecodeUtil chineseEncodeDecodeUtil = ChineseEncodeDecodeUtil
				.getInstance(apLogFile);
		chineseEncodeDecodeUtil
				.updateStringDataEncodeAndApLog("a", "b", "c", "d", "e", "f");
	}
}
