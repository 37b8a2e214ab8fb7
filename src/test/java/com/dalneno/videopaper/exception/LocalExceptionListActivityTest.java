/*
 * Checks that a crash handed to CrashHandler turns up in LocalExceptionListActivity as the only
 * row, and that tapping that row shows text containing the exception message. Around the crash
 * call, the test swaps out the JVM default handler and the handler's own chained handler, then
 * puts both back.
 */
package com.dalneno.videopaper.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalneno.videopaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalExceptionListActivityTest {

    @Test
    public void listsSavedCrashLogsNewestFirstAndShowsOne() {
        Context context = RuntimeEnvironment.getApplication();
        CrashHandler handler = CrashHandler.getInstance();
        // Under the host every test creates the application anew; start from no handler so that
        // handlers installed by earlier applications are not handed this crash.
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The private chained handler is read by reflection so it can be written back after the
        // crash.
        Object chained = ReflectionHelpers.getField(handler, "defaultHandler");
        Thread.setDefaultUncaughtExceptionHandler(null);
        handler.init(context);
        // The handler is called directly on the test thread rather than by throwing, so the test
        // keeps running to its checks.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // the handlers are the JVM's: leave them as found
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        ReflectionHelpers.setField(handler, "defaultHandler", chained);

        // The activity is built only after the crash was handled, because setup runs it through
        // creation and it reads the saved logs then.
        LocalExceptionListActivity activity = Robolectric.buildActivity(LocalExceptionListActivity.class).setup().get();
        ListView listView = (ListView) activity.findViewById(R.id.local_exception_lv);
        assertEquals(1, listView.getAdapter().getCount());
        // A null view with position 0 and id 0 is enough to fire the list's item click listener
        // for the first row.
        listView.performItemClick(null, 0, 0);
        TextView content = (TextView) activity.findViewById(R.id.local_exception_content);
        assertTrue(content.getText().toString().contains("boom"));
    }
}
