package videopaperserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.WelcomActivity;
import com.dalneno.videopaper.activity.vip.VipCheckService;
import com.dalneno.videopaper.base.AppPreferences;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;
import com.vellano.account.login.LoginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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

import nordaria.account2.LoginSessionManager;
import nordaria.app.AppGlobals;
import nordaria.comment.WallpaperDownloadManager;
import nordaria.resource.ResourceInfo;

/**
 * Test support for the jobs a user does with a resource (detail, comments, search, download,
 * publish): the data folder, the program from its start, waiting, and the user's taps.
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

    /** The objects of a kind as the server wrote them back. */
    public static com.alibaba.fastjson.JSONArray read(File dir, String kind) throws IOException {
        File f = new File(dir, kind + ".json");
        return f.isFile() ? JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                : new com.alibaba.fastjson.JSONArray();
    }

    /**
     * The launcher splash, then the home screen it starts. The app keeps its application in a
     * static set once; each test has an application of its own, so it is named first.
     */
    public static MainActivity startMain() {
        if (appBefore == null) {
            appBefore = AppGlobals.getContext();
        }
        AppGlobals.setContext(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(WelcomActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    /**
     * The account a sign-in leaves behind (user id, session, profile) — sign-in itself is the
     * account job's; the server knows the session from sessions.json.
     */
    public static void signedIn(Context context, long uid, String session) {
        LoginSessionManager.setUserId(context, uid);
        LoginSessionManager.setSessionId(session);
        LoginManager.getInstance().setUserInfo(new ResourceInfo());
    }

    private static Context appBefore;

    /** Leaves the app's statics as the test found them: signed out, the earlier application. */
    public static void done() {
        LoginSessionManager.setUserId(RuntimeEnvironment.getApplication(), 0);
        LoginSessionManager.setSessionId(null);
        LoginManager.getInstance().setUserInfo(null);
        if (appBefore != null) {
            AppGlobals.setContext(appBefore);
            appBefore = null;
        }
        if (vipBefore != null) {
            AppPreferences.getInstance().setVip(vipBefore[0]);
            AppPreferences.getInstance().setSuperVip(vipBefore[1]);
            vipBefore = null;
        }
    }

    /** The screen the last tap started, built and shown. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A follow(Class<A> expected) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        A activity = (A) Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Runs the main looper (the request threads work meanwhile) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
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
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The texts of the shown text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * What a user sees of a screen (an activity's or a dialog's decor view): laid out anew on the
     * device's screen and drawn to target/screens/<name>.png, the texts of the shown text views
     * that lie on the screen.
     */
    public static List<String> seen(View screen, String name) {
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        relayout(screen);
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<String> out = new ArrayList<>();
        onScreen(screen, 0, 0, new Rect(0, 0, width, height), out);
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

    private static void onScreen(View view, int left, int top, Rect clip, List<String> out) {
        Rect bounds = new Rect(left, top, left + view.getWidth(), top + view.getHeight());
        if (view.getVisibility() != View.VISIBLE || !bounds.intersect(clip)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                onScreen(child, left + child.getLeft() - view.getScrollX(), top + child.getTop() - view.getScrollY(), bounds, out);
            }
        }
    }

    /** The first shown view of a class under a view. */
    public static <V extends View> V first(View view, Class<V> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the screen out phone-sized and tells whether a text view with this text shows on it. */
    public static boolean onScreen(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // drawn once, as a screen is, so that pagers and lists scroll to where they go
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920,
                android.graphics.Bitmap.Config.ARGB_8888)));
        return visibleText(decor, text, new android.graphics.Rect(0, 0, 1080, 1920));
    }

    /** Within the part of the screen its parents show (clip), the view shows the text. */
    private static boolean visibleText(View view, String text, android.graphics.Rect clip) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        android.graphics.Rect shown = new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        if (view.getVisibility() != View.VISIBLE || !shown.intersect(clip)) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (visibleText(((ViewGroup) view).getChildAt(i), text, shown)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lays a list out on a phone-sized screen so its rows exist as views. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static boolean[] vipBefore;

    /**
     * Runs the VIP check the home screen started (a service): the app learns the user's VIP state
     * (stored; done() puts back what was there).
     */
    public static void vipChecked() throws InterruptedException {
        if (vipBefore == null) {
            vipBefore = new boolean[]{AppPreferences.getInstance().isVip(), AppPreferences.getInstance().isSuperVip()};
        }
        Robolectric.buildIntentService(VipCheckService.class, started(VipCheckService.class)).create().handleIntent();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The page fragment of this class the home screen's tabs show. */
    public static <F extends Fragment> F page(MainActivity main, Class<F> type) {
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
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

    /**
     * The download queue and the wallpaper download manager outlive a test: this server's tasks
     * and their files go, and the manager is built again for the next screen that asks for it.
     */
    public static void dropDownloads(String serverUrl) {
        DownloadManager queue = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        for (BaseDownloadInfo task : queue.getNormalDownloadTasks()) {
            if (task.getDownloadUrl().startsWith(serverUrl)) {
                queue.cancelNormalTask(task.getIdentification(), null);
                new File(task.getSavedDir(), task.getSavedName()).delete();
            }
        }
        WallpaperDownloadManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }
}
