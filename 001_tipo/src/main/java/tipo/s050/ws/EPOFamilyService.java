/*
 * Contract for fetching family members for a document id.
 */
package tipo.s050.ws;

import tipo.s050.ws.exchange.FamilyMember;

public interface EPOFamilyService {
	public FamilyMember[] getFamilyMember4EPO(String docid);
}
