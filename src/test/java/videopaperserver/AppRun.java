package videopaperserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.WelcomActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test support: a data folder filled by the test, the stand-in server on it, and the program
 * started as a user starts it (launcher splash, then the home screen).
 */
public final class AppRun {
    private AppRun() {
    }

    /** Writes <kind>.json of the folder from JSON text (single quotes allowed). */
    public static void write(File dir, String kind, String json) throws IOException {
        dir.mkdirs();
        Files.write(new File(dir, kind + ".json").toPath(),
                JSON.parseArray(json.replace('\'', '"')).toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The splash, then the home screen it starts. Each test is a new process: the application
     * globals the program sets once per process are pointed at this test's application.
     */
    public static MainActivity startMain() {
        nordaria.app.AppGlobals.setContext(RuntimeEnvironment.getApplication());
        com.dalneno.corelib.common.AppGlobals.setAppContext(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(WelcomActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main.get();
    }

    /** The home screen of the last startMain, to hand it new intents. */
    public static ActivityController<MainActivity> main;

    /** Runs the main looper (and lets the request threads work) until the condition holds. */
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

    /** Taps the shown view with this text (or its first clickable parent), as a user does. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page fragment of this class a fragment shows (its pager keeps them beside it). */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F child(Fragment parent, Class<F> type) {
        List<Fragment> all = new ArrayList<>(parent.getChildFragmentManager().getFragments());
        all.addAll(parent.getFragmentManager().getFragments());
        for (Fragment f : all) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " under " + parent);
    }

    /** The first list (RecyclerView) under a view. */
    public static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The data items of the first list under a view ([] while it has none). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> items(View view) {
        RecyclerView list = view == null ? null : list(view);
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

    public static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
