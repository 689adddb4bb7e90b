package unnamed;

/**
 * Paging and keyword criteria, with setters that return this for chaining. pageNumber defaults to
 * 0 and keyword to null when they are not set.
 */
public class QueryParams {

    private int pageSize;
    private int pageNumber;
    private String keyword;

    private QueryParams() {
    }

    public QueryParams(int pageSize) {
        this.pageSize = pageSize;
    }

    public QueryParams(int pageSize, int pageNumber) {
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public QueryParams setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public QueryParams setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }
}
