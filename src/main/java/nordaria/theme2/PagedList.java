/*
 * Generic page holder. items starts empty and hasNext starts false.
 */
package nordaria.theme2;

import java.util.ArrayList;

/** 分页数据实体 */
public class PagedList<T> {
    public boolean hasNext = false;
    public ArrayList<T> items = new ArrayList<>();
}
