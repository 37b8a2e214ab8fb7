/*
 * Drives the app's own comment, like, search, text-check, upload and page-fetch calls against a
 * test server started on a temporary data folder, then reads that folder back to check what was
 * stored. Each test starts from the same seeded videos, users and sessions, and the server is
 * stopped after every test. Two seeded users have sessions, Ann (5001) and Bo (7), while Cy (8)
 * has none, so a call can be made anonymous, signed in without a session, or signed in with one.
 * Bo is the author of videos 1001, 1003 and 1004, which the delete and message checks depend on.
 */
package com.dalneno.videopaper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static videopaperserver.UserSteps.read;
import static videopaperserver.UserSteps.signedIn;
import static videopaperserver.UserSteps.done;
import static videopaperserver.UserSteps.write;

import android.content.Context;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.Comment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nordaria.api.UploadApi;
import nordaria.api3.ServerApi;
import nordaria.api4.ContentApi;
import nordaria.common.ServerUrls;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.http.HttpClient;
import nordaria.presenter3.UploadListener;
import nordaria.remote.CommentApi;
import nordaria.remote.SocialApi;
import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * The rules the detail, comment, search and publish jobs rest on, through the app's own request
 * classes against the server: who may comment, delete and like, comment paging and counts,
 * what a search finds and how it pages, uploads that must not be stored, and pages and files
 * served only from the data folder.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Restarted in the upload test so that the server starts with the banned-word list, so each
     * test must stop the current instance.
     */
    private ContentServer server;
    private File dir;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // A fresh folder per test, so comments, messages and likes written by one test never reach
        // another.
        dir = tmp.newFolder("data");
        // Each video is picked for search: 1001 and 1002 match "sea" by name in either case, 1003
        // only by its description, 1005 only by its author's nickname, and 1004 matches by name
        // but has ResStatus 6, which the search test expects to be left out.
        write(dir, "videos", "[{'ResId':1001,'ResName':'Sea at dawn','ResType':1,'PandaUid':7,'NickName':'Bo','Dignum':0,'CommentNum':0},"
                + "{'ResId':1002,'ResName':'Night SEA','ResType':1,'PandaUid':8,'NickName':'Cy'},"
                + "{'ResId':1003,'ResName':'Hills','ResDesc':'sea in the distance','ResType':1,'PandaUid':7,'NickName':'Bo'},"
                + "{'ResId':1004,'ResName':'Private sea','ResType':1,'PandaUid':7,'NickName':'Bo','ResStatus':6},"
                + "{'ResId':1005,'ResName':'Dunes','ResType':1,'PandaUid':9,'NickName':'Seamus'}]");
        write(dir, "users", "[{'userid':5001,'nickname':'Ann'},{'userid':7,'nickname':'Bo'},{'userid':8,'nickname':'Cy'}]");
        write(dir, "sessions", "[{'SessionId':'S-ann','userid':5001},{'SessionId':'S-bo','userid':7}]");
        server = TestServer.start(dir);
    }

    @After
    public void stop() {
        // Clears the sign-in state set with signedIn before the server goes away, so the next test
        // starts signed out.
        done();
        server.stop();
    }

    @Test
    public void commentsNeedASignedInUserAreListedNewestFirstInPagesAndOnlyTheirOwnersDeleteThem() throws Exception {
        // User 0 with an empty session is the signed-out case: the add must return a non-zero code
        // and store nothing.
        signedIn(context, 0, "");
        assertNotEquals(0, CommentApi.addComment(context, "1001", "anonymous", "", 0, 0).getPageInfo().getCode());
        assertEquals(0, read(dir, "comments").size());

        signedIn(context, 5001, "S-ann");
        for (int i = 1; i <= 25; i++) {
            assertTrue(CommentApi.addComment(context, "1001", "c" + i, "", 0, 0).getPageInfo().isSuccess());
            // Keeps the 25 comments' times apart so newest-first order is fixed: c25 comes first
            // and c1 comes last.
            Thread.sleep(2);
        }
        assertTrue(CommentApi.addComment(context, "1002", "elsewhere", "", 0, 0).getPageInfo().isSuccess());
        // Page 2 with 20 per page holds comments 21 to 25 counted from the newest, so it has 5
        // items, c5 down to c1, with item 0 being c5 and item 4 being c1.
        ListResult<Comment> page2 = ServerApi.getAlbumList("1001", 2, 20, "");
        assertEquals(25, page2.getPageInfo().getTotalCount());
        assertEquals(5, page2.items.size());
        assertEquals("c5", page2.items.get(0).content);
        assertEquals("Ann", page2.items.get(0).nickName);
        // The video's own comment count must follow the 25 comments on 1001; the comment on 1002
        // is not counted here.
        assertEquals(25, ServerApi.getResourceList(context, 1, 1, Collections.singletonList(1001L), null).items.get(0).commentCount);
        // each comment on someone's video is a message to its author
        int toBo = 0;
        for (int i = 0; i < read(dir, "messages").size(); i++) {
            toBo += read(dir, "messages").getJSONObject(i).getLongValue("touid") == 7 ? 1 : 0;
        }
        assertEquals(25, toBo);
        // The 25 comments on Bo's 1001 plus the one on Cy's 1002 make 26 messages; only the first
        // 25 are addressed to uid 7.
        assertEquals(26, read(dir, "messages").size());

        // Item 4 of page 2 is c1, Ann's oldest comment on 1001.
        long bosFirst = ServerApi.getAlbumList("1001", 2, 20, "").items.get(4).commentId;
        signedIn(context, 8, "");
        // Cy is neither the comment's writer nor the video's author, so the delete must fail.
        assertFalse(CommentApi.deleteComment(context, "1001", bosFirst).getPageInfo().isSuccess());
        signedIn(context, 7, "S-bo"); // the video's author may delete comments on it
        assertTrue(CommentApi.deleteComment(context, "1001", bosFirst).getPageInfo().isSuccess());
        // One deletion out of 25 leaves a total of 24.
        assertEquals(24, ServerApi.getAlbumList("1001", 1, 20, "").getPageInfo().getTotalCount());
    }

    @Test
    public void aUserLikesAVideoOrACommentOnceAndCanTakeItBack() throws Exception {
        signedIn(context, 5001, "S-ann");
        assertTrue(SocialApi.upvoteVideo(context, "1001", false));
        assertTrue(SocialApi.upvoteVideo(context, "1001", false)); // "already liked" is no second like
        assertEquals(1, likes(1001));
        assertTrue(SocialApi.cancelUpvoteVideo(context, "1001", false));
        assertEquals(0, likes(1001));

        // The add's data is the new comment's id, which the like calls below take as a string.
        long id = CommentApi.addComment(context, "1001", "nice", "", 0, 0).data;
        assertTrue(SocialApi.sendCommentAction(context, "1001", "" + id, 1));
        // A second like from the same user must also succeed and still count only once, as the
        // count of 1 below shows.
        assertTrue(SocialApi.sendCommentAction(context, "1001", "" + id, 1));
        // Passing Ann's session lets the list mark the comment as liked by the asker.
        Comment comment = ServerApi.getAlbumList("1001", 1, 20, "S-ann").items.get(0);
        assertEquals(1, comment.upvoteCount);
        assertTrue(comment.isUpvote);
        // Action 2 takes the like back, so the count returns to 0.
        assertTrue(SocialApi.sendCommentAction(context, "1001", "" + id, 2));
        assertEquals(0, ServerApi.getAlbumList("1001", 1, 20, "S-ann").items.get(0).upvoteCount);
        // No comment has id 999, so liking it must fail.
        assertFalse(SocialApi.sendCommentAction(context, "1001", "999", 1));
    }

    @Test
    public void searchMatchesNamesDescriptionsAndNicknamesAndPages() {
        // Four videos match and the page size is 3, so page 1 holds 1001, 1002 and 1003 and
        // reports more to come.
        ListResult<MediaItem> first = ContentApi.searchVideos("sea", 1, 3);
        assertEquals(4, first.getPageInfo().getTotalCount()); // not the private one
        assertEquals(ids(1001, 1002, 1003), ids(first.items));
        assertTrue(first.hasMore);
        ListResult<MediaItem> second = ContentApi.searchVideos("sea", 2, 3);
        assertEquals(ids(1005), ids(second.items));
        assertFalse(second.hasMore);
        // An empty keyword is refused rather than matching every video.
        assertFalse(ContentApi.searchVideos("", 1, 20).getPageInfo().isSuccess());
    }

    @Test
    public void aTextThatFailsTheCheckOrAnUploadWithoutSessionIsNotPublished() throws Exception {
        write(dir, "bannedwords", "[{'Word':'spam'}]");
        // The server is restarted after the word list is written, so it starts with that list in
        // its folder.
        server.stop();
        server = TestServer.start(dir);
        // A text with a banned word still gets a successful reply, but with non-empty data; a text
        // without one gets empty data.
        Response2<String> check = ContentApi.postTextInfo("buy spam now");
        assertTrue(check.getPageInfo().isSuccess());
        assertFalse(check.data.isEmpty());
        assertEquals("", ContentApi.postTextInfo("waves at the pier").data);

        // Ann is signed in with an empty session, so the upload must report exactly one failure
        // and add nothing to the five seeded videos.
        signedIn(context, 5001, "");
        File video = tmp.newFile("v.mp4");
        Files.write(video.toPath(), new byte[1000]);
        List<String> failures = new ArrayList<>();
        UploadApi.uploadVideo("Uploader", video.getPath(), null, "waves", null, 1, 1, 0, 0, 0, 0, new Listener() {
            @Override
            public void onFailedMessage(String message) {
                failures.add(message);
            }
        });
        assertEquals(1, failures.size());
        assertEquals(5, read(dir, "videos").size());
    }

    @Test
    public void pagesAndFilesComeFromTheDataFolderAndAMissingOneIsNotMadeUp() throws Exception {
        new File(dir, "pages/account/agreement").mkdirs();
        new File(dir, "pages/android").mkdirs();
        new File(dir, "pages/campaign").mkdirs();
        // Each page sits in its own folder under pages; the fetch path after the base mirrors the
        // file path.
        Files.write(new File(dir, "pages/campaign/lantern.html").toPath(), "<p>lanterns</p>".getBytes("UTF-8"));
        Files.write(new File(dir, "pages/account/agreement/vipcharge.html").toPath(), "<p>VIP terms</p>".getBytes("UTF-8"));
        Files.write(new File(dir, "pages/android/feedback.aspx").toPath(), "<p>feedback</p>".getBytes("UTF-8"));
        // (the account pages' base is read when the application starts, before this server)
        String pages = ServerUrls.getBaseUrl();
        // The resource string, put after "account/", must lead to the agreement/vipcharge.html
        // file written above.
        assertEquals("<p>VIP terms</p>", HttpClient.get(pages + "account/" + context.getString(com.dalneno.videopaper.R.string.vip_charge_protocol_url)));
        assertEquals("<p>feedback</p>", HttpClient.get(pages + "android/feedback.aspx"));
        assertEquals("<p>lanterns</p>", HttpClient.get(pages + "campaign/lantern.html"));
        // No privacy page was written, so the fetch must give null rather than made-up content.
        assertNull(HttpClient.get(pages + "account/agreement/privacy.html"));
        File target = new File(tmp.getRoot(), "got.mp4");
        // A download of a file the server lacks returns -1 and must leave no non-empty file
        // behind.
        assertEquals(-1, HttpClient.download(server.getUrl() + "/files/none.mp4", target.getPath()));
        assertFalse(target.exists() && target.length() > 0);
    }

    private int likes(long resId) {
        // Reads the like count of one video by asking the resource list for that single id.
        return ServerApi.getResourceList(context, 1, 1, Collections.singletonList(resId), null).items.get(0).likeCount;
    }

    /**
     * Turns numbers into strings so they can be compared with MediaItem ids, which are strings.
     */
    private static List<String> ids(long... ids) {
        List<String> out = new ArrayList<>();
        for (long id : ids) {
            out.add(String.valueOf(id));
        }
        return out;
    }

    private static List<String> ids(List<MediaItem> items) {
        List<String> out = new ArrayList<>();
        for (MediaItem item : items) {
            out.add(item.resId);
        }
        return out;
    }

    /**
     * Does nothing on every callback, so a test overrides only the one it watches, as the upload
     * test does with onFailedMessage.
     */
    private static class Listener implements UploadListener {
        public void onStart() {
        }

        public void onStep(int step) {
        }

        public void onRange(int start, int end) {
        }

        public void onMessage(String message) {
        }

        public void onPair(String key, String value) {
        }

        public void onFailedRange(int start, int end) {
        }

        public void onFailedMessage(String message) {
        }
    }
}
