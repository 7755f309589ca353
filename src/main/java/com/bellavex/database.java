/*
 * Gives the app one shared SQLite connection to a database copied from the bundled asset on first
 * use, plus static helpers over its notification, like and favourite tables. getDB opens the
 * connection lazily, copying the asset first while a preference flag is unset, and every query
 * helper goes through it. The getData methods page rows newest first with an offset,limit clause.
 * The matching setData methods wire a RecyclerView to a static list and adapter, load the first 20
 * rows and append 20 more each time the endless scroll listener asks.
 */
package com.bellavex;

import Adapters.AdapterMusic;
import Adapters.AdapterNotify;
import Adapters.AdapterVocalist;
import Adapters.EndlessRecyclerViewScrollListener;

import Models.ModelMusic;
import Models.ModelNotify;

import MyInfo.Info;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Only getDB constructs an instance, through the private constructor; everything else is reached
 * through static methods.
 */
public class database extends SQLiteOpenHelper {
    /**
     * Name is a compile-time constant, so reading it here before its own declaration still yields
     * its value rather than null. The trailing slash lets file names be appended directly.
     */
    public static final String path = MyApplication.getInstance().getDatabasePath(database.Name).getParent() + "/";
    public static final String Name = "music";
    /**
     * mHelper and mDb are created together in getDB and reused until the connection is found
     * closed.
     */
    private static database mHelper;
    private static SQLiteDatabase mDb;
    private final Context mycontext;
    /**
     * Replaced by every constructor call, which also calls setToasty on it.
     */
    private static Info info;
    /**
     * Backing lists and adapters for the three setData methods. Each setData call replaces its
     * pair, and the scroll listeners read these fields rather than locals, so they act on the most
     * recent pair.
     */
    private static ArrayList arrayList;
    private static AdapterNotify adapterNotify;
    private static ArrayList arrayListMusic;
    private static AdapterMusic adapterMusic;
    private static ArrayList arrayListVocalist;
    private static AdapterVocalist adapterVocalist;

    private database(final Context context) {
        // Opens the file named Name in the app's database directory, the same directory path
        // points into.
        super(context, Name, null, 1);
        this.mycontext = context;
        info = new Info(context);
        info.setToasty();
    }

    public static SQLiteDatabase getDB() {
        // Reopens when the connection was never made or has since been closed, for example by
        // close().
        if (mDb == null || !mDb.isOpen()) {
            SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            Log.i("datadata", sharedPreferences.getBoolean("database_copied", false) + "");
            if (!sharedPreferences.getBoolean("database_copied", false)) {
                // Must run before getWritableDatabase. With no file present, the helper would
                // create an empty database, and onCreate adds no tables.
                // The flag is set only when the copy succeeded, so a failed copy is tried again.
                // Clearing the preference forces a fresh copy on the next open.
                if (copydatabase())
                    sharedPreferences.edit().putBoolean("database_copied", true).apply();
            }
            Log.i("datadata", sharedPreferences.getBoolean("database_copied", false) + "");
            // A new helper is built on each reopen, using the application context so no activity
            // is held.
            mHelper = new database(MyApplication.getInstance());
            mDb = mHelper.getWritableDatabase();
        }
        return mDb;
    }

    /**
     * Empty because the tables come from the copied asset, so nothing is created or migrated here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    @Override
    public void close() {
        // Closes the shared connection; the next getDB call sees it closed and opens a new one.
        getDB().close();
    }

    /**
     * Overwrites the target with the bundled asset in 1024-byte chunks. Errors are only printed,
     * never rethrown; the result tells whether the copy succeeded.
     */
    public static boolean copydatabase() {
        try {
            File info_file = new File(path + Name + ".sqlite");
            info_file.delete();
            info_file.getParentFile().mkdirs();
            info_file.createNewFile();
            OutputStream output = new FileOutputStream(path + Name);
            byte[] buffer = new byte[1024];
            InputStream info_stream = MyApplication.getInstance().getAssets().open(Name);
            int length;
            // read returns -1 at end of stream, which ends the loop; only the bytes actually read
            // are written, so a short last chunk isn't padded.
            while ((length = info_stream.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            info_stream.close();
            output.flush();
            output.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static void useable() {
    }

    public static Integer countUnread(String table) {
        int count = 0;
        try {
            // Fetches the matching rows and counts them with getCount. Any error, such as a
            // missing table or read column, is swallowed and gives 0. The table name is spliced
            // into the SQL, so it must be one of the app's own table names.
            Cursor cursor = getDB().rawQuery("select * from " + table + " where read=0", null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
        }
        return count;
    }

    public static Integer countLike(String table, int post_id) {
        int count = 0;
        try {
            // Counts rows whose post_id equals the argument; 0 when none match or the query fails.
            Cursor cursor = getDB().rawQuery("select * from " + table + " where post_id=" + post_id, null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * column_index is a position in the table's select * column order. Returns 0 when no row
     * matches, and on any failure, which is caught.
     */
    public static int ReadLike(String table, int post_id, int column_index) {
        int data = 0;
        try {
            Cursor cursor = getDB().rawQuery("select * from " + table + " where post_id=" + post_id, null);
            // Only the first matching row is read.
            if (cursor.moveToPosition(0))
                data = cursor.getInt(column_index);
            cursor.close();
        } catch (Exception e) {
        }
        return data;
    }

    public static String ReadStr(String table, int column_index, int position) {
        // Rows come in the table's natural order with no ORDER BY, and position counts from 0.
        // Nothing is caught, so an out-of-range position or column throws to the caller.
        Cursor cursor = getDB().rawQuery("select * from " + table, null);
        cursor.moveToPosition(position);
        String str = cursor.getString(column_index);
        cursor.close();
        return str;
    }

    public static void updateNotifyRead(String table, int post_id) {
        // Marks every row with this post_id as read; SQL errors propagate to the caller.
        String updateQuery = "UPDATE " + table + " SET read = 1" + " WHERE post_id=" + post_id;
        getDB().execSQL(updateQuery);
    }

    public static void insertNewNotify(String table, int post_id, String subject, String description, String img, String link) {
        try {
            // Text fields are bound as arguments while post_id is spliced in as a number. Any
            // failure is swallowed, so a rejected row is silently dropped.
            String insertQuery = "INSERT INTO " + table + " (post_id,subject,description,img,link) VALUES (" + post_id + ",?,?,?,?)";
            getDB().execSQL(insertQuery, new Object[]{subject, description, img, link});
        } catch (Exception ignored) {
        }
    }

    public static void insertFavMusic(String table, int post_id, String name, String cover, String vocalist, int vocalist_id, String link_64, String link_128, String link_320, String date) {
        try {
            // Bound values must follow the placeholders: name, cover and vocalist, then
            // vocalist_id inlined, then link_64, link_128, link_320 and date. For post_id 7 and
            // vocalist_id 3 the values part reads (7,?,?,?,3,?,?,?,?).
            String insertQuery = "INSERT INTO " + table + " (post_id,name,cover,vocalist,vocalist_id,link_64,link_128,link_320,date) VALUES (" + post_id + ",?,?,?," + vocalist_id + ",?,?,?,?)";
            getDB().execSQL(insertQuery, new Object[]{name, cover, vocalist, link_64, link_128, link_320, date});
        } catch (Exception ignored) {
        }
    }

    public static void insertFavVocalist(String table, int post_id, String name, String cover, int likes) {
        try {
            // post_id and likes are inlined and only name and cover are bound, so the array has
            // two entries.
            String insertQuery = "INSERT INTO " + table + " (post_id,name,cover,likes) VALUES (" + post_id + ",?,?," + likes + ")";
            getDB().execSQL(insertQuery, new Object[]{name, cover});
        } catch (Exception ignored) {
        }
    }

    public static void insertLike(String table, int post_id) {
        try {
            String insertQuery = "INSERT INTO " + table + " (post_id) VALUES (" + post_id + ")";
            // Inserts a row holding just post_id; the other columns take their table defaults.
            getDB().execSQL(insertQuery);
        } catch (Exception e) {
            // Unlike the other inserts, a failure here is logged and shown to the user as an error
            // toast instead of being ignored.
            e.printStackTrace();
            Toasty.error(MyApplication.getInstance(), "قبلا لایک کرده اید.", Toast.LENGTH_SHORT, false).show();
        }
    }

    public static void Delete(String table, int post_id) {
        // Removes every row with this post_id; errors are not caught.
        String deleteQuery = "delete from " + table + " where post_id=" + post_id;
        getDB().execSQL(deleteQuery);
    }

    public static List<ModelNotify> getDataNotify(String table, int offset, int limit) {
        List<ModelNotify> list = new ArrayList<>();
        // The limit string offset,limit becomes SQLite's LIMIT offset,count. For example, offset
        // 20 with limit 20 skips the 20 highest ids and returns the next 20. Only the ALLKEYS
        // columns are fetched.
        Cursor cursor = getDB().query(table, ModelNotify.Keys.ALLKEYS, null, null, null, null, "id DESC", offset + "," + limit);
        if (cursor.moveToFirst()) {
            do {
                ModelNotify model = new ModelNotify();
                // Columns are looked up by name, so the order of ALLKEYS doesn't matter, but each
                // name read below must be in it.
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setPost_id(cursor.getInt(cursor.getColumnIndex("post_id")));
                model.setRead(cursor.getInt(cursor.getColumnIndex("read")));
                model.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                model.setImg(cursor.getString(cursor.getColumnIndex("img")));
                model.setLink(cursor.getString(cursor.getColumnIndex("link")));
                list.add(model);
            } while (cursor.moveToNext());
        }
        // An empty page skips the loop and returns an empty list.
        cursor.close();
        return list;
    }

    public static void setDataNotify(RecyclerView rv) {
        arrayList = new ArrayList();
        adapterNotify = new AdapterNotify(MyApplication.getInstance(), arrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getInstance(), LinearLayoutManager.VERTICAL, false);
        // The adapter is attached to the still-empty list first. The first 20 rows are added
        // afterwards and the adapter is told once.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapterNotify);
        arrayList.addAll(database.getDataNotify("notif", 0, 20));
        adapterNotify.notifyDataSetChanged();
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // totalItemsCount serves as the offset. After the first page of 20 rows it is 20,
                // so this fetches rows 20 to 39 by descending id.
                arrayList.addAll(database.getDataNotify("notif", totalItemsCount, 20));
                // The rows are already in the list, but the adapter is only told about them 100 ms
                // later on the Handler's thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapterNotify.notifyDataSetChanged();
                    }
                }, 100);
            }
        });
    }

    public static List<ModelMusic> getDataFavMusic(String table, int offset, int limit) {
        List<ModelMusic> list = new ArrayList<>();
        // Pages by descending post_id, not by row id as the notification list does.
        Cursor cursor = getDB().query(table, ModelMusic.Keys.ALLKEYS, null, null, null, null, "post_id DESC", offset + "," + limit);
        if (cursor.moveToFirst()) {
            do {
                ModelMusic model = new ModelMusic();
                // The model's id holds post_id; the table's own id column isn't read.
                model.setId(cursor.getInt(cursor.getColumnIndex("post_id")));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                model.setVocalist(cursor.getString(cursor.getColumnIndex("vocalist")));
                model.setVocalist_id(cursor.getInt(cursor.getColumnIndex("vocalist_id")));
                model.setLink_64(cursor.getString(cursor.getColumnIndex("link_64")));
                model.setLink_128(cursor.getString(cursor.getColumnIndex("link_128")));
                model.setLink_320(cursor.getString(cursor.getColumnIndex("link_320")));
                model.setDate(cursor.getString(cursor.getColumnIndex("date")));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static void setDataFavMusic(RecyclerView rv) {
        arrayListMusic = new ArrayList();
        adapterMusic = new AdapterMusic(MyApplication.getInstance(), arrayListMusic, true, false, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getInstance(), LinearLayoutManager.VERTICAL, false);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapterMusic);
        arrayListMusic.addAll(database.getDataFavMusic("fav_music", 0, 20));
        adapterMusic.notifyDataSetChanged();
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Same offset rule as the notification list, applied to fav_music.
                arrayListMusic.addAll(database.getDataFavMusic("fav_music", totalItemsCount, 20));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapterMusic.notifyDataSetChanged();
                    }
                }, 100);
            }
        });
    }

    public static List<ModelMusic> getDataFavVocalist(String table, int offset, int limit) {
        List<ModelMusic> list = new ArrayList<>();
        // Uses the Keys2 column set, which must include post_id, name and cover.
        Cursor cursor = getDB().query(table, ModelMusic.Keys2.ALLKEYS, null, null, null, null, "post_id DESC", offset + "," + limit);
        if (cursor.moveToFirst()) {
            do {
                ModelMusic model = new ModelMusic();
                model.setId(cursor.getInt(cursor.getColumnIndex("post_id")));
                // The row's name column is stored as the model's vocalist field; the other fields
                // keep their defaults.
                model.setVocalist(cursor.getString(cursor.getColumnIndex("name")));
                model.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static void setDataFavVocalist(RecyclerView rv) {
        arrayListVocalist = new ArrayList();
        adapterVocalist = new AdapterVocalist(MyApplication.getInstance(), arrayListVocalist, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getInstance(), LinearLayoutManager.VERTICAL, false);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapterVocalist);
        // Loads the first 20 favourite vocalists. Later pages follow the same offset rule as the
        // other lists.
        arrayListVocalist.addAll(database.getDataFavVocalist("fav_vocalist", 0, 20));
        adapterVocalist.notifyDataSetChanged();
        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                arrayListVocalist.addAll(database.getDataFavVocalist("fav_vocalist", totalItemsCount, 20));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapterVocalist.notifyDataSetChanged();
                    }
                }, 100);
            }
        });
    }
}
