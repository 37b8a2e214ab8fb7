/*
 * Binds to the host package's forward service and relays download-task queries to it through the
 * bound interface. getInstance creates one shared client whose constructor starts the bind. The
 * connection callbacks set and clear delegate, and each query checks delegate first, answering
 * false or an empty string while unbound. getProgress and getState parse one task's JSON text and
 * fall back to 0 and 6.
 */
package com.video.dalneno.videopaper.plugin.dowload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.nd.hilauncherdev.webconnect.downloadmanage.model.IPluginDownloadForwardService;

import nordaria.app.AppConfig;
import nordaria.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadForwardClient implements IPluginDownloadForwardService {

    /**
     * Created on the first getInstance call; later calls ignore their context and return this
     * object.
     */
    private static DownloadForwardClient instance;

    private ServiceConnection serviceConnection;

    /**
     * Null until onServiceConnected runs. Binding is asynchronous, so queries made right after
     * getInstance see null and get the defaults.
     */
    private IPluginDownloadForwardService delegate;

    private DownloadForwardClient(Context context) {
        bindForwardService(context);
    }

    public static DownloadForwardClient getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadForwardClient(context);
        }
        return instance;
    }

    public void bindForwardService(Context context) {
        // One connection object is reused, so repeated calls bind with the same callbacks.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    delegate = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    delegate = IPluginDownloadForwardService.Stub.asInterface(service);
                }
            };
        }
        try {
            Intent intent = new Intent(AppConfig.HOST_PACKAGE + ".FORWARD_SERVICE");
            intent.setPackage(AppConfig.HOST_PACKAGE);
            // BIND_AUTO_CREATE starts the service if it is not running. An exception here is
            // logged and leaves delegate null.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean isServiceAlive() throws RemoteException {
        if (delegate != null) return delegate.isServiceAlive();
        return false;
    }

    @Override
    public String getData(String key) throws RemoteException {
        if (delegate != null) return delegate.getData(key);
        return "";
    }

    @Override
    public String getDownloadTasks() throws RemoteException {
        if (delegate != null) return delegate.getDownloadTasks();
        return "";
    }

    @Override
    public String getDownloadTaskById(String taskId) throws RemoteException {
        if (delegate != null) return delegate.getDownloadTaskById(taskId);
        return "";
    }

    /**
     * Returns no binder of its own; the client only wraps the remote proxy held in delegate.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    public int getProgress(String identification) {
        int progress = 0;
        try {
            String task = getDownloadTaskById(identification);
            // While unbound the task text is empty, so new JSONObject("") throws JSONException and
            // the default 0 is returned after logging. A missing progress key also gives 0 through
            // optInt.
            JSONObject json = new JSONObject(task);
            progress = json.optInt("progress");
        } catch (RemoteException e) {
            ErrorLogger.log(e);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return progress;
    }

    public int getState(String identification) {
        // 6 is returned only when the query or parsing fails; a parsed object without a state key
        // yields 0 from optInt, not 6.
        int state = 6;
        try {
            String task = getDownloadTaskById(identification);
            JSONObject json = new JSONObject(task);
            state = json.optInt("state");
        } catch (RemoteException e) {
            ErrorLogger.log(e);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return state;
    }
}
