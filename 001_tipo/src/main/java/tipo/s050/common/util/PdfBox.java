/*
 * Builds timestamped temporary PDF file names under the configured temp folder and opens PDF
 * files. openPdf uses getOS to choose the route: on hosts whose os.name contains 98 it launches a
 * reader executable found by SearchAcroPath, and elsewhere it uses the desktop's default handler.
 */
package tipo.s050.common.util;

import java.awt.Desktop;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import tipo.s050.common.exception.S050Exception;

/**
 * 功能：Pdf工具箱<br>
 */
public class PdfBox {

    private static final Logger _logger = Logger.getLogger(PdfBox.class);

    public PdfBox() {
    }

    /**
     * Keeps the text between the last '/' and the last '.', then adds an underscore, a millisecond
     * timestamp and .pdf, e.g. forms/report.xml becomes report_ plus the timestamp plus .pdf in
     * the temp folder. The path must have a '.' after its last '/', otherwise substring throws.
     */
    public String getPdfTempFileName(String zipEntryPath) {

        _logger.debug("zipEntryPath:" + zipEntryPath);

        String fileName = zipEntryPath.substring(zipEntryPath.lastIndexOf('/') + 1,
                zipEntryPath.lastIndexOf('.'));
        fileName = fileName + "_"
                + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".pdf";

        fileName = ConstantLoader.getProperty("tipo.s050.constant.system.TempFolder")
                + File.separator + fileName;

        _logger.debug("fileName:" + fileName);

        return fileName;
    }

    /**
     * 開啟pdf檔案
     * @param filePath
     */
    public void openPdf(String filePath) throws S050Exception {

        String path = filePath;

        // A leading .\ is removed, leaving a path relative to the working directory.
        if (path.startsWith(".\\")) {
            path = path.substring(2);
        }

        String osName = getOS();
        if (osName.equals("98")) {
            // Each parenthesis and space is wrapped in double quotes, one character at a time,
            // before the path is placed on the reader's command line.
            path = path.replaceAll("\\(", "\"(\"");
            path = path.replaceAll("\\)", "\")\"");
            path = path.replaceAll(" ", "\" \"");
            openPdf98(path);
        } else {
            try {
                _logger.debug("PdfBox:openPdf(): file = " + path);

                // Desktop.open hands the file to the application the platform has registered for
                // it, and any failure is wrapped with the path.
                Desktop.getDesktop().open(new File(path));
            } catch (Exception e) {
                throw new S050Exception("S050.Error.Pdf.Open.Fail", path, e);
            }
        }

    }

    private void openPdf98(String filePath) throws S050Exception {
        SearchAcroPath sap = new SearchAcroPath();
        sap.run();
        String acroPath = sap.getSearchResult();
        if (acroPath == null) {
            throw new S050Exception("S050.Error.Pdf.Open.Fail");
        }

        String[] cmd = new String[2];

        cmd[0] = "\"" + acroPath + "\"";
        cmd[1] = filePath;
        Runtime rt = Runtime.getRuntime();

        Process proc;
        try {
            proc = rt.exec(cmd);

            _logger.debug(cmd);

            // exitValue throws IllegalThreadStateException while the reader is still running; that
            // exception is ignored, so a reader that has been launched counts as success.
            int exitValue = proc.exitValue();
            _logger.debug("ExitValue: " + exitValue);
        } catch (IllegalThreadStateException e) {
            //    		 do nothing
        } catch (Exception e) {
            throw new S050Exception("S050.Error.Pdf.Open.Fail", filePath, e);
        }
    }

    /**
     * 功能：取得目前的Window Platform(98/XP/2000/NT)，因98之後的版本中<br>
     * 取得Adobe Acrobat Path的方式皆不一樣，只有讀出"98"的部分做特別處理。
     */
    private static String getOS() {
        // Matching is by substring in this order, and any name matching none, including
        // non-Windows systems, maps to WINDOWS; openPdf only treats 98 differently.
        String osName = System.getProperties().getProperty("os.name");
        _logger.debug("OS:" + osName);
        if (osName.indexOf("98") >= 0) {
            return "98";
        } else if (osName.indexOf("NT") >= 0) {
            return "NT";
        } else if (osName.indexOf("XP") >= 0) {
            return "XP";
        } else if (osName.indexOf("2000") >= 0) {
            return "2000";
        } else {
            return "WINDOWS";
        }
    }
}
