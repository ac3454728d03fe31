/*
 * Fetches a case's basic data from a remote review service. queryCase replaces null arguments with
 * empty strings and logs them and the endpoint address to standard output. It then gets a port
 * from a new locator and returns the remote ApplyCaseInfoVO. main runs one sample query.
 */
package tipo.s045.ws;

import tipo.tbhg.transience.xsd.ApplyCaseInfoVO;

import tw.gov.gardevia.CaseReviewService.CaseReviewServiceLocator;
import tw.gov.gardevia.CaseReviewService.CaseReviewServicePortType;

/**
 * 案件審查進度
 */
public class CaseReviewServiceImpl implements CaseReviewService {

	@Override
	public ApplyCaseInfoVO queryCase(String uid, String applyCaseNo) {
		// Null arguments are sent as empty strings, so the remote call never receives null.
		uid = uid == null ? "" : uid;
		applyCaseNo = applyCaseNo == null ? "" : applyCaseNo;
		ApplyCaseInfoVO vo = null;
		System.out.println("tipo.s045.ws.CaseReviewServiceImpl.queryCase(String uid=" + uid + ", String caseId=" + applyCaseNo + ")");
		try {
			tw.gov.gardevia.CaseReviewService.CaseReviewService service = new CaseReviewServiceLocator();
			System.out.println("tw.gov.gardevia.CaseReviewService.CaseReviewService.getCaseReviewServiceSOAP11port_httpAddress() = "
					+ service.getCaseReviewServiceSOAP11port_httpAddress());
			CaseReviewServicePortType servicePortType = service.getCaseReviewServiceSOAP11port_http();
			vo = (servicePortType.queryCase(uid, applyCaseNo));
			System.out.println(vo);
		} catch (Exception e) {
			// Any exception, from the locator or the call, is printed here, and the method then
			// returns null.
			e.printStackTrace();
		}
		return vo;
	}

	public static void main(String[] agrs) {
		try {
			CaseReviewServiceImpl service = new CaseReviewServiceImpl();
			ApplyCaseInfoVO vo = service.queryCase("X100000001", "101200001");
			System.out.println(vo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
