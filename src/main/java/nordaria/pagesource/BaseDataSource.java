/*
 * Template data source: loadPage fetches one page synchronously through loadItems and hands it to
 * appendPage, which records the page and finishes the load.
 */
package nordaria.pagesource;

import nordaria.paging.PagedLoader;

import java.util.List;

public abstract class BaseDataSource<T> implements DataSource<T> {

    @Override
    public void loadPage(PagedLoader<T> loader, int pageIndex, int pageSize) {
        List<T> list = loadItems(loader, pageIndex, pageSize);
        loader.appendPage(list);
    }

    protected abstract List<T> loadItems(PagedLoader<T> loader, int pageIndex, int pageSize);
}
