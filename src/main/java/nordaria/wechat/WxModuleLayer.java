package nordaria.wechat;

import android.content.Context;

import nordaria.floatpaper.WxSubjectFloatView;

/**
 * The WeChat module layer (paper type 1048577, sub type 2): a downloaded module's pictures, shown
 * over WeChat the same way as the other WeChat subject layers.
 */
public class WxModuleLayer extends WxSubjectFloatView {

    public WxModuleLayer(Context context) {
        super(context);
    }
}
