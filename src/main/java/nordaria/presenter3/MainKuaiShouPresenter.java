/*
 * Empty presenter for MainKuaiShouFragment; its constructor takes a context but ignores it.
 */
package nordaria.presenter3;

import android.content.Context;

import com.dalneno.videopaper.fragment.MainKuaiShouFragment;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class MainKuaiShouPresenter extends BasePresenter<MainKuaiShouFragment> {
    public MainKuaiShouPresenter(Context context) {
    }
}
