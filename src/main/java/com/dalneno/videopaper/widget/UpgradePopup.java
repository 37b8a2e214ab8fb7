/*
 * Wraps a CommonDialog that shows an UpgradeInfo's change log and lets the user start or skip the
 * upgrade. setUpgrade fills the text and makes the dialog non-cancelable for forced upgrades,
 * while show and dismissal are relayed to an optional UpgradeListener. Clicking upgrade notifies
 * the listener, asks UpgradeManager to download and keeps a forced dialog open; the close icon
 * dismisses in every case.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.widget.CommonDialog;
import com.dalneno.videopaper.R;
import nordaria.upgrade.UpgradeInfo;
import nordaria.upgrade.UpgradeManager;
import nordaria.common.ToastUtil2;

public class UpgradePopup implements View.OnClickListener {

    public interface UpgradeListener {
        void onShow(DialogInterface dialog, UpgradeInfo upgrade);

        void onUpgrade(UpgradeInfo upgrade);

        void onDismiss(DialogInterface dialog, UpgradeInfo upgrade);
    }

    private CommonDialog dialog;

    TextView loggingView;
    View upgradeButton;
    View closeButton;

    private UpgradeInfo upgrade;
    private UpgradeListener listener;


    public UpgradePopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.sub_popup_upgrade, null);

        dialog = new CommonDialog(context, R.style.Dialog);
        dialog.setContentView(view);

        bindViews(view);
    }

    /**
     * Throws NullPointerException when upgrade is null, as setUpgrade does.
     */
    public UpgradePopup(Context context, UpgradeInfo upgrade){
        this(context);
        setUpgrade(upgrade);
    }

    private void bindViews(View view) {
        loggingView = (TextView) view.findViewById(R.id.tv_upgrade_logging);
        upgradeButton = view.findViewById(R.id.btn_upgrade);
        closeButton = view.findViewById(R.id.iv_upgrade_close);

        // Lets a long change log scroll inside its TextView.
        loggingView.setMovementMethod(new ScrollingMovementMethod());
        upgradeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setUpgrade(UpgradeInfo upgrade) {
        if (upgrade == null) {
            throw new NullPointerException("upgrade is null!");
        }

        this.upgrade = upgrade;
        // With cancelling off, the back key does not close a forced upgrade; it closes through
        // dismissDialog, which the close icon calls.
        if (this.upgrade.isForced) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }

        loggingView.setText(this.upgrade.logging);
    }

    public void show() {
        dialog.show();

        // With the one-argument constructor and no setUpgrade call, the listener receives a null
        // upgrade.
        if(listener!=null){
            listener.onShow(dialog, this.upgrade);
        }
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;

        // The dismiss callback reads the listener field when it fires, so a later setListener
        // call, even with null, replaces it; before the first setListener call no dismiss is
        // reported.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (UpgradePopup.this.listener != null) {
                    UpgradePopup.this.listener.onDismiss(dialog, UpgradePopup.this.upgrade);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_upgrade) {

            if (listener != null) {
                listener.onUpgrade(upgrade);
            }
            // The listener has already been told before this call; the toast appears only when
            // downloadApk returns a non-empty task id.
            String taskId = UpgradeManager.getInstance().downloadApk(v.getContext(), upgrade);
            if (!TextUtils.isEmpty(taskId)) {
                ToastUtil2.show(v.getContext(), "开始下载");
            }

            // A forced upgrade keeps the dialog open after the click.
            if (!upgrade.isForced) {
                dismissDialog();
            }
        } else if (id == R.id.iv_upgrade_close) {
            dismissDialog();
        }
    }

}
