/*
 * Persists WallpaperItem rows in the SubscribeUser table, where an integer type column separates
 * kinds of entries (types 1 to 8). Every read runs a query, passes the cursor to buildList, which
 * maps each row to a WallpaperItem and sorts newest subscribe_time first, then closes the cursor
 * and the database in finally. Single-row lookups take the first element of that sorted list, so
 * they return the newest match or null. Writes stamp subscribe_time with the current time and call
 * setDataChanged(true) on SettingsStore. Nearly all methods catch any exception, log it through
 * ErrorLogger and return null or false instead of throwing.
 */
package nordaria.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import com.dalneno.videopaper.database.VideoPaperDatabase;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubscribeUserStore extends LocalDataProvider {
  /**
   * Lazily creates the single store on first use, keeping it in the inherited instance field;
   * synchronized so two threads calling at once cannot each create one.
   */
  public static synchronized LocalDataProvider getInstance() {
    if (instance == null) {
      instance = new SubscribeUserStore();
    }
    return instance;
  }

  /**
   * Reads every remaining row from the cursor's current position, then sorts the whole list with
   * the given comparator. Returns null only for a null cursor; a cursor with no rows gives an
   * empty list. The cursor is advanced but never closed here, so closing it is the caller's job.
   */
  public static List<WallpaperItem> buildSortedList(Cursor c,
                                                    Comparator comparator) {
    List<WallpaperItem> userList = null;
    if (c != null) {
      userList = new ArrayList<WallpaperItem>();
      while (c.moveToNext()) {
        WallpaperItem user = new WallpaperItem();
        // Columns are found by name. A missing column gives index -1, and the getter then throws,
        // which aborts the whole build for every column except music_id.
        user.userId = c.getString(c.getColumnIndex("user_id"));
        user.videoId = c.getString(c.getColumnIndex("video_id"));
        user.userName = c.getString(c.getColumnIndex("user_name"));
        user.userIcon = c.getString(c.getColumnIndex("user_icon"));
        user.userVideoCount = c.getInt(c.getColumnIndex("user_video_count"));
        user.videoThumb = c.getString(c.getColumnIndex("video_thumb"));
        user.videoUrl = c.getString(c.getColumnIndex("video_url"));
        user.videoLenght = c.getInt(c.getColumnIndex("video_length"));
        user.identifier = c.getString(c.getColumnIndex("video_identifier"));
        user.videoMd5 = c.getString(c.getColumnIndex("video_md5"));
        user.videoTitle = c.getString(c.getColumnIndex("video_title"));
        user.subscribeTime = c.getLong(c.getColumnIndex("subscribe_time"));
        user.type = c.getInt(c.getColumnIndex("type"));
        // music_id is read in its own try, so a failure is logged and the row is still added with
        // whatever musicId the new item already holds.
        try {
          user.musicId = c.getInt(c.getColumnIndex("music_id"));
        } catch (Exception e) {
          ErrorLogger.log(e);
        }

        userList.add(user);
      }
      // The comparator is a raw type, so each element is cast inside compare rather than checked
      // at compile time.
      Collections.sort(userList, comparator);
    }
    return userList;
  }

  /**
   * Sorts newest first by subscribe_time. For rows with times 100, 300, 200 the result is 300,
   * 200, 100. Rows with equal times keep their cursor order, because Collections.sort is stable.
   */
  public static List<WallpaperItem> buildList(Cursor c) {
    return buildSortedList(c, new Comparator() {
      @Override
      public int compare(Object left, Object right) {
        return compareBySubscribeTime((WallpaperItem) left, (WallpaperItem) right);
      }

      // Uses explicit comparisons rather than subtracting the two longs, so a large time gap
      // cannot overflow the int result and flip the order.
      public int compareBySubscribeTime(WallpaperItem left, WallpaperItem right) {
        if (left.subscribeTime > right.subscribeTime) {
          return -1;
        }
        if (left.subscribeTime < right.subscribeTime) {
          return 1;
        }
        return 0;
      }
    });
  }

  @Override
  public boolean add(WallpaperItem user) {
    // reported as success unless the update returns -1 or a step throws
    boolean isSuccess = true;
    try {
      // add refreshes the type 1 row for the item's video_id. When no such row exists, it falls
      // back to update, which inserts the item under its own type.
      final VideoPaperDatabase db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      ContentValues values = new ContentValues();
      values.put("user_id", user.userId);
      values.put("video_thumb", user.videoThumb);
      values.put("video_url", user.videoUrl);
      values.put("video_identifier", user.identifier);
      values.put("video_md5", user.videoMd5);
      values.put("video_length", (long) user.videoLenght);
      values.put("video_title", user.videoTitle);
      // Resetting subscribe_time to now moves the refreshed row to the front of every list
      // buildList produces.
      values.put("subscribe_time", System.currentTimeMillis());
      values.put("type", 1);
      values.put("music_id", user.musicId);

      String where = "video_id = ? AND type = ?";
      // String concatenation turns a null videoId into the text "null", so that row key is matched
      // literally.
      String[] whereArgs = new String[] { user.videoId + "", 1 + "" };

      // update returns the number of rows changed. Zero means no type 1 row had this video_id.
      int result = db.update("SubscribeUser", values, where, whereArgs);
      // no stored row to refresh: the item is inserted with its own type
      if (result == 0) update(user);

      // A result of 0 still counts as success, because the outcome of the fallback insert above is
      // never checked.
      isSuccess = -1 != result;

      if (isSuccess) db.endTransaction();

      // The changed flag is set whenever no exception occurred, even if isSuccess came out false.
      SettingsStore.getInstance(AppGlobals.getContext()).setDataChanged(true);
    } catch (Exception e) {
      ErrorLogger.log(e);
      isSuccess = false;
    }

    return isSuccess;
  }

  @Override
  public List<WallpaperItem> getAllItems() {
    List<WallpaperItem> list = null;
    VideoPaperDatabase db = null;
    Cursor c = null;
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      c = db.query("SELECT * FROM SubscribeUser");
      list = buildList(c);
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return list;
  }

  @Override
  public List<WallpaperItem> getRecentItems() {
    List<WallpaperItem> list = null;
    VideoPaperDatabase db = null;
    Cursor c = null;
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      c = db.query("SELECT * FROM SubscribeUser WHERE (type=4 OR type=6)");
      list = buildList(c);
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return list;
  }

  @Override
  public WallpaperItem findById(String id) {
    VideoPaperDatabase db = null;
    Cursor c = null;
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());

      String selections = "video_id = ? ";
      String[] args = new String[] { id };

      c = db.query("SubscribeUser", null, selections, args, null, null, null);
      List<WallpaperItem> list = buildList(c);
      // If the query produced a null cursor, buildList returns null and size() throws. The catch
      // then logs it and the method falls through to return null.
      if (list.size() > 0) {
        // Returning from inside try still runs finally, so the cursor and the database are closed
        // before the item reaches the caller.
        return list.get(0);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return null;
  }

  @Override
  public WallpaperItem findByName(String name) {
    List<WallpaperItem> list = null;
    VideoPaperDatabase db = null;
    Cursor c = null;
    String sql = "SELECT * FROM SubscribeUser WHERE video_id=? AND type=?";
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      c = db.query(sql, new String[] { name, 1 + "" });
      list = buildList(c);
      if (list.size() > 0) {
        return list.get(0);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return null;
  }

  @Override
  public WallpaperItem findByTag(String name) {
    List<WallpaperItem> list = null;
    VideoPaperDatabase db = null;
    Cursor c = null;
    String sql = "SELECT * FROM SubscribeUser WHERE video_id=? AND type=?";

    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      c = db.query(sql, new String[] { name, 3 + "" });
      list = buildList(c);
      if (list.size() > 0) {
        return list.get(0);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return null;
  }

  @Override
  public WallpaperItem findByAuthor(String name) {
    List<WallpaperItem> list = null;
    VideoPaperDatabase db = null;
    Cursor c = null;
    String sql = "SELECT * FROM SubscribeUser WHERE video_id=? AND type=?";

    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      c = db.query(sql, new String[] { name, 5 + "" });
      list = buildList(c);
      if (list.size() > 0) {
        return list.get(0);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return null;
  }

  @Override
  public WallpaperItem findByCategory(String id) {
    List<WallpaperItem> list = null;
    VideoPaperDatabase db = null;
    Cursor c = null;
    String sql = "SELECT * FROM SubscribeUser WHERE video_id=? AND type=?";

    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      c = db.query(sql, new String[] { id, 7 + "" });
      list = buildList(c);
      if (list.size() > 0) {
        return list.get(0);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return null;
  }

  @Override
  public WallpaperItem findByKey(String id) {
    List<WallpaperItem> list = null;
    VideoPaperDatabase db = null;
    Cursor c = null;
    String sql = "SELECT * FROM SubscribeUser WHERE video_id=? AND type=?";

    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      c = db.query(sql, new String[] { id, 8 + "" });
      list = buildList(c);
      if (list.size() > 0) {
        return list.get(0);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return null;
  }

  @Override
  public List<WallpaperItem> getItemsPage(int type) {
    List<WallpaperItem> allitems = getAllItems();
    List<WallpaperItem> items = null;

    if (allitems != null && allitems.size() > 0) {
      List<WallpaperItem> wallpaperItems = new ArrayList<>();
      List<WallpaperItem> userItems = new ArrayList<>();
      List<WallpaperItem> tagItems = new ArrayList<>();
      List<WallpaperItem> recommendItems = new ArrayList<>();
      List<WallpaperItem> recentItems = new ArrayList<>();
      List<WallpaperItem> authorItems = new ArrayList<>();
      List<WallpaperItem> categoryItems = new ArrayList<>();
      List<WallpaperItem> keyItems = new ArrayList<>();

      // Buckets are filled in getAllItems order, so each one stays sorted newest first.
      for (WallpaperItem item : allitems) {
        // Type 2 rows must also pass isAvailableUser. One that fails matches none of the later
        // branches and is left out of every bucket.
        if (item != null && item.isAvailableUser() && item.type == 2) {
          wallpaperItems.add(item);
        } else if (item != null && item.type == 1) {
          userItems.add(item);
        } else if (item != null && item.type == 3) {
          tagItems.add(item);
        } else if (item != null && item.type == 4) {
          recommendItems.add(item);
        } else if (item != null && item.type == 6) {
          recentItems.add(item);
        } else if (item != null && item.type == 5) {
          authorItems.add(item);
        } else if (item != null && item.type == 7) {
          categoryItems.add(item);
        } else if (item != null && item.type == 8) {
          keyItems.add(item);
        }
      }

      if (2 == type) {
        items = wallpaperItems;
      } else if (1 == type) {
        items = userItems;
      } else if (3 == type) {
        items = tagItems;
      } else if (4 == type) {
        items = recommendItems;
      } else if (6 == type) {
        items = recentItems;
      } else if (5 == type) {
        items = authorItems;
      } else if (7 == type) {
        items = categoryItems;
      } else if (8 == type) {
        items = keyItems;
      }
    }
    return items;
  }

  @Override
  public WallpaperItem findByUrl(String id) {
    List<WallpaperItem> list = null;
    VideoPaperDatabase db = null;
    Cursor c = null;
    String sql = "SELECT * FROM SubscribeUser WHERE (type=4 OR type=6) AND video_id=?";
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      c = db.query(sql, new String[] { id });
      list = buildList(c);
      if (list.size() > 0) {
        return list.get(0);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return null;
  }

  @Override
  public boolean addAll(List<WallpaperItem> users) {
    boolean isSuccess = false;
    VideoPaperDatabase db = null;
    try {
      if (users == null || users.size() == 0) {
        return true;
      }
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      db.beginTransaction();
      isSuccess = true;
      for (WallpaperItem user : users) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.userId);
        values.put("video_id", user.videoId);
        values.put("video_thumb", user.videoThumb);
        values.put("video_url", user.videoUrl);
        values.put("video_identifier", user.identifier);
        values.put("video_md5", user.videoMd5);
        values.put("video_length", (long) user.videoLenght);
        values.put("video_title", user.videoTitle);
        values.put("subscribe_time", System.currentTimeMillis());
        values.put("type", 1);
        values.put("music_id", user.musicId);

        // insertOrThrow raises on a failed insert, for example a constraint violation. That jumps
        // to the catch and returns false. A -1 result only clears isSuccess.
        long result = db.insertOrThrow("SubscribeUser", null, values);
        isSuccess &= result != -1;
      }
      // endTransaction runs only when every insert returned a row id. The finally block then
      // always calls endTransactionByException and close, and ignores any exception they raise.
      if (isSuccess) {
        db.endTransaction();
      }
      SettingsStore.getInstance(AppGlobals.getContext()).setDataChanged(true);
    } catch (Exception e) {
      ErrorLogger.log(e);
      return false;
    } finally {
      if (db != null) {
        try {
          db.endTransactionByException();
          db.close();
        } catch (Exception e) {
        }
      }
    }
    // The return value depends only on whether an exception occurred. isSuccess only decides
    // whether endTransaction is called above.
    return true;
  }

  @Override
  public void update(WallpaperItem item) {
    try {
      VideoPaperDatabase db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      // skip items already stored for their type
      if (1 == item.type && isFavorite(item.videoId)) return;
      if (3 == item.type && isDownloaded(item.videoId)) return;
      if (4 == item.type && isSelected(item.videoId)) return;
      // isSelected matches type 4 or 6. So a video already stored as type 4 also blocks a type 6
      // insert, and a type 6 row also blocks a type 4 insert.
      if (6 == item.type && isSelected(item.videoId)) return;
      if (5 == item.type && isPlaying(item.videoId)) return;
      if (7 == item.type && isLiked(item.videoId)) return;
      if (8 == item.type && isHidden(item.videoId)) return;

      ContentValues values = new ContentValues();
      values.put("user_id", item.userId);
      values.put("video_id", item.videoId);
      values.put("video_thumb", item.videoThumb);
      values.put("video_url", item.videoUrl);
      values.put("video_identifier", item.identifier);
      values.put("video_md5", item.videoMd5);
      values.put("video_length", (long) item.videoLenght);
      values.put("video_title", item.videoTitle);
      values.put("subscribe_time", System.currentTimeMillis());
      values.put("type", item.type);
      values.put("music_id", item.musicId);

      // A failing insert throws instead of returning -1. The exception is logged below and the
      // changed flag is left unset.
      long result = db.insertOrThrow("SubscribeUser", null, values);
      if (result == -1) {
      }
      SettingsStore.getInstance(AppGlobals.getContext()).setDataChanged(true);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public boolean remove(WallpaperItem item) {
    if (item != null && item.isAvailableVideo()) {
      List<WallpaperItem> users = new ArrayList<WallpaperItem>();
      users.add(item);
      return addAll(users);
    }
    return false;
  }

  @Override
  public boolean isLocal(String id) {
    VideoPaperDatabase db = null;
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());

      String where = "video_id=?";
      String[] whereArgs = new String[] { id };

      db.delete("SubscribeUser", where, whereArgs);
      SettingsStore.getInstance(AppGlobals.getContext()).setDataChanged(true);
    } catch (Exception e) {
      ErrorLogger.log(e);
      return false;
    } finally {
      if (db != null) db.close();
    }
    return true;
  }

  @Override
  public boolean isFavorite(String id) {
    VideoPaperDatabase db = null;
    Cursor c = null;
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      String selections = "video_id = ? AND type =?";
      String[] args = new String[] { id, 1 + "" };
      c = db.query("SubscribeUser", null, selections, args, null, null, null);
      List<WallpaperItem> list = buildList(c);
      return list.size() != 0;
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return false;
  }

  @Override
  public boolean isSelected(String url) {
    WallpaperItem my = findByUrl(url);
    return my != null;
  }

  @Override
  public boolean isDownloaded(String id) {
    VideoPaperDatabase db = null;
    Cursor c = null;
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());

      String selections = "video_id = ? AND type =?";
      String[] args = new String[] { id, 3 + "" };

      c = db.query("SubscribeUser", null, selections, args, null, null, null);
      List<WallpaperItem> list = buildList(c);
      return list.size() != 0;
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return false;
  }

  @Override
  public boolean isPlaying(String id) {
    VideoPaperDatabase db = null;
    Cursor c = null;
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());

      String selections = "video_id = ? AND type =?";
      String[] args = new String[] { id, 5 + "" };

      c = db.query("SubscribeUser", null, selections, args, null, null, null);
      List<WallpaperItem> list = buildList(c);
      return list.size() != 0;
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return false;
  }

  @Override
  public boolean isLiked(String id) {
    VideoPaperDatabase db = null;
    Cursor c = null;
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());

      String selections = "video_id = ? AND type =?";
      String[] args = new String[] { id, 7 + "" };

      c = db.query("SubscribeUser", null, selections, args, null, null, null);
      List<WallpaperItem> list = buildList(c);
      return list.size() != 0;
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return false;
  }

  @Override
  public boolean isHidden(String id) {
    VideoPaperDatabase db = null;
    Cursor c = null;
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());

      String selections = "video_id = ? AND type =?";
      String[] args = new String[] { id, 8 + "" };

      c = db.query("SubscribeUser", null, selections, args, null, null, null);
      List<WallpaperItem> list = buildList(c);
      return list.size() != 0;
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return false;
  }

  @Override
  public boolean isPinned(String id) {
    VideoPaperDatabase db = null;
    Cursor c = null;
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());

      String selections = "video_id = ? ";
      String[] args = new String[] { id };

      c = db.query("SubscribeUser", null, selections, args, null, null, null);
      List<WallpaperItem> list = buildList(c);
      return list.size() != 0;
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return false;
  }

  @Override
  public boolean isLocked(String videourl) {
    List<WallpaperItem> list = null;
    VideoPaperDatabase db = null;
    Cursor c = null;
    String sql = "SELECT * FROM SubscribeUser WHERE (type=3 OR type=6) AND video_url=?";
    try {
      db = VideoPaperDatabase.getInstance(AppGlobals.getAppContext());
      c = db.query(sql, new String[] { videourl });
      list = buildList(c);
      return list.size() != 0;
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      if (c != null) c.close();
      if (db != null) db.close();
    }
    return false;
  }
}
