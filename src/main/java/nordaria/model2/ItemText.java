package nordaria.model2;

/**
 * 运营文案
 */
public class ItemText {

    public int id; // 唯一id
    public String title;// 标题
    public String subtitle;//文案描述
    public String imageUrl;//图片地址
}
