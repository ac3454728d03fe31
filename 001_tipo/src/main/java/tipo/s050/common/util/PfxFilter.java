/*
 * File chooser filter that shows directories and files ending in .pfx, in any letter case.
 */
package tipo.s050.common.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PfxFilter extends FileFilter {

    public boolean accept(File f) {
        return f.getName().toLowerCase().endsWith(".pfx")
                || f.isDirectory();
    }
    public String getDescription() {
        return "pfx file";
    }

}
