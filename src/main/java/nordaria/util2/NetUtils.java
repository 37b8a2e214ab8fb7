/*
 * Network reporting helpers. logRequestStat gathers timing, sizes, host, resolved address, network
 * type and app version from an OkHttp exchange into a ReportScheduler.NetworkEvent and hands it to
 * ReportScheduler.reportEvent. errorCodeFor maps I/O failures to the negative codes declared here,
 * for use as the errCode argument. Any failure while building the event is logged, and then no
 * event is reported.
 */
package nordaria.util2;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import okhttp3.Request;
import okhttp3.Response;

import com.dalneno.http.HttpManager;

import nordaria.log.ErrorLogger;
import nordaria.report.ReportScheduler;

public class NetUtils {

    public static final int ERROR_CODE_CONNECT = -1000;

    public static final int ERROR_CODE_TIMEOUT = -999;

    public static final int ERROR_CODE_UNKOWNHOST = -998;

    public static final int ERROR_CODE_CALCEL = -997;

    public static String resolveHostAddress(String host) {
        String result = "0.0.0.0";
        try {
            InetAddress inetAddress = InetAddress.getByName(host);
            String netAddress = inetAddress.toString();
            int index = netAddress.indexOf("/");
            // InetAddress.toString gives "hostname/address", so the text after '/' is the numeric
            // address; the default is kept when resolution fails.
            result = netAddress.substring(index + 1);
        } catch (UnknownHostException e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    public static void logRequestStat(Context context, Response response, Request request, int requestDuration, int errCode) {
        try {
            ReportScheduler.NetworkEvent stat = new ReportScheduler.NetworkEvent();
            if (response != null) {
                Response netResponse = response.networkResponse();
                if (netResponse != null) {
                    String sentMills = netResponse.header("OkHttp-Sent-Millis", "-1");
                    String receivedMills = netResponse.header("OkHttp-Received-Millis", "0");
                    // Example: sent 1000 and received 1250 give 250 ms; with both headers missing,
                    // the defaults give 0 - (-1) = 1.
                    int connectTime = (int) (Long.parseLong(receivedMills) - Long.parseLong(sentMills));
                    String responseLength = netResponse.header("Content-Length");
                    stat.connectTime = connectTime;
                    stat.responseLength = TextUtils.isEmpty(responseLength) ? -1 : Long.parseLong(responseLength);
                    stat.requestTime = Long.parseLong(sentMills);
                    stat.resultCode = netResponse.header("ResultCode");
                    // The request is replaced by the one actually sent over the network, so host
                    // and path below describe that one.
                    request = netResponse.request();
                }
            }

            if (request != null) {
                String requestLength = request.header("Content-Length");
                stat.host = request.url().host();
                stat.path = request.url().uri().getPath();
                // This performs a DNS lookup on the calling thread.
                stat.serverIP = resolveHostAddress(stat.host);
                stat.requestLength = TextUtils.isEmpty(requestLength) ? -1 : Long.parseLong(requestLength);
            }
            stat.errCode = errCode;
            stat.netMode = CommonUtils.getNetworkType(context).getCode();
            stat.transTime = requestDuration;
            stat.divideVersion = AppInfo.getAppVersionName(context);
            stat.countryCode = HttpManager.getInstance().getChannel();
            ReportScheduler.reportEvent(context, stat);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static int errorCodeFor(IOException e) {
        int errCode = ERROR_CODE_CONNECT;
        // Timeouts such as SocketTimeoutException are InterruptedIOException subclasses and map
        // here; anything not matched stays ERROR_CODE_CONNECT.
        if (e instanceof InterruptedIOException) {
            errCode = ERROR_CODE_TIMEOUT;
        }else if (e instanceof UnknownHostException){
            errCode = ERROR_CODE_UNKOWNHOST;
        }
        return errCode;
    }
}
