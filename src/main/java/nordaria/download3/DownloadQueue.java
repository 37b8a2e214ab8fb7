package nordaria.download3;

import android.util.Log;

import java.util.Hashtable;

/**
 * Process-wide registry of download missions keyed by URL.
 */
public class DownloadQueue {

    private static final Hashtable<String, DownloadBroadcasts> missions = new Hashtable<String, DownloadBroadcasts>();

    /**
     * add the download task into missions pool
     * return false if the mission is already exist
     */
    public static boolean enqueue(String url, DownloadBroadcasts broadcasts) {
        boolean res = true;
        // The first registration for a URL wins, and a duplicate leaves the stored broadcasts
        // unchanged. A null url throws NullPointerException, because Hashtable rejects null keys.
        if (!missions.containsKey(url)) {
            missions.put(url, broadcasts);
        } else {
            res = false;
            Log.e("http", "download mission has been in the queue -> " + url);
        }
        return res;
    }

    public static boolean isQueued(String url) {
        return missions.containsKey(url);
    }

}
