/*
 * Calls ContentApi and BusinessApi against a local data server filled from JSON files written in
 * @Before, then checks paging, tag filtering, binding of a single object and the business
 * requests. The five videos have CreateTime 1 to 5 and mixed tag forms; the users have power types
 * and one follow, uid 7 to 9. Every test reads the same data set, so the expected lists follow
 * from these files.
 */
package com.dalneno.videopaper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static videopaperserver.UserSteps.write;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.videopaper.message.UserMessageInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nordaria.api4.BusinessApi;
import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import videopaperserver.UserSteps;

/**
 * The rules the list jobs rest on, through the program's own request classes against the
 * stand-in: pages and their "more" flag, filters, a single object bound from a flat answer, and
 * the business requests that share one path.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {
    /**
     * Gives the data directory and start(); start() runs only after every file is written.
     */
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Before
    public void start() throws Exception {
        File dir = data.getRoot();
        // Tags come as a text list, an array, a single id, missing, and "78", to check matching by
        // whole id.
        write(dir, "videos", "[{'ResId':1,'ResName':'v1','ResType':1,'Tags':'7,8','CreateTime':1},{'ResId':2,'ResName':'v2','ResType':1,'Tags':[9],'CreateTime':2},"
                + "{'ResId':3,'ResName':'v3','ResType':1,'Tags':'8','CreateTime':3},{'ResId':4,'ResName':'v4','ResType':1,'CreateTime':4},"
                + "{'ResId':5,'ResName':'v5','ResType':1,'Tags':'78','CreateTime':5}]");
        // The static entry carries a nested object field, DisCountInfo, next to its flat fields.
        write(dir, "statics", "[{'ResId':21,'Name':'Mountain','DisCountInfo':{'CateID':3,'DisCount':5}}]");
        // Users 7 and 9 hold power type 1 and user 8 does not; user 7 follows user 9.
        write(dir, "users", "[{'userid':7,'PowerTypes':[1,8]},{'userid':8,'PowerTypes':[8]},{'userid':9,'PowerTypes':[1]}]");
        write(dir, "follows", "[{'uid':7,'touid':9}]");
        data.start();
    }

    /**
     * Keeps the item order, so assertions check both membership and order.
     */
    private static List<String> names(ListResult<MediaItem> result) {
        List<String> names = new ArrayList<>();
        for (MediaItem item : result.items) {
            names.add(item.resName);
        }
        return names;
    }

    @Test
    public void pagesCountFromOneAndSayWhetherMoreFollow() {
        // Pages start at 1 and run newest first: v5,v4 | v3,v2 | v1, so page 2 of size 2 is v3,v2,
        // more follow, and the total is all 5.
        ListResult<MediaItem> second = ContentApi.fetchResourcePage(2, 2);
        assertEquals(Arrays.asList("v3", "v2"), names(second));
        assertTrue(second.hasMore);
        assertEquals(5, second.getPageInfo().getTotalCount());
        ListResult<MediaItem> last = ContentApi.fetchResourcePage(3, 2);
        assertEquals(Arrays.asList("v1"), names(last));
        assertFalse(last.hasMore);
        // Past the last page the list is empty, not an error.
        assertTrue(ContentApi.<MediaItem>fetchResourcePage(4, 2).items.isEmpty());
    }

    @Test
    public void tagListsHoldTheVideosCarryingAnyAskedTag() {
        // whole tag ids only ("78" is not 7 or 8), from a text or an array
        assertEquals(Arrays.asList("v1", "v2", "v3"), names(ContentApi.loadResourcesByTags("8,9", 1, 20)));
        assertEquals(Arrays.asList("v1"), names(ContentApi.loadResourcesByTags("7", 1, 20)));
    }

    @Test
    public void aSingleIsBoundFromTheFlatAnswerEvenWithAnObjectField() {
        // The id goes in as text, and resId comes back bound as "21".
        Response2<WallpaperStaticBean> one = ContentApi.fetchStaticWallpaperById(null, "21");
        assertEquals("Mountain", one.data.name);
        assertEquals("21", one.data.resId);
        Response2<WallpaperStaticBean> none = ContentApi.fetchStaticWallpaperById(null, "99");
        // An unknown id gives a page info that is not successful.
        assertFalse(none.getPageInfo().isSuccess());
    }

    @Test
    public void businessRequestsOnOnePathAreToldApartByTheirKeys() {
        // The uid list holds only users with power type 1: 7 and 9, not 8.
        assertEquals(Arrays.asList(7L, 9L), BusinessApi.fetchUidList(1, null).items);
        ListResult<UserMessageInfo> status = BusinessApi.fetchFollowStatus("8,9", 7);
        assertEquals(2, status.items.size());
        // Type 0 for user 8, whom 7 does not follow; type 1 for user 9, from the 7-to-9 follow.
        assertEquals(0, status.items.get(0).getType());
        assertEquals(9L, status.items.get(1).getUserId());
        assertEquals(1, status.items.get(1).getType());
    }
}
