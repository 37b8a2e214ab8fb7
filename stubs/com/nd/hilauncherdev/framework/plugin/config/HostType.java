/*
 * Stand-in for the 91 plugin framework's host type (framework.plugin.config.HostType), which is not
 * served: the host kind and the folder its plugins are kept in.
 */
package com.nd.hilauncherdev.framework.plugin.config;

import com.dalneno.corelib.common.AppPaths;

public class HostType {

    public static final HostType MYPHONE_TYPE = new HostType(AppPaths.BASE_DIR + "plugin/");

    private final String baseDir;

    private HostType(String baseDir) {
        this.baseDir = baseDir;
    }

    public String getBaseDir() {
        return baseDir;
    }
}
