/*
 * Carries one legal event as four strings, which the mapper copies unchanged from the library's
 * legal entries through the setters.
 */
package tipo.s050.ws.exchange;

public class Legal {
	private String code;
	private String desc;
	private String infl;
	private String dateMigr;

	public Legal() {
	}

	public Legal(String code, String desc, String infl, String dateMigr) {
		this.code = code;
		this.desc = desc;
		this.infl = infl;
		this.dateMigr = dateMigr;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getInfl() {
		return infl;
	}

	public void setInfl(String infl) {
		this.infl = infl;
	}

	public String getDateMigr() {
		return dateMigr;
	}

	public void setDateMigr(String dateMigr) {
		this.dateMigr = dateMigr;
	}

}
