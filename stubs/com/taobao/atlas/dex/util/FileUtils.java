// Stand-in for Atlas's com.taobao.atlas.dex.util.FileUtils (Atlas is not served): reads a file.
package com.taobao.atlas.dex.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {

    private FileUtils() {
    }

    public static byte[] readFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
