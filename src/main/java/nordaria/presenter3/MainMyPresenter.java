/*
 * Empty presenter for MainMyFragment; its constructor ignores the context it receives.
 */
package nordaria.presenter3;

import android.content.Context;

import com.dalneno.videopaper.fragment.MainMyFragment;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class MainMyPresenter extends BasePresenter<MainMyFragment> {
    public MainMyPresenter(Context context) {
        
    }
}
