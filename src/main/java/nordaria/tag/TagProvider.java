/*
 * Source of tag lists, with a readiness flag that reset clears.
 */
package nordaria.tag;

import java.util.List;

/**
 * 标签处理接口
 */

public interface TagProvider {

    List<TagItem> getTags();

    boolean isReady();

    void reset();
}
