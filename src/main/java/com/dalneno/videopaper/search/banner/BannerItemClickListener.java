/*
 * Turns a tap on a banner page into an action. The advert at that position is reported to
 * analytics. Its link is then opened in the in-app browser when it is a web URL; otherwise it is
 * parsed as a JSON array, and the first object's "action" is handed to MessageCenterActions.
 */
package com.dalneno.videopaper.search.banner;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.webview.AdvertSDKBrowserActivity;
import com.dalneno.videopaper.personalcenter.messagecenter.MessageCenterActions;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BannerItemClickListener implements BannerViewPager.OnPageClickListener {

    final SearchBannerView view;

    BannerItemClickListener(SearchBannerView view) {
        this.view = view;
    }

    @Override
    public void onPageClick(int position) {
        List items = view.bannerViewPager.getItems();
        // Positions outside the pager's item list are ignored, and every item is cast to
        // AdvertInfo.
        if (position >= 0 && position < items.size()) {
            AdvertSDKManager.AdvertInfo advertInfo = (AdvertSDKManager.AdvertInfo) items.get(position);

            String title = advertInfo.title;
            // An empty title is replaced by a fixed label, so the analytics event always carries
            // one.
            if (TextUtils.isEmpty(title)) {
                title = "banner_dj";
            }
            AnalyticsReporter.report(view.context, 22800005, title);

            // the link is either a web URL or a JSON array of actions
            String url = advertInfo.link;
            if (Patterns.WEB_URL.matcher(url).matches()) {
                Intent intent = new Intent();
                intent.setClass(view.context, AdvertSDKBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", advertInfo.title);
                // view.context need not be an Activity, so the new-task flag is set.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.context.startActivity(intent);
            } else {
                try {
                    JSONArray array = new JSONArray(advertInfo.link);
                    // Only the first entry is used, and an empty array does nothing. A malformed
                    // link or a missing "action" key is caught and printed.
                    if (array.length() > 0) {
                        JSONObject object = array.getJSONObject(0);
                        String action = object.getString("action");

                        MessageCenterActions.handleLinkAction(view.context, action);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
