// Stand-in for the patent-data service's store of patent families: the world-patent-data files
// under stubs/data/ops (folder: system property stubs.data), one patent family a file.
package stubs.ops;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briravio.ops.FamilyMemberDocument;
import org.briravio.ops.PatentFamilyType;
import org.briravio.ops.WorldPatentDataDocument;
import org.briravio.www.exchange.PublicationReferenceType;

public class Families {
	/** Every family of the data files, in file-name order. */
	public static List<PatentFamilyType> all() throws java.rmi.RemoteException {
		File[] files = new File(System.getProperty("stubs.data", "stubs/data"), "ops").listFiles((dir, name) -> name.endsWith(".xml"));
		List<PatentFamilyType> families = new ArrayList<PatentFamilyType>();
		if (files == null)
			return families;
		Arrays.sort(files);
		try {
			for (File f : files)
				families.add(WorldPatentDataDocument.Factory.parse(f).getWorldPatentData().getPatentFamily());
		} catch (Exception e) {
			throw new java.rmi.RemoteException("patent-data files unreadable", e);
		}
		return families;
	}

	/** The number a reference is asked by: country and number in docdb, the number alone in epodoc. */
	public static String number(PublicationReferenceType ref) {
		org.briravio.www.exchange.DocumentIdType id = ref.getDocumentIdArray(0);
		String number = id.getDocNumber() == null ? "" : id.getDocNumber().getStringValue();
		return "docdb".equals(ref.getDataFormat()) && id.getCountry() != null ? id.getCountry() + number : number;
	}

	/** Whether one of the member's publication references is asked by that number. */
	public static boolean isAskedBy(FamilyMemberDocument.FamilyMember member, String number) {
		for (PublicationReferenceType ref : member.getPublicationReferenceArray())
			if (number(ref).equalsIgnoreCase(number.trim()))
				return true;
		return false;
	}
}
