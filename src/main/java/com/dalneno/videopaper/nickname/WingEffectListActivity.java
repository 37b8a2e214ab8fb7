/*
 * Lists the signed-in user's nickname rewritten in each TextStyler style and saves the one picked
 * as the account nickname. onCreate builds styledNames once. The adapter and the item click both
 * read that list, so a row's position is its index in the list. save runs the update on a
 * TaskExecutor worker, posts the outcome back through handler, and uses the saving flag so only
 * one update runs at a time.
 */
package com.dalneno.videopaper.nickname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.dalneno.videopaper.R;

import nordaria.common.TaskExecutor;
import nordaria.resource.ResourceInfo;
import nordaria.textstyle.TextStyler;

import java.util.ArrayList;
import java.util.List;

/**
 * Nickname effects: the signed-in user's nickname shown in each text style; picking one saves the
 * styled nickname to the account.
 */
public class WingEffectListActivity extends Activity {
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the main
     * thread.
     */
    private final Handler handler = new Handler();
    private final List<String> styledNames = new ArrayList<String>();
    /**
     * Read and written only on the main thread: set in save, which runs from an item click, and
     * cleared in the runnable posted back after the update.
     */
    private boolean saving = false;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WingEffectListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wing_effect_list);
        findViewById(R.id.wing_effect_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ResourceInfo user = LoginManager.getInstance().getUserInfo();
        String nickname = user == null ? null : user.name;
        // With no user or an empty nickname the screen closes after a toast; the return skips
        // building the list.
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this, R.string.wing_effect_no_nickname, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.wing_effect_current)).setText(nickname);
        for (TextStyler.TextStyle style : TextStyler.TextStyle.values()) {
            String styled = TextStyler.applyStyle(nickname, style);
            // Drops a style whose output is empty, unchanged from the nickname, or identical to an
            // earlier style's output. If two styles render the same text, only the first gets a
            // row.
            if (!TextUtils.isEmpty(styled) && !styled.equals(nickname) && !styledNames.contains(styled)) {
                styledNames.add(styled);
            }
        }
        ListView listView = (ListView) findViewById(R.id.wing_effect_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, styledNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                save(styledNames.get(position));
            }
        });
    }

    private void save(final String nickname) {
        // Taps that arrive while an update is still running are ignored.
        if (saving) {
            return;
        }
        saving = true;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The account update runs on the worker thread. Its result decides what the posted
                // runnable does.
                final boolean success = LoginManager.getInstance().updateNickname(WingEffectListActivity.this, handler, nickname);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared whatever the outcome. On failure nothing is shown,
                        // the screen stays open, and the user can pick again.
                        saving = false;
                        if (success) {
                            Toast.makeText(WingEffectListActivity.this, R.string.wing_effect_saved, Toast.LENGTH_SHORT).show();
                            // A result and a finish happen only after a successful save.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        });
    }
}
