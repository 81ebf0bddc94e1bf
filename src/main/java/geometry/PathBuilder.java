package geometry;

/** The path a ToolbarController animates its layout along. */
public class PathBuilder {
}
