/*
 * Console check that builds the case-review stub through the locator, queries one fixed uid and
 * case number, and prints the returned record or any exception's stack trace.
 */
package tw.gov.gardevia.CaseReviewService;

import tipo.tbhg.transience.xsd.ApplyCaseInfoVO;

public class CaseReviewServiceTest {

	public static void main(String[] agrs){

		try{
			CaseReviewService service = new CaseReviewServiceLocator();
			CaseReviewServicePortType servicePortType =  service.getCaseReviewServiceSOAP11port_http();
			String uid = "Z100000000";
			String caseNumber = "101200001";
		
			ApplyCaseInfoVO vo = servicePortType.queryCase(uid, caseNumber);
			System.out.println(vo);
		
		}catch(Exception e){
			e.printStackTrace();
		}

	}
}
