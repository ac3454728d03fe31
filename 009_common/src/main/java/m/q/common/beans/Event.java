package m.q.common.beans;

/**
 * A case event type (table dv090_event): its number, name and description template, whose
 * "#{key}" marks LogManager.replaceDescription fills. Read by HQL "from Event".
 */
public class Event {

    private Integer id;

    private String name;

    private String dscpt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDscpt() {
        return dscpt;
    }

    public void setDscpt(String dscpt) {
        this.dscpt = dscpt;
    }
}
