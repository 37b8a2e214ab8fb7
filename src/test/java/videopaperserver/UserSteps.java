package videopaperserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.service.wallpaper.WallpaperService;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.WelcomActivity;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.activity.vip.VipCheckService;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.database.VideoPaperDatabase;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;
import com.dalneno.videopaper.service.VideoLauncher;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;
import com.vellano.account.login.LoginManager;
import com.video.dalneno.videopaper.plugin.service.PluginWallpaperEngineFactory;
import com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import nordaria.account2.AccountManager;
import nordaria.account2.LoginSessionManager;
import nordaria.app.AppGlobals;
import nordaria.comment.WallpaperDownloadManager;
import nordaria.resource.ResourceInfo;

/**
 * Test support for the jobs a user does: the data folder, the program from its start, the
 * account, waiting, and the user's taps.
 */
public final class UserSteps {
    private UserSteps() {
    }

    /** Writes <kind>.json of the data folder (single quotes allowed in the text). */
    public static void write(File dir, String kind, String json) throws IOException {
        dir.mkdirs();
        Files.write(new File(dir, kind + ".json").toPath(),
                JSON.parseArray(json.replace('\'', '"')).toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The objects of a kind as the server wrote them back. The server rewrites a file in place:
     * read while it writes, the file is empty or cut short, and is read again.
     */
    public static com.alibaba.fastjson.JSONArray read(File dir, String kind) throws IOException {
        File f = new File(dir, kind + ".json");
        for (int i = 0; f.isFile(); i++) {
            try {
                com.alibaba.fastjson.JSONArray all = JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                if (all != null || i == 100) {
                    return all;
                }
            } catch (com.alibaba.fastjson.JSONException e) {
                if (i == 100) {
                    throw e;
                }
            }
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
        }
        return new com.alibaba.fastjson.JSONArray();
    }

    /**
     * Each test is a new process: the program keeps its application in a static set once, so
     * this test's application is named there, and the mobile-data question, asked once per
     * process, is not answered yet (done() puts both back, and the stored VIP state as found).
     */
    public static void newProcess() {
        if (appBefore == null) {
            appBefore = AppGlobals.getContext();
        }
        if (tipAcceptedBefore == null) {
            tipAcceptedBefore = ReflectionHelpers.getStaticField(VideoDetailView.class, "downloadTipAccepted");
        }
        AppGlobals.setContext(RuntimeEnvironment.getApplication());
        keepVip();
        ReflectionHelpers.setStaticField(VideoDetailView.class, "downloadTipAccepted", false);
    }

    /** The home screen of the last startMain, to hand it new intents or bring it back on top. */
    public static ActivityController<MainActivity> home;

    /** The launcher splash, then the home screen it starts. */
    public static MainActivity startMain() {
        newProcess();
        Robolectric.buildActivity(WelcomActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        home = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home.get();
    }

    /**
     * Splash, home screen, then the "my" tab, nobody signed in. Screens of earlier tests (never
     * destroyed here) stay registered on the app's static event bus and would answer this
     * test's events (an old earn-coin tab, told of this sign-in, signs in for the day itself):
     * their fragments and views stop listening.
     */
    @SuppressWarnings("unchecked")
    public static MainActivity startOnMyTab() throws Exception {
        signOut();
        java.lang.reflect.Field field = nordaria.event.EventBus.class.getDeclaredField("listeners");
        field.setAccessible(true);
        java.util.Map<String, List<Object>> all = (java.util.Map<String, List<Object>>) field.get(nordaria.event.EventBus.getInstance());
        synchronized (all) {
            for (List<Object> list : all.values()) {
                list.removeIf(l -> l instanceof Fragment || l instanceof View);
            }
        }
        MainActivity main = startMain();
        main.findViewById(R.id.main_tab_mine_layout).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.MY_FRAGMENT_TAG));
        return main;
    }

    /** The video tab, once it lists count videos, and the detail its first video opens, once it shows the publisher. */
    public static AppVideoDetailVerticalActivity openFirstVideo(MainActivity main, int count, String publisher) throws Exception {
        tap(main.findViewById(R.id.main_tab_video_layout));
        waitFor(() -> first(main.getWindow().getDecorView(), RecyclerView.class) != null
                && first(main.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == count);
        tap(laidOut(first(main.getWindow().getDecorView(), RecyclerView.class)).getChildAt(0));
        AppVideoDetailVerticalActivity detail = follow(AppVideoDetailVerticalActivity.class);
        assertTrue(waitFor(() -> publisher.equals(text(detail.findViewById(R.id.tv_video_publisher)))));
        return detail;
    }

    /** The system starts the live wallpaper (set, not preview): its engine, attached, created and given its surface. */
    public static WallpaperService.Engine wallpaperStarted() throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(VideoLauncher.class).onCreateEngine();
        // the system's attach gives the engine its connection
        Object unsafe = ReflectionHelpers.getStaticField(Class.forName("sun.misc.Unsafe"), "theUnsafe");
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper")));
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        return engine;
    }

    /** The video the started wallpaper's engine plays. */
    public static String played(WallpaperService.Engine engine) {
        Object displayer = ((PluginWallpaperEngineFactory) ReflectionHelpers.getField(engine, "pluginEngine")).getDisplayer();
        return ReflectionHelpers.getField(ReflectionHelpers.getField(displayer, "videoPlayer"), "videoUrl");
    }

    /** A picture the user made (plain red), opened in its preview screen. */
    public static LocalPicPreviewActivity previewMadePicture() throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "made.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Robolectric.buildActivity(LocalPicPreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LocalPicPreviewActivity.class).putExtra(LocalPicPreviewActivity.EXTRA_PREVIEW_URL, picture.getPath())).setup().get();
    }

    /** The home screen comes back on top (the screen over it closed): paused and resumed. */
    public static void backHome() {
        home.pause().resume();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Signed in with the session, the video tab's record button: the server lets the user record, the recorder opens. */
    public static com.dalneno.videopaper.maker.recorder.RecorderActivity openRecorder(long uid, String session) throws Exception {
        MainActivity main = startMain();
        signedIn(main, uid, session);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(main.findViewById(R.id.main_tab_video_layout));
        tap(main.findViewById(R.id.ic_video_record));
        follow(com.dalneno.videopaper.activity.StartRecordActivity.class);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(com.dalneno.videopaper.maker.recorder.RecorderActivity.class);
    }

    /** The avatar of the signed-out "my" tab opens the login screen. */
    public static com.vellano.account.login.MainActivity openLogin(MainActivity main) throws Exception {
        main.findViewById(R.id.user_icon).performClick();
        return follow(com.vellano.account.login.MainActivity.class);
    }

    /** Signs in on the login screen with phone and password, as a user does. */
    public static void signIn(MainActivity main, String phone, String password) throws Exception {
        com.vellano.account.login.MainActivity login = openLogin(main);
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.input_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.submit_login).performClick();
        assertTrue("signed in", waitFor(() -> LoginManager.getInstance().hasUserInfo() && login.isFinishing()));
        assertTrue(LoginManager.getInstance().getSessionToken().length() > 0);
        backHome();
    }

    /**
     * The account a sign-in leaves behind (user id, session, profile) — sign-in itself is the
     * account job's; the server knows the session from sessions.json, without a 3DES key: the key
     * an earlier sign-in in this JVM left (static) would seal bodies the server cannot open.
     */
    public static void signedIn(Context context, long uid, String session) {
        LoginSessionManager.setUserId(context, uid);
        LoginSessionManager.setSessionId(session);
        LoginSessionManager.des3Key = null;
        LoginManager.getInstance().setUserInfo(new ResourceInfo());
    }

    private static Context appBefore;
    private static Boolean tipAcceptedBefore;
    private static boolean[] vipBefore;

    /** The stored VIP state as found, before a test changes it (signOut puts it back). */
    private static void keepVip() {
        if (vipBefore == null) {
            vipBefore = new boolean[]{AppPreferences.getInstance().isVip(), AppPreferences.getInstance().isSuperVip()};
        }
    }

    /** The test's own sign-in as a VIP (billing answers unpaid otherwise); signOut undoes it. */
    public static void signInAsVip() {
        ResourceInfo user = new ResourceInfo();
        user.name = "me";
        LoginManager.getInstance().setUserInfo(user);
        keepVip();
        AppPreferences.getInstance().setVip(true);
    }

    /**
     * Runs the VIP check the home screen started (a service): the app learns the user's VIP state
     * (stored; signOut puts back what was there).
     */
    public static void vipChecked() throws InterruptedException {
        keepVip();
        Robolectric.buildIntentService(VipCheckService.class, started(VipCheckService.class)).create().handleIntent();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Nobody signed in (the account classes keep it in static fields), VIP as it was found. */
    public static void signOut() {
        AccountManager.clearLoginState(RuntimeEnvironment.getApplication());
        if (vipBefore != null) {
            AppPreferences.getInstance().setVip(vipBefore[0]);
            AppPreferences.getInstance().setSuperVip(vipBefore[1]);
            vipBefore = null;
        }
    }

    /** Leaves the app's statics as the test found them: signed out, the earlier application. */
    public static void done() {
        signOut();
        if (appBefore != null) {
            AppGlobals.setContext(appBefore);
            appBefore = null;
        }
        if (tipAcceptedBefore != null) {
            ReflectionHelpers.setStaticField(VideoDetailView.class, "downloadTipAccepted", tipAcceptedBefore);
            tipAcceptedBefore = null;
        }
    }

    /**
     * A test's data folder for the server stand-in; after the test, the server started on it
     * stops and the app's statics are left as found (done).
     */
    public static class Data extends TemporaryFolder {
        public ContentServer server;

        public ContentServer start() throws IOException {
            return server = TestServer.start(getRoot());
        }

        @Override
        protected void after() {
            if (server != null) {
                server.stop();
            }
            done();
            super.after();
        }
    }

    /**
     * The download queue, the download folder, the wallpaper download manager and the downloads
     * store outlive a test: this server's tasks and their files go, the manager is built again for
     * the next screen that asks for it, and the stored rows of these videos are deleted.
     */
    public static void dropDownloads(String serverUrl, String... videoIds) {
        DownloadManager queue = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        for (BaseDownloadInfo task : queue.getNormalDownloadTasks()) {
            if (task.getDownloadUrl().startsWith(serverUrl)) {
                queue.cancelNormalTask(task.getIdentification(), null);
                new File(task.getSavedDir(), task.getSavedName()).delete();
            }
        }
        WallpaperDownloadManager.getInstance(RuntimeEnvironment.getApplication()).release();
        for (String id : videoIds) {
            VideoPaperDatabase.getInstance(RuntimeEnvironment.getApplication()).delete("SubscribeUser", "video_id = ?", new String[]{id});
        }
    }

    /** The screen the last tap started (once it is started), built and shown. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A follow(Class<A> expected) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        A activity = (A) Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Runs the main looper (the request threads work meanwhile) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    public static void tap(View view) throws Exception {
        assertNotNull(view);
        // ButterKnife turns clicks on again with a post that a dismissed dialog or an earlier
        // test's looper never runs: a user's next tap is taken all the same.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Taps the shown view with this text (or its first clickable parent). */
    public static void tapText(View root, String text) throws Exception {
        View v = find(root, w -> w instanceof TextView && text.contentEquals(((TextView) w).getText()));
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    public static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The texts of the shown text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, 0, 0, null, out);
        return out;
    }

    /**
     * What a user sees of a screen (an activity's or a dialog's decor view): laid out anew on the
     * device's screen and drawn to target/screens/<name>.png, the texts of the shown text views
     * that lie on the screen.
     */
    public static List<String> seen(View screen, String name) {
        Bitmap bitmap = Bitmap.createBitmap(screen.getResources().getDisplayMetrics().widthPixels,
                screen.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        List<String> out = drawn(screen, bitmap);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream file = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** Lays the screen out anew at the bitmap's size, draws it there; the texts that lie on it. */
    private static List<String> drawn(View screen, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        relayout(screen);
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        screen.draw(new Canvas(bitmap));
        List<String> out = new ArrayList<>();
        collect(screen, 0, 0, new Rect(0, 0, width, height), out);
        return out;
    }

    private static void relayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                relayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The shown texts under a view; with a clip, only those within it (left, top: the view's place). */
    private static void collect(View view, int left, int top, Rect clip, List<String> out) {
        Rect bounds = new Rect(left, top, left + view.getWidth(), top + view.getHeight());
        if (view.getVisibility() != View.VISIBLE || clip != null && !bounds.intersect(clip)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                collect(child, left + child.getLeft() - view.getScrollX(), top + child.getTop() - view.getScrollY(),
                        clip == null ? null : bounds, out);
            }
        }
    }

    /**
     * A screen as seen (drawn to target/screens/<name>.png, each shown view's size and place in
     * <name>.txt), and what a user could not use on it: a shown control (clickable) or text that
     * is 0 px, lies off the screen, or that a touch on its middle does not reach. Views in a
     * scrolling list or pager may lie off the screen.
     */
    public static List<String> misfits(View screen, String name) {
        seen(screen, name);
        Rect all = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        StringBuilder places = new StringBuilder();
        List<String> out = new ArrayList<>();
        check(screen, screen, 0, 0, false, all, places, out);
        try {
            Files.write(new File("target/screens", name + ".txt").toPath(), places.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private static void check(View root, View view, int left, int top, boolean scrolled, Rect all, StringBuilder places, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect place = new Rect(left, top, left + view.getWidth(), top + view.getHeight());
        String what = view.getClass().getSimpleName() + (view.getId() != View.NO_ID && view.getId() >>> 24 != 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "")
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
        places.append(what).append(' ').append(place.toShortString()).append('\n');
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (view.isClickable() || text) {
            if (place.isEmpty()) {
                out.add(what + " is 0 px " + place.toShortString());
            } else if (!scrolled && !all.contains(place)) {
                out.add(what + " lies off the screen " + place.toShortString());
            } else if (view.isClickable() && !scrolled && !within(view, touched(root, place.centerX(), place.centerY()))) {
                out.add(what + " is not reached by a touch " + place.toShortString());
            }
        }
        if (view instanceof ViewGroup) {
            boolean scrolls = scrolled || view instanceof android.widget.AdapterView || view instanceof RecyclerView
                    || view instanceof android.widget.ScrollView || view instanceof android.widget.HorizontalScrollView
                    || view instanceof android.support.v4.widget.NestedScrollView || view instanceof android.support.v4.view.ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                check(root, child, left + child.getLeft() - view.getScrollX() + (int) child.getTranslationX(),
                        top + child.getTop() - view.getScrollY() + (int) child.getTranslationY(), scrolls, all, places, out);
            }
        }
    }

    /** The view a touch at x, y (in the view's own place) goes to, as a ViewGroup hands touches on (topmost first). */
    private static View touched(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            children.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
            for (int i = 0; i < children.size(); i++) {
                View child = children.get(i);
                int cx = x + view.getScrollX() - child.getLeft() - (int) child.getTranslationX();
                int cy = y + view.getScrollY() - child.getTop() - (int) child.getTranslationY();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    View found = touched(child, cx, cy);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean within(View outer, View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    /** The first shown view of a class under a view. */
    public static <V extends View> V first(View view, Class<V> type) {
        return type.cast(find(view, type::isInstance));
    }

    private static View find(View view, java.util.function.Predicate<View> wanted) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a view shows, of some size, within another on the screen (a back button within its title bar). */
    public static boolean shownIn(View outer, View view) {
        int[] o = new int[2];
        int[] v = new int[2];
        outer.getLocationInWindow(o);
        view.getLocationInWindow(v);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && new Rect(o[0], o[1], o[0] + outer.getWidth(),
                o[1] + outer.getHeight()).contains(new Rect(v[0], v[1], v[0] + view.getWidth(), v[1] + view.getHeight()));
    }

    /** Lays the screen out phone-sized, draws it, and tells whether a text view with this text shows on it. */
    public static boolean onScreen(Activity activity, String text) {
        return drawn(activity.getWindow().getDecorView(), Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)).contains(text);
    }

    /** Lays a list out on a phone-sized screen so its rows exist as views. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The page fragment of this class a screen shows (among its fragments and theirs). */
    public static <F extends Fragment> F page(FragmentActivity screen, Class<F> type) {
        List<Fragment> all = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The data items of the first shown list under a view ([] while it has none). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> items(View view) {
        RecyclerView list = view == null ? null : first(view, RecyclerView.class);
        if (list == null || !(list.getAdapter() instanceof EnhanceRecyclerAdapter)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(((EnhanceRecyclerAdapter<T>) list.getAdapter()).getDataList());
    }

    /** Waits until the first list under the fragment's view holds items, and gives them. */
    public static <T> List<T> loadedItems(Fragment fragment) throws InterruptedException {
        waitFor(() -> !items(fragment.getView()).isEmpty());
        return items(fragment.getView());
    }

    /** Taps the row at this adapter position of a list, scrolled to it on a phone-sized screen. */
    public static void tapRow(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        tap(laidOut(list).findViewHolderForAdapterPosition(position).itemView);
    }

    /** The last start of this service since the last look (waiting for one to come). */
    public static Intent started(Class<? extends android.app.Service> service) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (service.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        assertNotNull(service.getSimpleName() + " was not started", found[0]);
        return found[0];
    }
}
