/*
 * Looks up a patent document by number and returns its family members. A bibliographic search
 * yields the first matching publication reference, which is fed to a family, legal and
 * bibliographic retrieval call; that response's family member array is returned. Both stubs are
 * built with their default settings. No matches, an absent search result, or any exception yields
 * null.
 */
package ws;

import org.briravio.ops.AnyReferenceType;
import org.briravio.ops.BiblioSearchDocument;
import org.briravio.ops.BiblioSearchType;
import org.briravio.ops.FamilyAndLegalAndBiblioRetrievalDocument;
import org.briravio.ops.FamilyMemberDocument;
import org.briravio.ops.PatentFamilyType;
import org.briravio.ops.PublicationReferenceType;
import org.briravio.ops.QueryType;
import org.briravio.ops.RangeType;
import org.briravio.ops.SearchResultDocument;
import org.briravio.ops.WorldPatentDataDocument;
import org.briravio.ops.wsdl.OPSBiblioSearchServiceStub;
import org.briravio.ops.wsdl.OPSFamilyAndLegalAndBiblioServiceStub;

public class EPOFamilyService {
	public static void main(String[] args) {
        new EPOFamilyService().getInpadocFamilyAndLegalStatus("WO0069866");
	}

	public FamilyMemberDocument.FamilyMember[] getInpadocFamilyAndLegalStatus(String docid) {
	  try {
		  
		  WorldPatentDataDocument wpd = null;
		  RangeType range = null;
		  QueryType query = null;
		  
		  BiblioSearchDocument biblioSearch = BiblioSearchDocument.Factory.newInstance();
		  BiblioSearchType biblioSearchType = biblioSearch.addNewBiblioSearch();
		  
		  //optional
		  query = biblioSearchType.addNewQuery();
		  // The query text is num= followed by the id, so WO0069866 becomes num=WO0069866.
		  query.setStringValue("" + "num=" + docid);
		  
		  //optional
		  range = biblioSearchType.addNewRange();
		  // Asks for results 1 through 50, though only the first reference is used below.
		  range.setBegin(1);
		  range.setEnd(50);

		  OPSBiblioSearchServiceStub biblioSearchServiceStub = new OPSBiblioSearchServiceStub();

		  // Call biblioSearch
		  wpd = biblioSearchServiceStub.biblioSearch(biblioSearch);
		  
		  WorldPatentDataDocument.WorldPatentData worldPatentData = null;
		  PublicationReferenceType[] publicationReferenceArray = null;
		  PublicationReferenceType publicationReference = null;

		  // Extract results from the XML response
		  worldPatentData = wpd.getWorldPatentData();

		  // A total count of zero or less means no match, so null is returned before the second
		  // service call.
		  if ( worldPatentData.getBiblioSearch().getTotalResultCount().intValue() <= 0 ) {
			  return null;
		  }
		  
		  SearchResultDocument.SearchResult result = worldPatentData.getBiblioSearch().getSearchResult();
		  if(null==result){
			  return null;
		  }
		  publicationReferenceArray = result.getPublicationReferenceArray();

		  // Only the first publication reference goes on to the retrieval request; a null array
		  // sends a null reference.
		  publicationReference = (publicationReferenceArray == null ? null : publicationReferenceArray[0]);

		  
		  AnyReferenceType anyReferenceType = AnyReferenceType.Factory.newInstance();
		  anyReferenceType.setPublicationReference(publicationReference);
		  
		  OPSFamilyAndLegalAndBiblioServiceStub familyAndLegalAndBiblioService = new OPSFamilyAndLegalAndBiblioServiceStub();
		  
		  FamilyAndLegalAndBiblioRetrievalDocument familyAndLegalAndBiblioRetrieval = FamilyAndLegalAndBiblioRetrievalDocument.Factory.newInstance();
		  familyAndLegalAndBiblioRetrieval.setFamilyAndLegalAndBiblioRetrieval(anyReferenceType);
		  
		  // The response replaces wpd; its world patent data carries the patent family whose
		  // members are returned.
		  wpd = familyAndLegalAndBiblioService.familyAndLegalAndBiblioRetrieval(familyAndLegalAndBiblioRetrieval);
		  
		  
		  PatentFamilyType patentFamily = wpd.getWorldPatentData().getPatentFamily();
		  return patentFamily.getFamilyMemberArray();

	  } catch (Exception ex) {
	    ex.printStackTrace();
	    return null;
	  }
	}
}
