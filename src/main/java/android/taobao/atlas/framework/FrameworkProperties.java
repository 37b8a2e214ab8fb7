/*
 * Holds framework settings as public static strings, plus a constant compression flag and a
 * per-instance version string.
 */
package android.taobao.atlas.framework;

public class FrameworkProperties {
	public static final boolean compressInfo = false;
	public static String bundleInfo = "[]";
	public static String autoStart = "true";
	public static String outApp = "false";
	private String version = "3.2.8";

	public String getVersion() {
		return this.version;
	}
}
