package androidx.recyclerview.widget;

/**
 * Paging info of a list page from the server (the app's own class under this name, not AndroidX):
 * a is the number of pages, b the total number of items.
 */
public class l0_2 {
    public final int a;
    public final int b;

    public l0_2(int pageCount, int total) {
        this.a = pageCount;
        this.b = total;
    }
}
