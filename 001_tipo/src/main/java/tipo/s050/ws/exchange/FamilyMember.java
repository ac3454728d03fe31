/*
 * Holds one family member's four parts: publication references, a single application reference,
 * priority claims and legal events. mappingFamilyMember fills it through the setters and leaves a
 * field null when the source lacked that section.
 */
package tipo.s050.ws.exchange;

public class FamilyMember {
	private PublicationReferenceType[] publicationReference;
	private ApplicationReferenceType applicationReference;
	private PriorityClaimType[] priorityClaim;
	private Legal[] legal;

	public FamilyMember() {
	}

	/**
	 * Keeps the given arrays by reference without copying, so later changes to a caller's array
	 * show through the getters.
	 */
	public FamilyMember(PublicationReferenceType[] publicationReference,
			ApplicationReferenceType applicationReference,
			PriorityClaimType[] priorityClaim, Legal[] legal) {
		this.publicationReference = publicationReference;
		this.applicationReference = applicationReference;
		this.priorityClaim = priorityClaim;
		this.legal = legal;
	}

	public PublicationReferenceType[] getPublicationReference() {
		return publicationReference;
	}

	public void setPublicationReference(
			PublicationReferenceType[] publicationReference) {
		this.publicationReference = publicationReference;
	}

	public ApplicationReferenceType getApplicationReference() {
		return applicationReference;
	}

	public void setApplicationReference(
			ApplicationReferenceType applicationReference) {
		this.applicationReference = applicationReference;
	}

	public PriorityClaimType[] getPriorityClaim() {
		return priorityClaim;
	}

	public void setPriorityClaim(PriorityClaimType[] priorityClaim) {
		this.priorityClaim = priorityClaim;
	}

	public Legal[] getLegal() {
		return legal;
	}

	public void setLegal(Legal[] legal) {
		this.legal = legal;
	}
}
