/*
 * Holds what is known about one plugin widget: package name, version, widget name, its layout
 * views in a string-keyed map, and the visibility and gesture-interception flags. Both flags start
 * false. The fields are write-only here apart from toString, which leaves out pluginVisible.
 */
package nordaria.widgetclient;

import java.util.Map;

/**
 * 对应插件部件信息的外壳
 */
public class PluginClient {
	private boolean pluginVisible = false;
	private boolean gestureIntercepted = false;
	private Map<String, ClientWidgetView> widgetViews;
	private String packageName;
	private int version;
	private String widgetName;

	public void setPluginPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPluginVersion(int version) {
		this.version = version;
	}

	public void setPluginWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	/**
	 * Keeps the caller's map itself, not a copy, so later changes to that map show through here.
	 */
	public void setPluginWidgetViews(Map<String, ClientWidgetView> widgetViews) {
		this.widgetViews = widgetViews;
	}

	public void setPluginGestureIntercepted(boolean isIntercept) {
		this.gestureIntercepted = isIntercept;
	}

	@Override
	public String toString() {
		return "Client [isPluginGestureIntercepted=" + gestureIntercepted + ", pluginPackageName=" + packageName
		        + ", pluginVersion=" + version + ", pluginWidgetName=" + widgetName + ", pluginWidgetViews="
		        + widgetViews + "]";
	}

	public void setPluginVisible(boolean visible) {
		this.pluginVisible = visible;
	}
}
