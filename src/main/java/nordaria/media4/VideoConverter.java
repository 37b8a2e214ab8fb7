/*
 * Two static helpers configure a converter from the ellevan library, one with a crop rectangle and
 * one with a trim range, and start it with the given listener. Only start sits inside the try, so
 * construction or setter errors reach the caller.
 */
package nordaria.media4;

import android.content.Context;
import android.graphics.Rect;


import nordaria.log.ErrorLogger;

public class VideoConverter {
    public static void convertWithCrop(Context context, String inputPath, String outputPath, Rect cropRect, com.ellevan.convert.VideoConverter.ProgressListener listener) {
        com.ellevan.convert.VideoConverter converter = new com.ellevan.convert.VideoConverter(context);
        converter.setCropRect(cropRect);
        converter.setInputAndOutput(inputPath, outputPath);
        try {
            converter.start(listener);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void convertWithRange(Context context, String inputPath, String outputPath, long time1, long duration, com.ellevan.convert.VideoConverter.ProgressListener listener) {
        com.ellevan.convert.VideoConverter converter = new com.ellevan.convert.VideoConverter(context);
        // The end is start plus duration: 5000 and 3000 give a range from 5000 to 8000, in the
        // caller's time unit.
        converter.setTrimRange(time1, time1 + duration);
        converter.setInputAndOutput(inputPath, outputPath);
        try {
            converter.start(listener);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

}
