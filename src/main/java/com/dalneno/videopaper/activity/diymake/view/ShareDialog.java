/*
 * Shows a full-width menu of six share targets along the bottom of the screen and turns a chosen
 * target into a share action. A tap on a menu item reports the item's view id to the registered
 * ShareListener, records an analytics event for that target and closes the menu. A tap does not
 * share anything by itself. The caller passes that same id to share or shareToPlatform. Four ids
 * go to ShareHelper, and the QQ Zone and WeChat Moments ids show a notice dialog that offers to
 * open QQ or WeChat instead.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.widget.CommonDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.util.ShareHelper;

import nordaria.log.ErrorLogger;

/**
 * Menu item view ids double as share-type codes: the R.id values reported to the listener are the
 * same values shareToPlatform switches on.
 */
public class ShareDialog extends Dialog implements View.OnClickListener{

    /**
     * Used to inflate the menu, to size the window from the display metrics and to reach
     * ShareHelper through its application context.
     */
    private Context context;
    /**
     * Null until setShareText is called, and passed unchanged to every ShareHelper share call.
     */
    private String shareText;
    private ShareListener shareListener;

    public static final String MIME_TYPE_IMAGE = "image/*";

    /**
     * Defaults the theme to R.style.Dialog_Fullscreen.
     */
    public ShareDialog(Context context){
        this(context, R.style.Dialog_Fullscreen);

        this.context = context;
        configureDialog();
    }

    public ShareDialog(Context context, int themeResId){
        super(context, themeResId);

        this.context = context;
        configureDialog();
    }


    /**
     * Lets a tap outside the menu or the back key close it without choosing a target, in which
     * case the listener is never called.
     */
    private void configureDialog(){
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initShareMenu();
        configureWindow();
    }


    private void initShareMenu(){
        // Inflated with a null parent, so the root layout params of the menu layout are not
        // applied; the width comes from the window params set in configureWindow.
        View v = LayoutInflater.from(context).inflate(R.layout.diy_make_preview_share_menu, null);
        v.findViewById(R.id.tv_share_wxpyq).setOnClickListener(this);
        v.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        v.findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        v.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        v.findViewById(R.id.tv_share_douyin).setOnClickListener(this);
        v.findViewById(R.id.tv_share_weibo).setOnClickListener(this);

        setContentView(v);
    }

    private void configureWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full display width in pixels plus bottom gravity make the menu sit as a sheet along the
        // lower edge of the screen.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // The listener runs before the analytics event and before dismiss, and only if one was
        // registered. Without a listener, a tap only logs the event and closes the menu.
        if (shareListener != null) {
            shareListener.onShareSelected(view.getId());
        }
        // Every target logs the same event id with its own label string. An id outside the six
        // reaches default and logs nothing, but the menu is still dismissed.
        switch (view.getId()){
            case R.id.tv_share_douyin:
                Analytics.onEvent(view.getContext(),
                        30000117,
                        R.string.diy_preview_share_douyin);
                break;
            case R.id.tv_share_qq:
                Analytics.onEvent(view.getContext(),
                        30000117,
                        R.string.diy_preview_share_qq);
                break;
            case R.id.tv_share_qzone:
                Analytics.onEvent(view.getContext(),
                        30000117,
                        R.string.diy_preview_share_qzone);
                break;
            case R.id.tv_share_wechat:
                Analytics.onEvent(view.getContext(),
                        30000117,
                        R.string.diy_preview_share_wechat);
                break;
            case R.id.tv_share_weibo:
                Analytics.onEvent(view.getContext(),
                        30000117,
                        R.string.diy_preview_share_weibo);
                break;
            case R.id.tv_share_wxpyq:
                Analytics.onEvent(view.getContext(),
                        30000117,
                        R.string.diy_preview_share_pyq);
                break;
            default:
        }
        dismiss();
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public ShareDialog setShareText(String shareText) {
        this.shareText = shareText;
        return this;
    }

    /**
     * Shares text only, because imagePath is passed as null.
     */
    public void share(@IdRes int shareType){
        shareToPlatform(shareType, null);
    }

    /**
     * Any value other than the six menu ids does nothing. For example, R.id.tv_share_qq calls
     * shareToQQ(shareText, imagePath), while R.id.tv_share_qzone shares nothing and shows the
     * notice dialog with isQzone true.
     */
    public void shareToPlatform(@IdRes int shareType, String imagePath){

        switch (shareType){
            case R.id.tv_share_douyin://抖音
                ShareHelper.getInstance(context.getApplicationContext()).shareToDouyin(shareText, imagePath);
                break;
            case R.id.tv_share_qq://QQ
                ShareHelper.getInstance(context.getApplicationContext()).shareToQQ(shareText, imagePath);
                break;
            case R.id.tv_share_qzone://QQ空间
                showUnsupportedDialog(true);
                break;
            case R.id.tv_share_wechat://微信
                ShareHelper.getInstance(context.getApplicationContext()).shareToWechat(shareText, imagePath);
                break;
            case R.id.tv_share_weibo://微博
                ShareHelper.getInstance(context.getApplicationContext()).shareToWeibo(shareText, imagePath);
                break;
            case R.id.tv_share_wxpyq://微信朋友圈
                showUnsupportedDialog(false);
                break;
        }

    }


    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Receives the view id of the tapped menu item, which can be handed straight to share or
     * shareToPlatform.
     */
    public interface ShareListener {
        void onShareSelected(@IdRes int shareType);
    }

    /**
     * Builds a separate CommonDialog. With isQzone false, the layout's default text, button and
     * background stay in place. With true, the QQ Zone text, icon and blue button background are
     * swapped in.
     */
    private void showUnsupportedDialog(boolean isQzone) {
        CommonDialog.AlertDialogBuilder alertDialogBuilder = new CommonDialog.AlertDialogBuilder(context);
        View contentView = getLayoutInflater().inflate(R.layout.diy_make_preview_share_unsupport_dialog, null);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setContentView(contentView);
        final CommonDialog dialog = alertDialogBuilder.create();
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        View layoutConfirm = contentView.findViewById(R.id.layout_confirm);
        // The close icon only dismisses the notice and opens nothing.
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens QQ for QQ Zone or WeChat for Moments, then closes the notice.
                if (isQzone) {
                    ShareHelper.getInstance(context.getApplicationContext()).openQQ();
                } else {
                    ShareHelper.getInstance(context.getApplicationContext()).openWechat();
                }
                dialog.dismiss();
            }
        });
        if (isQzone) {
            tvContent.setText(R.string.diy_make_preview_share_unsupport_qzone_content);
            tvConfirm.setText(R.string.diy_make_preview_share_unsupport_qzone_confirm);
            tvConfirm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diy_make_preview_share_unsupport_qzone, 0, 0, 0);
            layoutConfirm.setBackgroundResource(R.drawable.common_sharp_btn_blue);
        }
        // Any exception from show is logged instead of reaching the caller of shareToPlatform.
        try {
            dialog.show();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

}
