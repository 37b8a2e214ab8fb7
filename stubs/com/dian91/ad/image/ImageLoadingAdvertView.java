// Stand-in for the dian91 advert SDK's image advert view (not served); it only shows an image.
package com.dian91.ad.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoadingAdvertView extends ImageView {
    public ImageLoadingAdvertView(Context context) {
        super(context);
    }
}
