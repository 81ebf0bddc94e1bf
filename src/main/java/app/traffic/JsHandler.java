package app.traffic;

/** The callback a BaseWebViewClient reports page events to; nothing in the app implements or sets one. */
public interface JsHandler {
}
