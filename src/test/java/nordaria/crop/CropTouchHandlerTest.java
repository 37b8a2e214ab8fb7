package nordaria.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropTouchHandlerTest {
    private Rect lastCrop;
    private View clicked;

    private CropTouchHandler handler(View view) {
        CropTouchHandler handler = new CropTouchHandler(view);
        handler.setListener(new CropTouchHandler.CropListener() {
            @Override
            public void onCropChanged(Rect crop) {
                lastCrop = new Rect(crop);
            }

            @Override
            public void onViewClicked(View v) {
                clicked = v;
            }
        });
        return handler;
    }

    private static void touch(View view, long down, int action, float x, float y, long at) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void draggingMovesTheCropInsideTheMediaAndATapClicks() {
        View view = new View(RuntimeEnvironment.getApplication());
        CropTouchHandler handler = handler(view);
        // A 1920x1080 video cropped at 9:16: the 607 px wide crop starts centred at x 656.
        handler.setMediaSize(1920, 1080);

        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, 100, 100, t);
        touch(view, t, MotionEvent.ACTION_MOVE, 400, 110, t + 50);
        assertNotNull(lastCrop);
        assertEquals(956, lastCrop.left);
        assertEquals(1563, lastCrop.right);

        // Dragging far past the edge stops the crop at the media's right side.
        touch(view, t, MotionEvent.ACTION_MOVE, 1400, 110, t + 100);
        assertEquals(1920, lastCrop.right);
        assertEquals(0, lastCrop.top);
        touch(view, t, MotionEvent.ACTION_UP, 1400, 110, t + 150);

        long t2 = t + 1000;
        touch(view, t2, MotionEvent.ACTION_DOWN, 50, 50, t2);
        touch(view, t2, MotionEvent.ACTION_UP, 50, 50, t2 + 40);
        assertSame(view, clicked);
    }
}
