package nordaria.media4;

import android.content.Context;
import android.graphics.Rect;

import com.ellevan.convert.p;

import nordaria.log.ErrorLogger;

public class VideoConverter {
    public static void convertWithCrop(Context context, String inputPath, String outputPath, Rect cropRect, p.a listener) {
        p converter = new p(context);
        converter.b(cropRect);
        converter.a(inputPath, outputPath);
        // Only this call is guarded; exceptions from the constructor or earlier calls reach the
        // caller.
        try {
            converter.a(listener);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void convertWithRange(Context context, String inputPath, String outputPath, long time1, long duration, p.a listener) {
        p converter = new p(context);
        converter.a(time1, duration);
        converter.a(inputPath, outputPath);
        // As above, only the final call's exceptions are logged here.
        try {
            converter.a(listener);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

}
