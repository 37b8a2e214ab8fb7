/*
 * Client calls for the chunked upload protocol. createUploadTask posts file metadata and returns
 * the segment size, segment count, query interval and file id. uploadSection sends each segment's
 * data with its number and a digest-based Sign. queryUploadStatus polls a status value by file
 * MD5. Each request is a JSON body signed into headers by RequestSigner with the account token,
 * then posted to a numbered action URL from buildUrl. JSON build errors are printed and leave the
 * body empty rather than aborting the call.
 */
package com.dalneno.videopaper.upload;

import android.text.TextUtils;
import android.util.Log;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.net.RequestSigner;
import com.dalneno.corelib.net.http.HttpPoster;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.net.http.ServerResponse;
import com.dalneno.corelib.net.http.ValueResult;
import com.dalneno.corelib.util.DigestUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class UploadApi {

    /**
     * Mixed into each section's Sign digest but never sent on its own.
     */
    private static final String APPSECERT = "YOUR_APP_SECRET";

    //创建上传任务,并返回第一片信息
    public static final LoadResult<SectionInfo> createUploadTask(String videoMd5, String name, long totalBytes,
                                                                 int netType, int isBackup, int resType, String format, String desc, String topicId, int isOpen, int auditMode, String parentFileId) {
        String body = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FileMd5", videoMd5);
            jsonObject.put("Name", name);
            jsonObject.put("TotalBytes", totalBytes);
            jsonObject.put("NetType", netType);
            jsonObject.put("ResType", resType);
            jsonObject.put("Format", format);
            jsonObject.put("Desc", desc);
            // Optional keys are sent only when meaningful: parentFileId and topicId when
            // non-empty, IsOpen only for 0 or 1, and AuditMode only for 1 or 2. Any other value
            // omits the key.
            if (!TextUtils.isEmpty(parentFileId)) {
                jsonObject.put("ParentFileId", parentFileId);
            }
            if (!TextUtils.isEmpty(topicId)) {
                jsonObject.put("TopicId", topicId);
            }
            if (isOpen == 0 || isOpen == 1) {
                jsonObject.put("IsOpen", isOpen);
            }
            if (auditMode == 1 || auditMode == 2) {
                jsonObject.put("AuditMode", auditMode);
            }
            // IsInnerTest is always sent as 0.
            jsonObject.put("IsInnerTest", 0);
            body = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> headMap = new HashMap<String, String>();
        // Signing comes after the body is final because the signer receives the body string.
        RequestSigner.sign(headMap, body, AccountManager.getInstance().getToken());
        HttpPoster httpPoster = new HttpPoster(buildUrl(7064));
        ServerResponse result = httpPoster.post(headMap, body);
        // Returned even when the post yields null; in that case no response is attached and no
        // entry is added.
        LoadResult<SectionInfo> rb = new LoadResult<SectionInfo>();

        if (null != result) {
            rb.setResponse(result);
            String jsonString = result.getBody();
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    // The server key is SegSize. Any missing key reads as 0 through optInt, and a
                    // missing FileId reads as an empty string.
                    int seqSize = obj.optInt("SegSize");
                    int totalSec = obj.optInt("TotalSec");
                    int queryInterval = obj.optInt("QueryInterval");
                    String fileId = obj.optString("FileId");
                    // An entry is added only when both counts are positive, and its index and MD5
                    // stay unset. For example, TotalSec 5 and SegSize 1048576 yield one entry with
                    // total 5 and defaultLength 1048576.
                    if (totalSec > 0 && seqSize > 0) {
                        SectionInfo bean = new SectionInfo();
                        bean.total = totalSec;
                        bean.defaultLength = seqSize;
                        bean.queryInterval = queryInterval;
                        bean.fileId = fileId;
                        rb.list.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rb;
    }

    public static final LoadResult uploadSection(String partBlocks, int numb, int resType, String fileId, String mediaMd5, int auditMode) {
        String body = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Data", partBlocks);
            jsonObject.put("SecNo", numb);
            jsonObject.put("ResType", resType);
            // The Sign input concatenates resType, the data, the segment number and APPSECERT in
            // that order. For example, resType 2, data "AB" and number 3 produce "2AB3" followed
            // by the secret before digesting.
            String signStr = resType + partBlocks + numb + APPSECERT;
            String s = DigestUtil.digest(signStr);
            jsonObject.put("Sign", s);
            jsonObject.put("FileId", fileId);
            jsonObject.put("FileMd5", mediaMd5);
            if (auditMode == 1 || auditMode == 2) {
                jsonObject.put("AuditMode", auditMode);
            }
            body = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> headMap = new HashMap<String, String>();
        RequestSigner.sign(headMap, body, AccountManager.getInstance().getToken());

        HttpPoster httpPoster = new HttpPoster(buildUrl(7063));
        ServerResponse result = httpPoster.post(headMap, body);
        // Only the server response is attached; no reply body is parsed for a section upload.
        LoadResult rb = new LoadResult();

        if (null != result) {
            rb.setResponse(result);
        }
        return rb;
    }

    public static final ValueResult<Integer> queryUploadStatus(String mediaMd5) {
        String body = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FileMd5", mediaMd5);
            body = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> headMap = new HashMap<String, String>();

        RequestSigner.sign(headMap, body, AccountManager.getInstance().getToken());
        HttpPoster httpPoster = new HttpPoster(buildUrl(7065));

        ServerResponse result = httpPoster.post(headMap, body);
        ValueResult<Integer> rb = new ValueResult<>();
        if (null != result) {
            rb.setResponse(result);
            String jsonString = result.getBody();
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    // Status defaults to 0 when the key is absent; a parse failure leaves value
                    // unset.
                    rb.value = obj.optInt("Status", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The raw reply is logged for every non-null response, including empty ones.
            Log.d("uploaddebug", "ask : " + jsonString);
        }
        return rb;
    }

    /**
     * Operations differ only by the trailing number: 7064 creates a task, 7063 uploads a section,
     * and 7065 queries status.
     */
    private static String buildUrl(int accountRequestType) {
        return "http://upload.example/action.ashx/wallpaperaction/" + accountRequestType;
    }
}
