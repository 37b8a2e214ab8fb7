/*
 * Holds one process-wide table from emoji text to drawable id, filled once in the private
 * constructor. The constructor cuts the table, in insertion order, into panel pages of at most 20
 * faces, each followed by a delete entry with empty text. getEmojiText uses the same table to swap
 * the bracketed runs it knows for image spans. getInstance is synchronized, so concurrent first
 * calls still create only one instance.
 */
package com.dalneno.videopaper.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dalneno.videopaper.chat.R;
import com.dalneno.videopaper.chat.model.FaceItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat emoji: their texts and images, in panel pages of 20 plus a delete key; turns the
 * "[name]" texts in a message into images.
 */
public class EmojiManager {
    private static final int PAGE_SIZE = 20;
    /**
     * Matches an opening bracket, then one or more characters that are neither bracket, then a
     * closing bracket; in "[[x]" only "[x]" matches.
     */
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static EmojiManager instance;

    /**
     * Insertion order of this map sets the order in which faces appear on the pages.
     */
    private final Map<String, Integer> faces = new LinkedHashMap<String, Integer>();
    public final List<List<FaceItem>> faceGroups = new ArrayList<List<FaceItem>>();

    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    private EmojiManager() {
        faces.put("[微笑]", R.drawable.emoji_smile);
        faces.put("[大笑]", R.drawable.emoji_laugh);
        faces.put("[害羞]", R.drawable.emoji_shy);
        faces.put("[哭]", R.drawable.emoji_cry);
        faces.put("[生气]", R.drawable.emoji_angry);
        faces.put("[惊讶]", R.drawable.emoji_surprise);
        faces.put("[爱心]", R.drawable.emoji_heart);
        faces.put("[赞]", R.drawable.emoji_like);
        List<FaceItem> page = new ArrayList<FaceItem>();
        for (Map.Entry<String, Integer> face : faces.entrySet()) {
            page.add(new FaceItem(face.getValue(), face.getKey()));
            // With the 8 faces above, the count never reaches 20, so all of them land in the
            // trailing page below; 45 faces would give pages of 20, 20 and 5, each plus the delete
            // key.
            if (page.size() == PAGE_SIZE) {
                page.add(new FaceItem(R.drawable.face_del_icon, ""));
                faceGroups.add(page);
                page = new ArrayList<FaceItem>();
            }
        }
        // Without this check, a face count of zero or an exact multiple of 20 would add a page
        // holding only a delete key.
        if (!page.isEmpty()) {
            page.add(new FaceItem(R.drawable.face_del_icon, ""));
            faceGroups.add(page);
        }
    }

    /**
     * The text with every known "[name]" shown as its emoji image; unknown names stay text.
     */
    public CharSequence getEmojiText(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = FACE_PATTERN.matcher(text);
        // Inline emoji are 20 dp square, e.g. 40 px at density 2.0.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        while (matcher.find()) {
            Integer resId = faces.get(matcher.group());
            // Bracket texts that are not in the table get no span and stay as plain text.
            if (resId != null) {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
