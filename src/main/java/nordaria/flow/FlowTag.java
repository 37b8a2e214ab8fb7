package nordaria.flow;

import java.io.Serializable;

/**
 * 列表用标签
 */
public class FlowTag implements Serializable {
    /**
     * 标签ID
     */
    public int id;
    /**
     * 标签名称
     */
    public String name;
    /**
     * 标签权重
     */
    public int priority;
    /**
     * 标签扩展字段
     */
    public String extra;
}
