package unnamed;

/**
 * An EventBus event: code tells the events apart, with an optional index and id; the setters
 * return this for chaining. index defaults to 0 and id to null when they are not set.
 */
public class QueryParams {

    private int code;
    private int index;
    private String id;

    private QueryParams() {
    }

    public QueryParams(int code) {
        this.code = code;
    }

    public QueryParams(int code, int index) {
        this.code = code;
        this.index = index;
    }

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public QueryParams setId(String id) {
        this.id = id;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public QueryParams setIndex(int index) {
        this.index = index;
        return this;
    }
}
