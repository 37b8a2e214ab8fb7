/*
 * Wraps one named InfoStore: get and put go straight to it, save commits it and clear empties it.
 */
package nordaria.city;

import nordaria.cache.InfoStore;

/**
 * Description: 省市列表的缓存(名称区分), 见InfoStore
 */
public class CityCache {

    private final InfoStore store;

    public CityCache(String name) {
        store = new InfoStore(name);
    }

    public Object get(String key) {
        return store.get(key);
    }

    public void put(String key, Object value) {
        store.put(key, value);
    }

    public void save() {
        store.commit();
    }

    public void clear() {
        store.clear();
    }
}
