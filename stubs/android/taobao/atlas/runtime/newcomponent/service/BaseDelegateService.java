// Stand-in for Atlas's BaseDelegateService (Atlas is not served): in Atlas it hosts a bundle's
// services in another process; without bundles it runs nothing and cannot be bound.
package android.taobao.atlas.runtime.newcomponent.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseDelegateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
