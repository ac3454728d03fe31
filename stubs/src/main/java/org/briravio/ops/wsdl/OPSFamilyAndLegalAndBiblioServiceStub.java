// Stand-in for the patent-data service's family, legal and bibliographic retrieval client stub:
// it looks the family up in stubs/data/ops itself (stubs.ops.Families) instead of calling the service.
package org.briravio.ops.wsdl;

import org.briravio.ops.FamilyMemberDocument;
import org.briravio.ops.PatentFamilyType;
import org.briravio.ops.WorldPatentDataDocument;

import stubs.ops.Families;

public class OPSFamilyAndLegalAndBiblioServiceStub {
	/**
	 * Answers with the patent family (members, their application references, priority claims and
	 * legal events) of the given publication reference; a reference of no family is a fault, as
	 * the service answers one.
	 */
	public WorldPatentDataDocument familyAndLegalAndBiblioRetrieval(org.briravio.ops.FamilyAndLegalAndBiblioRetrievalDocument request)
			throws java.rmi.RemoteException {
		String number = Families.number(request.getFamilyAndLegalAndBiblioRetrieval().getPublicationReference());
		for (PatentFamilyType family : Families.all())
			for (FamilyMemberDocument.FamilyMember member : family.getFamilyMemberArray())
				if (Families.isAskedBy(member, number)) {
					WorldPatentDataDocument answer = WorldPatentDataDocument.Factory.newInstance();
					answer.addNewWorldPatentData().setPatentFamily(family);
					return answer;
				}
		throw new java.rmi.RemoteException("SERVER.EntityNotFound: no family for " + number);
	}
}
