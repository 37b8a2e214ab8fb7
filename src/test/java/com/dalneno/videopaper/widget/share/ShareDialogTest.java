/*
 * Shows the share dialog for a wallpaper with id 77 and checks its grid of share targets. Then it
 * clicks the last target, which must copy a link ending in that id and close the dialog.
 */
package com.dalneno.videopaper.widget.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.event.model.Wallpaper;
import com.dalneno.videopaper.util.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void showsTheEightTargetsAndCopyLinkCopiesTheShareUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.id = 77;
        ShareDialog dialog = new ShareDialog(activity, wallpaper);
        dialog.show();

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(8, adapter.getItemCount());

        // The holder is created and bound directly, so the item can be clicked without laying out
        // the RecyclerView. Position 7 is the last of the eight.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 7);
        assertEquals(ShareUtils.SHARE_COPY_LINK, holder.itemView.getTag());
        holder.itemView.performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must end with the share base URL followed by the id, which gives a
        // suffix of 77 here.
        assertTrue(clipboard.getText().toString().endsWith(ShareUtils.shareResUrl + 77));
        // Copying the link also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
