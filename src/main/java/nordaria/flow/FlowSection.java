/*
 * Serializable section descriptor for a flow layout, holding text, icon, more-link and cover URLs,
 * one tag and a tag list.
 */
package nordaria.flow;

import java.io.Serializable;
import java.util.List;

/**
 * 流式布局中的分段信息
 */
public class FlowSection implements Serializable {
    public String id;
    public String subtitle;
    public String title;
    public String iconUrl;
    public String moreUrl;
    public String coverUrl;
    public String tag;
    public List<FlowTag> tags;
}
