/*
 * Sends a task's payload as a raw HTTP POST and gives the reply back to the task. send creates an
 * uploader for the task URL and calls post. On a 2xx status it hands the bytes stored in
 * responseBody to task.onResponse, whose result becomes the return value. post chooses a proxy on
 * mobile networks, writes the body, reads a successful reply into memory and reports -1 on any
 * exception.
 */
package nordaria.upload2;

import android.net.Proxy;
import android.util.Log;

import nordaria.core.Config;
import nordaria.core.DebugLog;
import nordaria.core.DeviceUtils;
import nordaria.log.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * Description: 发送统计
 */
public class HttpUploader {
    /**
     * Set only after a 2xx reply has been fully read; if reading throws, post returns -1, so send
     * never passes a partial body to onResponse.
     */
    private byte[] responseBody; //响应的内容
    private String url; //请求url

    public HttpUploader(String url) {
        this.url = url;
    }

    /**
     * 发送post和回送
     */
    public static boolean send(UploadTask task) {
        // A null payload skips the request entirely and counts as success.
        boolean ret = true;
        HttpUploader uploader = new HttpUploader(task.getUrl());

        byte[] body = task.getPayload();
        if (body != null) {
            int responseCode = uploader.post(body);
            // The -1 returned after an exception also lands in the failure branch and is logged
            // with the action id.
            if (responseCode >= 200 && responseCode < 300) {
                ret = task.onResponse(uploader.responseBody);
            } else {
                //非成功完成，该条采集数据失败
                ret = false;
                Log.d("9Analytics", String.format("Action %d, Http Status %d", task.getActionId(), responseCode));
            }
        }
        return ret;
    }

    /**
     * 发送post，响应内容存入responseBody
     * return http 响应状态值，出现异常时为-1
     */
    public int post(byte[] body) {
        int responseCode = -1;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(this.url);
            // On mobile data the system default proxy is used when both host and port are set;
            // otherwise, and on every other network, a direct connection is opened.
            if (DeviceUtils.getNetMode() == DeviceUtils.NET_MOBILE) {
                String proxyHost = Proxy.getDefaultHost();
                int proxyPort = Proxy.getDefaultPort();
                if (proxyHost != null && proxyPort != -1) {
                    conn = (HttpURLConnection) url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                            new InetSocketAddress(proxyHost, proxyPort)));
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(25 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setAllowUserInteraction(false);//禁止用户UI操作
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            //http的保持活动功能设为false
            conn.setRequestProperty("Connection", "close");
            // The header is taken from the array length, so a null body throws here and post
            // returns -1.
            conn.setRequestProperty("Content-Length", Integer.toString(body.length));
            //不支持缓存
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(body);
            out.flush();
            out.close();
            responseCode = conn.getResponseCode();
            // Non-2xx replies are not read; only their status is returned.
            if (responseCode >= 200 && responseCode < 300) {
                InputStream dis = conn.getInputStream();
                //获取响应长度
                int length = conn.getContentLength();
                // Without a Content-Length header getContentLength gives -1, so the buffer starts
                // at 1024 bytes; it grows as needed either way.
                length = length < 0 ? 1024 : length;
                //数据存入到内存
                ByteArrayOutputStream baos = new ByteArrayOutputStream(length);
                byte[] buffer = new byte[256];
                int size = -1;
                while ((size = dis.read(buffer)) != -1) {
                    baos.write(buffer, 0, size);
                }
                dis.close();
                responseBody = baos.toByteArray();
                DebugLog.logError("9Analytics", String.format("Receive bytes:%d", responseBody.length));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            responseCode = -1;
        } finally {
            // Runs on success and failure alike, so the connection is never reused.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseCode;
    }
}
