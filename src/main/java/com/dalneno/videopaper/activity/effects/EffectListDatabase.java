/*
 * Keeps a local SQLite table of effects (id, name, type, VIP flag) in effect_list.db and turns its
 * rows back into EffectInfo objects. A single shared instance is created lazily from the
 * application context, and onDataBaseCreate builds the table. queryEffects selects rows by a list
 * of numeric ids. It fills the video, cover and gif fields from each effect's local directory
 * rather than from the database.
 */
package com.dalneno.videopaper.activity.effects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.hilauncherdev.framework.db.AbstractDataBase;

import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 特效数据库
 */
public class EffectListDatabase extends AbstractDataBase {

    public static final String TABLE_NAME = "effect_list";

    public static final String EFFECT_ID = "effect_id";
    public static final String EFFECT_NAME = "effect_name";
    public static final String EFFECT_TYPE = "effect_type";
    public static final String EFFECT_VIP = "effect_vip";

    public static final String EFFECT_SELECT = "SELECT * FROM effect_list where effect_id = ?";
    public static final String EFFECT_SELECT_ALL = "SELECT * FROM effect_list";
    private static EffectListDatabase instance = null;

    private EffectListDatabase(Context context) {
        // The database is at version 1. onDataBaseUpgrade is empty, so raising this number does
        // not alter the table.
        super(context, "effect_list.db", 1);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; storing the
     * application context keeps the singleton from holding an activity.
     */
    public static synchronized EffectListDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EffectListDatabase(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onDataBaseCreate(SQLiteDatabase db) {
        StringBuilder createTableSQL = new StringBuilder();

        createTableSQL.append("CREATE TABLE IF NOT EXISTS '").append(TABLE_NAME).append("' (");
        // effect_id is the primary key, so there is at most one row per id; ids are stored as
        // text.
        createTableSQL.append("'").append(EFFECT_ID).append("' varchar(100) PRIMARY KEY, ");
        createTableSQL.append("'").append(EFFECT_NAME).append("' varchar(100), ");
        createTableSQL.append("'").append(EFFECT_TYPE).append("' INTEGER, ");
        createTableSQL.append("'").append(EFFECT_VIP).append("' INTEGER");
        createTableSQL.append(")");

        db.execSQL(createTableSQL.toString());
    }

    @Override
    public void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 按ID列表查询table
     */
    public List<EffectInfo> queryEffects(List<Integer> ids) {
        List<EffectInfo> list = new ArrayList<>();
        try {
            // Builds "effect_id in (?,?,…)" with one placeholder per id, so values are bound
            // rather than concatenated. Example: ids [7, 9] give "effect_id in (?,?)" with args
            // {"7","9"}.
            StringBuilder whereClause = new StringBuilder(EFFECT_ID).append(" in (");
            String[] whereArgs = new String[ids.size()];
            // 填充where条件参数和值
            for (int i = 0; i < ids.size(); i++) {
                String effectId = String.valueOf(ids.get(i));
                whereClause.append("?");

                whereArgs[i] = effectId;

                // 不是最后一个add则添加逗号分割
                if (i < ids.size() - 1) {
                    whereClause.append(",");
                }
            }
            whereClause.append(")");

            // Rows come back in SQLite's order, not the order of the id list. Callers that need
            // list order must reorder the results, as MyEffectsActivity does.
            Cursor cursor = query(TABLE_NAME, null, whereClause.toString(), whereArgs, null, null, null);

            while (cursor != null && cursor.moveToNext()) {
                EffectInfo info = new EffectInfo();
                info.effectId = cursor.getString(cursor.getColumnIndex(EFFECT_ID));
                info.name = cursor.getString(cursor.getColumnIndex(EFFECT_NAME));
                // VIP is stored as an integer, and only exactly 1 reads as true.
                info.vip = cursor.getInt(cursor.getColumnIndex(EFFECT_VIP)) == 1;
                info.type = cursor.getInt(cursor.getColumnIndex(EFFECT_TYPE));
                // 视频和封面取本地路径
                info.videoPath = info.getVideoPath();
                info.thumbUrl = "file://" + info.getCoverPath();
                info.gifUrl = "file://" + info.getGifPath();
                list.add(info);
            }

            cursor.close();
            this.close();
        } catch (Exception e) {
            // Any exception is logged, and the list collected so far is returned, possibly empty.
            ErrorLogger.log(e);
        }
        return list;
    }
}
