/*
 * Formats a wallpaper's byte count as text with two decimals and a B, KB or MB unit, through a
 * lazily created shared instance.
 */
package com.dalneno.videopaper.util;

import com.dalneno.videopaper.event.model.Wallpaper;

import java.text.DecimalFormat;

public class FileSizeFormatter {
    private static FileSizeFormatter instance = null;

    public FileSizeFormatter() {
    }

    public static FileSizeFormatter getInstance() {
        if (instance == null)
            instance = new FileSizeFormatter();
        return instance;
    }

    public String formatFileSize(Wallpaper wallpaper) {
        if (wallpaper != null) {
            try {
                long size = wallpaper.fileSize;
                String unit = " B";
                float realSize = size;
                // Units step by 1024 and stop at MB: 1536 bytes gives 1.5 with " KB", printed as
                // "1.50 KB"; 2147483648 bytes gives "2048.00 MB".
                if (size >= 1024) {
                    unit = " KB";
                    realSize = size / 1024f;

                    if (realSize >= 1024) {
                        unit = " MB";
                        realSize = realSize / 1024;
                    }
                }

                DecimalFormat df = new DecimalFormat("0.00");
                df.setGroupingSize(2);
                double outputSize = Double.parseDouble(String.valueOf(realSize));

                return df.format(outputSize) + unit;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null wallpaper or any exception while formatting yields this fixed text.
        return "5Mb";
    }
}
