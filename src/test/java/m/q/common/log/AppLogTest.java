package m.q.common.log;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import m.q.common.Constant;
import m.q.common.util.XMLUtils;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.varia.NullAppender;
import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.Test;

/** Jobs 6 and 8: the application log through piLog with aplog templates, and the exception log. */
public class AppLogTest {

	/** Collects what the root logger is given. */
	public static class Recorder extends NullAppender {
		public final StringBuffer text = new StringBuffer();

		/**
		 * Overriding doAppend itself writes one line per event (level, a space, the rendered
		 * message) so tests can search for exact fragments; log4j's threshold and filter checks in
		 * AppenderSkeleton.doAppend are not applied.
		 */
		public void doAppend(LoggingEvent e) {
			text.append(e.getLevel()).append(' ').append(e.getRenderedMessage()).append('\n');
		}
	}

	/**
	 * getInstance runs first so that any set-up it does is finished before the appender is
	 * attached; callers must remove the returned appender themselves, as the finally blocks do.
	 */
	public static Recorder record() throws Exception {
		LogManager.getInstance();
		Recorder r = new Recorder();
		Logger.getRootLogger().addAppender(r);
		return r;
	}

	@Test
	public void templatesAreFilled() throws Exception {
		Recorder r = record();
		try {
			// Sets the program and user that appear as the second and third fields of each ap-log
			// line, as the expected texts show.
			LogManager.setApLogInstance("AppLogTest", "tester", "");
			LogManager.getInstance().apLogWarn(30004, new String[] { "abc", "123" });
			// 99999 has no template, so the text falls back to "Message not found." with the key
			// rather than raising an exception.
			LogManager.getInstance().apLogError(99999, "x");
		} finally {
			Logger.getRootLogger().removeAppender(r);
		}
		assertTrue(r.text.toString(), r.text.indexOf("WARN [S090|AppLogTest|tester|30004|資料處理訊息：abc，代碼：123]") >= 0);
		assertTrue(r.text.toString(), r.text.indexOf("ERROR [S090|AppLogTest|tester|99999|Message not found.  key[99999]]") >= 0);
	}

	@Test
	public void exceptionsAreAppendedWithCauses() throws Exception {
		Map settings = Constant.getSystemProperties();
		// The old setting is saved so the shared settings map can be restored in finally, even if
		// logging throws.
		Object saved = settings.get(LogManager.EXCEPTION_LOG_KEY);
		// The log subfolder does not exist yet, so the file can only be read back if exceptionLog
		// creates the missing folder.
		File f = new File(Files.createTempDirectory("exlog").toFile(), "log/exceptionLog.xml");
		settings.put(LogManager.EXCEPTION_LOG_KEY, f.getPath());
		try {
			LogManager.exceptionLog(new IllegalStateException("first"));
			LogManager.exceptionLog(new Exception("outer", new RuntimeException("middle", new Error("inner"))));
		} finally {
			settings.put(LogManager.EXCEPTION_LOG_KEY, saved);
		}
		Document doc = XMLUtils.createDocument(f);
		List caused = doc.getRootElement().elements("caused");
		// Two calls produce two top-level caused elements, so the second call appends to the file
		// instead of replacing it.
		assertEquals(2, caused.size());
		Element outer = (Element) caused.get(1);
		assertTrue(outer.getTextTrim().endsWith("outer"));
		// Stack frames are numbered from 1 in the seq attribute.
		assertEquals("1", ((Element) outer.elements("stack").get(0)).attributeValue("seq"));
		// Each cause nests as a caused element inside its parent's, so the innermost Error sits
		// two levels below the second top-level entry.
		assertEquals("java.lang.Error: inner", doc.valueOf("/exceptionLog/caused[2]/caused/caused/text()").trim());
	}
}
