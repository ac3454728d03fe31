// Stand-in for info.fusion.util.zip.ZipInputStream (outside zip library no registry serves):
// hands the work to java.util.zip. Entry names are read as the users' Windows zip tools write
// them (MS950, the Big5 code page); names flagged UTF-8 (as java.util.zip writes them) still
// read as UTF-8.
package info.fusion.util.zip;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ZipInputStream extends java.util.zip.ZipInputStream {

	public ZipInputStream(InputStream in) {
		super(in, Charset.forName("MS950"));
	}

	public ZipEntry getNextEntry() throws IOException {
		return (ZipEntry) super.getNextEntry();
	}

	protected java.util.zip.ZipEntry createZipEntry(String name) {
		return new ZipEntry(name);
	}
}
