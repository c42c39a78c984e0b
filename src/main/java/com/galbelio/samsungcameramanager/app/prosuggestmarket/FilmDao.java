/*
 * Stores and reads film records in the "myfilm" SQLite table, and keeps counters in the film group
 * tables, through one shared instance. The constructor asks the inherited Database to close and
 * reopen, then caches the handle in mDb, which the instance methods use. Writes pass through
 * checkColumn, which drops keys the table lacks, before insert or update. Reads turn each row into
 * a FilmData, via DatabaseUtils.cursorRowToContentValues, and return it as a list filtered by one
 * of four flag constants, a SparseArray keyed by local_id or web_id, or a single bean.
 * getInstance(Context) must run before the no-argument getInstance, which returns null until then.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FilmDao extends Database {
    /**
     * Selector values for getList(int) and getMyfilmsListForWebId. Any value not listed here falls
     * through the switch with no where clause, so it selects every row, the same as ALL.
     */
    private static final int ALL = -3000;
    private static final int DOWNLOAD = -3001;
    private static final int CREATE = -3002;
    private static final int PRESET = -3003;
    /**
     * Replaced by each call to getInstance(Context). The no-argument getInstance reads it without
     * creating anything.
     */
    private static volatile FilmDao instance = null;
    /**
     * Handle taken from the superclass after open(). The instance methods query and update through
     * it.
     */
    private SQLiteDatabase mDb = null;
    /**
     * Static, so the count survives when getInstance(Context) replaces the instance.
     * completeFilmDownloaded raises it. It goes back to zero on resetCompleteFilmDownloadedCount
     * or when isSuggestFilmOverDownloaded returns true.
     */
    private static int sDownloadCompleteCount = 0;

    private FilmDao(Context context) {
        super(context);

        // Closes any connection the superclass already holds before reopening. A failure here is
        // only printed, so construction still goes on to open().
        try {
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        open();
        mDb = getDb();
    }

    public static FilmDao getInstance() {
        return instance;
    }

    /**
     * Each call closes the previous instance and builds a new one. A caller that kept the old
     * reference is left holding an instance that has been closed.
     */
    public static FilmDao getInstance(Context context) {
        if (instance != null) {
            instance.close();
        }
        instance = new FilmDao(context);
        return instance;
    }

    public long insertFilm(FilmData data) {
        ContentValues values = data.getContentValues();
        return insertFilm(values);
    }

    /**
     * Classifies the film from bits of its made id before inserting it. When bit 0x1000 is clear,
     * the film is created locally: it is marked uploaded if it already has a positive web id, and
     * otherwise gets category -1. When the bit is set, the film is marked downloaded. For example,
     * madeId 0x1001 is downloaded and custom pro, while madeId 0x0002 with web id 0 is created,
     * gets category -1, and is not custom pro.
     */
    public long createFilm(final FilmData data) {
        data.setLanguage(Locale.getDefault().toString());

        if ((data.getMadeId() & 0x1000) == 0) {
            data.setCreated(true);

            if (data.getWebId() > 0) {
                data.setUploaded(true);
            } else {
                data.setFilmCategory(-1);
            }
        } else {
            data.setDownloaded(true);
        }

        // Shift binds tighter than &, and a shift by 0 changes nothing, so this tests the low four
        // bits. For example, 0x0011 & 0xf gives 1, so the film is custom pro.
        if ((data.getMadeId() >> 0 & 0xf) == 1) {
            data.setCustomPro(true);

        }

        Trace.v("made_id isCustomPro : " + data.isCustomPro() + ", name : " + data.getFilmName());

        data.setLanguage(Locale.getDefault().toString());
        return insertFilm(data);
    }

    /**
     * Writes downloaded=1 into the caller's ContentValues, so the caller's object is changed as
     * well as the row.
     */
    public long downloadFilm(ContentValues values) {
        values.put("downloaded", 1);
        return insertFilm(values);
    }

    /**
     * Reads the column names from a query over the whole table and closes the cursor at once.
     * Returns null when the query gives no cursor.
     */
    public ArrayList<String> getColumnList() {
        Cursor cursor = mDb.query("myfilm", null, null, null, null, null, null);
        ArrayList<String> list = null;

        if (cursor != null) {
            String[] columns = cursor.getColumnNames();
            list = new ArrayList<String>(Arrays.asList(columns));
            cursor.close();
        }

        return list;
    }

    /**
     * Changes values in place so that only columns present in "myfilm" reach the insert or update.
     * Removal waits until the key loop ends, because removing entries while iterating keySet would
     * throw ConcurrentModificationException.
     */
    private void checkColumn(ContentValues values) {
        ArrayList<String> columns = getColumnList();
        ArrayList<String> removes = new ArrayList<String>();

        for (String key : values.keySet()) {
            if (!columns.contains(key)) {
                // DB에 없는 컬럼명은 삭제 한다.
                removes.add(key);
            }
        }

        for (final String item : removes) {
            values.remove(item);
        }
    }

    /**
     * Rebuilds the shared sync collection from every row with a positive web_id. The collection is
     * cleared before the query, so if no cursor comes back it stays empty rather than stale.
     */
    public void initMyFilmContainList() {
        String[] columns = new String[] {"web_id"};
        Cursor cursor = mDb.query("myfilm", columns, "web_id > 0", null, null, null, null);
        ProSuggestMarket.getMyFilmSyncCollections().clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ProSuggestMarket.getMyFilmSyncCollections().add(cursor.getInt(0));
            }
            cursor.close();
        }
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertFilm(ContentValues values) {
        checkColumn(values);
        return mDb.insert("myfilm", null, values);
    }

    /**
     * Returns the number of rows changed, so 0 means no row had that local_id.
     */
    public long updateFilm(ContentValues values, long local_id) {
        checkColumn(values);
        return mDb.update("myfilm", values, "local_id=" + local_id, null);
    }

    /**
     * Every row carrying this web_id is updated, not just the first.
     */
    public long updateFilmForWebId(ContentValues values, long web_id) {
        checkColumn(values);
        return mDb.update("myfilm", values, "web_id=" + web_id, null);
    }

    /**
     * Puts only the named columns in the update, so the row's other columns keep their values. The
     * same applies to the helpers below.
     */
    public long updateFilmDownload(int local_id, int preset_id, int preset_num) {
        ContentValues values = new ContentValues();
        values.put("preset_id", preset_id);
        values.put("preset_num", preset_num);
        checkColumn(values);
        return mDb.update("myfilm", values, "local_id=" + local_id, null);
    }

    public long updateFilmPresetId(int local_id, int preset_id) {
        ContentValues values = new ContentValues();
        values.put("preset_id", preset_id);
        checkColumn(values);
        return mDb.update("myfilm", values, "local_id=" + local_id, null);
    }

    public long updateFilmPresetNumber(int local_id, int preset_num) {
        ContentValues values = new ContentValues();
        values.put("preset_num", preset_num);
        checkColumn(values);
        return mDb.update("myfilm", values, "local_id=" + local_id, null);
    }

    public long updateFilmFromNX(int local_id, int preset_id, int preset_num, int custom_num) {
        ContentValues values = new ContentValues();
        values.put("preset_id", preset_id);
        values.put("preset_num", preset_num);
        values.put("custom_num", custom_num);
        checkColumn(values);
        return mDb.update("myfilm", values, "local_id=" + local_id, null);
    }

    /**
     * Same filter as initMyFilmContainList, but it returns a new list instead of filling the
     * shared collection. Rows whose web_id is 0, negative or null are left out.
     */
    public ArrayList<Integer> getWebIdList() {
        String[] columns = new String[] {"web_id"};
        ArrayList<Integer> list = new ArrayList<Integer>();
        Cursor cursor = mDb.query("myfilm", columns, "web_id > 0", null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * True when at least one row matches, judged by the cursor's row count.
     */
    public boolean isExistsFilmForWeb(int web_id) {
        Cursor cursor = mDb.query("myfilm", null, "web_id = " + web_id, null, null, null, null);
        boolean bExists = false;

        if(cursor != null) {
            if(cursor.getCount() > 0) {
                bExists = true;
            }
            cursor.close();
        }

        return bExists;
    }

    public boolean isExistsFilmForLocal(int local_id) {
        Cursor cursor = mDb.query("myfilm", null, "local_id = " + local_id, null, null, null, null);
        boolean bExists = false;

        if(cursor != null) {
            if(cursor.getCount() > 0) {
                bExists = true;
            }
            cursor.close();
        }

        return bExists;
    }

    /**
     * Both conditions must hold: a row with this local_id whose created flag is 1.
     */
    public boolean isCreatedFilm(int local_id) {
        Cursor cursor = mDb.query("myfilm", null, "local_id=" + local_id + " AND created=1", null, null, null, null);

        boolean bExists = false;

        if(cursor != null) {
            if(cursor.getCount() > 0) {
                bExists = true;
            }
            cursor.close();
        }

        return bExists;
    }

    /**
     * True if any row holds this preset_id.
     */
    public boolean isAvailableCustomPresetFilm(int preset_id) {
        Cursor cursor = mDb.query("myfilm", null, "preset_id=" + preset_id, null, null, null, null);

        boolean bExists = false;

        if(cursor != null) {
            if(cursor.getCount() > 0) {
                bExists = true;
            }
            cursor.close();
        }

        return bExists;
    }

    /**
     * True only when at least one row was deleted.
     */
    public boolean deleteFilm(int id) {
        return mDb.delete("myfilm", "local_id=" + id, null ) > 0;
    }

    public boolean deleteDownloadFilm(int id) {
        return false;
    }

    /**
     * Stores the server-side id s_id as web_id on the local row. True when a row with that
     * local_id existed.
     */
    public boolean updateUploadedFilm(int id, int s_id) {
        ContentValues args = new ContentValues();
        args.put("web_id", s_id);
        return mDb.update("myfilm", args, "local_id=" + id, null ) > 0;
    }

    /**
     * Works on any table keyed by local_id. Here the id is bound as an argument rather than joined
     * into the SQL text.
     */
    public void updateFilm(String tableName, long postID, ContentValues values) {
        String[] whereArgs  = new String[1];
        whereArgs[0] = "" + postID;
        mDb.update(tableName, values, "local_id=?", whereArgs);
    }

    /**
     * Compares the current locale string with the saved "last_language" preference, ignoring case.
     * A missing preference (null) makes equalsIgnoreCase false, so the language counts as changed.
     */
    public boolean isChangeLanguage() {
        String lastLanguage = CommonPreferences.getInstance().getStringPreferences(
                "last_language");

        return !(Locale.getDefault().toString().equalsIgnoreCase(lastLanguage));
    }
    /**
     * 대상 테이블의 파일 중 예외 테이블에 없는 파일을 삭제한다.
     */
    public boolean deleteMissMatchFile(String deleteFileList, String FromTbleName) {
        // deleteFileList names the table whose image paths are candidates, and FromTbleName names
        // the table whose paths are kept. For example, if the kept table has a.jpg and the
        // candidate table has a.jpg and b.jpg, only b.jpg is removed. The first exception returns
        // false and leaves the remaining paths unprocessed.
        ArrayList<String> urlList = getFileList(FromTbleName);
        ArrayList<String> compareList = getFileList(deleteFileList);

        try {
            for (final String systemPath : compareList) {
                if (!urlList.contains(systemPath)) {
                    Utils.deleteFile(systemPath);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 파일 리스트를 얻는다.
     */
    public ArrayList<String> getFileList(String FromTbleName) {
        // Adds three entries per row, in the order thumbnail, before, after. A column with no
        // value adds null, so the list length is always three times the row count.
        ArrayList<String> list = new ArrayList<String>();

        String[] columns = new String[] {
                "thumbnail_image_url", "before_image_url", "after_image_url"
        };

        Cursor cursor = mDb.query(FromTbleName, columns, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
                list.add(cursor.getString(1));
                list.add(cursor.getString(2));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the first row with this local_id as a bean, or null when none matches or the query
     * throws. The finally block closes the cursor even on the early return.
     */
    public FilmData getBean(int id) {
        Cursor cursor = null;

        try {
            cursor = mDb.query("myfilm", null, "local_id=" + id, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    return new FilmData(values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * -1 means no matching row or a failed query, which keeps it apart from real local ids.
     */
    public int getLocalIdForWebId(int web_id) {


        String[] columns = new String[] {"local_id"};
        Cursor cursor = null;

        try {
            cursor = mDb.query("myfilm", columns, "web_id=" + web_id, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return -1;
    }

    /**
     * Returns 0 when filmName is not used yet; otherwise returns the smallest n of 1 or more for
     * which "filmName(n)" is unused. For example, with "Film" and "Film(1)" stored, the call tries
     * "Film(1)", finds it, tries "Film(2)", finds nothing and returns 2.
     */
    public int isCheckFilmName(String filmName){
        String[] columns = new String[] {"film_name"};
        Cursor cursor = null;

        try {
            cursor = mDb.query("myfilm", columns, "film_name=?", new String[] {String.valueOf(filmName)}, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return isCheckFilmName(filmName, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Recurses once for each suffix already taken. Each level keeps its cursor open until the
     * deeper call returns, and then closes it in finally.
     */
    public int isCheckFilmName(String filmName, int i){

        String[] columns = new String[] {"film_name"};
        Cursor cursor = null;
        String seachFilmName = filmName + "(" + i + ")";

        try {
            cursor = mDb.query("myfilm", columns, "film_name=?", new String[] {seachFilmName}, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return isCheckFilmName(filmName, i+1);
                }
            }
            // Reached when "filmName(i)" is free. Returning from inside try still runs the finally
            // block, so the cursor is closed.
            return i;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return i;
    }

    /**
     * Like getBean, but matched on web_id. If several rows share the web_id, the first one the
     * query returns is used.
     */
    public FilmData getBeanForWebId(int web_id) {
        Cursor cursor = mDb.query("myfilm", null, "web_id=" + web_id, null, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                return new FilmData(values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns the downloader column of the first row with this web_id, or null when there is none.
     */
    public String getDownloaderForWebId(int web_id) {
        String[] colums = new String[] {"downloader"};
        Cursor cursor = mDb.query("myfilm", colums, "web_id=" + web_id, null, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * The caller owns the returned cursor and must close it. The same holds for getWebFilmData and
     * getSuggestList.
     */
    public Cursor getLocalFilmData(int id) {
        return mDb.query("myfilm", null, "local_id=" + id, null, null, null, null);
    }

    public Cursor getWebFilmData(int web_id) {
        return mDb.query("myfilm", null, "web_id=" + web_id, null, null, null, null);
    }

    public ArrayList<FilmData> getDownloadList() {
        return getList(DOWNLOAD);
    }

    public ArrayList<FilmData> getCreateList() {
        return getList(CREATE);
    }

    public ArrayList<FilmData> getPresetList() {
        return getList(PRESET);
    }

    public ArrayList<FilmData> getList() {
        return getList(ALL);
    }

    /**
     * Rows come back ordered by preset_num, highest first. The method returns null only when the
     * query gives no cursor; an empty table gives an empty list.
     */
    public ArrayList<FilmData> getList(int FLAG) {
        ArrayList<FilmData> array = new ArrayList<FilmData>();

        String orderBy = "preset_num desc";
        String where = null;

        switch (FLAG) {
            case ALL:
                break;
            case DOWNLOAD:
                where = "downloaded=1";
                break;
            case CREATE:
                where = "created=1";
                break;
            case PRESET:
                where = "preset_id>=0";
                break;
        }
        Cursor cursor = mDb.query("myfilm", null, where, null, null, null, orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                array.add(new FilmData(values));
            }
            cursor.close();
            return array;
        } else
            return null;
    }

    /**
     * Keyed by local_id, so lookups go by local id. Any exception during the read makes the method
     * return null instead of a partial map.
     */
    public SparseArray<FilmData> getAllMyfilmsList() {
        try {
            SparseArray<FilmData> array = new SparseArray();
            Cursor cursor = mDb.query("myfilm", null, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    array.put(values.getAsInteger("local_id"), new FilmData(values));
                }
                cursor.close();
                return array;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keyed by web_id, so rows that share a web_id, such as several films with web_id 0, collapse
     * to the last one read, because SparseArray.put replaces the earlier entry.
     */
    public SparseArray<FilmData> getMyfilmsListForWebId(int FLAG) {
        try {
            String where = null;
            switch (FLAG) {
                case ALL:
                    break;
                case DOWNLOAD:
                    where = "downloaded=1";
                    break;
                case CREATE:
                    where = "created=1";
                    break;
                case PRESET:
                    where = "preset_id>=0";
                    break;
            }
            SparseArray<FilmData> array = new SparseArray();
            Cursor cursor = mDb.query("myfilm", null, where, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    array.put(values.getAsInteger("web_id"), new FilmData(values));
                }
                cursor.close();
                return array;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public SparseArray<FilmData> getPresetMyfilmsListForWebId() {
        return getMyfilmsListForWebId(PRESET);
    }

    public SparseArray<FilmData> getMyfilmsListForWebId() {
        return getMyfilmsListForWebId(ALL);
    }

    /**
     * Reads only the local_id column and returns ids in the order the query gives them, with no
     * ORDER BY. Returns null on failure.
     */
    public List<Integer> getAllMyfilmsIdList() {
        try {
            List<Integer> list = new LinkedList();
            String[] sl = new String[1];
            sl[0] = "local_id";
            Cursor cursor = mDb.query("myfilm", sl, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    list.add((Integer)values.getAsInteger("local_id"));
                }
                cursor.close();
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches filmName as a substring through LIKE. A % or _ inside searchString also acts as a
     * wildcard. Results are ordered by sort_index ascending, then by newest reg_date.
     */
    public ArrayList<FilmData> getList(final String searchString) {
        ArrayList<FilmData> array = new ArrayList<FilmData>();
        String where = "(film_name LIKE ?)";
        String[] whereArgs = {"%" + searchString + "%"};
        Cursor cursor = mDb.query("myfilm", null, where, whereArgs, null, null, "sort_index asc, reg_date desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                array.add(new FilmData(values));
            }
            cursor.close();
            return array;
        } else
            return null;
    }

    public Cursor getSuggestList() {
        return getSuggestList(false);
    }

    /**
     * With isAll false, only rows flagged suggested=1 are returned. Either way the order matches
     * the search list.
     */
    public Cursor getSuggestList(boolean isAll) {

        String where = null;

        if (!isAll) {
            where = "suggested=1";
        }

        Cursor cursor = mDb.query("myfilm", null,
                where, null, null, null, "sort_index asc, reg_date desc");

        return cursor == null ? null : cursor;
    }

    /**
     * Counts by running the query and reading the cursor's row count. With isSuggestFilm true,
     * only suggested rows are counted.
     */
    public int getMyFilmsCount(boolean isSuggestFilm) {
        String where = null;

        if (isSuggestFilm) {
            where = "suggested=1";
        }

        Cursor cursor = mDb.query("myfilm", null, where, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * True only when at least 40 suggested films exist and at least one download has finished
     * since the last reset. Returning true also resets the counter. So with 40 suggested films and
     * a count of 2, the first call returns true and the next returns false until another download
     * finishes.
     */
    public boolean isSuggestFilmOverDownloaded() {
        try {
            if (getMyFilmsCount(true) >= 40 && sDownloadCompleteCount > 0) {
                resetCompleteFilmDownloadedCount();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Cursor getMyFilmDataCursor(int id) {
        return getLocalFilmData(id);
    }

    public static void completeFilmDownloaded() {
        ++sDownloadCompleteCount;
        Trace.v("completeFilmDownloaded : " + sDownloadCompleteCount);
    }

    public static void resetCompleteFilmDownloadedCount() {
        sDownloadCompleteCount = 0;
    }

    /**
     * Formats with Locale.US so that %d writes ASCII digits whatever the device's default locale
     * is, keeping the SQL valid.
     */
    public void incrementFilmGroup(Database.FILM_GROUP_TABLE table, int groupIndex) {
        try {
            Trace.v("incrementFilmGroup : " + table.getTableName() + " / " + groupIndex);
            mDb.execSQL(String.format(Locale.US, "update %s set group_count = (group_count + 1) where group_index = %d", table.getTableName(), groupIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects group_index next to max(group_count). SQLite fills a bare column in an aggregate
     * query from the row holding the maximum, so this gives the index of the busiest group.
     * Returns 0 if the query throws.
     */
    public int getMaxGroupIndex(Database.FILM_GROUP_TABLE table) {
        String[] columns = new String[] {"group_index", "max(group_count)"};
        int groupIndex = 0;

        Cursor cursor = null;
        try {
            cursor = mDb.query(table.getTableName(), columns, null, null, null, null, null, "1");
            if (cursor != null) {
                cursor.moveToNext();
                groupIndex = cursor.getInt(cursor.getColumnIndex("group_index"));
                Trace.v("getMaxGroupIndex : " + table.getTableName() + " / " + groupIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return groupIndex;
    }

    /**
     * Returns the local_id of the first row with this preset_id, or 0 when there is none. The two
     * web_id lookups below follow the same pattern.
     */
    public int getProsuggestId(int presetId) {
        int localId = 0;
        Cursor cursor = mDb.query("myfilm", null, "preset_id=" + presetId, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            localId = cursor.getInt(cursor.getColumnIndex("local_id"));
        }
        if (cursor != null) {
            cursor.close();
        }

        return localId;
    }

    public int getWebIdForLocalId(int localId) {
        int webId = 0;
        Cursor cursor = mDb.query("myfilm", null, "local_id=" + localId, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            webId = cursor.getInt(cursor.getColumnIndex("web_id"));
        }
        if (cursor != null) {
            cursor.close();
        }

        return webId;
    }

    public int getWebIdForProsuggestId(int presetId) {
        int webId = 0;
        Cursor cursor = mDb.query("myfilm", null, "preset_id=" + presetId, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            webId = cursor.getInt(cursor.getColumnIndex("web_id"));
        }
        if (cursor != null) {
            cursor.close();
        }

        return webId;
    }

    /**
     * Returns the first row with this preset_id as a bean, or null when none matches.
     */
    public FilmData getCustomPresetFilmData(int custom_id) {
        Cursor cursor = mDb.query("myfilm", null, "preset_id=" + custom_id, null, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                return new FilmData(values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes every key in the bean's ContentValues to the rows with its preset_id. Unlike the
     * other update paths, these values do not pass through checkColumn.
     */
    public void setCustomPresetImageUri(FilmData filmData) {
        mDb.update("myfilm", filmData.getContentValues(), "preset_id=" + filmData.getPresetId(), null);
    }

    public void updateWebFilm(FilmData filmData) {
        mDb.update("myfilm", filmData.getContentValues(), "web_id=" + filmData.getWebId(), null);
    }

    /**
     * Runs all the updates in one transaction. If any of them throws, setTransactionSuccessful is
     * skipped, and endTransaction then rolls back the whole batch.
     */
    public void updateWebFilmList(ArrayList<FilmData> list) {
        try {
            mDb.beginTransaction();
            for (FilmData filmData : list) {
                updateWebFilm(filmData);
            }
            // Commit the updates
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * With resetPreset set, all rows are deleted; otherwise only rows with preset_id of 0 or more
     * are deleted. In both cases the files under directory are then removed.
     */
    public void truncateMyFilms(String directory, boolean resetPreset) {
        if (resetPreset) {
            mDb.delete("myfilm", null, null);
        } else {
            String[] whereArgs = {"0"};
            mDb.delete("myfilm", "preset_id >= ?", whereArgs);
        }
        Utils.removeFiles(directory);
    }

    /**
     * Lets callers group several calls into one transaction. Each begin needs a matching
     * endTransaction, usually in a finally block, and changes are kept only if
     * setTransactionSuccessful ran in between.
     */
    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }
}
