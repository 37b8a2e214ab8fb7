/*
 * Empty presenter for MainEarnCoinFragment; its constructor takes a context but ignores it.
 */
package nordaria.presenter3;

import android.content.Context;

import com.dalneno.videopaper.fragment.MainEarnCoinFragment;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class MainEarnCoinPresenter extends BasePresenter<MainEarnCoinFragment> {
    public MainEarnCoinPresenter(Context context) {
    }
}
