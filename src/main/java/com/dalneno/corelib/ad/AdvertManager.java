package com.dalneno.corelib.ad;

import android.content.Context;

import com.dian91.ad.AdvertSDKManager;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adverts waiting to be shown in the lists, by ad slot: loading a slot fetches its adverts
 * from the ad SDK into a queue, and each list position takes the next one (none when the SDK has
 * none).
 */
public class AdvertManager {

    private static AdvertManager instance;

    private final Context context;
    private final Map<Integer, ArrayDeque<AdvertSDKManager.AdvertInfo>> queues = new HashMap<>();

    private AdvertManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdvertManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertManager(context);
        }
        return instance;
    }

    /** Fetches the slot's adverts, replacing those still queued. */
    public synchronized void loadAdverts(int slotId) {
        List<AdvertSDKManager.AdvertInfo> adverts = AdvertSDKManager.getAdvertList(context, String.valueOf(slotId));
        ArrayDeque<AdvertSDKManager.AdvertInfo> queue = new ArrayDeque<>();
        if (adverts != null) {
            queue.addAll(adverts);
        }
        queues.put(slotId, queue);
    }

    /** Fetches the slot's adverts unless some are still queued. */
    public synchronized void prepareAdverts(int slotId) {
        ArrayDeque<AdvertSDKManager.AdvertInfo> queue = queues.get(slotId);
        if (queue == null || queue.isEmpty()) {
            loadAdverts(slotId);
        }
    }

    public void load(int slotId) {
        loadAdverts(slotId);
    }

    public void requestAdverts(int slotId) {
        loadAdverts(slotId);
    }

    public void prepare(int slotId) {
        prepareAdverts(slotId);
    }

    public void preload(int slotId) {
        prepareAdverts(slotId);
    }

    public void preloadAdverts(int slotId) {
        prepareAdverts(slotId);
    }

    /** The next advert of the slot, taken off its queue; null when there is none. */
    public synchronized AdvertSDKManager.AdvertInfo next(int slotId) {
        ArrayDeque<AdvertSDKManager.AdvertInfo> queue = queues.get(slotId);
        return queue == null ? null : queue.poll();
    }

    /** Drops all queued adverts. */
    public synchronized void clear() {
        queues.clear();
    }

    public AdvertSDKManager.AdvertInfo getAdvert(int slotId) {
        return next(slotId);
    }
}
