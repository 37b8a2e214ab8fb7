/*
 * Opens a DIY template list for a label and a tag. start packs the label, the tag and the VIP flag
 * into the intent. onCreate reads them back, picks the toolbar title from the label, and hands a
 * DiyTemplateListFragment the same values plus the list kind from typeOf. The fragment is created
 * only when the container is empty, so a recreated screen keeps its restored one.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.DiyTemplateListFragment;

/**
 * The DIY templates of one kind: label 80028 the static ones, 80029 the dynamic ones, or those
 * carrying one tag.
 */
public class DiyTemplateTagListActivity extends BaseAppCompatActivity {
    public static final String EXTRA_LABEL_ID = "extra_label_id";
    public static final String EXTRA_TAG_ID = "extra_tag_id";
    public static final String EXTRA_FROM_VIP = "extra_from_vip";
    /** The list kind DiyTemplateListPresenter asks the server for. */
    public static final String EXTRA_TYPE = "extra_type";

    public static final int LABEL_STATIC = 80028;
    public static final int LABEL_DYNAMIC = 80029;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass any Context, not only an Activity; without it
     * Android refuses a start from an application context.
     */
    public static void start(Context context, int labelId, int tagId, boolean fromVip) {
        Intent intent = new Intent(context, DiyTemplateTagListActivity.class);
        intent.putExtra(EXTRA_LABEL_ID, labelId);
        intent.putExtra(EXTRA_TAG_ID, tagId);
        intent.putExtra(EXTRA_FROM_VIP, fromVip);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as start, with identical arguments.
     */
    public static void startTagList(Context context, int labelId, int tagId, boolean fromVip) {
        start(context, labelId, tagId, fromVip);
    }

    /**
     * The list kind for a label: "diy_static_template", "diy_dynamic_template", or "" (both,
     * recommended ones) for a tag.
     */
    static String typeOf(int labelId) {
        // Example: 80028 gives diy_static_template and 80029 gives diy_dynamic_template. Any other
        // id gives the empty string, including the 0 used when the intent has no label extra.
        if (labelId == LABEL_STATIC) {
            return "diy_static_template";
        } else if (labelId == LABEL_DYNAMIC) {
            return "diy_dynamic_template";
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_template_tag_list);
        int labelId = getIntent().getIntExtra(EXTRA_LABEL_ID, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title follows the same three cases as typeOf, so a missing label (0) shows the
        // general DIY template title.
        toolbar.setTitle(labelId == LABEL_STATIC ? R.string.diy_template_static_title
                : labelId == LABEL_DYNAMIC ? R.string.diy_template_dynamic_title : R.string.diy_template_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onBackPressed();
            }
        });
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        if (existing == null) {
            DiyTemplateListFragment fragment = new DiyTemplateListFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_TYPE, typeOf(labelId));
            args.putInt(EXTRA_LABEL_ID, labelId);
            // The tag and the VIP flag default to 0 and false when the intent lacks them.
            args.putInt(EXTRA_TAG_ID, getIntent().getIntExtra(EXTRA_TAG_ID, 0));
            args.putBoolean(EXTRA_FROM_VIP, getIntent().getBooleanExtra(EXTRA_FROM_VIP, false));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, fragment).commit();
        }
    }
}
