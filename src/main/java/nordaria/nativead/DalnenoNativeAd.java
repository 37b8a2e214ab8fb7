/*
 * Wraps one parsed ad entry from a request result as a NativeAdItem, answering the base class's
 * getters straight from that entry's fields. Images come from the entry's screenshot list, and the
 * first screenshot stands for the main image. The binding, video and lifecycle hooks are empty.
 * Instead, recordImpression attaches a shared touch listener and click listener to the ad view and
 * the optional logo view. A tap first stores its down position, and the click is then reported
 * with that position and the item's index.
 */
package nordaria.nativead;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adSdk.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class DalnenoNativeAd extends NativeAdItem {
    /**
     * Source of every getter's value; the constructor reads it, so it must be non-null there.
     */
    public RequestResult.NordaRiaItem.NordaRiaSubItem subItem;

    public View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports the coordinates that touchListener stored on the last ACTION_DOWN. The pair
            // holds the press position only when both listeners are set on the same view, as
            // recordImpression does.
            reportListener.nativeAdOnClicked(v.getContext(),adIndex,lastTouchDownXY);
        }
    };

    public View.OnTouchListener touchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press is recorded; move and up events leave the stored point unchanged.
            // Returning false leaves the event unconsumed, so the view still goes on to deliver
            // its click.
            if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastTouchDownXY[0]=event.getX();
                lastTouchDownXY[1]=event.getY();
            }
            return false;
        }
    };

    public DalnenoNativeAd(RequestResult.NordaRiaItem.NordaRiaSubItem subItem,int adIndex) {
        this.subItem = subItem;
        this.adIndex=adIndex;
        // extFields is handed through to the base field as is.
        this.nordaRiaExtendData=subItem.extFields;
    }

    @Override
    public String getBrandName() {
        return subItem.adSourceMark;
    }

    @Override
    public String getTitle() {
        return subItem.title;
    }

    @Override
    public boolean isDownloadApp() {
        // True only for action codes 12 and 13; any other value counts as not a download.
        return subItem.actionName == 12 || subItem.actionName == 13;
    }

    @Override
    public String getDescription() {
        return subItem.desc;

    }

    @Override
    public String getIconUrl() {
        return subItem.icon.src;
    }

    @Override
    public String getImageUrl() {
        // A null list and an empty list both fall back to an empty string, and the same guard
        // gives 0 for width and height below.
        if (subItem.screenshots != null && subItem.screenshots.size() > 0) {
            return subItem.screenshots.get(0).src;
        }
        return "";
    }

    @Override
    public int getAdType() {
        // Maps contentType codes to the base class's ad-type codes, e.g. 5 gives 2 and 4 gives 1;
        // code 3 and any unlisted code both give 4.
        switch (subItem.contentType) {
            case 5:
                return 2;
            case 3:
                return 4;
            case 2:
                return 0;
            case 4:
                return 1;
            default:
                return 4;
        }
    }

    @Override
    public int getImageWidth() {
        if (subItem.screenshots != null && subItem.screenshots.size() > 0) {
            return subItem.screenshots.get(0).width;
        }
        return 0;
    }

    @Override
    public int getImageHeight() {
        if (subItem.screenshots != null && subItem.screenshots.size() > 0) {
            return subItem.screenshots.get(0).height;
        }
        return 0;
    }

    @Override
    public void bindAdToView(ViewGroup nativeAdView, List<View> clickViews) {
        //do nothing
    }

    @Override
    public void bindVideoView(ViewGroup nativeAdView,boolean autoPlay) {
        //do nothing
    }

    @Override
    public void destroy() {
        //do nothing
    }

    @Override
    public NativeAdItem.AdPlatformLogo getAdPlatformLogo() {
        NativeAdItem.AdPlatformLogo adPlatformLogo = new NativeAdItem.AdPlatformLogo();
        // Carries the icon as a URL string, whereas the feed wrapper fills the bitmap field
        // instead.
        adPlatformLogo.adPlatformLogo=subItem.adPlatformIcon;
        return adPlatformLogo;
    }

    @Override
    public List<String> getImgList() {
        List<String> imgList = new ArrayList<>();
        // Keeps screenshot order; an absent list yields a new empty list rather than null.
        if (subItem.screenshots != null && subItem.screenshots.size() > 0) {
            for (RequestResult.NordaRiaItem.NordaRiaSubItem.Screenshot screenshot : subItem.screenshots) {
                imgList.add(screenshot.src);
            }

        }
        return imgList;
    }

    @Override
    public String getLogoUrl() {
        return subItem.adPlatformIcon;
    }

    @Override
    public void onPause() {
        //do nothing
    }

    @Override
    public void onResume() {
        //do nothing
    }

    @Override
    public void onScroll(int firstVisiblePosition, View loadingVideoView) {
        //do nothing
    }

    @Override
    public void preLoadVideo() {
        //do nothing
    }

    @Override
    public void recordImpression(ViewGroup nativeAdView, View logoView) {
        // A null container skips the base impression call as well as the listener wiring.
        if(nativeAdView==null){
            return;
        }
        super.recordImpression(nativeAdView, true);
        nativeAdView.setOnClickListener(clickListener);
        nativeAdView.setOnTouchListener(touchListener);
        // The logo view gets the same listener pair, so taps on it are reported as clicks of this
        // ad too.
        if(logoView!=null) {
            logoView.setOnClickListener(clickListener);
            logoView.setOnTouchListener(touchListener);
        }
    }
}
