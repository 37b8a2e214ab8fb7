package com.dalneno.foregroundpaper.mainbundle.views.effect;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Plays a Lottie (JSON) animation from the app's assets.
 */
public class JsonAnimationView extends LottieAnimationView {

    public JsonAnimationView(Context context) {
        super(context);
    }

    public JsonAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the animation file (a path under assets); imagesFolder holds its images, null when it
     * has none.
     */
    public void loadAnimation(String assetName, String imagesFolder) {
        if (imagesFolder != null) {
            setImageAssetsFolder(imagesFolder);
        }
        setAnimation(assetName);
    }
}
