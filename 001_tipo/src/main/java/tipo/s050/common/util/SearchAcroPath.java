/*
 * Finds the reader executable that PdfBox launches on 98 hosts. A configured path is used when
 * present; otherwise a depth-first scan from C:/ takes the first file named as either of the two
 * executable names, ignoring case, and saves that path back into the configuration for later runs.
 */
package tipo.s050.common.util;

import java.io.File;

public class SearchAcroPath {

    private static final String pathHeader = "C:/";

    private static final String name1 = "AcroRd32.exe";
    private static final String name2 = "Acrobat.exe";

    private String searchResult;

    /**
     * @return Returns the searchResult.
     */
    public String getSearchResult() {
        return searchResult;
    }

    public SearchAcroPath() {
    }

    /**
     * Call run before getSearchResult; the result stays null when nothing is configured and the
     * scan finds no match.
     */
    public void run() {

        String str = ConstantLoader.getProperty("tipo.s050.constant.PDF.AcroPath");
        if (str != null && !str.equals("")) {
            this.searchResult = str;
        } else {
            File dir = new File(pathHeader);
            this.search(dir);
            if (this.searchResult != null) {
                ConstantLoader.updateProperty("tipo.s050.constant.PDF.AcroPath", this.searchResult);
            }
        }
    }

    private void search(File file) {

        // Once a match is found, every remaining recursive call returns at once, so the first hit
        // in directory listing order is kept.
        if (this.searchResult != null) return;

        if (file.getName().equalsIgnoreCase(name1)
                || file.getName().equalsIgnoreCase(name2)) {

            this.searchResult = file.getPath();
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();

            // listFiles returns null for directories that cannot be read
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    this.search(files[i]);
                }
            }
        }
    }
}
