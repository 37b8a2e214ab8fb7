/*
 * Builds a FilterManager on the Robolectric application, wraps it in a FilterListProvider, and
 * loads the list twice, switching the service config between face enabled and disabled, comparing
 * list sizes and keys with the engine's catalog.
 */
package com.dalneno.videopaper.maker.filter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalneno.corelib.util.service.ServiceManager;
import com.dalneno.videopaper.maker.filter.adapter.FilterItem;
import com.dalneno.videopaper.maker.videolib.FilterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The filter panel's list: the engine's catalog filters first, then the face-beauty filters, which
 * the "VideoPaperMaker" service config can switch off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterListProviderTest {

    @Test
    public void faceFiltersFollowTheCatalogOnlyWhileTheConfigEnablesThem() {
        FilterManager engine = new FilterManager(RuntimeEnvironment.getApplication());
        int catalogSize = engine.getFilters().size();
        FilterListProvider provider = new FilterListProvider(engine);

        // The config is set again before each load(null), and the same provider gives a different
        // list after the change.
        ServiceManager.getInstance().putConfig("VideoPaperMaker", "{\"face\":{\"enable\":true}}");
        List<FilterItem> enabled = provider.load(null);
        // With a catalog of n filters, the list has n + 10 items; the catalog's first key stays at
        // index 0 and the face filters begin at index n with "ziran".
        assertEquals(catalogSize + 10, enabled.size());
        assertEquals(engine.getFilters().get(0).key, enabled.get(0).getKey());
        assertEquals("ziran", enabled.get(catalogSize).getKey());

        ServiceManager.getInstance().putConfig("VideoPaperMaker", "{\"face\":{\"enable\":false}}");
        assertEquals(catalogSize, provider.load(null).size());
    }
}
