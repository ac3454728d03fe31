package tipo.tbhg.transience.xsd;

import java.io.Serializable;

/**
 * A page of official documents and the number of rows the query matched in all.
 */
public class QueryRdcDoc implements Serializable {
	private int queryRowCount;
	private DMRdcDoc[] rdcDocs;

	public int getQueryRowCount() {
		return queryRowCount;
	}

	public void setQueryRowCount(int queryRowCount) {
		this.queryRowCount = queryRowCount;
	}

	public DMRdcDoc[] getRdcDocs() {
		return rdcDocs;
	}

	public void setRdcDocs(DMRdcDoc[] rdcDocs) {
		this.rdcDocs = rdcDocs;
	}
}
