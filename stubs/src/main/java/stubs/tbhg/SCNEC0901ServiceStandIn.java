// Stand-in for the back office's gazette issue document service (SCNEC0901Service), hosted in
// Axis 1 by stubs/webapp; it answers from the IssueDoc rows of stubs/data/tbhg/backoffice.txt.
package stubs.tbhg;

import java.util.List;
import java.util.Map;

import tipo.tbhg.transience.xsd.DMDoc;
import tipo.tbhg.transience.xsd.QueryIssueDoc;
import tw.gov.gardevia.SCNEC0901Service.SCNEC0901ServicePortType;

public class SCNEC0901ServiceStandIn implements SCNEC0901ServicePortType {
	public QueryIssueDoc queryPagingIssueDoc(String uid, String issue_no, String issue_dates, String issue_datee, int pageSize, int pageNum) {
		List<Map<String, String>> rows = BackOffice.select("IssueDoc", uid, "issueDate", issue_dates, issue_datee, "issueNo", issue_no);
		QueryIssueDoc result = new QueryIssueDoc();
		result.setQueryRowCount(rows.size());
		result.setIssueDocs(BackOffice.beans(BackOffice.page(rows, pageSize, pageNum), DMDoc.class));
		return result;
	}

	public QueryIssueDoc queryIssueDoc(String uid, String issue_no, String issue_dates, String issue_datee) {
		return queryPagingIssueDoc(uid, issue_no, issue_dates, issue_datee, 0, 0);
	}

	public DMDoc downloadIssueDoc(String uid, String apply_case_no, String issue_no, String enclosureType, String type) {
		return BackOffice.bean(BackOffice.first(BackOffice.select("IssueDoc", uid, "issueDate", "", "", "applyCaseNo", apply_case_no, "issueNo", issue_no)),
				DMDoc.class);
	}
}
