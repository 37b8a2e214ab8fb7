/*
 * Checked exception for plugin failures; only the two-string constructor records the jar path and
 * source name, so getJarPath and getSourceName return null after any other constructor.
 */
package com.nd.hilauncherdev.dynamic;

public class PluginException extends Exception {

    private static final long serialVersionUID = 5607403833881251846L;
    
    private String jarPath;

	private String sourceName;
    
    /**
     * The message is fixed; the two arguments are kept only in the fields.
     */
    public PluginException(String jarPath, String sourceName) {
    	super("Plugin Soruce Jar is Not Found in SD card!!!");
        this.jarPath = jarPath;
        this.sourceName = sourceName;
    }

    public PluginException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PluginException(String detailMessage) {
        super(detailMessage);
    }

    public PluginException(Throwable throwable) {
        super(throwable);
    }
    
    public String getJarPath() {
		return jarPath;
	}

	public String getSourceName() {
		return sourceName;
	}
}
