package astar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's astar glyph-image helper (no registry serves it). It turns the image
 * references that m.q.common.util.TranEUDC4XSL writes for rare characters
 * (file name 100 + four hex digits of the code + ttf digit + code-page digit + size + colour + ".GIF")
 * back into the characters, and unwraps the txt data elements around plain text.
 */
public class SquareWordUtil {

    private static final Pattern TAG = Pattern.compile(
            "<data type=\"txt\">([^<]*)</data>|<(?:data|img)\\b[^>]*?(?:file|src)=\"([^\"]*)\"[^>]*>");

    private static final Pattern NAME = Pattern.compile("100([0-9A-Fa-f]{4})(\\d)(\\d)[0-9A-Fa-f]{8}\\d\\.GIF");

    /**
     * Writes the text into sb and returns how many images became characters; -3 when an image
     * reference isn't a rare-character picture, -4 when its code page isn't Unicode (0).
     */
    public int TranImgTag2Word_Str(String val, StringBuffer sb) {
        Matcher m = TAG.matcher(val);
        int words = 0, last = 0;
        while (m.find()) {
            sb.append(val, last, m.start());
            last = m.end();
            if (m.group(1) != null) {
                sb.append(m.group(1));
                continue;
            }
            String file = m.group(2);
            Matcher n = NAME.matcher(file.substring(file.lastIndexOf('/') + 1));
            if (!n.matches()) {
                return -3;
            }
            if (!"0".equals(n.group(3))) {
                return -4;
            }
            sb.append((char) Integer.parseInt(n.group(1), 16));
            words++;
        }
        sb.append(val.substring(last));
        return words;
    }
}
