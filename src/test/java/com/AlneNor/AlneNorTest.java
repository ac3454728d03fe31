/*
 * Tests the pi helper classes through small round trips. They cover Base64 of text, bytes and
 * serialized objects, a log4j-backed logger writing one formatted line, a filter splitting a log
 * line into fields, an XML parameter reader, and a session store that saves values to a folder.
 * Every file lives under the TemporaryFolder rule, so nothing outlives a test. The logging test
 * resets log4j afterwards because the configuration it loads is global to the JVM.
 */
package com.AlneNor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.apache.log4j.LogManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlneNorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** As RpcBox, Code and ServletUtil use it: text, bytes and objects to one-line Base64 and back. */
    @Test
    public void base64RoundTripsOnOneLine() {
        piBase64 base64 = new piBase64();
        // CJK characters plus 100 ASCII characters make the encoding longer than a usual
        // 76-character Base64 line, so the check below shows that no line break is inserted.
        String text = "\u7533\u8acb\u6848 0001 " + "x".repeat(100);
        String encoded = base64.getBase64(text);
        assertFalse(encoded.trim().contains("\n"));
        assertTrue(encoded.trim().contains(" "));
        assertEquals(text, base64.getFromBase64(encoded));
        assertTrue(base64.getSuccess());

        byte[] bytes = new byte[200];
        // Values 0 to 199 cast to byte include 128 to 199, which wrap to negative bytes, so signed
        // values are round-tripped too.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        assertArrayEquals(bytes, base64.getBytesFromBase64(base64.getBytesBase64(bytes)));

        HashMap<String, String> map = new HashMap<>();
        map.put("case", "0001");
        // HashMap equality compares entries, so this passes only if the deserialized map holds the
        // same key and value.
        assertEquals(map, base64.getObjectFromBase64(base64.getObjectBase64(map)));
    }

    @Test
    public void base64OfNothingIsAnError() {
        piBase64 base64 = new piBase64();
        // Empty input is treated as an error: the result is empty text, the error message is "-1"
        // and success is false.
        assertEquals("", base64.getBase64(""));
        assertEquals("-1", base64.getErrorMessage());
        assertFalse(base64.getSuccess());
    }

    /** As LogManager and S050Log use it: a log4j properties file, then one bracketed line a message. */
    @Test
    public void logWritesTheFullMessage() throws Exception {
        File log = tmp.newFile("ap.log");
        File props = tmp.newFile("piLog.properties");
        // The path uses forward slashes because backslashes are escapes in properties files. The
        // pattern "%p %m%n" writes only the level and the message, so the file holds exactly the
        // line asserted below.
        Files.write(props.toPath(), ("log4j.rootLogger=DEBUG, F\n"
                + "log4j.appender.F=org.apache.log4j.FileAppender\n"
                + "log4j.appender.F.File=" + log.getAbsolutePath().replace('\\', '/') + "\n"
                + "log4j.appender.F.layout=org.apache.log4j.PatternLayout\n"
                + "log4j.appender.F.layout.ConversionPattern=%p %m%n\n").getBytes(StandardCharsets.ISO_8859_1));
        try {
            piLog logger = new piLog(props.getPath());
            logger.LogData.ApplicationName = "S050";
            logger.LogData.ModuleName = "Send";
            logger.LogData.UserID = "u01";
            // The number 2 appears as the fourth bracketed field, between the user id and the
            // message.
            logger.Info(2, "sent");
            assertEquals("INFO [S050|Send|u01|2|sent]",
                    new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).trim());
        } finally {
            // Done in finally so the file appender is dropped even when an assertion fails, and
            // later tests do not write into the temporary file.
            LogManager.resetConfiguration();
        }
    }

    @Test
    public void logFilterSplitsTheMessageField() {
        piLogFilter filter = new piLogFilter();
        piLogFilter.LogFields fields = filter.new LogFields(
                "1 2007.01.02 10:11:12 a b c d e f INFO [main] - - [S050|Send|u01|2|sent]");
        assertEquals("2007.01.02 10:11:12", fields.DateTime);
        assertEquals("S050", fields.ApplicationName);
        assertEquals("u01", fields.UserID);
        assertEquals("sent", fields.Message);
    }

    @Test
    public void paramReadsAValueOfItsXmlFile() throws Exception {
        File xml = tmp.newFile("piParam.xml");
        Files.write(xml.toPath(), "<config><db><url>jdbc:test</url></db></config>".getBytes(StandardCharsets.UTF_8));
        piParam param = new piParam();
        assertTrue(param.LoadXMLFile(xml.getPath()));
        assertEquals("jdbc:test", param.getParam("db", "url"));

        // A missing file makes LoadXMLFile return false and leaves a non-empty ErrMsg instead of
        // throwing.
        assertFalse(param.LoadXMLFile(new File(tmp.getRoot(), "none.xml").getPath()));
        assertFalse(param.ErrMsg.isEmpty());
    }

    @Test
    public void objectSessionSavesAndLoadsItsValues() {
        piObjectSession session = new piObjectSession(tmp.getRoot().getPath());
        session.setSession("user", "u01");
        assertTrue(session.saveSessions());
        // Changing the value after the save shows that loadSessions brings back the saved u01 over
        // the in-memory u02.
        session.setSession("user", "u02");
        assertTrue(session.loadSessions());
        assertEquals("u01", session.getSession("user"));

        assertTrue(session.removeSessions());
        // removeSessions leaves the folder empty, so the following load finds nothing and returns
        // false.
        assertEquals(0, tmp.getRoot().list().length);
        assertFalse(session.loadSessions());
    }
}
