package app.model;

/** One row of floating: where the floating timer stands for a package, and whether it is hidden. */
public class FloatingRecord {
    public int id;
    public String packageName;
    public int x;
    public int y;
    public boolean hide;
    public int style = 1;
}
