/*
 * Sends requests to the resource servers: two statistics reports and three lookups that turn
 * server JSON into Wallpaper, Video and ModuleResource models. Each lookup starts from the device
 * parameters built by buildCommonParams and adds its own id fields. It then posts through the
 * inherited requestString or requestJson and returns null when the context is null or nothing
 * usable comes back. The two report methods build a parameter map, send it and ignore the
 * response. The downloaders call these reports from a background task.
 */
package nordaria.api2;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalneno.foregroundpaper.mainbundle.model.DiscountModel;
import com.dalneno.foregroundpaper.mainbundle.model.ModuleResource;
import com.dalneno.foregroundpaper.mainbundle.model.Video;
import com.dalneno.foregroundpaper.mainbundle.model.Wallpaper;

import nordaria.io.DeviceInfo;
import nordaria.net.ApiClient;
import nordaria.net.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 普通资源API客户端
 */
public class ResourceApi extends ApiClient {
    /**
     * 上报资源统计
     *
     * @param context  Context
     * @param resId    资源ID
     * @param resType  资源类型
     * @param position 资源位置
     * @param statType 业务定义的代码, 1表示资源下载, 4表示资源下载成功， 8表示资源下载失败
     */
    public static void reportStat(Context context, long resId, long resType, long position, long statType) {
        // A null context drops the report. So does a position equal to Integer.MAX_VALUE; position
        // is a long, so only that exact value is filtered out.
        if (context == null || position == Integer.MAX_VALUE) {
            return;
        }

        // The endpoint is the theme server base with the number appended. The value returned by
        // requestJson is discarded.
        String url = ServerConfig.themeUrl + "4041";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ResId", resId);
        paramsMap.put("ResType", resType);
        paramsMap.put("Position", position);
        paramsMap.put("StatType", statType);
        requestJson(context, url, paramsMap);
    }

    /**
     * 上报详细资源统计
     *
     * @param context      Context
     * @param resId        资源ID
     * @param resType      资源类型, 4代表静态壁纸，71代表视频壁纸
     * @param position     资源位置
     * @param postionType  位置类型
     * @param positionTypeId 位置类型id
     * @param statType     业务定义的代码, 1表示资源下载, 4表示资源下载成功， 8表示资源下载失败
     * @param downloadUrl  下载url
     * @param netInfo      网络情况
     */
    public static void reportDetailedStat(Context context, long resId, long resType, long position, long postionType, long positionTypeId, long statType,
            String downloadUrl, String netInfo) {
        if (context == null) {
            return;
        }
        // Null download URL and network text become empty strings, so the map always carries both
        // keys with string values.
        if (downloadUrl == null) {
            downloadUrl = "";
        }
        if (netInfo == null) {
            netInfo = "";
        }

        String url = ServerConfig.wallpaperUrl + "7051";
        Map<String, Object> params = new HashMap<>();
        params.put("ResId", resId);
        params.put("ResType", resType);
        params.put("Position", position);
        params.put("PostionType", postionType);
        params.put("PostionTypeID", positionTypeId);
        params.put("StatType", statType);
        params.put("DownloadUrl", downloadUrl);
        params.put("NetInfo", netInfo);
        // SourceID is always sent as 0 from here.
        params.put("SourceID", 0);
        requestJson(context, url, params);
    }

    /**
     * Builds the device parameters shared by the three lookups, returning a fresh map each call so
     * callers can add their own keys. Example: density 3.0 and a screen size of {1080, 1920} give
     * Density "3.0" and Resolution "1080x1920". It needs a non-null context, which every caller
     * checks first.
     */
    private static Map<String, Object> buildCommonParams(Context context) {
        Map<String, Object> paramsMap = new HashMap<>();
        float density = context.getResources().getDisplayMetrics().density;
        int[] screenSize = DeviceInfo.getScreenSize(context);
        String resolution = screenSize[0] + "x" + screenSize[1];
        paramsMap.put("Density", "" + density);
        paramsMap.put("Resolution", resolution);
        paramsMap.put("PolicyVersion", 1);
        paramsMap.put("GetWebp", 1);
        return paramsMap;
    }

    /**
     * 获取静态壁纸信息
     *
     * @param context Context
     * @param resId   资源ID
     * @param cateId  分类ID
     */
    public static Wallpaper getWallpaper(Context context, long resId, int cateId) {
        Wallpaper wallpaper = null;
        if (context != null) {
            String url = ServerConfig.wallpaperUrl + "7072";
            Map<String, Object> paramsMap = buildCommonParams(context);
            paramsMap.put("PicId", resId);
            paramsMap.put("CateID", cateId);
            String jsonString = requestString(context, url, paramsMap);
            // A null or empty response leaves the result null; otherwise the whole response body
            // is parsed as the Wallpaper model.
            if (!TextUtils.isEmpty(jsonString)) {
                wallpaper = JSON.parseObject(jsonString, Wallpaper.class);
            }
        }
        return wallpaper;
    }

    /**
     * 获取视频壁纸信息
     *
     * @param context Context
     * @param resId   资源ID
     * @param cateId  分类ID
     */
    public static Video getVideo(Context context, long resId, int cateId) {
        Video video = null;
        if (context != null) {
            String url = ServerConfig.themeUrl + "4136";
            Map<String, Object> paramsMap = buildCommonParams(context);
            paramsMap.put("ResId", resId);
            paramsMap.put("CateID", cateId);
            // Unlike the other lookups, the model sits under the Model key of the JSON response. A
            // missing Model yields null even if discount data is present.
            JSONObject jsonObject = requestJson(context, url, paramsMap);
            if (jsonObject != null) {
                JSONObject valuesJObj = jsonObject.optJSONObject("Model");
                if (valuesJObj != null) {
                    video = JSON.parseObject(valuesJObj.toString(), Video.class);
                    // Discount info is optional and is attached only after the Video has been
                    // parsed from Model.
                    JSONObject disCountInfoJObj = jsonObject.optJSONObject("DisCountInfo");
                    if (disCountInfoJObj != null) {
                        DiscountModel disCountModel = JSON.parseObject(disCountInfoJObj.toString(), DiscountModel.class);
                        if (disCountModel != null) {
                            video.setDisCountInfo(disCountModel);
                        }
                    }
                }
            }
        }
        return video;
    }

    /**
     * 获取QQ微信壁纸信息
     *
     * @param context Context
     * @param resId   资源ID
     * @param cateId  分类ID
     */
    public static ModuleResource getModule(Context context, long resId, int cateId) {
        ModuleResource moduleResource = null;
        if (context != null) {
            String url = ServerConfig.themeUrl + "4010";
            Map<String, Object> paramsMap = buildCommonParams(context);
            paramsMap.put("ThemeId", resId);
            // PResType is fixed at 50, the same resource type ModuleDownloader reports for these
            // downloads.
            paramsMap.put("PResType", 50);
            paramsMap.put("CateID", cateId);
            String jsonString = requestString(context, url, paramsMap);
            if (!TextUtils.isEmpty(jsonString)) {
                moduleResource = JSON.parseObject(jsonString, ModuleResource.class);
            }
        }
        return moduleResource;
    }
}
