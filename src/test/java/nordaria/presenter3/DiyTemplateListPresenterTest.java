package nordaria.presenter3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalneno.videopaper.fragment.DiyTemplateListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import nordaria.app.AppGlobals;
import nordaria.subscriber.LoadError;
import nordaria.theme2.TemplateList;

/**
 * The DIY template list's page request with no content server reachable: the list's fragment
 * hears of the failure, on the main thread, and gets no templates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiyTemplateListPresenterTest {

    static class ListView extends DiyTemplateListFragment {
        LoadError error;
        int pages;

        @Override
        public void showTemplates(TemplateList templateList, int tag) {
            pages++;
        }

        @Override
        public void onLoadFailed(LoadError error) {
            this.error = error;
        }
    }

    @Test
    public void withNoServerTheListHearsTheFailure() throws Exception {
        AppGlobals.setContext(RuntimeEnvironment.getApplication());
        ListView view = new ListView();
        DiyTemplateListPresenter presenter = new DiyTemplateListPresenter();
        presenter.attachView(view);

        presenter.loadTemplates(RuntimeEnvironment.getApplication(), "diy_static_template", 1, 1);
        long end = System.currentTimeMillis() + 20000;
        while (view.error == null && view.pages == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(view.error);
        assertEquals(0, view.pages);
    }
}
