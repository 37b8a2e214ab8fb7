/*
 * Shows the DIY template list of one resource id on a toolbar screen. The title comes from the
 * intent or a default string, and a DiyTemplateListFragment is added to the container with
 * arguments copied from the intent. The back arrow acts like the system back key.
 */
package com.dalneno.videopaper.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.DiyTemplateListFragment;

/**
 * The DIY templates of one topic (extra_res_id), titled extra_title.
 */
public class DiyTemplateCommonListActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_template_tag_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra("extra_title");
        toolbar.setTitle(title == null ? getString(R.string.diy_template_title) : title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After a configuration change the fragment manager restores the earlier fragment into the
        // container, so a new one is added only on a first start; otherwise two lists would stack.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        if (existing == null) {
            DiyTemplateListFragment fragment = new DiyTemplateListFragment();
            Bundle args = new Bundle();
            // An empty list kind, the same value DiyTemplateTagListActivity gives a tag list. A
            // missing page type falls back to 0, and a missing resource id is passed on as null.
            args.putString(DiyTemplateTagListActivity.EXTRA_TYPE, "");
            args.putInt("extra_page_type", getIntent().getIntExtra("extra_page_type", 0));
            args.putString("extra_res_id", getIntent().getStringExtra("extra_res_id"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, fragment).commit();
        }
    }
}
