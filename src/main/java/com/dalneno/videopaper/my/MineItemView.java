/*
 * Builds one row of the "my" tab from the view_mine_item layout. setType picks the title from an
 * ItemType, and onBeansLoaded fills the count and up to four cover images. A tap on the row passes
 * the type's ordinal to the static open, which starts the matching screen. The row keeps only its
 * type and the views it binds once in the constructor.
 */
package com.dalneno.videopaper.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.bean.ThumbProvider;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.LocalVideoListActivity;
import com.dalneno.videopaper.activity.download.MyDownloadActivity;
import com.dalneno.videopaper.activity.effects.MyEffectsActivity;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellano.account.login.LoginManager;

import nordaria.common.ActivityLauncher;

/**
 * One row of the "my" tab: a title, the number of items, and the covers of the first few items
 * (handed over by the row's loader through onBeansLoaded). A tap opens the full list.
 */
public class MineItemView extends LinearLayout implements BeanArrayListener, View.OnClickListener {

    /**
     * open maps an int back to a constant through values(), so the declaration order here is the
     * index order. Moving a constant changes which screen a given index opens.
     */
    public enum ItemType {
        PUBLISH(R.string.mine_item_publish),
        UPVOTE(R.string.mine_item_upvote),
        DOWNLOAD(R.string.mine_item_download),
        EFFECT(R.string.mine_item_effect),
        DIY(R.string.mine_item_diy),
        LOCAL_PIC(R.string.mine_item_local_pic);

        final int titleRes;

        ItemType(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    /**
     * Must equal the number of thumb views bound in the constructor, because onBeansLoaded reads
     * thumbs[0] through thumbs[MAX_THUMBS - 1].
     */
    private static final int MAX_THUMBS = 4;

    private ItemType type = ItemType.PUBLISH;
    private final TextView titleText;
    private final TextView countText;
    private final LinearLayout thumbsLayout;
    private final ImageView[] thumbs = new ImageView[MAX_THUMBS];

    public MineItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_mine_item, this);
        titleText = (TextView) findViewById(R.id.mine_item_title);
        countText = (TextView) findViewById(R.id.mine_item_count);
        thumbsLayout = (LinearLayout) findViewById(R.id.mine_item_thumbs);
        thumbs[0] = (ImageView) findViewById(R.id.mine_item_thumb_1);
        thumbs[1] = (ImageView) findViewById(R.id.mine_item_thumb_2);
        thumbs[2] = (ImageView) findViewById(R.id.mine_item_thumb_3);
        thumbs[3] = (ImageView) findViewById(R.id.mine_item_thumb_4);
        setOnClickListener(this);
        // Applies the default PUBLISH title, so a new row has a title before any caller sets a
        // type.
        setType(type);
    }

    public void setType(ItemType type) {
        this.type = type;
        titleText.setText(type.titleRes);
    }

    public ItemType getType() {
        return type;
    }

    /**
     * Shows the count and the first covers; with no items the cover row is hidden.
     */
    @Override
    public void onBeansLoaded(ThumbProvider[] beans) {
        // A null array counts as empty: the count reads 0 and the cover row is removed from the
        // layout.
        int count = beans == null ? 0 : beans.length;
        countText.setText(String.valueOf(count));
        thumbsLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < MAX_THUMBS; i++) {
            // For example, with 2 beans, slots 0 and 1 load covers and slots 2 and 3 are blanked.
            // A null entry also gets a blank slot. With 6 beans the count shows 6 but only the
            // first four covers appear.
            if (i < count && beans[i] != null) {
                thumbs[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(beans[i].getThumbUrl(), thumbs[i]);
            } else {
                // Clearing the image keeps a slot emptied by a later, shorter load from still
                // showing a cover from an earlier load. INVISIBLE keeps the slot's space in the
                // layout.
                thumbs[i].setImageDrawable(null);
                thumbs[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The ordinal goes through open's int parameter, which is the same path callers use from
        // outside.
        open(getContext(), type.ordinal());
    }

    /**
     * Opens the full list of a row, by ItemType ordinal: published, upvoted and DIY works are on
     * the user's own page; downloads, effects and local media have screens of their own.
     */
    public static void open(Context context, int typeIndex) {
        ItemType[] types = ItemType.values();
        // An index outside the enum's range does nothing.
        if (typeIndex < 0 || typeIndex >= types.length) {
            return;
        }
        Intent intent;
        switch (types[typeIndex]) {
            case DOWNLOAD:
                intent = new Intent(context, MyDownloadActivity.class);
                break;
            case EFFECT:
                // EFFECT returns early because MyEffectsActivity.start does its own launch. Only
                // DOWNLOAD and LOCAL_PIC reach ActivityLauncher.launch.
                MyEffectsActivity.start(context);
                return;
            case LOCAL_PIC:
                intent = new Intent(context, LocalVideoListActivity.class);
                break;
            // Covers PUBLISH, UPVOTE and DIY. Each opens the personal center for the locally
            // signed-in uid.
            default:
                PersonalCenterMainActivity.launch(context, LoginManager.getInstance().getLocalUid(context));
                return;
        }
        ActivityLauncher.launch(context, intent);
    }
}
