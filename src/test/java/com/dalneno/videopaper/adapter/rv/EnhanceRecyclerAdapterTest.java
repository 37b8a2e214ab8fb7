package com.dalneno.videopaper.adapter.rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.dalneno.corelib.net.result.LoadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EnhanceRecyclerAdapterTest {

    static class PagedAdapter extends EnhanceRecyclerAdapter {
        PagedAdapter() {
            super(RuntimeEnvironment.application, 0);
        }

        int page() {
            return page;
        }
    }

    private static LoadResult<String> page(int size, int code) {
        LoadResult<String> result = new LoadResult<>();
        for (int i = 0; i < size; i++) {
            result.items.add("item" + i);
        }
        result.getResponse().setCode(code);
        return result;
    }

    @Test
    public void aShortPageEndsPagingAndTheSetPageSizeIsUsed() {
        PagedAdapter adapter = new PagedAdapter();
        adapter.setPageSize(5);
        adapter.resetPage();
        adapter.incrementPage();

        assertEquals(0, adapter.onLoadResult(page(5, 0), false));
        assertFalse(adapter.isNoMoreData());
        adapter.incrementPage();
        assertEquals(0, adapter.onLoadResult(page(3, 0), true));

        assertTrue(adapter.isNoMoreData());
        assertEquals(8, adapter.getItemCount());
    }

    @Test
    public void aFailedLoadKeepsItemsAndStepsThePageBack() {
        PagedAdapter adapter = new PagedAdapter();
        adapter.incrementPage();
        adapter.onLoadResult(page(20, 0), false);
        adapter.incrementPage();

        assertEquals(7, adapter.onLoadResult(page(0, 7), true));
        assertEquals(-11, adapter.onLoadResult(null, true));

        assertEquals(20, adapter.getItemCount());
        assertEquals(0, adapter.page());
    }

    @Test
    public void theFilterDropsItemsAlreadyShown() {
        PagedAdapter adapter = new PagedAdapter();
        adapter.setItemFilter(new ItemListener() {
            @Override
            public boolean accept(List items, Object item) {
                return !items.contains(item);
            }
        });
        adapter.incrementPage();
        adapter.onLoadResult(page(2, 0), false);
        adapter.onLoadResult(page(3, 0), true);

        List<Object> expected = new ArrayList<>();
        expected.add("item0");
        expected.add("item1");
        expected.add("item2");
        assertEquals(expected, adapter.getItems());
    }
}
