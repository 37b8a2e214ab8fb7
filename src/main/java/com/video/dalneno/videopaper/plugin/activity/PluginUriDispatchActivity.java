/*
 * Routes a custom-scheme URI string to a handler and returns an int status code. The static
 * dispatchUri checks the scheme against the two configured schemes and tries the local handleUri
 * first. If that does not claim the URI, it falls through to WallpaperDispatcher. The local
 * handler claims one action only: for external launches it overlays a guide view on this activity,
 * which stays open until the user acts. The activity calls dispatchUri from onCreate and finishes
 * unless a guide was shown; later lifecycle callbacks drive the guide's animation.
 */
package com.video.dalneno.videopaper.plugin.activity;

import com.video.felink.videopaper.plugin.activity.BaseActivity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.widget.SwipeBackLayout;
import com.dalneno.videopaper.plugin.lib.R;
import com.video.dalneno.videopaper.plugin.view.GuideView;

import nordaria.app.SettingsStore;
import nordaria.intent.WallpaperIntents;
import nordaria.log.ErrorLogger;
import nordaria.wallpaper2.WallpaperDispatcher;

public class PluginUriDispatchActivity extends BaseActivity {

    /**
     * Set only by handleUri when the guide is shown; it stays null otherwise, which is why every
     * lifecycle method checks it first.
     */
    protected GuideView guideView;

    /**
     * Returns -2 when the string is null or empty, has no recognised scheme, or throws while
     * handling. It returns 0 or 1 when the local handler claims the URI. Otherwise it returns
     * whatever WallpaperDispatcher.handleUri returns.
     */
    public static int dispatchUri(final Context context, String u) {
        int result = -2;
        try {
            if (u == null || u.length() <= 0) {
                return result;
            }

            final Uri uri = Uri.parse(u);
            String scheme = uri.getScheme();
            // The scheme must equal one of the two string resources; anything else, such as an
            // http URI, returns -2 without reaching either handler.
            if (TextUtils.isEmpty(scheme) || (!scheme.equals(context.getString(R.string.action_scheme)) && !scheme.equals(context.getString(R.string.action_scheme_lock)))) {
                return result;
            }

            result = handleUri(context, uri);
            // handleUri in this class yields only -2, -1 or 1, so -1 (unparseable authority) and
            // -2 (other action) both fall through to WallpaperDispatcher below.
            if (result == 0 || result == 1) {
                return result;
            }

            return WallpaperDispatcher.handleUri(context, uri);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return -2;
        }
    }

    /**
     * The intent parameters are parsed from the URI's encoded authority, not from its path or
     * query.
     */
    private static int handleUri(final Context context, final Uri uri) {
        int ret = -2;
        final WallpaperIntents.IntentParams params = WallpaperIntents.parse(uri.getEncodedAuthority());
        if(params == null) {
            return -1;
        }

        // Only this one action is handled locally; every other action returns -2 so the caller
        // forwards it.
        if (!"intent.video.list.append.current".equals(params.act)) {
            return ret;
        }

        // Shows the guide first; the uri is dispatched once the user acts on it
        if (params.fromType == 2 || params.fromType == 7) {
            SettingsStore settings = SettingsStore.getInstance(context);
            // Once the stored "key_plugin_close_guide" flag is true, the guide is skipped and the
            // URI falls through to WallpaperDispatcher.
            boolean isCloseGuide = settings.getPreferences().getBoolean("key_plugin_close_guide", false);
            if (!isCloseGuide) {
                // The guide can only attach to this activity; from any other context the method
                // returns -2, and the URI is dispatched directly.
                if (context instanceof PluginUriDispatchActivity) {
                    final PluginUriDispatchActivity activity = (PluginUriDispatchActivity) context;

                    activity.guideView = new GuideView(activity);
                    activity.guideView.setActivity(activity);
                    activity.guideView.setEnablePullToBack(true);
                    activity.guideView.setFinishCallback(new SwipeBackLayout.FinishCallback() {
                        @Override
                        public void onFinish() {
                            activity.finish();
                        }
                    });
                    activity.guideView.setOnOperationPerformListener(new GuideView.OperationListener() {
                        @Override
                        public void onPlayClicked(View v) {
                            // The play and go buttons both dispatch the same URI and then close
                            // the activity.
                            WallpaperDispatcher.handleUri(context, uri);
                            activity.finish();
                        }

                        @Override
                        public void onGoClicked(View v) {
                            WallpaperDispatcher.handleUri(context, uri);
                            activity.finish();
                        }

                        @Override
                        public void onIgnoreClicked(View v) {

                        }
                    });
                    activity.addContentView(activity.guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // Returning 1 tells onCreate to keep the activity open for the guide.
                    ret = 1;
                }
            }
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int result = dispatchUri(this, getIntent().getDataString());
        // Any result other than 1 means the work is already done or rejected, so the activity
        // closes at once.
        if (result != 1) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (guideView != null) {
            // The guide animation starts on resume, pauses on pause and stops on destroy,
            // following the activity's visibility.
            guideView.startAnimationDelayed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (guideView != null) {
            guideView.pauseAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (guideView != null) {
            guideView.stopAnimation();
        }
    }
}
