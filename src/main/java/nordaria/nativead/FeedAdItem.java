/*
 * Wraps one Baidu NativeAdData as a NativeAdItem for the host's feed, passing title, images and
 * other fields straight through. recordImpression reports the impression to the SDK and binds
 * shared click and touch listeners. The touch listener saves the press point, and the click
 * listener sends it to the report listener with this item's index. Video items inflate a Baidu
 * video layout into a caller's container and leave pause, resume, scroll and destroy to the shared
 * NativeViewPool, acting only when both the video view and the pool are set.
 */
package nordaria.nativead;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.component.XNativeView;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.felinksdk.R;

import nordaria.ad.NativeAdData;

import java.util.List;

public class FeedAdItem extends NativeAdItem {
    NativeAdData adData;
    ViewGroup videoContainer;
    XNativeView videoView;
    /**
     * In NativeLoadListener this is set only for video items, so for those items the lifecycle
     * methods below can act.
     */
    NativeViewPool viewPool;
    private boolean renderPosted = false;

    public FeedAdItem(NativeAdData adData, int adIndex) {
        // NativeLoadListener gives a 1-based position in the loaded batch, and click reports carry
        // it.
        this.adIndex = adIndex;
        this.adData = adData;
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public String getDescription() {
        return adData.getDescription();
    }

    @Override
    public String getIconUrl() {
        return adData.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return adData.getImageUrl();
    }

    @Override
    public String getBrandName() {
        return adData.getBrandName();
    }

    @Override
    public String getLogoUrl() {
        return adData.getLogoUrl();
    }

    @Override
    public AdPlatformLogo getAdPlatformLogo(){
        AdPlatformLogo platformLogo = new AdPlatformLogo();
        platformLogo.adPlatformLogo = adData.getPlatformLogo();
        return platformLogo;
    }
    @Override
    public List<String> getImgList() {
        return adData.getImageList();
    }

    @Override
    public int getAdType() {
        // Video is checked first, then more than two images, then a single image URL. A video with
        // three images gives 3, three images without video give 2, two images plus an image URL
        // give 1, and nothing at all gives 0.
        if(adData.getMediaType() == NativeAdData.AdMediaType.VIDEO) {
            return 3;
        } else if((adData.getImageList() != null) && (adData.getImageList().size() > 2)) {
            return 2;
        } else if(!TextUtils.isEmpty(adData.getImageUrl())){
            return 1;
        }
        return 0;
    }

    @Override
    public int getImageWidth() {
        return adData.getImageWidth();
    }

    @Override
    public int getImageHeight() {
        return adData.getImageHeight();
    }

    //<editor-fold desc="下载">
    @Override
    public boolean isDownloadApp() {
        return adData.isDownloadApp();
    }
    //</editor-fold>

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The SDK handles the click before the report, and the host's item listener is told
            // last, only if one is set.
            adData.handleClick(view);
            reportListener.nativeAdOnClicked(view.getContext(), adIndex, lastTouchDownXY);

            if (adItemListener != null) {
                adItemListener.onAdClick();
            }
        }
    };

    // Remembers where the last press started, for the click report. It returns false so the
    // click listener still fires.
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastTouchDownXY[0] = event.getX();
                lastTouchDownXY[1] = event.getY();
            }
            return false;
        }
    };

    @Override
    public void preLoadVideo() {
    }

    @Override
    public void bindAdToView(ViewGroup adContainerView, List<View> clickableViewList) {
    }

    @Override
    public void bindVideoView(final ViewGroup container, boolean needResetLayoutParam) {
        // The Baidu video layout is inflated once per item and then reused. If it is already
        // attached somewhere, that parent is emptied so the layout can move into the new
        // container.
        if(videoContainer == null) {
            videoContainer = (ViewGroup)LayoutInflater.from(container.getContext()).inflate(R
                    .layout.native_video_baidu_layout, null);
        }
        if(videoContainer.getParent() != null) {
            ((ViewGroup)videoContainer.getParent()).removeAllViews();
        }
        if(videoContainer.getParent() == null) {
            videoView = (XNativeView) videoContainer.findViewById(R.id.baidu_feed_video_view);
            // The layout is added only when it holds the video view; the container's old children
            // are removed first, then the ad data is bound to the video view.
            if (videoView != null) {
                container.removeAllViews();
                container.addView(videoContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                videoView.setNativeItem(adData);
            }
        }
        if(!renderPosted) {
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(videoView != null) {
                        Log.e("xxx" , "baiduVideoView.render() " +adIndex);
                    }
                }
            }, 50);
        }
    }

    @Override
    public void destroy() {
        // Clears the whole shared pool's list, not only this item's view, so other video items
        // lose their entries too.
        if(videoView != null && viewPool != null) {
            viewPool.clearViews();
        }
    }

    @Override
    public void recordImpression(final ViewGroup adContainerView, View clickViewOuter) {
        // A null container records nothing. The same listeners go on the container and the
        // optional outer view, so taps on either are handled and reported the same way.
        if(adContainerView != null) {
            super.recordImpression(adContainerView,true);
            adData.recordImpression(adContainerView);
            adContainerView.setOnClickListener(clickListener);
            adContainerView.setOnTouchListener(touchListener);
            if(clickViewOuter != null) {
                clickViewOuter.setOnClickListener(clickListener);
                clickViewOuter.setOnTouchListener(touchListener);
            }
        }
    }

    @Override
    public void onPause() {
        // Acts on whichever view the pool currently holds, which may belong to another item.
        if(videoView != null && viewPool != null) {
            viewPool.pauseView();
        }
    }

    @Override
    public void onResume() {
        if(videoView != null && viewPool != null) {
            viewPool.resumeView();
        }
    }

    @Override
    public void onScroll(int y, View container) {
        if(videoView != null && viewPool != null) {
            // Each scroll asks the pool to re-check visibility and perhaps render a different
            // video.
            viewPool.renderBestView();
        }
    }

    public void setViewPool(NativeViewPool pool) {
        this.viewPool = pool;
    }
}
