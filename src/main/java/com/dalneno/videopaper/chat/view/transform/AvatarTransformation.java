/*
 * Glide transformation that circle-crops each loaded bitmap to the requested size with Glide's own
 * utility. Glide tells transformations apart by equals, hashCode and the disk cache key, and all
 * three here depend only on the class. Any two instances therefore count as the same and share
 * cached results.
 */
package com.dalneno.videopaper.chat.view.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Shows an avatar as a circle.
 */
public class AvatarTransformation extends BitmapTransformation {
    /**
     * The class name's bytes in the platform default charset give a cache key that stays the same
     * from run to run.
     */
    private static final byte[] KEY = AvatarTransformation.class.getName().getBytes();

    /**
     * The context argument is not used.
     */
    public AvatarTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(KEY);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AvatarTransformation;
    }

    @Override
    public int hashCode() {
        return AvatarTransformation.class.getName().hashCode();
    }
}
