package astar;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's astar Big5/Unicode rare-character library (no registry serves it).
 * Rare characters arrive as private-use code points: those in the Big5 user-defined (EUDC)
 * area are turned into their Big5 code by the JDK's MS950 charset and looked up in
 * Big5_2_UCS2.tbl; the office's own codes beyond it are looked up in TIPOmap_Ext.tbl.
 * UCS2_2_Big5.tbl lists the rare characters already in their standard Unicode form.
 * Tables: stubs/data/astar/*.tbl (hex pairs, one a line).
 */
public class Big5Unicode {

    private Map big5ToUcs;

    private Map ucsToBig5;

    private Map tipoToUcs;

    /**
     * Loads the three tables from the given files; returns 0, or -1 when one can't be read
     * (Big5ToUnicode then answers -1).
     */
    public int Init(String big5ToUcs2, String ucs2ToBig5, String tipoExt) {
        try {
            Map a = read(big5ToUcs2), b = read(ucs2ToBig5), c = read(tipoExt);
            big5ToUcs = a;
            ucsToBig5 = b;
            tipoToUcs = c;
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static Map read(String path) throws IOException {
        Map m = new HashMap();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "US-ASCII"))) {
            for (String line; (line = r.readLine()) != null;) {
                int hash = line.indexOf('#');
                String[] f = (hash < 0 ? line : line.substring(0, hash)).trim().split("\\s+");
                if (f.length == 2) {
                    m.put(Integer.valueOf(f[0], 16), Integer.valueOf(f[1], 16));
                }
            }
        }
        return m;
    }

    /**
     * Writes the text with its rare characters in standard Unicode into out. Returns -1 tables
     * not loaded, 0 rare characters already standard (nothing to change), 1 nothing to change,
     * 2 every private-use character converted, 3 some private-use characters have no mapping
     * (they stay as they are).
     */
    public int Big5ToUnicode(String in, StringBuffer out) {
        if (big5ToUcs == null) {
            return -1;
        }
        CharsetEncoder ms950 = Charset.forName("MS950").newEncoder();
        int converted = 0, missing = 0, standard = 0;
        for (int i = 0; i < in.length();) {
            int cp = in.codePointAt(i);
            i += Character.charCount(cp);
            Integer to = null;
            if (cp >= 0xE000 && cp <= 0xF8FF) {
                String ch = new String(Character.toChars(cp));
                if (ms950.canEncode(ch)) {
                    byte[] b = ch.getBytes(Charset.forName("MS950"));
                    to = (Integer) big5ToUcs.get(Integer.valueOf(((b[0] & 0xFF) << 8) | (b[1] & 0xFF)));
                } else {
                    to = (Integer) tipoToUcs.get(Integer.valueOf(cp));
                }
                if (to == null) {
                    missing++;
                } else {
                    converted++;
                }
            } else if (ucsToBig5.containsKey(Integer.valueOf(cp))) {
                standard++;
            }
            out.appendCodePoint(to == null ? cp : to.intValue());
        }
        if (missing > 0) {
            return 3;
        }
        if (converted > 0) {
            return 2;
        }
        return standard > 0 ? 0 : 1;
    }
}
