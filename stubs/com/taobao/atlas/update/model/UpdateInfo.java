// Stand-in for Atlas's com.taobao.atlas.update.model.UpdateInfo (Atlas is not served): the
// description of a bundle patch, read from the update json.
package com.taobao.atlas.update.model;

import java.io.Serializable;
import java.util.List;

public class UpdateInfo implements Serializable {
    public String baseVersion;
    public String updateVersion;
    public boolean dexPatch;
    public List<Item> updateBundles;

    public static class Item implements Serializable {
        public String name;
        public String version;
        public String srcVersion;
    }
}
