/*
 * A presenter for MainWallpaperFragment with no logic of its own. The constructor ignores its
 * Context.
 */
package nordaria.presenter3;

import android.content.Context;

import com.dalneno.videopaper.fragment.MainWallpaperFragment;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class MainWallpaperPresenter extends BasePresenter<MainWallpaperFragment>{

    public MainWallpaperPresenter(Context context){

    }

}
