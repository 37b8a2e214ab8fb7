/*
 * Drives a segmented file upload. uploadFileInfo posts the file's metadata as JSON to an action
 * URL built by buildUrl. It reads the reply into at most one UploadSection, which carries the
 * segment size, segment count, query interval, server file id and extra upload info. uploadSection
 * sends one segment's bytes with a signed JSON descriptor through HttpClient.request, and repeats
 * the call through retryUpload while it fails. Both methods log and swallow exceptions, so a
 * failure shows up as an empty list or a null return.
 */
package nordaria.upload3;

import android.text.TextUtils;
import android.util.Log;

import nordaria.action.VideoActionConstants;
import nordaria.api4.ContentApi;
import nordaria.common.HashUtils;
import nordaria.common.ServerUrls;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.httpclient.HttpClient;
import nordaria.httpclient.HttpResult;
import nordaria.log.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.vellano.account.login.LoginManager;

public class UploadApi {

    /**
     * 上报本地文件信息
     */
    public static final ListResult<UploadSection> uploadFileInfo(String fileMd5,
                                                                 String name, long totalSectionLen, int netType, int checked,
                                                                 int resType, String format, String desc, String topicIds,
                                                                 int isOpen, int auditMode, String fileId, int thirdPartyId, long moduleId,
                                                                 int bgmId) {

        // If building the JSON throws, reqData stays empty and the request is still posted with
        // that empty body.
        String reqData = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("FileMd5", fileMd5);
            jo.put("Name", name);

            jo.put("TotalBytes", totalSectionLen);
            jo.put("NetType", netType);
            jo.put("ResType", resType);
            jo.put("Format", format);
            jo.put("Desc", desc);
            if (!TextUtils.isEmpty(fileId)) {
                jo.put("ParentFileId", fileId);
            }
            if (!TextUtils.isEmpty(topicIds)) {
                jo.put("TopicIds", topicIds);
            }
            // Optional fields are sent only within these values: IsOpen as 0 or 1, and AuditMode
            // as 1 to 3; any other value leaves the key out.
            if (isOpen == 0 || isOpen == 1) {
                jo.put("IsOpen", isOpen);
            }
            if (auditMode == 1 || auditMode == 2 || auditMode == 3) {
                jo.put("AuditMode", auditMode);
            }
            jo.put("IsInnerTest", 0);
            jo.put("IsDirectUpload", 1);
            jo.put("CityCode", "");
            jo.put("Longitude", "null");
            jo.put("Latitude", "null");
            if (thirdPartyId > 0) {
                jo.put("ThirdPartyId", thirdPartyId);
            }
            // ModuleId is sent when it is positive or exactly -999; zero and other negative values
            // omit it.
            if (moduleId > 0 || "-999".equals("" + moduleId)) {
                jo.put("ModuleId", moduleId);
            }
            if (bgmId > 0) {
                jo.put("BgmId", bgmId);
            }
            reqData = jo.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        Map<String, String> headers = new HashMap<String, String>();
        // Session parameters for the signed-in account are added to the headers from the JSON
        // body; the listener set below reacts to the reply status.
        VideoActionConstants.addParamsWithSession(headers, reqData, LoginManager.getInstance().getAccountId());

        String url = buildUrl(7064);
        HttpRequest request = new HttpRequest(url);
        request.setListener(new UploadStatusListener());
        HttpResponse response = request.post(headers, reqData);
        // 解析分段信息
        ListResult<UploadSection> result = new ListResult<UploadSection>();
        // A null response yields an empty result. A body that fails to parse, lacks
        // ExtraUploadInfo (getString throws) or has a non-positive TotalSec or SegSize also leaves
        // items empty.
        if (response != null) {
            result.mergePageInfo(response);
            String json = response.getBody();

            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject infoJson = new JSONObject(json);
                    int defLength = infoJson.optInt("SegSize");
                    int total = infoJson.optInt("TotalSec");
                    int queryInterval = infoJson.optInt("QueryInterval");
                    String fileIdInner = infoJson.optString("FileId");
                    String extraUploadInfo = infoJson.getString("ExtraUploadInfo");
                    if (total > 0 && defLength > 0) {
                        UploadSection section = new UploadSection();
                        section.total = total;
                        section.defLength = defLength;
                        section.queryInterval = queryInterval;
                        section.fileId = fileIdInner;
                        section.extraUploadInfo = extraUploadInfo;
                        result.items.add(section);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return result;

    }

    /**
     * Sends segment secNo of the file whose server id is passed as salt. Returns the parsed reply
     * on success, and null when every attempt fails or an exception is thrown.
     */
    public static final ListResult uploadSection(String salt, int secNo, int resType, String sec, String fileMd5, String sha256,
                                                 byte[] data, int auditMode, String extra) {
        JSONObject jo = new JSONObject();
        new StringBuilder("").append(resType).append(salt).append(secNo).append("YOUR_SIGN_KEY");
        try {
            String md5 = HashUtils.md5(data);
            jo.put("FileId", salt);
            jo.put("SecNo", secNo);
            jo.put("ResType", resType);
            jo.put("SecMd5", md5);
            jo.put("SecLength", data.length);
            // The signature hashes resType, secNo, the fixed key and the segment MD5 joined as
            // text; for example, resType 2 and secNo 5 give "25", followed by the key and the MD5.
            String sign = HashUtils.md5("" + resType + secNo + "YOUR_SIGN_KEY" + md5);

            jo.put("Sign", sign);
            jo.put("FileMd5", fileMd5);
            jo.put("Sha256", sha256);
            if (auditMode == 1 || auditMode == 2 || auditMode == 3) {
                jo.put("AuditMode", auditMode);
            }
            if (!TextUtils.isEmpty(extra)) {
                jo.put("ExtraUploadInfo", extra);
            }
            // The JSON descriptor becomes request data through ContentApi, while the raw segment
            // bytes go out as the byte-array body.
            HttpResult response = HttpClient.request(ContentApi.requestUrlParse(3, jo), data);
            // 上传失败时重试
            int count = 0;
            // After a failed first attempt, retries run until one succeeds or count passes 3. The
            // fourth retry sets count to 4 and breaks, so at most five requests go out; the check
            // below still accepts a successful fourth retry.
            while (response == null || response.result != 0) {
                response = retryUpload(jo, data);
                count++;
                Log.d("uploaddebug", "上传失败重试:"+count);
                if (count > 3) {
                    break;
                }
            }
            if (response != null && response.result == 0) {
                return ContentApi.reportUrlResponse(response);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return null;
    }




    /**
     * Rebuilds the request from the unchanged descriptor, so every retry resends the same JSON,
     * signature and bytes.
     */
    private static HttpResult retryUpload(JSONObject jo, byte[] data) {
        HttpResult response = HttpClient.request(ContentApi.requestUrlParse(3, jo), data);
        return response;
    }



    /**
     * Joins the upload base URL, the fixed action path and the id; for example, 7064 gives base +
     * "action.ashx/wallpaperaction/7064".
     */
    private static String buildUrl(int actionId) {
        String server = ServerUrls.getUploadBaseUrl();
        String path = "action.ashx/wallpaperaction/";
        return server + path + actionId;
    }

}
