/*
 * Holds the layout name, preview name and type of one plugin widget layout. The fields are only
 * set here and are read back only through toString.
 */
package nordaria.widgetclient;

/**
 * 对应插件部件 "布局" 的外壳
 */
public class ClientWidgetView {
	private String layoutName;
	private String previewName;
	private String type;

	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}

	public void setPreviewName(String previewName) {
		this.previewName = previewName;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ClientWidgetView [layout_name=" + layoutName + ", type=" + type + ", preview_name="
		        + previewName + "]";
	}
}
