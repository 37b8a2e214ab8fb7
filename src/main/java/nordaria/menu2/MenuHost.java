package nordaria.menu2;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.dalneno.videopaper.activity.MySubscribeActivity;

/**
 * Supplies a menu item, the display mode of the list and a fragment.
 */
public interface MenuHost {

  public Fragment getFragment();

  public MenuItem getMenuItem();

  public MySubscribeActivity.Mode getSubscribeListener();
}
