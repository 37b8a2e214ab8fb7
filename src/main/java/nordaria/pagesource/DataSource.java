/*
 * Contract that PagedLoader calls on its worker thread to fetch one page.
 */
package nordaria.pagesource;

import nordaria.paging.PagedLoader;

public interface DataSource<T> {
    void loadPage(PagedLoader<T> loader, int pageIndex, int pageSize);
}
