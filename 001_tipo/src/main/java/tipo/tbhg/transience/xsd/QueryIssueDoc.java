package tipo.tbhg.transience.xsd;

import java.io.Serializable;

/**
 * A page of issue documents and the number of rows the query matched in all.
 */
public class QueryIssueDoc implements Serializable {
	private int queryRowCount;
	private DMDoc[] issueDocs;

	public int getQueryRowCount() {
		return queryRowCount;
	}

	public void setQueryRowCount(int queryRowCount) {
		this.queryRowCount = queryRowCount;
	}

	public DMDoc[] getIssueDocs() {
		return issueDocs;
	}

	public void setIssueDocs(DMDoc[] issueDocs) {
		this.issueDocs = issueDocs;
	}
}
