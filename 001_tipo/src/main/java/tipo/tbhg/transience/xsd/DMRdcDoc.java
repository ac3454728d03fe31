/*
 * Holds one official document's identifiers, date and file location as five strings; it is one of
 * the bean types BindingStub registers, so its property names are the element names on the wire,
 * and QueryRdcDoc carries arrays of it.
 */
package tipo.tbhg.transience.xsd;

import java.io.Serializable;

/**
 * One official document (發文) with its file; objectId names one attachment of the document.
 */
public class DMRdcDoc implements Serializable {
	private String rdcDocId;
	private String objectId;
	/**
	 * A plain string, so ordering or comparing dates is left to callers.
	 */
	private String rdcDocDate;
	private String fileName;
	private String filePath;

	public String getRdcDocId() {
		return rdcDocId;
	}

	public void setRdcDocId(String rdcDocId) {
		this.rdcDocId = rdcDocId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getRdcDocDate() {
		return rdcDocDate;
	}

	public void setRdcDocDate(String rdcDocDate) {
		this.rdcDocDate = rdcDocDate;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public String toString() {
		return "DMRdcDoc [rdcDocId=" + rdcDocId + ", objectId=" + objectId + ", rdcDocDate=" + rdcDocDate + ", fileName=" + fileName + ", filePath=" + filePath + "]";
	}
}
