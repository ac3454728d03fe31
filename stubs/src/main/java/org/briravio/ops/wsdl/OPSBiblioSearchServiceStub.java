// Stand-in for the patent-data service's bibliographic search client stub: it searches the
// families of stubs/data/ops itself (stubs.ops.Families) instead of calling the service.
package org.briravio.ops.wsdl;

import java.util.ArrayList;
import java.util.List;

import org.briravio.ops.BiblioSearchType;
import org.briravio.ops.FamilyMemberDocument;
import org.briravio.ops.PatentFamilyType;
import org.briravio.ops.SearchResultDocument;
import org.briravio.ops.WorldPatentDataDocument;
import org.briravio.www.exchange.PublicationReferenceType;

import stubs.ops.Families;

public class OPSBiblioSearchServiceStub {
	/**
	 * Answers a query "num=<number>" with the docdb publication reference of each family member
	 * published under that number, within the asked range (1 to 25 when none is asked), and the
	 * count of all of them.
	 */
	public WorldPatentDataDocument biblioSearch(org.briravio.ops.BiblioSearchDocument request) throws java.rmi.RemoteException {
		BiblioSearchType asked = request.getBiblioSearch();
		String query = asked.getQuery() == null ? "" : asked.getQuery().getStringValue();
		String number = query.startsWith("num=") ? query.substring(4) : query;
		List<PublicationReferenceType> hits = new ArrayList<PublicationReferenceType>();
		List<String> familyIds = new ArrayList<String>();
		for (PatentFamilyType family : Families.all())
			for (FamilyMemberDocument.FamilyMember member : family.getFamilyMemberArray())
				if (Families.isAskedBy(member, number))
					for (PublicationReferenceType ref : member.getPublicationReferenceArray())
						if ("docdb".equals(ref.getDataFormat())) {
							hits.add(ref);
							familyIds.add(family.getFamilyId());
						}
		int begin = asked.getRange() == null || !asked.getRange().isSetBegin() ? 1 : Math.max(1, asked.getRange().getBegin());
		int end = asked.getRange() == null || !asked.getRange().isSetEnd() ? 25 : asked.getRange().getEnd();

		WorldPatentDataDocument answer = WorldPatentDataDocument.Factory.newInstance();
		BiblioSearchType search = answer.addNewWorldPatentData().addNewBiblioSearch();
		search.setTotalResultCount(java.math.BigInteger.valueOf(hits.size()));
		search.addNewQuery().setStringValue(query);
		if (hits.size() >= begin) {
			search.addNewRange().setBegin(begin);
			search.getRange().setEnd(Math.min(end, hits.size()));
			SearchResultDocument.SearchResult result = search.addNewSearchResult();
			for (int i = begin - 1; i < Math.min(end, hits.size()); i++) {
				org.briravio.ops.PublicationReferenceType hit = result.addNewPublicationReference();
				hit.set(hits.get(i));
				hit.setFamilyId(familyIds.get(i));
			}
		}
		return answer;
	}
}
