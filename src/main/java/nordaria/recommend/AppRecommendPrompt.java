package nordaria.recommend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalneno.videopaper.R;

import nordaria.app.AppConfig;
import nordaria.util.IntentUtil;

/**
 * Asks the user of the plugin pages to get the full app for what the plugin cannot do (more
 * actions, comments, the upgrade): a dialog whose confirm button opens the app's store page.
 */
public class AppRecommendPrompt {

    private final Context context;
    /** the page the prompt comes from */
    private final int fromType;
    /** the statistics id of the entry that asked, 0 when none */
    private final int statId;
    /** what was tried (an input type, or the more-actions entry) */
    private final int type;
    private final String tips;

    public AppRecommendPrompt(Context context, int fromType, int type) {
        this(context, fromType, 0, null, type);
    }

    public AppRecommendPrompt(Context context, int fromType, int statId, int type) {
        this(context, fromType, statId, null, type);
    }

    public AppRecommendPrompt(Context context, int fromType, int statId, String tips, int type) {
        this.context = context;
        this.fromType = fromType;
        this.statId = statId;
        this.tips = tips;
        this.type = type;
    }

    public void show() {
        if (context == null) {
            return;
        }
        String message = TextUtils.isEmpty(tips) ? context.getString(R.string.app_recommend_default_tips) : tips;
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.app_recommend_get_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage();
                    }
                })
                .setNegativeButton(R.string.app_recommend_cancel, null)
                .show();
    }

    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConfig.HOST_PACKAGE));
        IntentUtil.startActivitySafely(context, intent);
    }
}
