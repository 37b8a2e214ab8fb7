package nordaria.tag;

/**
 * One tag. These four fields are exactly what TagCache writes to its cache file.
 */
public class TagItem {

    public int tagId;//标签id
    public String tagName;//标签名称
    public int cataId;// 标签类型id
    public String tagDesc;//标签描述
}
