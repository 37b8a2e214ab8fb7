/*
 * Runs one VideoConverter job per call, either cropping the input to a rectangle or trimming it to
 * a time range, and reports through the given callback.
 */
package com.dalneno.videopaper.maker.util;

import android.content.Context;
import android.graphics.Rect;

import com.ellevan.convert.VideoConverter;

/**
 * Convert helper for clip and crop
 */
public class ConvertHelper {

    public static void convertWithRect(Context context, String input, String output, Rect cropRect, VideoConverter.ConvertCallback convertCallback) {
        VideoConverter vc = new VideoConverter(context);
        vc.setCropRect(cropRect);
        vc.setInputAndOutput(input, output);
        // Any Throwable thrown by start, errors included, is printed and not rethrown, so the
        // caller sees no exception.
        try {
            vc.start(convertCallback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void convertWithRange(Context context, String input, String output, long startTime, long endTime, VideoConverter.ConvertCallback convertCallback) {
        VideoConverter vc = new VideoConverter(context);
        vc.setTrimRange(startTime, endTime);
        vc.setInputAndOutput(input, output);
        try {
            vc.start(convertCallback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
