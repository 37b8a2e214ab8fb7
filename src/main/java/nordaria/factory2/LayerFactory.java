/*
 * Picks the BaseLayer subclass to build from a PaperConfig's type code, and for two codes from its
 * sub-type as well. The background image layer and both video layers receive the container so they
 * can inflate their views against it. The other layers need only its Context. Unlisted codes yield
 * null, so callers must handle a missing layer.
 */
package nordaria.factory2;

import android.content.Context;
import android.widget.FrameLayout;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.display.effect.BitmapConfettiLayer;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.display.effect.LoveLayer;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.display.effect.RandomColorLayer;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.display.effect.TanTanTanLayer;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.display.effect.TextLayer;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.display.foreground.FilletLayer;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.display.foreground.ForegroundImageLayer;

import nordaria.floatpaper.BackgroundImageLayer;
import nordaria.floatpaper.ForegroundVideoLayer;
import nordaria.floatpaper.VideoFloatView;
import nordaria.floatpaper.WxSubjectFloatView;
import nordaria.layer.BaseLayer;
import nordaria.wechat.WxModuleLayer;
import nordaria.wechat.WxThemeLayer;

/**
 * 图层工厂类
 */
public class LayerFactory {

    /**
     * 获取具体图层
     */
    public static BaseLayer createLayer(PaperConfig info, FrameLayout container) {
        // A null config returns null. The container must be non-null, because its Context is read
        // before any type check.
        if (info != null) {
            int type = info.getType();
            Context context = container.getContext();

            // Every matched case returns, so no case falls through into the next one.
            switch (type) {
                // 背景
                case 65537:
                    return new BackgroundImageLayer(context, container);
                case 65540:
                    return new VideoFloatView(context, container);

                // Effect
                case 131073:
                    return new LoveLayer(context);
                case 131074:
                    int subType = info.getSubType();
                    // Sub-type 1 gives BitmapConfettiLayer and 2 gives RandomColorLayer; any other
                    // sub-type yields no layer at all.
                    switch (subType) {
                        case 1:
                            return new BitmapConfettiLayer(context);
                        case 2:
                            return new RandomColorLayer(context);
                        default:
                            return null;
                    }

                // Text
                case 131080:
                    return new TextLayer(context);

                // Character
                case 131088:
                    return new TanTanTanLayer(context);

                // 前景
                case 262145:
                    return new ForegroundImageLayer(context);

                // Black Mask
                case 524289:
                    return new FilletLayer(context);

                // Wechat Theme
                case 1048577:
                    int subType1 = info.getSubType();
                    // Unlike the effect branch, an unknown sub-type here leaves the inner switch
                    // and falls back to WxSubjectFloatView. That is the same layer code 2097160
                    // builds.
                    switch (subType1) {
                        case 1:
                            return new WxThemeLayer(context);
                        case 2:
                            return new WxModuleLayer(context);
                        default:
                            break;
                    }
                    return new WxSubjectFloatView(context);
                case 2097160:
                    return new WxSubjectFloatView(context);

                case 8388609:
                    return new ForegroundVideoLayer(context, container);
            }
        }

        // Reached for a null config or for any type code not listed above.
        return null;
    }
}
