/*
 * Implements PropRepository with ThemeApi network calls and JSON cache files under AppConfig's
 * base directory plus "prop/". Tags and prop pages come from the network and are written to cache
 * files. loadTagCache and loadProps read those files back when the network gives nothing or when a
 * page is read offline. A used-prop list is built lazily from its own file under lock, held in
 * usedProps and rewritten after each addition. Downloads go through PropDownloadTask on a
 * background thread; loadPropRule then unpacks the package beside itself, reads rule.json into the
 * PropItem and points it at a .bundle file.
 */
package com.dalneno.videopaper.maker.panel.prop;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.faceunity.model.PropItem;
import nordaria.app.AppConfig;
import nordaria.core2.HttpResponse;
import com.dalneno.corelib.net.result.LoadResult;
import nordaria.common.FileUtil;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.maker.theme.ThemeApi;
import com.dalneno.videopaper.maker.theme.ThemeCategory;
import com.dalneno.videopaper.maker.theme.ThemeParser;
import com.dalneno.videopaper.maker.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalPropRepository implements PropRepository {
    Context context;
    private String cacheDir;
    /**
     * Prepended to the MD5 of url, opId and targetId in enqueueDownload to form each download task
     * id.
     */
    private String keyPrefix = "maker_fu";
    /**
     * Set after a successful write, so getTags writes the tag cache at most once per instance and
     * later successful fetches do not refresh it; a JSON failure leaves it false so the next call
     * retries.
     */
    boolean tagCacheSaved = false;
    /**
     * Null until getUsedProps first reads the file; after that the same object is returned to
     * every caller. It is read and changed under lock in getUsedProps and addUsedProp.
     */
    LoadResult usedProps;
    /**
     * Raised by addUsedProp when it inserts a new entry; callers poll it with isUsedChanged and
     * clear it with resetUsedChanged.
     */
    boolean usedChanged = false;
    boolean loadingFlag = false;
    Object lock = new Object();
    /**
     * URL-encoded WebView user agent, filled on the first enqueueDownload and read by
     * PropDownloadTask when it builds the download info.
     */
    String userAgent;

    public LocalPropRepository(Context context) {
        this.context = context;
        // Ends with "/", so package paths are formed as cacheDir + opId + "/" + targetId, e.g.
        // opId 3 and targetId 42 give cacheDir + "3/42".
        cacheDir = AppConfig.getBaseDir() + "prop/";
    }

    /**
     * Only the first parent category is consulted. Its tags are used when the list is non-empty;
     * otherwise the cached list is returned, which is empty when the cache does not parse.
     */
    @Override public List<PropTag> getTags() {
        LoadResult result = ThemeApi.fetchParentCategories();
        ArrayList<PropTag> tags;
        if (result != null && result.items != null && result.items.size() > 0) {
            ThemeCategory category = (ThemeCategory) result.items.get(0);
            LoadResult tagResult = ThemeApi.fetchTagsByCatalog(category.id);
            if (tagResult.items != null && tagResult.items.size() > 0) {
                if (!tagCacheSaved) {
                    saveTagCache(tagResult.items);
                }
                tags = tagResult.items;
            } else {
                tags = loadTagCache(cacheDir + "tag_cache.josn");
            }
        } else {
            tags = loadTagCache(cacheDir + "tag_cache.josn");
        }
        return tags;
    }

    /**
     * Stores the tags as a TagList array with CataId, TagId, TagName and TagDesc keys, the objects
     * loadTagCache hands to ThemeParser.parseTag; a null or empty list writes nothing.
     */
    private void saveTagCache(ArrayList<PropTag> tags) {
        try {
            String path = cacheDir + "tag_cache.josn";
            if (tags != null && tags.size() > 0) {
                JSONObject json = new JSONObject();
                JSONArray modelArrays = new JSONArray();
                for (int i = 0; i < tags.size(); i++) {
                    PropTag tag = tags.get(i);
                    JSONObject jo = new JSONObject();
                    jo.put("CataId", tag.catalogId);
                    jo.put("TagId", tag.tagId);
                    jo.put("TagName", tag.tagName);
                    jo.put("TagDesc", tag.tagDesc);
                    modelArrays.put(jo);
                }
                json.put("TagList", modelArrays);
                FileUtil.writeFile(path, json.toString(), false);
                tagCacheSaved = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tagCacheSaved = false;
        }
    }

    /**
     * Entries that ThemeParser.parseTag maps to null are dropped. A JSON error discards any tags
     * already parsed, so the caller gets an empty list rather than a partial one.
     */
    private ArrayList<PropTag> loadTagCache(String path) {
        String txt = FileUtil.readFile(path);
        ArrayList<PropTag> tags = new ArrayList<>();
        try {
            JSONObject jobj = new JSONObject(txt);
            JSONArray array = jobj.optJSONArray("TagList");
            if (array != null && array.length() > 0) {
                int j = array.length();
                for (int i = 0; i < j; i++) {
                    PropTag catalog = ThemeParser.parseTag(array.optJSONObject(i));
                    if (catalog != null) {
                        tags.add(catalog);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tags.clear();
        }
        return tags;
    }

    /**
     * Serves only page one, from the per-tag cache file, with result code 0; hasMore is set false
     * only when the cache held items. Other pages get an empty response whose items this method
     * does not fill.
     */
    @Override
    public LoadResult<PropItem> loadProps(int tagId, int pageNum, int pageSize) {
        LoadResult<PropItem> result = new LoadResult<>();
        result.setResponse(new HttpResponse());
        if (pageNum == 1) {
            if (result.items == null || result.items.size() <= 0) {
                result.items = loadPropCache(tagId);
                result.getResponse().setResultCode(0);
                if (result.items.size() > 0) {
                    result.getResponse().setHasMore(false);
                }
            }
        }
        return result;
    }

    /**
     * A non-empty first page deletes the tag's cache before saving, so the cache restarts from
     * page one. Later non-empty pages are saved as well, and empty pages leave the file untouched.
     */
    @Override
    public LoadResult<PropItem> fetchProps(int tagId, int pageNum, int pageSize) {
        LoadResult<PropItem> result = ThemeApi.fetchThemes(tagId, pageNum, pageSize);
        if (pageNum == 1 && result.items.size() > 0) {
            clearPropCache(tagId);
        }
        if (result.items.size() > 0) {
            savePropCache(result.items, tagId);
        }
        return result;
    }

    /**
     * 获取已使用的道具
     */
    @Override public LoadResult<PropItem> getUsedProps() {
        // Holding lock while building keeps concurrent first callers from each reading the file
        // and installing separate lists.
        synchronized (lock) {
            if (usedProps != null) {
                return usedProps;
            }

            String json = FileUtil.readFile(cacheDir + "used/prop_used.josn");
            ArrayList<PropItem> props = new ArrayList<PropItem>();
            // String.split drops trailing empty strings, so "{a}@##@{b}@##@" gives two chunks. An
            // empty file gives one empty chunk, which fails to parse and is skipped by the catch.
            String[] jsonArrays = json.split("@##@");
            if (jsonArrays == null) {
                return null;
            }
            for (int i = 0; i < jsonArrays.length; i++) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonArrays[i]);
                    // Keys mirror those written by saveUsedProps; missing keys fall back to
                    // optInt's 0 and optString's empty string.
                    int themeId = jsonObj.optInt("ThemeId");
                    String name = jsonObj.optString("Name");
                    String previewUrl = jsonObj.optString("Preview");
                    String jsonPath = jsonObj.optString("DownloadUrl");
                    PropItem prop = new PropItem(themeId, name, previewUrl, jsonPath);
                    prop.setTagId(jsonObj.optInt("tagID"));
                    props.add(prop);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            usedProps = new LoadResult<>();
            HttpResponse response = new HttpResponse();
            response.setHasMore(false);
            response.setResultCode(0);
            usedProps.setResponse(response);
            usedProps.items.addAll(props);
            return usedProps;
        }
    }

    /**
     * 添加使用的道具
     *
     * @param prop
     */
    @Override public void addUsedProp(PropItem prop) {
        // Null props are ignored. The lock is reentrant, so the getUsedProps call below can run
        // while it is held.
        if (prop != null) {
            synchronized (lock) {
                if (usedProps == null) {
                    getUsedProps();
                }
                // getUsedProps can return null without setting usedProps; in that case nothing is
                // added.
                if (usedProps == null) {
                    return;
                }
                ArrayList<PropItem> props = usedProps.items;
                // Duplicates are matched on tag id and prop id together, so the same prop id under
                // two tags appears twice. A repeated prop is not moved to the front.
                for (PropItem item : props) {
                    if (item.getTagId() == prop.getTagId() && item.id == prop.id) {
                        return;
                    }
                }
                // A new object with download and selection state reset is stored, so later state
                // changes on the caller's item do not reach the list.
                PropItem newprop = new PropItem(prop.id, prop.name, prop.previewUrl, prop.path);
                newprop.setResource(prop.getMaxFace(), prop.getSortOrder(), prop.getDescription());
                newprop.downloadId = "";
                newprop.progress = 0;
                newprop.downloadState = 0;
                newprop.selected = false;
                newprop.setTagId(prop.getTagId());
                // Inserting at index 0 keeps the list newest first, so the removal below always
                // drops the oldest; a 101st entry evicts the one at index 100.
                props.add(0, newprop);
                //最大显示100个我用过的道具
                if (props.size() > 100) {
                    props.remove(props.size() - 1);
                }
                usedChanged = true;
                // Persisted on every addition while lock is still held, so file writes follow list
                // order.
                saveUsedProps();
            }
        }
    }

    /**
     * Called only from addUsedProp under lock, where usedProps is non-null. Writes each item as a
     * JSON object followed by @##@, the format getUsedProps parses; an item that fails to encode
     * is left out.
     */
    private void saveUsedProps() {
        StringBuffer json = new StringBuffer();
        String path = cacheDir + "used/prop_used.josn";
        for (int i = 0; i < usedProps.items.size(); i++) {
            try {
                PropItem theme = (PropItem) usedProps.items.get(i);
                JSONObject jo = new JSONObject();
                jo.put("ThemeId", theme.id);
                jo.put("Name", theme.name);
                jo.put("Preview", theme.previewUrl);
                jo.put("DownloadUrl", theme.path);
                jo.put("tagID", theme.getTagId());
                json.append(jo.toString() + "@##@");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FileUtil.writeFile(path, json.toString(), false);
    }

    @Override public boolean isUsedChanged() {
        return usedChanged;
    }

    @Override public void resetUsedChanged() {
        usedChanged = false;
    }

    /**
     * Same per-tag path that savePropCache writes and loadPropCache reads.
     */
    private void clearPropCache(int tagId) {
        // 清除缓存文件
        FileUtil.deleteFile(cacheDir + "/" + tagId + "/prop_cache.josn");
    }

    /**
     * Each item is stored with the tagId argument rather than its own tag, in the same
     * @##@-separated format as the used list.
     */
    private void savePropCache(ArrayList<PropItem> themes, int tagId) {
        if (themes != null) {
            try {
                StringBuffer json = new StringBuffer();
                String path = cacheDir + "/" + tagId + "/prop_cache.josn";
                if (themes != null && themes.size() > 0) {
                    for (int i = 0; i < themes.size(); i++) {
                        PropItem theme = themes.get(i);
                        JSONObject jo = new JSONObject();
                        jo.put("ThemeId", theme.id);
                        jo.put("Name", theme.name);
                        jo.put("Preview", theme.previewUrl);
                        jo.put("DownloadUrl", theme.path);
                        jo.put("tagID", tagId);
                        json.append(jo.toString() + "@##@");
                    }
                    FileUtil.writeFile(path, json.toString(), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses like getUsedProps: chunks that fail as JSON are skipped, so an empty file yields an
     * empty list.
     */
    private ArrayList<PropItem> loadPropCache(int tagId) {
        String json = FileUtil.readFile(cacheDir + "/" + tagId + "/prop_cache.josn");
        ArrayList<PropItem> props = new ArrayList<PropItem>();
        String[] jsonArrays = json.split("@##@");
        if (jsonArrays == null) {
            return null;
        }
        for (int i = 0; i < jsonArrays.length; i++) {
            try {
                JSONObject jsonObj = new JSONObject(jsonArrays[i]);
                int themeId = jsonObj.optInt("ThemeId");
                String name = jsonObj.optString("Name");
                String previewUrl = jsonObj.optString("Preview");
                String jsonPath = jsonObj.optString("DownloadUrl");
                PropItem prop = new PropItem(themeId, name, previewUrl, jsonPath);
                prop.setTagId(jsonObj.optInt("tagID"));
                props.add(prop);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return props;
    }

    /**
     * The id depends only on url, opId and targetId, so enqueuing the same prop again yields the
     * same id. The package is saved as cacheDir + opId + "/" + targetId + "/" + targetId + ".b",
     * the path isPropDownloaded checks.
     */
    @Override
    public String enqueueDownload(int opId, int targetId, String url) {
        // A WebView is created only on the first call; its user agent is URL-encoded once and
        // reused for later downloads.
        if (userAgent == null) {
            userAgent = URLEncoder.encode(new WebView(context).getSettings().getUserAgentString());
        }
        String savePath;
        String fileName;
        String id = keyPrefix + Md5Util.md5(url + opId + targetId);
        fileName = targetId + ".b";
        savePath = cacheDir + opId + "/" + targetId;

        // The id is returned at once, while the task is added to the download manager on a
        // background thread.
        ThreadUtils.runInBackground(new PropDownloadTask(this, id, url, savePath, fileName));
        return id;
    }

    @Override public boolean isPropDownloaded(int opId, int targetId) {
        String bundlePath = cacheDir + opId + "/" + targetId + "/" + targetId + ".b";
        return new File(bundlePath).exists();
    }

    /**
     * The package is unpacked into its own directory only when rule.json is missing, so later
     * calls reuse the extracted files. It returns true only when rule.json is non-empty and a
     * .bundle file exists. A rule.json that fails to parse still gives true if a bundle is found,
     * with resource fields unchanged. The first .bundle in listFiles order, which File does not
     * define, becomes the local path.
     */
    @Override public boolean loadPropRule(PropItem prop, int opId, int targetId) {
        String propDir = cacheDir + opId + "/" + targetId;
        String fileName = targetId + ".b";
        if (!new File(propDir, "rule.json").exists()) {
            unzip(propDir, fileName, null);
        }
        String str = FileUtil.readFile(propDir + "/rule.json");
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                prop.setResource(obj.optInt("maxFace"), ThemeApi.mapSortOrder(obj.optInt("effectType")), obj.optString("description"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //查找bundle文件
            File dir = new File(propDir);
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(".bundle")) {
                        prop.setLocalPath(file.getAbsolutePath());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 解压某个文件
     *
     * @param distDir  要解压到的目录
     * @param dirName  压缩包名称
     * @param filePath 要解压的文件名
     */
    public static void unzip(String distDir, String dirName, String filePath) {
        // Reads the archive at distDir/dirName and writes entries straight under distDir. A null
        // filePath extracts every entry; otherwise only entries whose names start with filePath
        // are extracted.
        InputStream is = null;
        FileOutputStream fos = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(distDir + "/" + dirName);
            // The trailing separator makes the prefix test reject siblings: for distDir /a/b the
            // base is "/a/b/", which "/a/bx/f" does not start with.
            String basePath = new File(distDir).getCanonicalPath() + File.separator;
            Enumeration<?> enumeration = zipFile.entries();
            ZipEntry zipEntry;
            String name;
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                if (zipEntry != null) {
                    name = zipEntry.getName();
                    if (filePath == null || name.startsWith(filePath)) {
                        File file = new File(distDir, name);
                        // Entries whose canonical path falls outside distDir, such as "../x", are
                        // skipped.
                        if (!file.getCanonicalPath().startsWith(basePath)) {
                            continue;
                        }
                        is = zipFile.getInputStream(zipFile.getEntry(name));
                        if (file.exists()) {
                            file.delete();
                        }
                        fos = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        fos.close();
                        // Nulling each stream after closing it keeps finally from closing it
                        // twice; an exception partway through an entry leaves them set, so finally
                        // closes them.
                        fos = null;
                        is.close();
                        is = null;
                    }
                }
            }
        } catch (Exception e) {
            // A failure stops extraction at that entry and is only logged, so callers detect it
            // only by missing output files.
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
