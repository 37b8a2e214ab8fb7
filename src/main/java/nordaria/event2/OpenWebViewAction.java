/*
 * Event sent under one fixed action name, carrying either a url or a kind code such as
 * ACTION_OPEN_NEWS; these default to null and 0.
 */
package nordaria.event2;

/**
 * 在WebView中浏览到指定的URL
 */

public class OpenWebViewAction extends EventAction {

    //内置的一些Url
    public static final int ACTION_OPEN_NEWS = 0x00000001;

    private final String actionName = "action_open_webview";

    public String url;
    public int kind;

    public OpenWebViewAction() {
    }

    public OpenWebViewAction(int kind) {
        this.kind = kind;
    }

    @Override
    public String getAction() {
        return actionName;
    }
}
