/*
 * Builds a NativeItem from the intent extras in onCreate and uses it for the whole screen. The
 * title fills the toolbar and the text view, the identifier is read as an image file for the
 * thumbnail, and the path is what the apply button passes to ActionRouter. Deletion goes through
 * an options menu item and a confirm dialog whose positive button runs
 * NativeDeleteConfirmListener.
 */
package com.dalneno.videopaper.activity;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.model.NativeItem;

import java.io.File;

import nordaria.router.ActionRouter;

/**
 * A video saved on this device: shows it, sets it as the wallpaper, or deletes it (the list hears
 * of the deletion through event_native_delete).
 */
public class NativeDetailActivity extends BaseAppCompatActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.iv_native_detail_thumb)
    ImageView ivThumb;
    @Bind(R.id.tv_native_detail_title)
    TextView tvTitle;

    NativeItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_detail);
        ButterKnife.bind(this);
        // Extras missing from the intent arrive as null; the third argument is always 0.
        item = new NativeItem(getIntent().getStringExtra("extra_res_id"),
                getIntent().getStringExtra("extra_identifier"), 0,
                getIntent().getStringExtra("extra_title"),
                getIntent().getStringExtra("extra_local_path"));
        toolbar.setTitle(item.title == null ? "" : item.title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new NativeDetailBackListener(this));
        tvTitle.setText(item.title);
        // The thumbnail is drawn only when identifier names an existing regular file; otherwise
        // the image view keeps its layout default.
        if (!TextUtils.isEmpty(item.identifier) && new File(item.identifier).isFile()) {
            ivThumb.setImageBitmap(BitmapFactory.decodeFile(item.identifier));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item is added in code, not from a menu resource; returning true shows the
        // menu.
        menu.add(Menu.NONE, R.id.menu_native_delete, Menu.NONE, R.string.native_detail_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_native_delete) {
            // Nothing is deleted until the positive button is tapped; the cancel button runs
            // DismissDialogListener.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.native_detail_delete_confirm)
                    .setPositiveButton(R.string.native_detail_delete, new NativeDeleteConfirmListener(this))
                    .setNegativeButton(android.R.string.cancel, new DismissDialogListener(this))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Sets the saved video as the live wallpaper.
     */
    @OnClick(R.id.btn_native_detail_apply)
    public void onViewClicked() {
        // Example: an empty path, or one whose file no longer exists, shows the missing toast and
        // never reaches ActionRouter.
        if (TextUtils.isEmpty(item.path) || !new File(item.path).isFile()) {
            ToastUtils.show(this, getString(R.string.native_detail_missing));
            return;
        }
        ActionRouter.applyWallpaperWithId(this, item.path, item.resId);
    }
}
