package tipo.s000.aplog;

import java.io.InputStream;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The application-log message catalogue: message id (as a string) to its template.
 * The templates ship as the data file aplog.properties beside this class; "{0}", "{1}"…
 * in a template stand for the values passed to Replace.
 */
public class aplog {

    private static final String CATALOGUE = "aplog.properties";

    private static final java.util.regex.Pattern MARK = java.util.regex.Pattern.compile("\\{(\\d+)\\}");

    /**
     * Reads the catalogue; every call returns a new map, ordered by id.
     */
    public static SortedMap Query() {
        SortedMap map = new TreeMap();
        Properties p = new Properties();
        try (InputStream in = aplog.class.getResourceAsStream(CATALOGUE)) {
            if (in == null) {
                throw new IllegalStateException("aplog catalogue not found: " + CATALOGUE);
            }
            p.load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("aplog catalogue unreadable: " + CATALOGUE, e);
        }
        map.putAll(p);
        return map;
    }

    /**
     * Puts values[i] in place of every "{i}" of the template; a mark with no value stays as it is.
     */
    public static String Replace(String template, String[] values) {
        java.util.regex.Matcher m = MARK.matcher(template);
        StringBuffer msg = new StringBuffer();
        while (m.find()) {
            int i = Integer.parseInt(m.group(1));
            String v = i < values.length ? values[i] : m.group();
            m.appendReplacement(msg, java.util.regex.Matcher.quoteReplacement(v));
        }
        m.appendTail(msg);
        return msg.toString();
    }
}
