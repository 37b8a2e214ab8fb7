package nordaria.resinfo;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.MetaProvider;

import nordaria.media3.VideoCache;

/**
 * getAuthor is the local file of the video, as VideoCache.findExistingFile finds it, not an
 * author field of the bean.
 */
public class ResBeanAdapter implements MetaProvider{

    MediaItem bean;

    public ResBeanAdapter(MediaItem bean) {
        this.bean = bean;
    }

    @Override
    public String getName() {
        return bean.name;
    }

    /**
     * The local file of the video: VideoCache.findExistingFile for the bean's download URL, id and
     * cover URL; the bean has no author field used here.
     */
    @Override
    public String getAuthor() {
        return VideoCache.findExistingFile(bean.downloadUrl, bean.id, bean.coverUrl);
    }

    @Override
    public String getPreviewUrl() {
        return bean.getThumbUrl();
    }

    /**
     * Always empty; the bean's cover URL is returned by getCoverUrl2 instead.
     */
    @Override
    public String getCoverUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return bean.id;
    }

    @Override
    public String getName2() {
        return String.valueOf(bean.uid);
    }

    @Override
    public String getCoverUrl2() {
        return bean.coverUrl;
    }

    @Override
    public String getDescription2() {
        return bean.description;
    }

    @Override
    public long getDuration() {
        return bean.videoTimeLength;
    }

    @Override
    public String getCategory() {
        return bean.category;
    }
}
