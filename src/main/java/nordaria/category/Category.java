/*
 * Serializable music category record with an id, a display name and an icon URL.
 */
package nordaria.category;

import java.io.Serializable;

/**
 * Description: 音乐分类
 */
public class Category implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String iconUrl;
}
