/*
 * Starts the monitoring pipeline once per process and routes events to EventUploader.
 * startMonitoring initialises AppConfig, schedules an upload of queued events ten seconds later
 * when a network is up, and registers a connectivity receiver. That receiver drains the queue
 * again when Wi-Fi comes up after a period without it. reportEvent submits one event at a time
 * through AsyncExecutor, and Event is the record that the interceptor fills and the uploader
 * serialises, with -1 and null meaning unset.
 */
package nordaria.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import nordaria.io.AppConfig;
import nordaria.io.AsyncExecutor;
import nordaria.io.DeviceInfo;

import java.util.ArrayList;

public class NetMonitor {


    /**
     * Set before any other work, so later calls return at once even if this call fails partway.
     */
    private static boolean initialized = false;

    //initialize the monitor
    public static void startMonitoring(final Context context,int pid,String domain){

        if(!initialized){
            initialized = true;

            AppConfig.init(context);

            //try to upload the unsent data to server, after 10 sec
            if(DeviceInfo.isNetworkConnected(context)){
                // The ten-second delay is timed on the main looper, and the upload itself is
                // handed to AsyncExecutor. The request time is saved only when the upload returns
                // true, which also happens when the queue was empty.
                Handler handler = new Handler(context.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AsyncExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if(EventUploader.uploadStoredEvents(context)){
                                    EventUploader.saveRequestTime(context,System.currentTimeMillis());
                                }
                            }
                        });
                    }
                },10000);
            }

            // register the broadcast receiver to listen to the network change event
            // and try to upload the unsent data
            registerNetworkReceiver(context);
        }
    }

    public static void reportEvent(final Context context, final Event event){

        // requests to the report server itself are not recorded
        if(event != null && !TextUtils.isEmpty(event.host) && event.host.contains("apmweb")) return;
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Event> events = new ArrayList<Event>();
                events.add(event);
                EventUploader.submitEvents(context, events);
            }
        });
    }

    private static BroadcastReceiver networkReceiver;
    private static void registerNetworkReceiver(final Context appContext) {

        // wasConnected records whether the last broadcast saw Wi-Fi, not just any network. An
        // upload starts only on a change into Wi-Fi: mobile then Wi-Fi triggers it, while Wi-Fi
        // then Wi-Fi does not.
        networkReceiver = new BroadcastReceiver() {
            private boolean wasConnected = false;
            private boolean firstEvent = true;
            @Override
            public void onReceive(Context context, Intent intent) {

                // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current
                // state at once; because of firstEvent, that first delivery only records the
                // state.
                if(DeviceInfo.isWifiAvailable(appContext) && !wasConnected && !firstEvent) {

                    AsyncExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            EventUploader.uploadStoredEvents(appContext);
                        }
                    });
                }
                if (DeviceInfo.isNetworkConnected(context)) {
                    wasConnected = DeviceInfo.isWifiAvailable(appContext);
                } else {
                    wasConnected = false;
                }
                firstEvent = false;
            }
        };

        // The initialized flag in startMonitoring keeps this to one registration per process.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(networkReceiver, filter);
    }

    /**
     * Numeric fields start at -1, which putInt and putLong in EventUploader treat as unset and
     * omit; null strings are omitted the same way.
     */
    public static class Event {

        public String proxy;
        public String host;
        public String path;
        public String serverIp;
        public String clientIp;
        public int netMode = -1;
        public int pingState = -1;
        public int connectTime = -1;
        public int transTime = -1;
        public int errCode = -1;
        public long requestLength = -1;
        public long responseLength = -1;
        public String divideVersion;
        public long requestTime = -1;
        public String countryCode;
        public String resultCode;

        @Override
        public String toString(){
            return  "proxy:"+proxy +";"
                    +"host:"+host +";"
                    +"path:"+path +";"
                    +"serverIP:"+serverIp +";"
                    +"clientIP:"+clientIp +";"
                    +"netMode:"+netMode +";"
                    +"pingState:"+pingState +";"
                    +"connectTime:"+connectTime +";"
                    +"transTime:"+transTime +";"
                    +"errCode:"+errCode +";"
                    +"requestLength:"+requestLength +";"
                    +"responseLength:"+responseLength +";"
                    +"divideVersion:"+divideVersion +";"
                    +"requestTime:"+requestTime +";"
                    +"resultCode:"+resultCode +";"
                    +"countryCode:"+countryCode +";";
        }
    }
}
