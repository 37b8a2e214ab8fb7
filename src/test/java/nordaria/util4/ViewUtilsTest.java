package nordaria.util4;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewUtilsTest {

    @Test
    public void visiblePercentIsTheShareOfTheHeightOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View child = new View(activity);
        parent.addView(child, new FrameLayout.LayoutParams(100, 200));
        activity.setContentView(parent, new FrameLayout.LayoutParams(100, 150));
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 150);
        child.layout(0, 0, 100, 200);
        assertEquals(75, ViewUtils.getVisiblePercent(child));

        child.setVisibility(View.GONE);
        assertEquals(0, ViewUtils.getVisiblePercent(child));
    }
}
