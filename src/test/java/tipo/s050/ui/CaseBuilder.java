/*
 * build writes the zip twice. The first pass leaves the digests empty, ZipBox.digestZipFile then
 * reads each attachment's digest from that zip, and the second pass writes the same entries with
 * those digests in the control XML. The chained setters only fill fields; nothing is written until
 * build runs.
 */
package tipo.s050.ui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tipo.s050.common.util.ZipBox;

/**
 * Makes a case zip as the editor hands it over: "<no>.zip" holding "<no>\<no>.xml" (the control
 * XML, whose first five characters are the form code), "<no>\XML\<form>.xml" (the form) and the
 * attachments under "<no>\ATTACH\", each listed in the control XML with the digest ZipBox gives.
 */
class CaseBuilder {
    /**
     * The case number is the form code followed by the serial padded to 14 digits, for example
     * form T0103 with serial 1 gives T0103 followed by thirteen zeros and a 1.
     */
    private final String no;
    private final String form;
    private String name = "測試案件";
    /**
     * Each array holds id, name and signing time, plus a fourth element with the certificate XML
     * once certificate has been called.
     */
    private final List<String[]> applicants = new ArrayList<>();
    /**
     * Insertion order sets the order of both the zip entries and the attachment list; a repeated
     * file name replaces the earlier one.
     */
    private final Map<String, byte[]> pdfs = new LinkedHashMap<>();
    /**
     * This stays null unless receiveNo is called, and then no info entry is written.
     */
    private String s050Info;

    CaseBuilder(String form, int serial) {
        this.form = form;
        this.no = form + String.format("%014d", serial);
    }

    String no() { return no; }

    String fileName() { return no + ".zip"; }

    CaseBuilder name(String n) { name = n; return this; }

    /** An applicant; a non-null time marks the applicant as signed. */
    CaseBuilder applicant(String id, String person, String signedAt) {
        applicants.add(new String[] {id, person, signedAt});
        return this;
    }

    /** The last applicant's certificate as the signing records it (the agent's member check reads it). */
    CaseBuilder certificate(String family, String given, String serial) {
        // At least one applicant must have been added, or get(-1) throws; calling this again
        // replaces the earlier fourth element.
        String[] a = applicants.get(applicants.size() - 1);
        applicants.set(applicants.size() - 1, new String[] {a[0], a[1], a[2], "<isReceiver>true</isReceiver><FamilyNameC>"
                + family + "</FamilyNameC><GivenNameC>" + given + "</GivenNameC><serialNumber>" + serial + "</serialNumber>"});
        return this;
    }

    CaseBuilder pdf(String file) {
        // Every attachment gets the same minimal one-page PDF bytes.
        pdfs.put(file, ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        return this;
    }

    /** The client's own record in the zip (s050_ApplyCase_Info.xml) of a case sent within one second and received. */
    CaseBuilder receiveNo(String receiveNo) {
        s050Info = "<S050ApplyCase><sendDate>2026-01-02 10:00:00</sendDate><receiveNo>" + receiveNo
                + "</receiveNo><sendDateEnd>2026-01-02 10:00:00</sendDateEnd></S050ApplyCase>";
        return this;
    }

    File build(File folder) throws Exception {
        folder.mkdirs();
        File zip = new File(folder, fileName());
        write(zip, control(null));
        // the digests are the program's own, read back from the zip just written
        Map<String, String> digests = new LinkedHashMap<>();
        for (String f : pdfs.keySet()) {
            // The attachment bytes and entry names are the same in both writes, so a digest taken
            // from the first zip still matches the second.
            digests.put(f, new ZipBox().digestZipFile(zip.getPath(), attachPath(f)));
        }
        // The second write overwrites the same file.
        write(zip, control(digests));
        return zip;
    }

    private String attachPath(String f) { return no + "\\ATTACH\\" + f; }

    private String control(Map<String, String> digests) {
        // With a five-character form code the case number has 19 characters, so substring(12)
        // takes the last seven serial digits, for example U0000001 for serial 1.
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<application>"
                + "<applyCaseNo/><userVersion>U" + no.substring(12) + "</userVersion><userCaseName>" + name
                + "</userCaseName><editorVersion>1.0.0</editorVersion><dtdVersion>1.0</dtdVersion>"
                + "<formVersion>1.0</formVersion><type>發明專利申請書</type><formID>" + form + "</formID>"
                + "<encoding>UTF-8</encoding><feeVersion>1.0</feeVersion><feePrice>3500</feePrice><name>"
                + name + "</name><applicants>");
        for (String[] a : applicants) {
            x.append("<applicant><id>").append(a[0]).append("</id><name>").append(a[1]).append("</name>");
            // The fourth element exists only after certificate().
            if (a.length > 3) {
                x.append(a[3]);
            }
            // A null signing time leaves out the signature element, which leaves the applicant
            // unsigned.
            if (a[2] != null) {
                x.append("<signature><data>MIIBsig</data><time>").append(a[2]).append("</time></signature>");
            }
            x.append("</applicant>");
        }
        x.append("</applicants><attornies/><attachments>");
        for (String f : pdfs.keySet()) {
            x.append("<attachment><originalPath>").append(attachPath(f)).append("</originalPath><digest>")
                    .append(digests == null ? "" : digests.get(f)).append("</digest></attachment>");
        }
        return x.append("</attachments></application>\n").toString();
    }

    private String formXml() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + form
                + "><fee-sheet><applicant-name><name>");
        // The fee sheet carries the first applicant's name, or stays empty when there are no
        // applicants.
        x.append(applicants.isEmpty() ? "" : applicants.get(0)[1]).append("</name></applicant-name></fee-sheet><parties><applicants>");
        for (String[] a : applicants) {
            x.append("<applicant><addressbook><iid>").append(a[0]).append("</iid></addressbook></applicant>");
        }
        return x.append("</applicants></parties></").append(form).append(">\n").toString();
    }

    private void write(File zip, String control) throws Exception {
        // Entry names are written in UTF-8.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), StandardCharsets.UTF_8)) {
            entry(out, no + "\\" + no + ".xml", control.getBytes(StandardCharsets.UTF_8));
            entry(out, no + "\\XML\\" + form + ".xml", formXml().getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> p : pdfs.entrySet()) {
                entry(out, attachPath(p.getKey()), p.getValue());
            }
            // The info entry sits at the zip root, outside the case-number folder.
            if (s050Info != null) {
                entry(out, "s050_ApplyCase_Info.xml", s050Info.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void entry(ZipOutputStream out, String name, byte[] data) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }
}
