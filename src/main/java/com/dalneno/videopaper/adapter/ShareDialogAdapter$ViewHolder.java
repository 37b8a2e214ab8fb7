package com.dalneno.videopaper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * Holds the icon, label and container views of one share target.
 */
public class ShareDialogAdapter$ViewHolder extends RecyclerView.ViewHolder{
    public ImageView iconView;
    public TextView labelView;
    public RelativeLayout container;

    final ShareDialogAdapter adapter;

    public ShareDialogAdapter$ViewHolder(ShareDialogAdapter shareDialogAdapter, View v){
        super(v);
        this.adapter = shareDialogAdapter;
        this.iconView = (ImageView)v.findViewById(R.id.view_flyout_thumb);
        this.labelView = (TextView)v.findViewById(R.id.view_flyout_description);
        this.container = (RelativeLayout)v.findViewById(R.id.relativelayout);
        // A nonzero itemWidth overrides the container width before the first layout. 0 keeps the
        // width from XML.
        if(shareDialogAdapter.itemWidth != 0)
            this.container.getLayoutParams().width = shareDialogAdapter.itemWidth;
    }
}
