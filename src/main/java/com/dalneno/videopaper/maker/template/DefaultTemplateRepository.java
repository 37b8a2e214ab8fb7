/*
 * Supplies template tags and template lists from TemplateApi, and keeps JSON copies under the
 * app's "template/" directory so that tags, and the list for tag 1, can still be shown when the
 * server returns nothing. Downloads go through DownloadManager into
 * template/<tagId>/<resId>/<resId>.b. isDownloaded checks for that archive, and prepareTemplate
 * unpacks it. prepareTemplate then reads the unpacked "rule" JSON into the TemplateBean: filter,
 * mask, AE, key-color and overlay-text settings, plus the local media path, which it stores in
 * downUrl. toDanmuItem turns one parsed overlay text into an Effect for rendering.
 */
package com.dalneno.videopaper.maker.template;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.util.ZipUtil;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import nordaria.api.CategoryItem;
import nordaria.tagdata.TagParser;
import nordaria.api.TemplateApi;
import nordaria.common.AppInfo;
import nordaria.common.EntryNameCodec;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.media4.Md5Util;
import nordaria.effect.Effect;
import nordaria.log.ErrorLogger;
import nordaria.report.ErrorReporter;
import nordaria.tag.TagItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultTemplateRepository implements TemplateDataSource {
    /**
     * Put in front of the MD5 hash in startDownload, so every template download task id starts
     * with the same text.
     */
    private String taskPrefix = "maker_fu";
    /**
     * Root for every cache file and template archive. getTemplateDir rebuilds the same root from
     * AppConfig on its own, so the two must stay in step.
     */
    private String cacheDir = AppConfig.getBasePath() + "template/";

    /**
     * Set once saveTagCache succeeds, so each repository instance writes the tag cache at most
     * once, from the first non-empty server answer.
     */
    boolean tagCached = false;

    @Override
    public List<TagItem> loadTags(String sdcardCacheDir, int page) {
        ListResult<CategoryItem> listResult = TemplateApi.getCategories();
        ArrayList<TagItem> result;

        // Tags are always fetched for the first returned category only. When there are no
        // categories, or that category has no tags, the saved tag file is used instead.
        if (listResult != null && listResult.items != null && listResult.items.size() > 0) {
            ListResult<TagItem> tmp = TemplateApi.getTags(listResult.items.get(0).cataId);
            if (tmp.items != null && tmp.items.size() > 0) {
                if (!tagCached) {
                    saveTagCache(tmp.items);
                }
                result = tmp.items;
            } else {
                // The cache name is spelled "josn" both here and in saveTagCache, so any rename
                // must change both places.
                String tagCacheFileName = cacheDir + "tag_cache.josn";
                result = readTagCache(tagCacheFileName);
            }
        } else {
            String tagCacheFileName = cacheDir + "tag_cache.josn";
            result = readTagCache(tagCacheFileName);
        }
        return result;
    }

    @Override
    public ListResult<TemplateBean> loadTemplates(int cataType, int tagId, int page, int pageSize) {
        ListResult<TemplateBean> result;

        result = TemplateApi.getTemplates(tagId, page, pageSize, 4);

        // A non-empty first page removes the old list cache before saving, so the file is rebuilt
        // starting from page 1. Later pages are written to the same file with the same writeFile
        // flag.
        if (page == 1) {
            if (result.items.size() > 0) {
                deleteTemplateCache(tagId);
            }
        }

        if (result.items.size() > 0) {
            saveTemplateCache(result.items, tagId);
        }

        // The header bean is inserted only after saving, so it never reaches the cache file. It is
        // also only added on page 1, so the list gets just one header.
        if (result.items != null && result.items.size() > 0 && page == 1) {
            TemplateBean bean = new TemplateBean();
            bean.isHeader = true;
            bean.viewType = 2;
            result.items.add(0, bean);
        }

        return result;
    }

    private void deleteTemplateCache(int tagId) {
        String mouldCacheFile = cacheDir + "/" + tagId + "/template_cache.josn";
        FileUtil.deleteFile(mouldCacheFile);
    }

    private void saveTemplateCache(ArrayList<TemplateBean> beans, int tagId) {
        try {
            if (beans != null) {
                StringBuffer stringBuffer = new StringBuffer();
                String mouldCacheFile = cacheDir + "/" + tagId + "/template_cache.josn";
                if (beans != null && beans.size() > 0) {
                    for (int j = 0; j < beans.size(); j++) {
                        TemplateBean dataModel = beans.get(j);
                        JSONObject jsonM = new JSONObject();
                        jsonM.put("TagId", dataModel.tagId);
                        jsonM.put("ResId", dataModel.resId);
                        jsonM.put("ResName", dataModel.resName);
                        jsonM.put("IconUrl", dataModel.iconUrl);
                        jsonM.put("DownUrl", dataModel.downUrl);
                        jsonM.put("MaskFile", dataModel.maskFile);
                        jsonM.put("VideoMouldType", dataModel.videoMouldType);
                        jsonM.put("SellTime", dataModel.sellTime);
                        jsonM.put("ResVersion", dataModel.resVersion);
                        jsonM.put("SortNumber", dataModel.sortNumber);
                        jsonM.put("ClientMarker", dataModel.clientMarker);

                        // Records are plain JSON objects joined by "@##@" rather than a JSON
                        // array. readTemplateCache splits on the same marker.
                        stringBuffer.append(jsonM.toString() + "@##@");
                    }
                    FileUtil.writeFile(mouldCacheFile, stringBuffer.toString(), true);
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
    }

    private ArrayList<TemplateBean> readTemplateCache(int tagId) {
        String mouldCacheFile = cacheDir + "/" + tagId + "/template_cache.josn";
        String jsonResult = FileUtil.readFile(mouldCacheFile);
        ArrayList<TemplateBean> result = new ArrayList<TemplateBean>();
        // String.split drops trailing empty strings, so the marker written after the last record
        // does not produce an extra empty entry.
        String[] mouldArray = jsonResult.split("@##@");
        if (mouldArray == null) {
            return null;
        }
        for (int i = 0; i < mouldArray.length; i++) {
            try {
                // A record that fails to parse is logged and skipped, and the remaining records
                // are still returned.
                JSONObject json = new JSONObject(mouldArray[i]);
                TemplateBean bean = new TemplateBean();
                bean.tagId = json.optInt("TagId");
                bean.resId = json.optInt("ResId");
                bean.resName = json.optString("ResName");
                bean.iconUrl = json.optString("IconUrl");
                bean.downUrl = json.optString("DownUrl");
                bean.maskFile = json.optString("MaskFile");
                bean.videoMouldType = json.optInt("VideoMouldType");
                bean.sellTime = json.optString("SellTime");
                bean.resVersion = json.optInt("ResVersion", 0);
                bean.sortNumber = json.optInt("SortNumber");
                bean.clientMarker = json.optString("ClientMarker");
                result.add(bean);
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }
        }
        return result;
    }

    @Override
    public ListResult<TemplateBean> loadCachedTemplates(int cataType, int tagId, int page) {
        ListResult<TemplateBean> result = new ListResult<TemplateBean>();
        result.mergePageInfo(new HttpResponse());

        // Only tag 1 is served from the cache. Any other tagId returns an empty result that
        // carries only the page info from a new HttpResponse.
        if (tagId == 1) {
            if (result.items == null || result.items.size() <= 0) {
                result.items = readTemplateCache(tagId);
                // The total count is set to 0 and hasMore to false, so a list built from the cache
                // does not ask for more pages.
                result.getPageInfo().setTotalCount(0);
                if (result.items.size() > 0) {
                    result.getPageInfo().setHasMore(false);
                }

                if (result.items != null && result.items.size() > 0) {
                    TemplateBean bean = new TemplateBean();
                    bean.isHeader = true;
                    bean.viewType = 2;
                    result.items.add(0, bean);
                }
            }
        }

        return result;
    }

    /**
     * 读取分类的缓存json文件
     */
    private ArrayList<TagItem> readTagCache(String tagCacheFileName) {
        String jsonResult = FileUtil.readFile(tagCacheFileName);

        ArrayList<TagItem> result = new ArrayList<TagItem>();
        try {
            // On a parse error the list is cleared, so callers get either every tag or none, never
            // part of a file.
            JSONObject jsonObject = new JSONObject(jsonResult);
            JSONArray jsonArray = jsonObject.optJSONArray("TagList");
            if (jsonArray != null && jsonArray.length() > 0) {
                int jsonSize = jsonArray.length();
                for (int i = 0; i < jsonSize; i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    TagItem data = TagParser.parseTag(json);
                    if (data != null) {
                        result.add(data);
                    }
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
            result.clear();
        }
        return result;
    }

    /**
     * 将从服务器得到的分类数据信息缓存为json文件
     *
     * @param tagArray
     */
    private void saveTagCache(ArrayList<TagItem> tagArray) {
        try {
            String resultFile = cacheDir + "tag_cache.josn";
            int currentArraySize;
            if (tagArray != null && tagArray.size() > 0) {
                JSONObject jsonResultObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                currentArraySize = tagArray.size();
                for (int i = 0; i < currentArraySize; i++) {
                    TagItem data = tagArray.get(i);
                    JSONObject json = new JSONObject();
                    json.put("CataId", data.cataId);
                    json.put("TagId", data.tagId);
                    json.put("TagName", data.tagName);
                    json.put("TagDesc", data.tagDesc);
                    jsonArray.put(json);
                }
                jsonResultObject.put("TagList", jsonArray);
                // Written with the flag false, in contrast to the template list cache, and the
                // whole TagList is stored as a single JSON object.
                FileUtil.writeFile(resultFile, jsonResultObject.toString(), false);
                tagCached = true;
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
            tagCached = false;
        }
    }

    static String userAgent;

    @Override
    public String startDownload(final int tagId, final int resId, final String dataUrl) {
        // The encoded WebView user agent is built once per process and shared by all instances
        // through this static field.
        if (userAgent == null) {
            userAgent = URLEncoder.encode(new WebView(context).getSettings().getUserAgentString());
        }

        // The id is built only from the URL, tagId and resId. For example, url U, tag 7 and res 42
        // always give "maker_fu" + md5(U + "7" + "42"), so repeated requests reuse the same task
        // id.
        final String id = taskPrefix + Md5Util.md5(dataUrl + tagId + resId);
        final String resFileName = getResFileName(resId);
        final String templateDir = getTemplateDir(tagId, resId);
        // The task is queued on TaskExecutor, and the id is returned at once, before
        // DownloadManager has received the task.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseDownloadInfo downloadInfo = new BaseDownloadInfo(id,
                        21, dataUrl,
                        context.getString(R.string.maker_prop),
                        templateDir, resFileName, "drawable:logo");
                HashMap<String, String> httpHeaders = new HashMap<String, String>();
                httpHeaders.put("user_agent", userAgent);
                downloadInfo.setAdditionInfo(httpHeaders);
                DownloadManager.getInstance(context.getApplicationContext()).addNormalTask(downloadInfo, null);
            }
        });
        return id;
    }

    @Override
    public boolean isDownloaded(TemplateBean bean) {
        // For example, tagId 7 and resId 42 check cacheDir + "7/42/42.b". This is the same path
        // that startDownload targets through getTemplateDir and getResFileName.
        String zipPath = cacheDir + bean.tagId + "/" + bean.resId + "/" + bean.resId + ".b";
        return new File(zipPath).exists();
    }

    public void deleteTemplate(TemplateBean bean) {
        if (isDownloaded(bean)) {
            String dir = cacheDir + bean.tagId + "/" + bean.resId + "/";
            FileUtil.deleteDir(dir);
        }
    }

    /**
     * This single array is assigned by reference to any template that has no colors, so writing
     * into template.colors afterwards changes it for all of those templates.
     */
    float[] defaultColor = {0, 1, 0};

    /**
     * Read once when the instance is created. startDownload uses it both for the WebView and for
     * DownloadManager.
     */
    Context context = AppGlobals.getAppContext();

    /**
     * 解析rule文件
     * 并更新template的参数
     *
     * @return 0 正确解析
     * 1 rule为空
     * 2 已下载的模板为无效资源
     * 3 解压下载模版失败
     * 4 解压后rule不存在
     */
    @Override
    public int prepareTemplate(TemplateBean template, int tagId, int resId) {
        // This local cacheDir hides the field and points at the template's own folder, for example
        // ".../template/7/42".
        String cacheDir = this.cacheDir + tagId + "/" + resId;
        String tagZipPath = cacheDir + "/" + resId + ".b";
        String ruleString;
        boolean hasRule = new File(cacheDir, "rule").exists();
        // The archive is unpacked only when no "rule" file exists yet, so prepared templates are
        // not extracted again. Note that unzipTemplate receives template.resId as its report id,
        // not the tagId argument.
        if (hasRule || unzipTemplate(template.resId, tagZipPath, cacheDir, false) != null) {
            // Extraction can succeed even when the archive has no rule, so the rule file is
            // checked again after unpacking.
            if (!new File(cacheDir, "rule").exists()) {
                return 4;
            }
            ruleString = FileUtil.readFile(cacheDir + "/rule");
            if (TextUtils.isEmpty(ruleString)) {
                return 1;
            }
            String imgName = "";
            String colorVideo = null;
            String maskVideo = null;
            try {
                JSONObject rule = new JSONObject(ruleString);
                JSONObject settings = rule.getJSONObject("settings");
                // optDouble gives NaN for a missing key, so a rule without "threshold" or
                // "smoothing" leaves NaN in the bean.
                template.threshold = (float) settings.optDouble("threshold");
                template.smoothing = (float) settings.optDouble("smoothing");
                JSONArray colors = settings.optJSONArray("colors");
                colorVideo = rule.optString("colorVideo");
                maskVideo = rule.optString("maskVideo");
                imgName = rule.optString("img");
                template.filterType = rule.optString("filterType");

                template.haveAe = rule.optBoolean("haveAe", false);
                template.maxPicCount = rule.optInt("maxPicCount", 1);
                template.aeDir = cacheDir + "/AE";
                // Without "picBgColor" the color is "#ffF2F2F2". An unparsable value throws and
                // ends up in the catch below.
                template.picBgColor = Color.parseColor(rule.optString("picBgColor", "#ffF2F2F2"));
                template.aeHaveMusic = rule.optBoolean("aeHaveMusic", true);
                template.onlyPic = rule.optBoolean("onlyPic", false);

                template.maskCount = rule.optInt("maskCount", 0);
                String maskPicName = rule.optString("maskPic");
                if (!TextUtils.isEmpty(maskPicName)) {
                    template.maskPic = cacheDir + "/" + maskPicName;
                }

                // With maskCount set, the mask paths come from maskArray and are made absolute
                // under the template folder. Otherwise a single maskPic becomes a mask list of
                // one.
                if (template.maskCount > 0) {
                    template.maskArray = new String[template.maskCount];
                    JSONArray maskArray = rule.optJSONArray("maskArray");
                    for (int i = 0; i < maskArray.length(); i++) {
                        String configName = maskArray.optString(i);
                        template.maskArray[i] = cacheDir + "/" + configName;
                    }
                } else {
                    if (!TextUtils.isEmpty(template.maskPic)) {
                        template.maskCount = 1;
                        template.maskArray = new String[1];
                        template.maskArray[0] = template.maskPic;
                    } else {
                        template.maskCount = 0;
                    }
                }

                if (colors != null) {
                    // Only the first inner array of "colors" is used, and at most three values are
                    // copied. For example, [[0.2,0.8]] gives {0.2, 0.8, 0}.
                    JSONArray subColors = colors.getJSONArray(0);
                    template.colors = new float[3];
                    int currentArray = subColors.length() < 3 ? subColors.length() : 3;
                    for (int i = 0; i < currentArray; i++) {
                        template.colors[i] = (float) subColors.optDouble(i);
                    }
                }

                JSONArray danmusArray = rule.optJSONArray("text");
                // The current overlay texts are replaced only when the rule has a non-empty "text"
                // array. Otherwise the texts already on the bean remain.
                if (danmusArray != null && danmusArray.length() > 0) {
                    template.clearDanmuTexts();
                    for (int i = 0; i < danmusArray.length(); i++) {
                        JSONObject danmuJson = danmusArray.optJSONObject(i);
                        TemplateBean.DanmuText danmuTextModel = parseDanmuText(danmuJson);
                        template.addDanmuText(danmuTextModel);
                    }
                }

                parseExtraParams(rule, template);
            } catch (Throwable e) {
                ErrorLogger.logError(e);
                if (template != null) {
                    try {
                        String ex = ErrorReporter.getStackTrace(e);
                        ErrorReporter.report(100, NetworkUtils
                                        .getVersionName(AppGlobals.getContext(), AppGlobals.getContext().getPackageName())
                                , "template_rule_parse_error:" + template.resId + "_" + ex + "_" + AppInfo.getDeviceInfo(AppGlobals.getContext()));
                    } catch (Exception e1) {
                        ErrorLogger.logError(e1);
                    }
                }
            }

            // This covers rules that have no "colors" key and also parse failures that happened
            // before colors were set.
            if (template.colors == null) {
                template.colors = defaultColor;
            }

            // Image templates point downUrl at the rule's "img" file. Video and mask templates
            // need a color video and an optional mask video.
            if (!template.isVideoMould() && !template.isMaskMould()) {
                template.downUrl = cacheDir + "/" + imgName;
            } else {
                // With no "colorVideo" named, the first .mp4 found in the folder is used, and the
                // method returns right away, skipping the maskVideo and re-extract steps. If no
                // .mp4 is found, downUrl keeps its earlier value.
                if (TextUtils.isEmpty(colorVideo)) {
                    File folder = new File(cacheDir);
                    File[] listFiles = folder.listFiles();
                    if (listFiles == null) {
                        return 2;
                    }
                    for (File file : listFiles) {
                        if (file.getName().endsWith(".mp4")) {
                            template.downUrl = file.getAbsolutePath();
                            return 0;
                        }
                    }
                } else {
                    template.downUrl = cacheDir + "/" + colorVideo;
                }

                if (!TextUtils.isEmpty(maskVideo)) {
                    template.maskFile = cacheDir + "/" + maskVideo;
                }

                // If the color video is missing, or a mask video is named but missing, the archive
                // is unpacked again with ZipUtil. The result of that unpack is not checked, and
                // the method still returns 0.
                File colorFile = new File(template.downUrl);
                // 视频文件缺失时重新解压
                if (!colorFile.exists() ||
                        (!TextUtils.isEmpty(maskVideo) && !new File(template.maskFile).exists())) {
                    ZipUtil.unzip(tagZipPath, cacheDir, false);
                }
            }
        } else {
            return 3;
        }

        return 0;
    }

    private void parseExtraParams(JSONObject rule, TemplateBean tp) {
        // "cartoonFlag" values are copied in order into a new ExtraParam. extraParam is only set
        // when the array is non-empty.
        JSONArray flag = rule.optJSONArray("cartoonFlag");
        if (flag != null && flag.length() > 0) {
            tp.extraParam = new TemplateBean.ExtraParam();
            tp.extraParam.cartoonFlagCount = flag.length();
            tp.extraParam.cartoonFlags = new int[tp.extraParam.cartoonFlagCount];
            for (int i = 0; i < flag.length(); i++) {
                tp.extraParam.cartoonFlags[i] = flag.optInt(i);
            }
        }

    }

    public static String getResFileName(int resId) {
        return resId + ".b";
    }

    /**
     * This must match cacheDir + tagId + "/" + resId + "/", because isDownloaded and
     * prepareTemplate rebuild the path from the field.
     */
    public static String getTemplateDir(int tagId, int resId) {
        return AppConfig.getBasePath() + "template/" + tagId + "/" + resId + "/";
    }

    /**
     * 解析rule中的弹幕文字配置
     */
    private TemplateBean.DanmuText parseDanmuText(JSONObject jsonObject) {
        TemplateBean.DanmuText tdt = new TemplateBean.DanmuText();
        tdt.content = jsonObject.optString("content");
        tdt.contentHint = jsonObject.optString("content_hint");
        // Color.parseColor throws for an empty or unknown value, so an overlay text without
        // "color" makes prepareTemplate fall into its catch.
        tdt.color = Color.parseColor(jsonObject.optString("color"));
        // Size and margin are stored doubled. For example, "size": 12 gives 24.0F and "margin": 5
        // gives 10.
        tdt.size = 2.0F * jsonObject.optInt("size");
        tdt.x = (float) jsonObject.optDouble("x");
        tdt.y = (float) jsonObject.optDouble("y");
        tdt.maxCounts = jsonObject.optInt("max_counts");
        tdt.align = jsonObject.optInt("align");
        tdt.margin = 2 * jsonObject.optInt("margin");
        tdt.orientation = jsonObject.optInt("orientation", 0);

        tdt.shaderColor = Color.parseColor(jsonObject.optString("shaderColor", "#4C000000"));
        String endColor = jsonObject.optString("endColor", "");
        if (TextUtils.isEmpty(endColor)) {
            // Without "endColor" the text keeps one color from start to end.
            tdt.endColor = tdt.color;
        } else {
            tdt.endColor = Color.parseColor(endColor);
        }
        // Rule times are in seconds and are turned into milliseconds. For example, "total_time": 3
        // gives 3000L.
        tdt.totalTime = jsonObject.optInt("total_time", 0) * 1000l;

        tdt.startTime = jsonObject.optInt("start_time", 0) * 1000l;
        // Multiplying by the long 1000l widens the value before multiplying, so the default
        // Integer.MAX_VALUE becomes 2147483647000L without int overflow.
        tdt.endTime = jsonObject.optInt("end_time", Integer.MAX_VALUE) * 1000l;
        tdt.fadeInTime = jsonObject.optInt("fade_in_time", 0) * 1000l;
        tdt.fadeOutTime = jsonObject.optInt("fade_out_time", 0) * 1000l;
        tdt.topLayer = jsonObject.optBoolean("top_layer", true);
        return tdt;
    }

    /**
     * 将弹幕文字转换成Item
     */
    public static Effect toDanmuItem(TemplateBean.DanmuText input) {
        // Display and timing fields are copied one by one. contentHint and maxCounts stay on the
        // DanmuText, and selected always starts out false.
        Effect item = new Effect();
        item.x = input.x;
        item.y = input.y;
        item.content = input.content;
        item.shaderColor = input.shaderColor;
        item.color = input.color;
        item.endColor = input.endColor;
        item.orientation = input.orientation;
        item.margin = input.margin;
        item.align = input.align;
        item.size = input.size;
        item.totalTime = input.totalTime;
        item.startTime = input.startTime;
        item.endTime = input.endTime;
        item.fadeInTime = input.fadeInTime;
        item.fadeOutTime = input.fadeOutTime;
        item.selected = false;
        item.topLayer = input.topLayer;
        return item;
    }

    /**
     * 解压打包过的模板
     *
     * @param tagId   用来记录传输打包文件过程中可能出现的异常
     * @param srcPath 压缩包路径
     * @param dsPath  解压缩文件夹
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Object> unzipTemplate(int tagId, String srcPath, String dsPath, boolean decode) {
        // Collects the absolute paths of the files written. Directory entries are not added. The
        // list is set to null on any failure.
        ArrayList<Object> arr = new ArrayList<Object>();
        BufferedInputStream bin = null;
        OutputStream output = null;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(srcPath);
            Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries();
            byte[] buffer = new byte[2048];
            String basePath = new File(dsPath).getCanonicalPath();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Backslash separators are turned into '/' before the optional EntryNameCodec
                // decode and the path check.
                String name = entry.getName().replace('\\', '/');
                if (decode) {
                    name = EntryNameCodec.decode(name);
                }
                File file = new File(dsPath, name);
                String filePath = file.getCanonicalPath();
                // The canonical target must be basePath itself or lie inside it. An entry such as
                // "../x" throws, which stops extraction of every later entry.
                if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + name);
                }
                File createFileFolder = new File(file.getParentFile().getPath());

                // Directory entries only create folders and skip the copy loop. File entries first
                // create their parent folder.
                if (entry.isDirectory()) {
                    if (!file.exists())
                        file.mkdirs();
                    continue;
                } else {
                    if (!createFileFolder.exists()) {
                        createFileFolder.mkdirs();
                    }
                    output = new BufferedOutputStream(new FileOutputStream(file));
                    bin = new BufferedInputStream(zipFile.getInputStream(entry));
                }
                arr.add(file.getAbsolutePath());
                int readLen;
                while ((readLen = bin.read(buffer)) != -1) {
                    output.write(buffer, 0, readLen);
                }

                // Each entry's streams are closed before the next entry opens new ones. The
                // finally block closes whatever was still open when an exception stopped the loop.
                bin.close();
                output.close();
            }
            zipFile.close();

        } catch (Throwable e) {
            ErrorLogger.logError(e);
            // 异常就提交
            try {
                ErrorReporter.report(100, NetworkUtils
                                .getVersionName(AppGlobals.getContext(), AppGlobals.getContext().getPackageName())
                        , "template_parse_error:"
                                + tagId + "_errorMsg=" + ErrorReporter.getStackTrace(e) + "_" + AppInfo.getDeviceInfo
                                (AppGlobals.getContext()));
            } catch (Exception e1) {
                ErrorLogger.logError(e1);
            }
            // Files written before the failure stay on disk. A null return is what prepareTemplate
            // takes as result 3.
            arr = null;
        } finally {
            closeQuietly(bin);
            closeQuietly(output);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }

        return arr;
    }

    /**
     * Close errors are ignored, so cleanup in finally cannot replace the original exception.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
