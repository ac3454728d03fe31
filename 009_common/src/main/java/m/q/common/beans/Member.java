package m.q.common.beans;

/**
 * A case member (applicant, agent or inventor) with its stored id type and language codes.
 */
public class Member {

    private String idType;

    private String langTp;

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getLangTp() {
        return langTp;
    }

    public void setLangTp(String langTp) {
        this.langTp = langTp;
    }
}
