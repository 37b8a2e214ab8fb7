package nordaria.resinfo;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.MetaProvider;

import nordaria.media3.VideoCache;

/**
 * Returns whatever VideoCache.findExistingFile gives for the title, cover URL and name, not an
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
     * Returns whatever VideoCache.findExistingFile gives for the bean's title, cover URL and name;
     * the bean has no author field used here.
     */
    @Override
    public String getAuthor() {
        return VideoCache.findExistingFile(bean.title, bean.coverUrl, bean.name);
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
        return bean.title;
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
