// Stand-in for the Baidu native ad SDK, under the names the project code uses (nordaria.ad); not served, it has no ads.
package nordaria.ad;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One native ad's fields; none is ever delivered here, so an instance carries only what it is given. */
public class NativeAdData {
    public enum AdMediaType {
        NORMAL, VIDEO, HTML
    }

    public String title;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public String brandName;
    public String logoUrl;
    public String platformLogo;
    public int imageWidth;
    public int imageHeight;
    public boolean downloadApp;
    public AdMediaType mediaType = AdMediaType.NORMAL;
    public List<String> imageList = new ArrayList<String>();
    public int clicks;
    public int impressions;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPlatformLogo() {
        return platformLogo;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public boolean isDownloadApp() {
        return downloadApp;
    }

    public AdMediaType getMediaType() {
        return mediaType;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void handleClick(View view) {
        clicks++;
    }

    public void recordImpression(View view) {
        impressions++;
    }
}
