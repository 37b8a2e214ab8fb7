/*
 * A PopupWindow whose content is built in code: a label, a material button, a single-line text
 * field, a column of tappable bullet comments and a make button. One DiyMakeEditInfo holds its
 * state. addCropResult and addCropResults reset it and fill the path, type, crop and volume from
 * the first usable crop result. buildEditInfo copies the typed text into it, and restoreEditInfo
 * replaces it. Taps on the material button and the make button go to the DiyMakeCallback; before
 * the make request, the typed text is taken and the keyboard is hidden. Dismissal reaches the
 * constructor's listener unless setIgnoreDismiss(true) is in force.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.activity.diymake.DiyMakeCallback;
import com.dalneno.videopaper.activity.diymake.DiyMakeEditInfo;
import com.vellano.account.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel that slides up over the DIY screen: the picked material, the text (or a choice of
 * bullet comments) written over the work, and the make button. Its state is one DiyMakeEditInfo.
 */
public class EditPanelView extends PopupWindow implements View.OnClickListener {
    private final Activity activity;
    private final PopupWindow.OnDismissListener dismissListener;
    private final TextView tvMaterial;
    private final TextView tvLabel;
    private final EditText etText;
    private final LinearLayout danmuContainer;
    private final TextView btnMake;
    /**
     * Replaced by restoreEditInfo, which substitutes a fresh instance for null, so it is never
     * null.
     */
    private DiyMakeEditInfo editInfo = new DiyMakeEditInfo();
    /** The crop results the material came from, handed back to the crop screen as its history. */
    private CropResult[] selectedResults;
    private DiyMakeCallback callback;
    private boolean ignoreDismiss = false;

    public EditPanelView(Activity activity, PopupWindow.OnDismissListener dismissListener) {
        super(activity);
        this.activity = activity;
        this.dismissListener = dismissListener;
        Context context = activity;
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xEE222222);
        root.setPadding(pad, pad, pad, pad);

        tvLabel = new TextView(context);
        tvLabel.setTextColor(Color.WHITE);
        tvLabel.setTextSize(14);
        tvLabel.setText(R.string.diy_edit_panel_label);
        root.addView(tvLabel);

        tvMaterial = new TextView(context);
        tvMaterial.setTextColor(Color.WHITE);
        tvMaterial.setTextSize(15);
        tvMaterial.setGravity(Gravity.CENTER);
        tvMaterial.setBackgroundColor(0xFF444444);
        tvMaterial.setPadding(pad, pad, pad, pad);
        tvMaterial.setOnClickListener(this);
        LinearLayout.LayoutParams materialParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        materialParams.topMargin = dp(8);
        root.addView(tvMaterial, materialParams);

        etText = new EditText(context);
        etText.setTextColor(Color.WHITE);
        etText.setHint(R.string.diy_edit_panel_text_hint);
        etText.setSingleLine(true);
        root.addView(etText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        danmuContainer = new LinearLayout(context);
        danmuContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(danmuContainer);

        btnMake = new TextView(context);
        btnMake.setText(R.string.diy_edit_panel_make);
        btnMake.setTextColor(Color.WHITE);
        btnMake.setGravity(Gravity.CENTER);
        btnMake.setBackgroundColor(0xFF3D7BF5);
        btnMake.setPadding(pad, dp(12), pad, dp(12));
        btnMake.setOnClickListener(this);
        LinearLayout.LayoutParams makeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        makeParams.topMargin = dp(12);
        root.addView(btnMake, makeParams);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so touches outside can close the popup. It is transparent,
        // so only the root's own colour shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable so the text field can take input from the soft keyboard.
        setFocusable(true);
        setOutsideTouchable(true);
        // Resize mode lets the window shrink when the keyboard opens.
        setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The wrapper reads ignoreDismiss when the dismissal happens, so setting the flag just
        // before dismiss() is enough to silence it.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!ignoreDismiss && EditPanelView.this.dismissListener != null) {
                    EditPanelView.this.dismissListener.onDismiss();
                }
            }
        });
        // Gives the material button its first text, based on the initial edit info.
        refreshMaterial();
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCallback(DiyMakeCallback callback) {
        this.callback = callback;
    }

    /**
     * While set, closing the panel is not reported to the dismiss listener (the screen closes it
     * itself, as when it goes away).
     */
    public void setIgnoreDismiss(boolean ignoreDismiss) {
        this.ignoreDismiss = ignoreDismiss;
    }

    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    /**
     * Bullet comments the template offers: a tap puts one into the text field.
     */
    public void setDanmuList(List<?> danmuList) {
        danmuContainer.removeAllViews();
        if (danmuList == null) {
            return;
        }
        for (Object danmu : danmuList) {
            if (danmu == null) {
                continue;
            }
            final TextView tv = new TextView(activity);
            tv.setText(String.valueOf(danmu));
            tv.setTextColor(0xFFCCCCCC);
            tv.setPadding(0, dp(6), 0, dp(6));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving the cursor to the end means further typing is appended after the
                    // picked comment.
                    etText.setText(tv.getText());
                    etText.setSelection(etText.getText().length());
                }
            });
            danmuContainer.addView(tv);
        }
    }

    public DiyMakeEditInfo getEditInfo() {
        return editInfo;
    }

    /**
     * The panel's state with the text as typed now.
     */
    public DiyMakeEditInfo buildEditInfo() {
        // A null Editable is stored as an empty string.
        editInfo.text = etText.getText() == null ? "" : etText.getText().toString();
        return editInfo;
    }

    public void restoreEditInfo(DiyMakeEditInfo info) {
        editInfo = info == null ? new DiyMakeEditInfo() : info;
        // Earlier crop results are dropped, so getSelectedPaths returns null until material is
        // picked again.
        selectedResults = null;
        etText.setText(editInfo.text);
        refreshMaterial();
    }

    /**
     * The crop results of the material picked so far (each remark is its source path), or null
     * when none.
     */
    public CropResult[] getSelectedPaths() {
        // Guarded by hasMaterial, so results are only returned while the edit info reports
        // material.
        return editInfo.hasMaterial() ? selectedResults : null;
    }

    /**
     * One cropped picture or video becomes the material. A template with its own music keeps the
     * material silent.
     */
    public void addCropResult(CropResult result, boolean hasMusic) {
        if (result == null || result.resultUri == null) {
            return;
        }
        // Starts from a reset edit info before filling it from this one result.
        editInfo.reset();
        selectedResults = new CropResult[]{result};
        applyResult(result, hasMusic);
        // paths ends up holding just the main path, which refreshMaterial counts.
        editInfo.paths.add(editInfo.path);
        refreshMaterial();
    }

    /**
     * Several cropped pictures (a multi-material template): the first is the main material, all
     * are kept in order.
     */
    public void addCropResults(CropResult[] results, boolean hasMusic) {
        if (results == null || results.length == 0) {
            return;
        }
        editInfo.reset();
        // The whole array is kept as given, null entries included.
        selectedResults = results;
        List<String> paths = new ArrayList<>();
        for (CropResult result : results) {
            if (result == null || result.resultUri == null) {
                continue;
            }
            // Only the first usable result sets the main path, type, crop and volume; later
            // results only add paths. With results [null, A, B], A becomes the main material and
            // paths is [pathA, pathB].
            if (paths.isEmpty()) {
                applyResult(result, hasMusic);
            }
            paths.add(pathOf(result.resultUri));
        }
        editInfo.paths.addAll(paths);
        // extraPaths and extraPathCount mirror the collected paths in order.
        editInfo.extraPaths = paths.toArray(new String[0]);
        editInfo.extraPathCount = paths.size();
        refreshMaterial();
    }

    private void applyResult(CropResult result, boolean hasMusic) {
        editInfo.path = pathOf(result.resultUri);
        editInfo.resType = result.type == CropResult.CropType.VIDEO ? DiyMakeEditInfo.RES_TYPE_VIDEO
                : DiyMakeEditInfo.RES_TYPE_PICTURE;
        if (result.cropRect != null) {
            editInfo.cropRect.set(result.cropRect);
        }
        editInfo.outWidth = result.width;
        editInfo.outHeight = result.height;
        // The cast to int drops any fraction, so 90.7 becomes 90.
        editInfo.rotation = (int) result.rotation;
        // Volume is 0 when the template brings its own music and 100 otherwise.
        editInfo.volume = hasMusic ? 0 : 100;
    }

    private static String pathOf(Uri uri) {
        return "file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : uri.toString();
    }

    private void refreshMaterial() {
        if (editInfo.hasMaterial()) {
            // At least 1, so material with an empty paths list still reads as one item.
            int count = Math.max(1, editInfo.paths.size());
            tvMaterial.setText(activity.getString(editInfo.isVideo() ? R.string.diy_edit_panel_video_picked
                    : R.string.diy_edit_panel_pic_picked, count));
        } else {
            tvMaterial.setText(R.string.diy_edit_panel_pick);
        }
    }

    /**
     * Before making: the typed text is taken and the keyboard closed.
     */
    public void prepareMake() {
        buildEditInfo();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
        }
    }

    /**
     * Shows the panel at the bottom of the anchor's window, above the keyboard when it is up
     * (keyboardTop is the keyboard's top edge, 0 when it is down).
     */
    public void showAt(View anchor, int keyboardTop, int actionbarHeight) {
        // Nothing is shown while the activity is finishing or before the anchor is attached to a
        // window.
        if (activity.isFinishing() || anchor.getWindowToken() == null) {
            return;
        }
        int offset = 0;
        if (keyboardTop > 0) {
            int windowHeight = anchor.getRootView().getHeight();
            // Lifts the panel by the part of the window below the keyboard's top edge, minus the
            // action bar. A 2000 px window, a keyboard top at 1200 and a 150 px action bar give
            // 2000 - 1200 - 150 = 650 px; negative results become 0.
            offset = Math.max(0, windowHeight - keyboardTop - actionbarHeight);
        }
        if (isShowing()) {
            // If the panel is already open, it is only moved; -1 keeps its current width and
            // height.
            update(0, offset, -1, -1);
        } else {
            showAtLocation(anchor, Gravity.BOTTOM, 0, offset);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a callback, both buttons do nothing.
        if (callback == null) {
            return;
        }
        if (v == tvMaterial) {
            callback.onEditPanelSelect();
        } else if (v == btnMake) {
            prepareMake();
            // Passes true, together with whether LoginManager holds user info.
            callback.onMakeRequested(true, LoginManager.getInstance().hasUserInfo());
        }
    }
}
