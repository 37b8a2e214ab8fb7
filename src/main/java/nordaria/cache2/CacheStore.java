/*
 * A keyed file store; CacheEngine writes one entry by calling beginEdit, then write repeatedly,
 * then commit.
 */
package nordaria.cache2;

import java.io.File;

/**
 * Description: 以key存取文件的磁盘缓存
 */
public interface CacheStore {

    File getFile(String key);

    boolean isCached(String key);

    boolean remove(String key);

    /** 已用字节数 */
    long getSize();

    void clear();

    void beginEdit(String key);

    void write(byte[] data);

    void commit();
}
