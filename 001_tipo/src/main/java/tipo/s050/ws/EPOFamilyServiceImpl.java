/*
 * Looks up a document's family through two remote calls and turns the answer into this package's
 * own exchange objects. getFamilyMember4EPO runs a bibliographic search for the given number and
 * takes the first publication reference found. It sends that reference to the family retrieval
 * service and passes the returned member array to mappingFamilyMember. The mapper copies legal
 * events, the application reference, and the docdb-format publication references and priority
 * claims. The class has no fields, and each call builds its own request documents and stubs, so
 * calls share no state.
 */
package tipo.s050.ws;

import java.util.ArrayList;
import java.util.List;

import org.briravio.ops.AnyReferenceType;
import org.briravio.ops.BiblioSearchDocument;
import org.briravio.ops.BiblioSearchType;
import org.briravio.ops.FamilyAndLegalAndBiblioRetrievalDocument;
import org.briravio.ops.FamilyMemberDocument;
import org.briravio.ops.LegalDocument;
import org.briravio.ops.PatentFamilyType;
import org.briravio.ops.QueryType;
import org.briravio.ops.RangeType;
import org.briravio.ops.SearchResultDocument;
import org.briravio.ops.WorldPatentDataDocument;
import org.briravio.ops.wsdl.OPSBiblioSearchServiceStub;
import org.briravio.ops.wsdl.OPSFamilyAndLegalAndBiblioServiceStub;
import org.briravio.www.exchange.ApplicationReferenceType;
import org.briravio.www.exchange.DocumentIdType;
import org.briravio.www.exchange.PriorityClaimType;
import org.briravio.www.exchange.PublicationReferenceType;

import tipo.s050.ws.exchange.FamilyMember;
import tipo.s050.ws.exchange.Legal;

public class EPOFamilyServiceImpl implements EPOFamilyService {
	/**
	 * Runs one lookup with a sample number and ignores the returned array.
	 */
	public static void main(String[] args) {
		new EPOFamilyServiceImpl().getFamilyMember4EPO("US2008019699");
	}

	/**
	 * Converts members one to one and in order, so the result has fms.length entries; an empty
	 * input gives an empty array and null gives null. A section missing from a source member
	 * leaves the matching FamilyMember field null. Any exception thrown here reaches the catch in
	 * getFamilyMember4EPO.
	 */
	private FamilyMember[] mappingFamilyMember(
			FamilyMemberDocument.FamilyMember[] fms) {
		if (fms == null)
			return null;

		FamilyMember[] s050FamilyMember = new FamilyMember[fms.length];

		for (int i = 0; i < fms.length; i++) {
			FamilyMember fm = new FamilyMember();

			FamilyMemberDocument.FamilyMember opsFamilyMember = fms[i];

			// Legal events are copied field by field at the same index, with the strings
			// unchanged.
			LegalDocument.Legal[] legal = opsFamilyMember.getLegalArray();
			if (legal != null) {
				Legal[] legals = new Legal[legal.length];
				for (int j = 0; j < legal.length; j++) {
					Legal s050Legal = new Legal();
					s050Legal.setCode(legal[j].getCode());
					s050Legal.setDateMigr(legal[j].getDateMigr());
					s050Legal.setDesc(legal[j].getDesc());
					s050Legal.setInfl(legal[j].getInfl());

					legals[j] = s050Legal;
				}
				fm.setLegal(legals);
			}

			ApplicationReferenceType appType = opsFamilyMember
					.getApplicationReference();
			// Only the first document-id is read, and the data format comes from the raw
			// data-format attribute on the DOM node.
			if (appType != null) {
				tipo.s050.ws.exchange.ApplicationReferenceType s050appType = new tipo.s050.ws.exchange.ApplicationReferenceType();

				s050appType
						.setCountry(appType.getDocumentIdArray(0).getCountry()
								.toString());
				s050appType.setDocNumber(appType.getDocumentIdArray(0)
						.getDocNumber().getStringValue());
				s050appType.setKind(appType.getDocumentIdArray(0).getKind()
						.getStringValue());
				s050appType.setDataFormat(appType.getDomNode().getAttributes()
						.getNamedItem("data-format").getNodeValue());

				fm.setApplicationReference(s050appType);
			}

			PublicationReferenceType[] pubType = opsFamilyMember
					.getPublicationReferenceArray();
			if (pubType != null) {
				// 使用动态数组，最后再转换成数组
				List<tipo.s050.ws.exchange.PublicationReferenceType> s050PublicationReferenceTypes = new ArrayList<tipo.s050.ws.exchange.PublicationReferenceType>();
				for (int j = 0; j < pubType.length; j++) {
					PublicationReferenceType epopubType = pubType[j];
					// This filter can make the output shorter than pubType: three references, two
					// of them docdb, give an array of two.
					if (epopubType.getDomNode().getAttributes()
							.getNamedItem("data-format").getNodeValue()
							.equals("docdb")) { // get out only "docdb"type
												// document ID ,skip epodoc
												// type document ID
						DocumentIdType pudoc = epopubType.getDocumentIdArray(0);

						String date;
						// A missing date becomes the empty string; country, number and kind are
						// defaulted the same way in the constructor call below.
						if (pudoc.getDate() == null) {
							date = "";
						} else {
							date = pudoc.getDate().toString();
						}

						tipo.s050.ws.exchange.PublicationReferenceType s050PublicationReferenceType = new tipo.s050.ws.exchange.PublicationReferenceType(
								pudoc.getCountry() == null ? "" : pudoc
										.getCountry().toString(),
								pudoc.getDocNumber() == null ? "" : pudoc
										.getDocNumber().getStringValue(),
								pudoc.getKind() == null ? "" : pudoc.getKind()
										.getStringValue(), date, "docdb", "",
								""); // publicationReference don't have this
									// fields
						s050PublicationReferenceTypes
								.add(s050PublicationReferenceType);

					}
				}

				tipo.s050.ws.exchange.PublicationReferenceType[] pubarry = s050PublicationReferenceTypes
						.toArray(new tipo.s050.ws.exchange.PublicationReferenceType[0]);
				fm.setPublicationReference(pubarry);
			}

			PriorityClaimType[] famType = opsFamilyMember
					.getPriorityClaimArray();
			if (famType != null) {

				List<tipo.s050.ws.exchange.PriorityClaimType> s050PriorityClaimTypes = new ArrayList<tipo.s050.ws.exchange.PriorityClaimType>();
				for (int j = 0; j < famType.length; j++) {
					PriorityClaimType epofamType = famType[j];

					// A priority claim is kept only when its data format is docdb, the same filter
					// used for publications.
					if (epofamType.getDataFormat().equals("docdb")) {
						DocumentIdType pridoc = epofamType.getDocumentIdArray(0);

						String date;
						if (pridoc.getDate() == null) {
							date = "";
						} else {
							date = pridoc.getDate().toString();
						}

						// Absent optional attributes become the empty string, and the data format
						// passed in is the value that just passed the docdb test.
						tipo.s050.ws.exchange.PriorityClaimType s050PriorityClaimType = new tipo.s050.ws.exchange.PriorityClaimType(
								pridoc.getCountry() == null ? "" : pridoc
										.getCountry().toString(),
								pridoc.getDocNumber().getStringValue(),
								pridoc.getKind().getStringValue(), date,
								epofamType.getPriorityDocRequested() == null ? ""
										: epofamType.getPriorityDocRequested()
												.getStringValue(),
								epofamType.getPriorityDocAttached() == null ? ""
										: epofamType.getPriorityDocAttached()
												.getStringValue(),
								epofamType.getPriorityLinkageType() == null ? ""
										: epofamType.getPriorityLinkageType(),
								epofamType.getPriorityActiveIndicator() == null ? ""
										: epofamType
												.getPriorityActiveIndicator()
												.toString(),
								epofamType.getDataFormat() == null ? ""
										: epofamType.getDataFormat(),
								epofamType.getStatus() == null ? ""
										: epofamType.getStatus(),
								epofamType.getSequence() == null ? ""
										: epofamType.getSequence());

						s050PriorityClaimTypes.add(s050PriorityClaimType);
					}
				}
				// Passing a zero-length array lets the list size the result, so a section with no
				// docdb claims yields an empty array, not null.
				tipo.s050.ws.exchange.PriorityClaimType[] priClaimType = s050PriorityClaimTypes
						.toArray(new tipo.s050.ws.exchange.PriorityClaimType[0]);
				fm.setPriorityClaim(priClaimType);
			}

			s050FamilyMember[i] = fm;
		}

		return s050FamilyMember;
	}

	@Override
	public FamilyMember[] getFamilyMember4EPO(String docid) {
		FamilyMember[] familyMembers = null;
		try {
			WorldPatentDataDocument wpd = null;
			RangeType range = null;
			QueryType query = null;

			BiblioSearchDocument biblioSearch = BiblioSearchDocument.Factory
					.newInstance();
			BiblioSearchType biblioSearchType = biblioSearch
					.addNewBiblioSearch();

			query = biblioSearchType.addNewQuery();
			// For the sample in main the query becomes num=US2008019699.
			query.setStringValue("num=" + docid);

			// Results 1 through 50 are requested, but only the first publication reference is
			// used.
			range = biblioSearchType.addNewRange();
			range.setBegin(1);
			range.setEnd(50);

			OPSBiblioSearchServiceStub biblioSearchServiceStub = new OPSBiblioSearchServiceStub();
			wpd = biblioSearchServiceStub.biblioSearch(biblioSearch);
			WorldPatentDataDocument.WorldPatentData worldPatentData = null;
			org.briravio.ops.PublicationReferenceType publicationReference = null;

			biblioSearchType = wpd.getWorldPatentData().getBiblioSearch();
			if (biblioSearchType.getTotalResultCount().intValue() <= 0) {
				return null;
			} else {
				SearchResultDocument.SearchResult result = biblioSearchType
						.getSearchResult();
				if (null == result
						|| result.getPublicationReferenceArray().length == 0) {
					return null;
				}
				// Only the first hit drives the family lookup.
				publicationReference = result.getPublicationReferenceArray()[0];
			}

			// The chosen reference becomes the request body of the family, legal and biblio
			// retrieval call.
			AnyReferenceType anyReferenceType = AnyReferenceType.Factory
					.newInstance();
			anyReferenceType.setPublicationReference(publicationReference);
			OPSFamilyAndLegalAndBiblioServiceStub familyAndLegalAndBiblioService = new OPSFamilyAndLegalAndBiblioServiceStub();
			FamilyAndLegalAndBiblioRetrievalDocument familyAndLegalAndBiblioRetrieval = FamilyAndLegalAndBiblioRetrievalDocument.Factory
					.newInstance();
			familyAndLegalAndBiblioRetrieval
					.setFamilyAndLegalAndBiblioRetrieval(anyReferenceType);

			wpd = familyAndLegalAndBiblioService
					.familyAndLegalAndBiblioRetrieval(familyAndLegalAndBiblioRetrieval);
			PatentFamilyType patentFamily = wpd.getWorldPatentData()
					.getPatentFamily();

			FamilyMemberDocument.FamilyMember[] fms = patentFamily
					.getFamilyMemberArray();
			familyMembers = mappingFamilyMember(fms);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return familyMembers;
	}

}
