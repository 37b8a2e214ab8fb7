/*
 * Shows a full-width dialog pinned to the bottom of the screen, holding a four-column grid of
 * share targets and a cancel button. The constructors apply the theme and let a back press or an
 * outside touch cancel the dialog. onCreate then inflates the layout, builds the grid from
 * ShareHelper.getShareTargets and sizes the window. Grid item clicks go to ShareItemClickListener,
 * which reads the wallpaper and context fields directly, and the cancel text goes to
 * CancelClickListener; both close this dialog. The constructor taking a Wallpaper supplies the
 * item to share; while wallpaper is null, an item click only dismisses the dialog.
 */
package com.dalneno.videopaper.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.ShareDialogAdapter;
import com.dalneno.videopaper.event.model.Wallpaper;
import com.dalneno.videopaper.util.ShareHelper;

import java.util.List;

/**
 * 分享弹窗对话框
 */
public class ShareDialog extends Dialog {


    private TextView cancelText;
    private LinearLayout cancelLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private Handler handler = new Handler();


    private ShareDialogAdapter adapter;
    Wallpaper wallpaper;
    @Deprecated
    ShareCallback callback;
    /**
     * Column count used by both the grid layout manager and the item-width formula, so changing it
     * here keeps the two in step.
     */
    private int spanCount = 4;
    Context context;

    /**
     * Sets the context field, which setupWindow reads, so every constructor provides it.
     */
    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setupDialog();
    }

    public ShareDialog(Context context) {
        this(context, R.style.Dialog_Fullscreen);
        this.context = context;
        setupDialog();
    }

    /**
     * Used when there is something to share; the chained constructor already applies the
     * fullscreen theme and the cancel settings.
     */
    public ShareDialog(Context context, Wallpaper wallpaper) {
        this(context, R.style.Dialog_Fullscreen);
        this.context = context;
        this.wallpaper = wallpaper;
    }

    private void setupDialog() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Runs when the dialog is first shown: setContentView must create the views before initViews
     * looks them up, and setupWindow runs afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);
        initViews();
        setupWindow();
    }

    /**
     * 初始化分享相关组件
     */
    private void initViews() {
        List<String> targets = ShareHelper.getShareTargets();
        // With no targets nothing below runs, so the grid stays empty and the cancel text gets no
        // listener, but onCreate still sizes the window.
        if (targets == null || targets.size() <= 0)
            return;

        cancelLayout = (LinearLayout) findViewById(R.id.share_dialog_cancle_ll);

        cancelText = (TextView) findViewById(R.id.share_dialog_cancle);
        cancelText.setOnClickListener(cancelClickListener);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // 网格布局管理器
        layoutManager = new GridLayoutManager(getContext(), spanCount,
                GridLayoutManager.VERTICAL, false);

        GridItemDecoration decoration = new GridItemDecoration();

        decoration.setSpacing(1, 1, 1, 14);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);

        // The cast requires the cancel row to sit inside a RelativeLayout; the row is centred and
        // given half the screen width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cancelLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.width = ScreenUtils.getScreenWidth(getContext()) / 2;


        // item 宽度
        int width = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 14) * 5) / spanCount;
        // Item width is the screen width minus five gaps of dip2px(14) (two outer edges plus three
        // gaps between four columns), divided by spanCount; for example, if dip2px returns 42 on a
        // 1080-pixel screen, (1080 - 210) / 4 = 217.
        adapter = new ShareDialogAdapter(getContext(), targets, width);

        recyclerView.setAdapter(adapter);
        // A tapped item is handled by ShareItemClickListener, which shares using this dialog's
        // wallpaper and then dismisses the dialog.
        adapter.setOnItemClickListener(new ShareItemClickListener(this));
    }

    /**
     * 布局bottom
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The full display width overrides the width set by the theme, and bottom gravity pins the
        // dialog to the lower edge of the screen.
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    /**
     * Created as a field initialiser, so it already exists when initViews attaches it to the
     * cancel text during onCreate.
     */
    View.OnClickListener cancelClickListener = new CancelClickListener(this);

    /**
     * 停用
     */
    @Deprecated
    public interface ShareCallback {
    }

}
