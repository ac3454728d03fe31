package tipo.s050.ws.exchange;

import java.io.Serializable;

/**
 * Exchange form of a family member's application reference: the first document-id's country,
 * number and kind, and the reference's data format.
 */
public class ApplicationReferenceType implements Serializable {
	private String country;
	private String docNumber;
	private String kind;
	private String dataFormat;

	public ApplicationReferenceType() {
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDocNumber() {
		return docNumber;
	}

	public void setDocNumber(String docNumber) {
		this.docNumber = docNumber;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}
}
