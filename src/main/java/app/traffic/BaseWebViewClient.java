/*
 * Abstract WebViewClient base that gives subclasses a shared, public JsHandler field.
 */
package app.traffic;

import android.webkit.WebViewClient;

public abstract class BaseWebViewClient extends WebViewClient {
    public JsHandler jsHandler;
}
