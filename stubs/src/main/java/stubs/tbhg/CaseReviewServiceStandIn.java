// Stand-in for the back office's case review service (CaseReviewService), hosted in Axis 1 by
// stubs/webapp; it answers from the ApplyCase rows of stubs/data/tbhg/backoffice.txt.
package stubs.tbhg;

import tipo.tbhg.transience.xsd.ApplyCaseInfoVO;
import tw.gov.gardevia.CaseReviewService.CaseReviewServicePortType;

public class CaseReviewServiceStandIn implements CaseReviewServicePortType {
	public ApplyCaseInfoVO queryCase(String uid, String caseNumber) {
		return BackOffice.bean(BackOffice.first(BackOffice.select("ApplyCase", uid, "receiveDate", "", "", "applyCaseNo", caseNumber)),
				ApplyCaseInfoVO.class);
	}
}
