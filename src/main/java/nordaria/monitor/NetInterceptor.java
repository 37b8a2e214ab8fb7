/*
 * Captures details of each request in an OkHttp interceptor and reports failed requests as monitor
 * events. intercept fills an event from the connection route and the request, keeps it in map
 * under the request URL, and after proceeding reports it only for non-success responses.
 * onRequestFailed looks the same event up by URL when a call fails with an exception. Both paths
 * end in removeRecord, which drops the URL from map and from postmap, where setPostBody keeps body
 * text to append to the recorded path.
 */
package nordaria.monitor;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.http.RealInterceptorChain;
import nordaria.io.AppConfig;
import nordaria.io.DeviceInfo;
import nordaria.log.ErrorLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;

// records timing and size of each request as a monitor event
public class NetInterceptor implements Interceptor {

    /**
     * Keyed by the full URL string, so two in-flight requests to the same URL share one entry, and
     * the later one replaces the earlier.
     */
    private HashMap<String, NetMonitor.Event> map;
    private HashMap<String, String> postmap;

    /**
     * Must be called before the request reaches intercept for the body to be attached; the entry
     * is removed when that URL's record is cleared.
     */
    public synchronized void setPostBody(String url,String data){
        if(postmap == null)
            postmap = new HashMap<String, String>();
        postmap.put(url, data);
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        long start = System.currentTimeMillis();
        NetMonitor.Event event = new NetMonitor.Event();
        String url = null;
        try {
            // Uses OkHttp internal classes. On a chain with no connection, or of another type, the
            // cast or call throws and the Throwable is logged; url stays null, and the request
            // proceeds with a mostly empty event that is never put in map.
            Route connection = ((RealConnection)((RealInterceptorChain) chain).connection()).route();
            InetSocketAddress proxy_socket = (InetSocketAddress) connection.proxy().address();
            InetAddress address = connection.socketAddress().getAddress();

            if (proxy_socket != null) {
                event.proxy = proxy_socket.getHostName() + ":" + proxy_socket.getPort();
            }
            event.requestTime = start;
            String requestUrl = request.url().toString();

            event.path = requestUrl;
            URL u = new URL(event.path);
            event.host = u.getHost();
            // the url is only kept once it could be parsed
            url = requestUrl;

            String postbody;
            synchronized (this) { postbody = postmap != null ? postmap.get(url) : null; }
            if(!TextUtils.isEmpty(postbody)){
                event.path += "  post:"+postbody;
            }
            event.serverIp = address.getHostAddress();

            // contentLength can be -1 when the length is unknown, and the uploader then leaves the
            // field out.
            event.requestLength = request.body() != null ? request.body().contentLength() : 0;
            if (AppConfig.getContext() != null) {
                boolean isWifi = DeviceInfo.isWifiAvailable(AppConfig.getContext());
                // 10 marks Wi-Fi and 30 anything else; without an application context, netMode
                // stays -1 and is omitted.
                event.netMode = isWifi ? 10 : 30;
                event.divideVersion = AppConfig.getDivideVersion(AppConfig.getContext());
            }


            if (!TextUtils.isEmpty(url)) {
                synchronized (this) {
                    if(map == null)
                        map = new HashMap<String, NetMonitor.Event>();
                    map.put(url, event);
                }
            }


        }catch(Throwable e){
            ErrorLogger.log(e);
        }


        // If proceed throws, the code below does not run, and the map entry stays until
        // onRequestFailed is called with the same URL.
        Response response = chain.proceed(request);

        // When response.isSuccessful() is true, no event is reported from here.
        if(!response.isSuccessful()){
            try {
                long now = System.currentTimeMillis();
                // With start 1000, sent 1050, received 1250 and now 1300, connectTime is 200 and
                // transTime is 1300 - 1000 - 200 = 100.
                long connectTime = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
                int transTime = (int) (now - start - connectTime);
                event.connectTime = (int) connectTime;
                event.transTime = transTime;
                event.errCode = response.code();
                event.responseLength = response.body() != null ? response.body().contentLength() : 0;
                event.pingState = 1;
                NetMonitor.reportEvent(AppConfig.getContext(),event); // report the event
            }catch(Throwable e){
                ErrorLogger.log(e);
            }
        }

        //clear the event record
        removeRecord(url);
        return response;
    }

    /**
     * Finds the event stored by intercept for this URL; a URL with no entry reports nothing. A
     * connect timeout sets connectTime to 10000 with pingState 0, a read timeout sets transTime to
     * 10000 with pingState 1, and any other exception only sets pingState 1. The record is removed
     * in every case.
     */
    public void onRequestFailed(Exception e,String url){
        NetMonitor.Event event = null;
        try {
            synchronized (this) { event = map.get(url); }
            if(event == null)return;
            if (e instanceof ConnectTimeoutException) {
                event.connectTime = 10000;
                event.pingState = 0;
            } else if (e instanceof SocketTimeoutException) {
                event.transTime = 10000;
                event.pingState = 1;
            }else{
                event.pingState = 1;
            }
            NetMonitor.reportEvent(AppConfig.getContext(), event); // report the event
        }catch(Throwable en){
            ErrorLogger.log(en);
        }finally {
            removeRecord(url);
        }
    }

    /**
     * Holds the same lock as the map updates in intercept and onRequestFailed. A null or empty
     * url, left by a request whose setup failed, removes nothing.
     */
    private synchronized void removeRecord(String url){
        try {
            if (!TextUtils.isEmpty(url)) {
                if (map.containsKey(url)) {
                    map.remove(url);
                }
                if (postmap.containsKey(url)) {
                    postmap.remove(url);
                }


                if (postmap.size() != 0 && postmap.size() != 0)
                    Log.e("xxxxx", "map size:" + map.size() + ":" + postmap.size());
            }
        }catch (Throwable e){
            ErrorLogger.log(e);
        }
    }


}
