// Stand-in for the back office's official document service (SCNEC1001Service), hosted in Axis 1
// by stubs/webapp; it answers from the RdcDoc rows of stubs/data/tbhg/backoffice.txt.
package stubs.tbhg;

import java.util.List;
import java.util.Map;

import tipo.tbhg.transience.xsd.DMRdcDoc;
import tipo.tbhg.transience.xsd.QueryRdcDoc;
import tw.gov.gardevia.SCNEC1001Service.SCNEC1001ServicePortType;

public class SCNEC1001ServiceStandIn implements SCNEC1001ServicePortType {
	public QueryRdcDoc queryPagingRdcDoc(String uid, String rdcDocId, String rdcDocDates, String rdcDocDatee, Integer pageSize, Integer pageNum) {
		List<Map<String, String>> rows = BackOffice.select("RdcDoc", uid, "rdcDocDate", rdcDocDates, rdcDocDatee, "rdcDocId", rdcDocId);
		QueryRdcDoc result = new QueryRdcDoc();
		result.setQueryRowCount(rows.size());
		result.setRdcDocs(BackOffice.beans(BackOffice.page(rows, pageSize, pageNum), DMRdcDoc.class));
		return result;
	}

	public QueryRdcDoc queryRdcDoc(String uid, String rdcDocId, String rdcDocDates, String rdcDocDatee) {
		return queryPagingRdcDoc(uid, rdcDocId, rdcDocDates, rdcDocDatee, null, null);
	}

	public DMRdcDoc downloadRdcDoc(String uid, String rdcDocId, String object_id) {
		return BackOffice.bean(BackOffice.first(BackOffice.select("RdcDoc", uid, "rdcDocDate", "", "", "rdcDocId", rdcDocId, "objectId", object_id)),
				DMRdcDoc.class);
	}

	/** The remote operation named main; it takes arguments and answers nothing. */
	public void main(String[] agrs) {
	}
}
