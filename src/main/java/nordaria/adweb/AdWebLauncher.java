/*
 * Opens an ad's landing URL in PluginAdWebActivity, passing the URL and, when present, the ad info
 * converted by AdvertSDKManager.toExtra.
 */
package nordaria.adweb;

import android.content.Context;
import android.content.Intent;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.ad.AdvertJumper;
import com.video.dalneno.videopaper.plugin.activity.PluginAdWebActivity;

import nordaria.common.ActivityLauncher;

public class AdWebLauncher implements AdvertJumper.WebJumper {
    @Override
    public void jumpToWeb(Context context, String url, AdvertSDKManager.AdvertInfo adInfo) {
        Intent intent = new Intent(context, PluginAdWebActivity.class);
        intent.putExtra("url", url);
        if (adInfo != null) {
            intent.putExtra("ad", AdvertSDKManager.toExtra(adInfo));
        }
        // NEW_TASK lets the start succeed when context is not an Activity, such as an application
        // or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivity(context, intent);
    }
}
