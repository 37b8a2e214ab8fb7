package com.dalneno.videopaper.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static videopaperserver.UserSteps.*;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import videopaperserver.UserSteps;

/**
 * The DIY tab against the stand-in: its module's recommend entries, and the DIY template
 * categories with their templates (the library client's 4151).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DiyTabTest {
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Test
    public void diyTabShowsItsEntriesAndTemplates() throws Exception {
        File dir = data.getRoot();
        write(dir, "categories", "[{'Id':61,'Name':'Holidays','Type':3,'ProductType':42,'ParentId':0},{'Id':62,'Name':'Video cats','ProductType':35}]");
        write(dir, "templates", "[{'Id':501,'Name':'Birthday card','CateId':61},{'Id':502,'Name':'New year','CateId':61},{'Id':503,'Name':'Cat clip','CateId':62}]");
        write(dir, "moduleitems", "[{'Title':'Birthday','ModuleId':914},{'Title':'Travel','ModuleId':914},{'Title':'Other','ModuleId':77}]");
        data.start();
        MainActivity main = startMain();
        main.findViewById(R.id.main_tab_diy_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.DIY_FRAGMENT_TAG);
        // the recommend entries of the DIY module
        assertTrue(waitFor(() -> texts(tab.getView()).containsAll(Arrays.asList("Birthday", "Travel"))));
        assertFalse(texts(tab.getView()).contains("Other"));
        // below them, the DIY categories with their templates
        RecyclerView list = first(tab.getView(), RecyclerView.class);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        list.scrollToPosition(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(texts(list).containsAll(Arrays.asList("Holidays", "Birthday card", "New year")));
        assertFalse(texts(list).contains("Cat clip"));
    }
}
