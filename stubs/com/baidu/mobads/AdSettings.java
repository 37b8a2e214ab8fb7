// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads), which is not served: it has no ads, so every load fails at once.
package com.baidu.mobads;

public class AdSettings {
    private static String[] keys = new String[0];

    public static void setKey(String[] value) {
        keys = value == null ? new String[0] : value.clone();
    }
}
