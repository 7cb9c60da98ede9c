/*
 * Gives the app one shared handle to a bundled SQLite database named en.db, opened lazily from the
 * app's databases directory and copied there from assets on first use. getInstance returns the
 * single instance, created when the holder class is first loaded, and both query methods open or
 * reuse the cached handle through openDatabase before running parameterized SQL.
 */
package com.bramerel.translate.master.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bramerel.translate.master.App;
import com.bramerel.translate.master.entity.OralModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class OralDatabase {
    /**
     * Cached open handle; null until the first successful open, then reused by every query.
     */
    private SQLiteDatabase database;

    private OralDatabase() {}

    private static final class SingletonHolder {
        private static final OralDatabase instance = new OralDatabase();
    }

    @SuppressLint("SdCardPath")
    private SQLiteDatabase openDatabase(Context context) {
        if (database != null) return database;

        String databaseDirPath = "/data/data/" + context.getPackageName() + "/databases";
        String databaseName = "/en.db";
        File databaseFile = new File(databaseDirPath + databaseName);
        if (databaseFile.exists()) {
            log("存在数据库");
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            return database;
        }

        //如果下不存在就从assets中copy一份放入此路径
        File databaseDir = new File(databaseDirPath);
        log("pathStr=" + databaseDir);
        // mkdir creates only the last directory level and returns false when it already exists;
        // the result is only logged, and the copy below fails with an IOException if the directory
        // is still missing.
        boolean mkdir = databaseDir.mkdir();
        log(mkdir ? "创建成功" : "创建失败");
        try (InputStream in = context.getAssets().open("en.db");
             FileOutputStream out = new FileOutputStream(databaseFile)) {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } catch (IOException e) {
            // A partial copy is removed, so it is never opened as the database.
            databaseFile.delete();
            throw new IllegalStateException(e);
        }
        // The recursive call now finds the copied file and takes the open branch, so it recurses
        // only once.
        return openDatabase(context);
    }

    public static OralDatabase getInstance() {
        return SingletonHolder.instance;
    }

    private void log(String text) {
        System.out.println(text);
    }

    public ArrayList<OralModel> queryRecordsByCids(ArrayList<String> cids) {
        ArrayList<OralModel> data = new ArrayList<>();
        SQLiteDatabase db = openDatabase(App.getContext());
        StringBuilder builder = new StringBuilder();
        // One placeholder per id, joined with " or ": three cids give "cid=? or cid=? or cid=?"
        // with three bound values, so the ids never enter the SQL text.
        builder.append("cid=?");
        String[] selectionArgs = new String[cids.size()];
        for (int i = 0; i < cids.size(); i++) {
            selectionArgs[i] = cids.get(i);
            if (i >= 1) builder.append(" or cid=?");
        }
        String sql = "select * from records where " + builder.toString();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                // Each row maps its _id, zh and en columns, in that order, into an OralModel.
                OralModel model = new OralModel(
                        cursor.getString(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("zh")),
                        cursor.getString(cursor.getColumnIndex("en"))
                );
                data.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Returns the _id column of every classify row whose cid matches, in the order the query
     * yields them; no match gives an empty list.
     */
    public ArrayList<String> queryIdsByCid(String cid) {
        ArrayList<String> ids = new ArrayList<>();
        SQLiteDatabase db = openDatabase(App.getContext());
        String sql = "select _id from classify where cid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{cid});
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }
}
