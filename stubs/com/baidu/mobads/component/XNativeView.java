// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads), which is not served: it has no ads, so every load fails at once.
package com.baidu.mobads.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import nordaria.ad.NativeAdData;

/** The native video view: without ads it has no video to render, play or pause. */
public class XNativeView extends FrameLayout {
    private NativeAdData item;
    private boolean playing;

    public XNativeView(Context context) {
        super(context);
    }

    public XNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeItem(NativeAdData item) {
        this.item = item;
    }

    public void render() {
        playing = item != null && item.getMediaType() == NativeAdData.AdMediaType.VIDEO;
    }

    public void resume() {
        playing = item != null;
    }

    public void pause() {
        playing = false;
    }
}
