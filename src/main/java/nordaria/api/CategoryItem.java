package nordaria.api;

import java.io.Serializable;

/**
 * Description: 模板分类
 */
public class CategoryItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int cataId;
    public String cataName;
}
