package com.dalneno.corelib.rv;

/**
 * A source of list items loaded page by page (usually the adapter itself, registered with
 * setIndexedDataSource): it tells the page the next load asks for.
 */
public interface IndexedDataSource<T> {

    default int getCurrentPage() {
        return 1;
    }
}
