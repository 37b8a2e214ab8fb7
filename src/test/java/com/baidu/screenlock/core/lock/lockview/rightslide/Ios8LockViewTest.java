package com.baidu.screenlock.core.lock.lockview.rightslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.baidu.screenlock.core.lock.lockview.base.BaseLockChildView;
import com.baidu.screenlock.core.lock.lockview.expandview.ExpandViewProvider;
import com.baidu.screenlock.core.lock.lockview.expandview.SoExpandMainView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The right-slide lock view attached in a window: it shows its main page, has no right page while
 * no right-screen push names an address, and takes its background from the lock resource it is
 * given; the expanded-page provider gives only the main page while news is off.
 */
@RunWith(RobolectricTestRunner.class)
public class Ios8LockViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void attachedLockShowsItsMainPageAndTheResourceBackground() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ios8LockView lock = new Ios8LockView(activity);
        activity.setContentView(lock);

        assertTrue(lock.getMainView() instanceof Ios8MainView);
        assertSame(lock, lock.getMainView().getView().getParent());
        assertEquals(1, lock.getChildCount());
        assertNull(lock.getExpandedView());

        File background = tmp.newFile("lock_bg.png");
        try (FileOutputStream out = new FileOutputStream(background)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNull(lock.getLockBackground());
        lock.setResourcePath(background.getAbsolutePath());
        Bitmap shown = lock.getLockBackground();
        assertNotNull(shown);
        assertEquals(6, shown.getWidth());

        ArrayList<BaseLockChildView> pages = new ExpandViewProvider().getChildViews(activity);
        assertEquals(1, pages.size());
        assertTrue(pages.get(0) instanceof SoExpandMainView);
    }
}
