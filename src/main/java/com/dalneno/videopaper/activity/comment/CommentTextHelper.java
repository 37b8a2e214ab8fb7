/*
 * Converts @-placeholders in comment text into display names and makes those names tappable. Both
 * public operations take a map from user id to display name; toClickableText wraps the string and
 * calls linkPlaceholders. Each tap opens that user's detail page.
 */
package com.dalneno.videopaper.activity.comment;

import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.dalneno.videopaper.activity.widget.TagClickSpan;

import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;

import java.util.HashMap;
import java.util.Map;

public class CommentTextHelper {
    public static String replacePlaceholders(String content, HashMap<String, String> mCommentsUsers) {

        if (null == content || mCommentsUsers == null) {
            return content;
        }

        for (Map.Entry<String, String> entry : mCommentsUsers.entrySet()) {
            String holder = "@" + entry.getKey();
            String tag = "@" + entry.getValue();
            if (content.contains(holder)) {
                content = content.replace(holder, tag);
            }
        }
        return content;
    }

    public static SpannableStringBuilder toClickableText(String commentsContent, HashMap<String, String> mCommentsUsers) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(commentsContent);
        return linkPlaceholders(ssb, mCommentsUsers);
    }

    public static SpannableStringBuilder linkPlaceholders(SpannableStringBuilder ssb, HashMap<String, String> map) {

        if (null == ssb || map == null) {
            return ssb;
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The search looks for the bare name without "@". In "hi @Ann" the name is found at
            // index 4, so the span covers indexes 4 to 7.
            String tag = "" + entry.getValue();
            if (!ssb.toString().contains(tag)) {
                continue;
            }

            // Only the first occurrence of each name gets a span; later repeats stay plain.
            int index = ssb.toString().indexOf(tag);

            TagClickSpan pressedSpan = new TagClickSpan();
            // The span carries the user id (the map key), and the click handler reads it back from
            // the view tag. Long.valueOf needs the id to be a decimal number.
            pressedSpan.setData(entry.getKey());
            pressedSpan.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Object data = v.getTag();
                    if (data instanceof String) {
                        String userId = (String) data;
                        AppReflectBridge.startUserDetail(AppGlobals.getContext(), Long.valueOf(userId));
                    }
                }
            });

            ssb.setSpan(pressedSpan, index, index + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return ssb;
    }
}
