package com.dalneno.corelib.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.dian91.ad.AdvertSDKManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One resource of the feeds and lists as the server and the local scans describe it: a video or
 * static wallpaper, a template, a local picture or video, a topic, or an ad placeholder. The
 * fields are those the parsers fill; screens read the ones of their resource kind.
 */
public class MediaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    // ----- identity
    public String id;
    public String resId;
    public int resType;
    public int resourceType;
    public int type;
    public int typeId;
    public int kind;
    public int itemType;
    public int fromType;
    public int sourceId;
    public int state;
    public int resStatus;
    public int resSource;
    public int materialType;
    public String identifier;
    public String vid;
    public String videoId;
    public String fileKey;
    public String md5;
    public String resMd5;

    // ----- texts
    public String title;
    public String subtitle;
    public String name;
    public String resName;
    public String recordResName;
    public String displayName;
    public String desc;
    public String description;
    public String resDesc;
    public String category;
    public String tag;
    public String tagInfo;
    public String hotNumber;
    public String hotValue;
    public String publishTime;
    public String logInfo;
    public String extraJson;
    public String amount;
    public int time;

    // ----- media urls and files
    public String thumb;
    public String thumbUrl;
    public String thumbUri;
    public String coverUrl;
    public String coverUri;
    public String coverPath;
    public String previewUrl;
    public String previewUri;
    public String secondPreviewUrl;
    public String imageUrl;
    public String iconUrl;
    public String icon;
    public String gifUrl;
    public String gifIconUrl;
    public String videoUrl;
    public String videoPath;
    public String downloadUrl;
    public String downloadUrl2;
    public String downloadUri;
    public String wallpaperUri;
    public String targetUrl;
    public String path;
    public String mimeType;
    public String fileName;
    public String fileExt;
    public String cacheName;
    public long size;
    public long fileSize;
    public long resSize;
    public long duration;
    public long videoLength;
    public long videoTimeLength;
    public long seekDuration;
    public long bitrate;
    public int width;
    public int height;
    public boolean hasAudio;

    // ----- local album
    public long bucketId;
    public int bucketType;
    public String bucketName;

    // ----- author
    public long userId;
    public long authorId;
    public long ownerId;
    public long uid;
    public long pandaUid;
    public String author;
    public String userName;
    public String nickName;
    public String nickname;
    public String userIcon;
    public String userFaceUrl;
    public String faceIcon;
    public int sex;
    public int privacy;

    // ----- counts
    public int likeCount;
    public long upvoteCount;
    public long favorCount;
    public int commentCount;
    public int commentNum;
    public int commentState;
    public int diggNum;
    public long dignum;
    public long pageView;

    // ----- price and rights
    public boolean free;
    public boolean isFree;
    public boolean vip;
    public boolean vipFree;
    public boolean foregroundFree;
    public boolean isAuthorized;
    public boolean granted;
    public boolean isGrant;
    public boolean needUnlock;
    public boolean needRewardAd;
    public boolean passCheck = true;
    public double price;
    public double vipPrice;
    public double discountPrice;
    public double originalPrice;
    public double promotionPrice;
    public int coinPrice;

    // ----- music
    public boolean isMusic;
    public boolean hasMusicInfo;
    public int musicId;
    public String musicTitle;
    public String musicAuthor;
    public int bgmId;
    public String bgmTitle;
    public String bgmAuthor;

    // ----- templates, topics and collections
    public int templateId;
    public int templateType;
    public int diyTemplateId;
    public int diyTemplateType;
    public int isTemplate;
    public int isTopic;
    public int isTopicExample;
    public int isAlbum;
    public int isOriginal;
    public int original;
    public int topicFlag;
    public int topicType;
    public int collectionFlag;
    public int jumpType;
    public int weekType;
    public int popType;
    public int seriesType;
    public int newFlag;
    public int parentTopicId;
    public String parentTopicTitle;
    public long moduleId;
    public int moduleResType;
    public List<TopicInfo> topics = new ArrayList<>();
    public List<TopicInfo> topicList = new ArrayList<>();
    public List<MediaItem> subItems = new ArrayList<>();
    public List<CommodityEnterBean> commodities = new ArrayList<>();
    public List<CommodityEnterBean> enters = new ArrayList<>();
    public WallpaperPackBean frontPicBind;
    @SuppressWarnings("rawtypes")
    public List topComments;
    @SuppressWarnings("rawtypes")
    public List commentList;

    // ----- ads
    public boolean isAd;
    public int adType;
    public int adSlot;
    public String adTitle;
    public String adLabel;
    public String adSchemeId;
    public boolean adSkippable;
    public boolean showAd;
    public boolean isPromoted;
    public boolean isPlaceholder;
    public boolean specialFlag;
    public AdvertAction advertAction;
    public AdvertSDKManager.AdvertInfo advertInfo;
    public AdvertSDKManager.AdvertInfo adInfo;
    public Object nativeAd;
    public NordaRiaConfig.DalnenoListAd listAd;

    // ----- resources sold together with this one (a foreground with its picture)

    /** The wallpaper bound to this resource: its type and id, price, and its loaded detail. */
    public static class BindInfo implements Serializable {
        public int type;
        public long resId;
        public String description;
        public double price;
        public WallpaperStaticBean staticBean;
        public WallpaperQQWechatBean qqWechatBean;
    }

    /** A picture bound to this resource. */
    public static class BindPic implements Serializable {
        public long resId;
        public int resType;
        public String previewUrl;
        public String downloadUrl;
        public double price;
    }

    /** The pictures bound to this resource: the one sold with it first, else the second. */
    public static class BindPicInfo implements Serializable {
        public BindPic primaryPic;
        public BindPic secondaryPic;
    }

    /** The foreground sold together with this video: its id, preview, price and static wallpaper. */
    public static class Foreground implements Serializable {
        public long id;
        public String previewUrl;
        public int price;
        public WallpaperStaticBean staticWallpaper;
    }

    public Foreground foreground;

    /** Where this item was played from: its origin (counted with play events) and source type. */
    public static class ExtraInfo implements Serializable {
        public int origin;
        public int type;
    }

    public ExtraInfo extraInfo;
    public BindInfo bindInfo;
    public BindPic bindPic;
    public BindPicInfo bindPicInfo;

    // ----- state of the list or detail screen
    public boolean liked;
    public boolean selected;
    public boolean playing;
    public boolean detailLoaded;
    public VideoDetail detail;

    /** A list item for the wallpaper the player shows. */
    public static MediaItem from(WallpaperItem wallpaper) {
        MediaItem item = new MediaItem();
        if (wallpaper == null) {
            return item;
        }
        item.id = wallpaper.videoId;
        item.resId = wallpaper.videoId;
        item.videoId = wallpaper.videoId;
        item.identifier = wallpaper.identifier;
        item.thumbUrl = wallpaper.videoThumb;
        item.videoUrl = wallpaper.videoUrl;
        item.title = wallpaper.videoTitle;
        return item;
    }

    /** The server's ResDesc and NickName (bound by name) are also the texts the list cards show. */
    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
        desc = resDesc;
    }

    /** The server's IconUrl is also the thumbnail the lists draw (as ServerApi.parseMediaItem joins them). */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        thumbUrl = iconUrl;
    }

    @JSONField(name = "NickName")
    public void setNickName(String nickName) {
        this.nickName = nickName;
        nickname = nickName;
        userName = nickName;
    }

    public VideoDetail getDetail() {
        return detail;
    }

    public String getAdSchemeId() {
        return adSchemeId;
    }

    /** The thumbnail: the thumb url, else the cover, else the preview. */
    public String getThumbUrl() {
        if (!TextUtils.isEmpty(thumbUrl)) {
            return thumbUrl;
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        }
        return previewUrl;
    }

    /** The price the user pays: the discount price when there is one. */
    public double getDisplayPriceValue() {
        return discountPrice > 0 ? discountPrice : (promotionPrice > 0 ? promotionPrice : price);
    }

    public String getDisplayPrice() {
        return String.format(Locale.US, "%.2f", getDisplayPriceValue());
    }

    public String getPriceText() {
        return "\uffe5" + getDisplayPrice();
    }

    /** An ad of the server (IsAd) or of an ad network. */
    public boolean isAd() {
        return isAd || adType == 1;
    }

    public boolean isAdvert() {
        return isAd() || advertInfo != null || nativeAd != null;
    }

    /** An ad with no resource of ours behind it. */
    public boolean isPureAdvert() {
        return isExternalAd() || (isAdvert() && TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(downloadUrl));
    }

    /** An ad of an ad network. */
    public boolean isExternalAd() {
        return resType == ResourceInfo.RES_TYPE_AD_IMAGE_3RD || resType == ResourceInfo.RES_TYPE_AD_VIDEO_3RD;
    }

    /** A resource placed by an advertiser (a promoted app or resource), not a network ad. */
    public boolean isSponsored() {
        return resType == ResourceInfo.RES_TYPE_AD_RESOURCE_VIDEO || (advertAction != null && !isExternalAd());
    }

    /** A resource of the user's own feeds (not an ad, not a placeholder). */
    public boolean isPrimaryType() {
        return !isAd() && !isPlaceholder;
    }

    /** Whether playing this item is counted: real resources with an id. */
    public boolean shouldReportPlay() {
        return !isExternalAd() && !TextUtils.isEmpty(videoId);
    }
}
