/*
 * Collects attachment names and contents in the order they are added, then write builds the
 * control XML from them and stores it, a one-element form XML and each attachment in a new zip in
 * dir named after base. file returns the builder so calls can chain, and write reads everything
 * added so far. base must have at least five characters, because its first five name the form and
 * its XML file.
 */
package tipo.s050.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds a case zip as the editor hands it over: "<base>/<base>.xml" (the control XML, listing
 * each attachment with its MD5 digest in upper-case hex), "<base>/XML/<form>.xml" and the
 * attachments under "<base>/".
 */
class CaseZipBuilder {
    private final String base;
    /**
     * LinkedHashMap keeps attachments in the order file was called, so the XML listing and the zip
     * entries share that order; a repeated name replaces the earlier content.
     */
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    CaseZipBuilder(String base) {
        this.base = base;
    }

    CaseZipBuilder file(String name, String content) {
        files.put(name, content.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    File write(File dir) throws Exception {
        StringBuilder attachments = new StringBuilder();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            StringBuilder hex = new StringBuilder();
            // A new MessageDigest for each file, so no state carries over from one digest to the
            // next.
            for (byte b : MessageDigest.getInstance("MD5").digest(f.getValue())) {
                // %02X gives two upper-case hex digits per byte, for example 0x0a as 0A, so the 16
                // MD5 bytes make 32 characters.
                hex.append(String.format("%02X", b));
            }
            // originalPath is written with backslashes, as \base\name, while the zip entries below
            // use forward slashes.
            attachments.append("<attachment><originalPath>\\").append(base).append('\\').append(f.getKey())
                .append("</originalPath><digest>").append(hex).append("</digest></attachment>");
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><application><applyCaseNo/>"
            + "<editorVersion>1</editorVersion><dtdVersion>1</dtdVersion><formVersion>1</formVersion>"
            + "<type>T</type><formID>" + base.substring(0, 5) + "</formID><encoding>UTF-8</encoding>"
            + "<feeVersion>1</feeVersion><feePrice>0</feePrice><name>case</name>"
            + "<attachments>" + attachments + "</attachments></application>";
        File zip = new File(dir, base + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, base + "/" + base + ".xml", xml.getBytes(StandardCharsets.UTF_8));
            put(out, base + "/XML/" + base.substring(0, 5) + ".xml", "<form/>".getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                put(out, base + "/" + f.getKey(), f.getValue());
            }
        }
        return zip;
    }

    private static void put(ZipOutputStream out, String name, byte[] bytes) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(bytes);
        // Each entry is closed before the next putNextEntry starts another one.
        out.closeEntry();
    }
}
