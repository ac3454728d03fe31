// Stand-in for info.fusion.util.zip.ZipEntry (outside zip library no registry serves):
// java.util.zip's entry under the name 011's UnZipUtil imports.
package info.fusion.util.zip;

public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(String name) {
		super(name);
	}
}
