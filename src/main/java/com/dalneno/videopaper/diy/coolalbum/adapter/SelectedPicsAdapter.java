/*
 * Keeps an ordered list of picture file paths and shows each one as a RecyclerView cell with a
 * thumbnail and a delete button. Dragging reorders the list one step at a time through onItemMove,
 * and a delete click removes a cell through removePic. Both edits are refused while canEdit is
 * false. The listener hears onPicsChanged after setPics, after each removal and once when a drag
 * ends, but not after each step of a drag.
 */
package com.dalneno.videopaper.diy.coolalbum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalneno.videopaper.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The pictures picked for a cool album, in album order. They can be dragged to reorder and
 * removed, while the listener allows editing.
 */
public class SelectedPicsAdapter extends RecyclerView.Adapter<SelectedPicsAdapter.PicHolder> {

    /**
     * The callback the host supplies: onPicsChanged follows changes to the list, and canEdit is
     * checked before every move or removal.
     */
    public interface SelectedPicsListener {
        void onPicsChanged();

        boolean canEdit();
    }

    private final LayoutInflater inflater;
    /**
     * The adapter's own list; the constructor and setPics copy the elements in, so later changes
     * to the caller's list do not reach it.
     */
    private final ArrayList<String> pics = new ArrayList<>();
    private SelectedPicsListener listener;

    public SelectedPicsAdapter(Context context, ArrayList<String> pics) {
        this.inflater = LayoutInflater.from(context);
        if (pics != null) {
            this.pics.addAll(pics);
        }
    }

    public void setListener(SelectedPicsListener listener) {
        this.listener = listener;
    }

    /**
     * A copy, so callers can read the order but cannot change the adapter's list without
     * RecyclerView being notified.
     */
    public ArrayList<String> getPics() {
        return new ArrayList<>(pics);
    }

    public void setPics(ArrayList<String> value) {
        pics.clear();
        if (value != null) {
            pics.addAll(value);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onPicsChanged();
        }
    }

    /**
     * With no listener set, editing is allowed.
     */
    private boolean canEdit() {
        return listener == null || listener.canEdit();
    }

    /** Moves a picture while it is dragged; returns whether the move was made. */
    public boolean onItemMove(int from, int to) {
        // Out-of-range indexes are refused with false and no change. When from equals to, neither
        // loop runs, but the move is still reported and true is returned.
        if (!canEdit() || from < 0 || to < 0 || from >= pics.size() || to >= pics.size()) {
            return false;
        }
        // Adjacent swaps carry the item to its target and shift the ones between by one place. For
        // example, moving 0 to 2 in [A,B,C] gives [B,A,C] and then [B,C,A], which matches what
        // notifyItemMoved reports.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(pics, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(pics, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        return true;
    }

    /** Called when a drag ends: the preview is rebuilt in the new order. */
    public void onItemMoveFinished() {
        if (listener != null) {
            listener.onPicsChanged();
        }
    }

    public void removePic(int position) {
        if (!canEdit() || position < 0 || position >= pics.size()) {
            return;
        }
        // The cells after the removed one are rebound. For example, removing index 1 from five
        // pictures rebinds the range from 1 with a count of 3.
        pics.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, pics.size() - position);
        if (listener != null) {
            listener.onPicsChanged();
        }
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicHolder(inflater.inflate(R.layout.diy_coolalbum_selected_pic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PicHolder holder, int position) {
        ImageLoader.getInstance().displayImage("file://" + pics.get(position), holder.pic);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so a removal made earlier is taken
                // into account. NO_POSITION (-1) fails removePic's range check and does nothing.
                removePic(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    static class PicHolder extends RecyclerView.ViewHolder {
        final ImageView pic;
        final View delete;

        PicHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.coolalbum_selected_pic);
            delete = itemView.findViewById(R.id.coolalbum_selected_pic_delete);
        }
    }
}
