package nordaria.wechat;

import android.content.Context;

import nordaria.floatpaper.WxSubjectFloatView;

/**
 * The WeChat theme layer (paper type 1048577, sub type 1): the theme's pictures, shown over WeChat
 * the same way as the other WeChat subject layers.
 */
public class WxThemeLayer extends WxSubjectFloatView {

    public WxThemeLayer(Context context) {
        super(context);
    }
}
