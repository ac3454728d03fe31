package m.q.common.beans;

/**
 * The latest data of a member: its stored id type and language codes, name and address.
 */
public class LatestMember {

    private String idType;

    private String langTp;

    private String name;

    private String address;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
