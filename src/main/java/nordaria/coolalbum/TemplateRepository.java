/*
 * Maps templates to files under the app root at "template/<moduleId>/<templateId>/", queues
 * archive downloads and unpacks them. The archive is "<templateId>.b"; isDownloaded tests for it.
 * checkTemplateFiles unzips it when Template.json, the background audio or a scene file is
 * missing, and stores the scene count on the bean. Template queries go to ContentApi, while the
 * tag and module queries return null. userAgent is static, shared by all instances and filled on
 * the first download.
 */
package nordaria.coolalbum;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.util.ZipUtil;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import nordaria.api4.ContentApi;
import nordaria.common.TaskExecutor;
import nordaria.common.FileUtil;
import nordaria.core2.ListResult;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.tag.TagItem;
import nordaria.media4.Md5Util;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateRepository implements com.dalneno.videopaper.maker.template.ModuleTemplateSource {
    /**
     * Prefix of every download id returned by startDownload.
     */
    private String downloadIdPrefix = "maker_fu";
    private String templateDir = AppConfig.getRootPath() + "template/";
    /**
     * Built once from a WebView's user agent string, URL-encoded, then reused for every later
     * download.
     */
    static String userAgent;
    Context context;

    public TemplateRepository() {
        context = AppGlobals.getAppContext();
    }

    @Override
    public List<TagItem> getTagList(String moduleId, int classId) {
        return null;
    }

    @Override
    public ListResult<TemplateBean> queryTemplates(int classId, int sortId, int pageIndex, int pageSize) {
        return ContentApi.getTemplates(classId, sortId, pageIndex, pageSize);
    }

    @Override
    public ListResult<TemplateBean> queryTemplatesByModule(int moduleId, int pageIndex, int pageSize) {
        return null;
    }

    @Override
    public String startDownload(int moduleId, final int templateId, final String url) {
        if (userAgent == null) {
            userAgent = URLEncoder.encode(new WebView(context).getSettings().getUserAgentString());
        }
        final String downloadId = downloadIdPrefix + Md5Util.md5(url + moduleId + templateId);

        final String fileName = templateFileName(templateId);
        final String dir = TemplateRepository.getTemplateDir(moduleId, templateId);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseDownloadInfo baseDownloadInfo = new BaseDownloadInfo(downloadId,
                        21,
                        url,
                        context.getString(R.string.maker_prop),
                        dir,
                        fileName,
                        "drawable:logo");
                HashMap<String, String> additionInfo = new HashMap<String, String>();
                // The encoded user agent reaches the download manager under the key "user_agent".
                additionInfo.put("user_agent", userAgent);
                baseDownloadInfo.setAdditionInfo(additionInfo);
                DownloadManager.getInstance(context.getApplicationContext()).addNormalTask(baseDownloadInfo, null);
            }
        });

        return downloadId;
    }

    @Override
    public boolean isDownloaded(TemplateBean template) {
        // This is the same path as getTemplateDir plus templateFileName, because templateDir uses
        // the same root.
        String filePath = this.templateDir + template.moduleId + "/" + template.templateId + "/" + template.templateId + ".b";
        return new File(filePath).exists();
    }

    @Override
    public int checkTemplateFiles(TemplateBean templateBean, int moduleId, int templateId) {
        int downloadedResources = 1;
        String path = templateDir + moduleId + "/" + templateId;
        String zipFile = path + "/" + templateId + ".b";
        File template = new File(path, "Template.json");
        // The first unzip happens only when Template.json is absent; the files are read again
        // right after.
        if (!template.exists()) {
            ZipUtil.unzip(zipFile, path, false);
        }
        String content = FileUtil.readFile(path + "/Template.json");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jo = new JSONObject(content);
                String bgm = jo.optString("BackgroundAudio");
                if (!TextUtils.isEmpty(bgm)) {
                    File bgmFile = new File(path, bgm);
                    // A missing background audio file forces the archive to be unzipped again.
                    if (!bgmFile.exists()) {
                        ZipUtil.unzip(zipFile, path, false);
                    }
                }

                JSONArray scenes = jo.optJSONArray("Scenes");
                // If "Scenes" is absent, optJSONArray gives null, this loop throws, and the catch
                // logs it and returns 0 without setting sceneCount.
                for (int i = 0; i < scenes.length(); i++) {
                    String scene = scenes.optString(i);
                    if (!TextUtils.isEmpty(scene)) {
                        File sceneFile = new File(path, scene);
                        if (!sceneFile.exists()) {
                            // The loop stops at the first missing scene; empty entries are
                            // skipped, not counted as missing.
                            downloadedResources = 0;
                            break;
                        }
                    }
                }

                if (downloadedResources == 0) {
                    // There is a single unzip after the loop, and the result stays 0 even though
                    // the scenes may exist afterwards.
                    ZipUtil.unzip(zipFile, path, false);
                }

                // The count includes empty scene entries; for example, ["a","","b"] gives 3.
                templateBean.sceneCount = scenes.length();
            } catch (Exception e) {
                ErrorLogger.log(e);
                downloadedResources = 0;
            }
        }
        return downloadedResources;
    }

    public static String templateFileName(int templateId) {
        return templateId + ".b";
    }

    public static String getTemplateDir(int moduleId, int templateId) {
        return AppConfig.getRootPath() + "template/" + moduleId + "/" + templateId + "/";
    }
}
