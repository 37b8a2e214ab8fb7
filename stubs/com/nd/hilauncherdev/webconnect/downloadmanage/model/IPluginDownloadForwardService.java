/*
 * Stand-in for the plugin host's AIDL download forward service
 * (downloadmanage.model.IPluginDownloadForwardService), which is not served: the interface and a
 * Stub whose asInterface answers a service of this process; there is no host process to reach here.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPluginDownloadForwardService extends IInterface {

    boolean isServiceAlive() throws RemoteException;

    String getData(String key) throws RemoteException;

    String getDownloadTasks() throws RemoteException;

    String getDownloadTaskById(String taskId) throws RemoteException;

    abstract class Stub extends Binder implements IPluginDownloadForwardService {
        private static final String DESCRIPTOR = "com.nd.hilauncherdev.webconnect.downloadmanage.model.IPluginDownloadForwardService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind binder when it lives in this process, else null. */
        public static IPluginDownloadForwardService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPluginDownloadForwardService ? (IPluginDownloadForwardService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
