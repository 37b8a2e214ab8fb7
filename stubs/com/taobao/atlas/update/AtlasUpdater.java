// Stand-in for Atlas's com.taobao.atlas.update.AtlasUpdater (Atlas is not served): there is no
// bundle framework in this build, so a patch cannot be installed; update says so by throwing.
package com.taobao.atlas.update;

import com.taobao.atlas.update.model.UpdateInfo;

import java.io.File;

public class AtlasUpdater {

    public static void update(UpdateInfo info, File patchFile) throws Exception {
        throw new UnsupportedOperationException("Atlas bundle patching is not available: "
                + (patchFile != null ? patchFile.getName() : "no patch"));
    }
}
