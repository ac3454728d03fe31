/*
 * Sends a form-encoded HTTP POST and returns the response body as text. getRemoteHtml first builds
 * the whole request body from the table, then opens the connection, writes the body, reads the
 * full response into memory and decodes it with the same UTF-8 charset it declared for the
 * request. The connection is disconnected on every way out of the try block, including an
 * exception.
 */
package tipo.s050.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/** <pre>
 * 以 HTTP POST 傳送參數至遠端網頁並取回內容
 * </pre> */
public class URLConnectionUtil {

    private static final String ENCODING = "UTF-8";

    /** 以 POST 傳送參數(application/x-www-form-urlencoded)，回傳網頁內容
     * @param url 網址
     * @param params 參數(名稱→值)
     * @return 網頁內容
     * @throws IOException 連線或讀取失敗 */
    public String getRemoteHtml(String url, Hashtable params) throws IOException {
        // Pairs are joined as name=value with '&' between them, in the table's enumeration order,
        // and both sides are URL-encoded; for example key "a b" with value "x&y" becomes
        // "a+b=x%26y". An empty table sends an empty body.
        StringBuffer body = new StringBuffer();
        for (Enumeration keys = params.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(String.valueOf(key), ENCODING)).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), ENCODING));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + ENCODING);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(ENCODING));
            out.close();

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int count;
            // Collects the response in 4096-byte chunks until read reports end of stream, so the
            // whole page is held in memory before decoding.
            while ((count = in.read(buf)) > 0) {
                content.write(buf, 0, count);
            }
            in.close();
            return content.toString(ENCODING);
        } finally {
            conn.disconnect();
        }
    }
}
