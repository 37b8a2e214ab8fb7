package nordaria.core3;

import android.database.sqlite.SQLiteOpenHelper;

import nordaria.core.SqlStore;

/**
 * Description: 统计库, 见SqlStore
 */
public abstract class DatabaseAccessor extends SqlStore {

    protected DatabaseAccessor(SQLiteOpenHelper helper) {
        super(helper);
    }

    protected DatabaseAccessor(String path, int version) {
        super(path, version);
    }
}
