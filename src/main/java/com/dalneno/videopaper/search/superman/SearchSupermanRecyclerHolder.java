/*
 * Holds one author row's icon and name views, which the constructor finds once. On bind it fills
 * them: the icon by loading the image URL through ImageLoader with the round icon options, and the
 * name as plain text.
 */
package com.dalneno.videopaper.search.superman;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import nordaria.image.ImageOptions;
import com.dalneno.videopaper.R;

public class SearchSupermanRecyclerHolder extends RecyclerView.ViewHolder {

    private ImageView icon;

    private TextView name;

    /**
     * @param itemView view of this holder
     */
    public SearchSupermanRecyclerHolder(View itemView) {
        super(itemView);

        icon = (ImageView) itemView.findViewById(R.id.iv_super_man_icon);
        name = (TextView) itemView.findViewById(R.id.tv_super_man_name);
    }

    public void setIcon(String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, icon, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
    }

    public void setName(String nameText) {
        name.setText(nameText);
    }

}
