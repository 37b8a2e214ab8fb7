package com.dalneno.videopaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import nordaria.log.ErrorLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 封面缩略图下载器
 */
public class ThumbnailImageDownloader extends BaseImageDownloader {

    public ThumbnailImageDownloader(Context context) {
        super(context);
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        if (!TextUtils.isEmpty(imageUri) && imageUri.startsWith("videothumb://")) {
            //生成视频缩略图
            return createVideoThumbnailStream(imageUri.replace("videothumb://", ""));
        }
        return super.getStream(imageUri, extra);
    }

    private InputStream createVideoThumbnailStream(String filePath) {
        InputStream stream = null;
        try {
            // MINI_KIND asks for the small thumbnail size; the result is null when no frame can be
            // taken.
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumbnail != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 has no effect.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 0, os);
                stream = new ByteArrayInputStream(os.toByteArray());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // null when no bitmap was made or an exception was logged.
        return stream;
    }

}
