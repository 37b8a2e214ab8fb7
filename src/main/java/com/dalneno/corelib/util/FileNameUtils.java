package com.dalneno.corelib.util;

/**
 * Names of downloaded videos: the save name is the title made safe for a file name with the id,
 * the identification adds the id after a "|".
 */
public class FileNameUtils {

    public static String buildSaveName(String id, String title) {
        String safe = title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        return safe + "_" + id;
    }

    public static String buildIdentification(String name, String id) {
        return name + "|" + id;
    }
}
