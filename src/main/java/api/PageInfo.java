package api;

/** Paging info of a list page from the server: the number of pages and the total number of items. */
public class PageInfo {
    public final int pageCount;
    public final int total;

    public PageInfo(int pageCount, int total) {
        this.pageCount = pageCount;
        this.total = total;
    }
}
