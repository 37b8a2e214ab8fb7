/*
 * Carries out the share action chosen in the dialog's grid, identifying the target by the String
 * tag on the clicked view. The first pair of labels goes to ShareHelper.shareVideoWithFlag and the
 * QQ pair goes to shareVideoWithFlagFirst, each with a boolean that picks one target of the pair.
 * The 微博 label goes to shareVideo. The last three labels build a text message and hand it to an
 * SMS app, an email chooser or the clipboard. The dialog is dismissed afterwards in every case.
 */
package com.dalneno.videopaper.widget.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalneno.videopaper.adapter.ShareDialogAdapter;
import com.dalneno.videopaper.util.ShareHelper;
import com.dalneno.videopaper.util.ShareUtils;

class ShareItemClickListener implements ShareDialogAdapter.OnItemClickListener {
    final ShareDialog dialog;

    ShareItemClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View v) {
        // A tag that is not a String throws ClassCastException here; null or empty tags, unknown
        // labels and a null wallpaper all fall through to the dismiss.
        String tag = (String) v.getTag();
        if (!TextUtils.isEmpty(tag)) {
            if (dialog.wallpaper != null) {
                if (tag.equals("微信好友")) {
                    ShareHelper.getInstance().shareVideoWithFlag(dialog.getContext(), false, dialog.wallpaper);
                } else if (tag.equals("朋友圈")) {
                    ShareHelper.getInstance().shareVideoWithFlag(dialog.getContext(), true, dialog.wallpaper);
                } else if (tag.equals("QQ")) {
                    ShareHelper.getInstance().shareVideoWithFlagFirst(false, dialog.context, dialog.wallpaper);
                    if (dialog.callback != null) {
                    }
                } else if (tag.equals("QQ空间")) {
                    ShareHelper.getInstance().shareVideoWithFlagFirst(true, dialog.context, dialog.wallpaper);
                    if (dialog.callback != null) {
                    }
                } else if (tag.equals("微博")) {
                    ShareHelper.getInstance().shareVideo(dialog.context, dialog.wallpaper);
                } else if (tag.equals("短信分享")) {
                    // The message is a random slogan, a fixed label, ShareUtils.shareResUrl and
                    // the wallpaper id, built the same way in all three text branches.
                    String message = ShareUtils.getRandomSlogan()
                            + "分享到视频壁纸：" + ShareUtils.shareResUrl + dialog.wallpaper.id;
                    // A smsto: URI with no number leaves the recipient for the user to choose; the
                    // text travels in the sms_body extra.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
                    intent.putExtra("sms_body", message);
                    intent.setType("vnd.android-dir/mms-sms");
                    v.getContext().startActivity(intent);
                } else if (tag.equals("邮件分享")) {
                    Intent email = new Intent(android.content.Intent.ACTION_SEND);
                    email.setType("plain/text");
                    String message = ShareUtils.getRandomSlogan()
                            + "分享到视频壁纸：" + ShareUtils.shareResUrl + dialog.wallpaper.id;
                    email.putExtra(android.content.Intent.EXTRA_SUBJECT, "分享");
                    email.putExtra(android.content.Intent.EXTRA_TEXT, message);
                    // The chooser lets the user pick which installed app sends the email.
                    v.getContext().startActivity(Intent.createChooser(email, "请选择邮件发送内容"));
                } else if (tag.equals("复制链接")) {
                    String message = ShareUtils.getRandomSlogan()
                            + "分享到视频壁纸：" + ShareUtils.shareResUrl + dialog.wallpaper.id;
                    ClipboardManager cmb = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The trimmed message replaces the clipboard text, and a short toast confirms
                    // the copy.
                    cmb.setText(message.trim());
                    Toast.makeText(dialog.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                }

            }
        }
        // Closes the dialog on every click, whether or not a share was started.
        dialog.dismiss();
    }
}
