/*
 * Names the two app processes this code tells apart: the shop process, named by the package name
 * plus a fixed suffix, and the launcher process, named by the package name alone.
 */
package nordaria.pluginmodel;

import nordaria.app.AppGlobals;

public enum ProcessType {
    PROCESS_SHOP {
        @Override
        public String getProcessName() {
            return AppGlobals.getPackageName2() + ":hilauncherex_shopv2_process";
        }
    },
    PROCESS_LAUNCHER {
        @Override
        public String getProcessName() {
            return AppGlobals.getPackageName2();
        }
    };

    public abstract String getProcessName();


    /**
     * Any other name, including null, maps to PROCESS_LAUNCHER.
     */
    public static ProcessType fromProcessName(String processName) {
        if (PROCESS_SHOP.getProcessName().equals(processName)) {
            return PROCESS_SHOP;
        } else {
            return PROCESS_LAUNCHER;
        }
    }
}
