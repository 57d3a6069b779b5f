/*
 * Maps model classes to SQLite tables by reflection. onCreate builds one table for each class in
 * MODELS from its public instance fields, and the static read, insert, update and delete methods
 * convert rows to and from ContentValues using the same field list. int and boolean fields are
 * stored as INTEGER, with booleans as 0 and 1, and every other field is handled as a String. Every
 * call goes through db(), which keeps one helper per app context.
 */
package com.yaokongqi.hremote.data.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.Settings;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.SystemMessage;
import com.yaokongqi.hremote.data.sql.model.Userremote;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库: one table per model class, named after the class, with a column for each public
 * field (int and boolean as INTEGER, String as TEXT) besides _id. Rows are matched by _id.
 */
public class SqlHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "hremote.db";
    /**
     * Only these classes get a table, created when the database file is first made.
     */
    private static final Class[] MODELS = {
            Userremote.class, Airstatus.class, SystemMessage.class, Settings.class
    };

    private static SqlHelper helper;
    private static Context helperContext;

    private SqlHelper(Context context) {
        // Schema version 1, so onCreate runs only when the database file does not exist yet.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class c : MODELS) {
            // Tables take the simple class name; for example, Airstatus gets _id plus uid INTEGER
            // and six TEXT columns.
            StringBuilder sql = new StringBuilder("CREATE TABLE " + c.getSimpleName()
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(c)) {
                sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the database of the current app context, again when that context changes.
     */
    private static synchronized SQLiteDatabase db() {
        Context context = ContextWrap.getContext();
        // The helper is rebuilt, and the old one closed, when getContext returns a different
        // object.
        if (helper == null || helperContext != context) {
            if (helper != null) helper.close();
            helper = new SqlHelper(context);
            helperContext = context;
        }
        // This is called on every access; after the first call the helper hands back the database
        // it already has open.
        return helper.getWritableDatabase();
    }

    /**
     * The public instance fields of c except _id.
     */
    private static List<Field> columns(Class c) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : c.getFields()) {
            // getFields includes inherited public fields, so Base's _id shows up here and is
            // skipped because it is the key column.
            if (!Modifier.isStatic(f.getModifiers()) && !f.getName().equals("_id")) fields.add(f);
        }
        return fields;
    }

    private static ContentValues valuesOf(Base row) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(row.getClass())) {
            if (f.getType() == int.class) {
                values.put(f.getName(), f.getInt(row));
            } else if (f.getType() == boolean.class) {
                values.put(f.getName(), f.getBoolean(row) ? 1 : 0);
            } else {
                // Any other type is cast to String, so a field of some other type throws
                // ClassCastException here.
                values.put(f.getName(), (String) f.get(row));
            }
        }
        return values;
    }

    /**
     * Reads the rows of class c's table; the arguments are those of SQLiteDatabase.query.
     *
     * @return the rows as instances of c, an empty list when nothing matches
     */
    public static List<Base> readFromDb(Class c, String selection, String[] args, String groupBy, String orderBy) {
        List<Base> rows = new ArrayList<Base>();
        // All columns are selected and mapped by name, so the column order from onCreate does not
        // matter.
        Cursor cursor = db().query(c.getSimpleName(), null, selection, args, groupBy, null, orderBy);
        try {
            List<Field> fields = columns(c);
            while (cursor.moveToNext()) {
                // Models need a public no-argument constructor; without one, NoSuchMethodException
                // is rethrown as a RuntimeException.
                Base row = (Base) ((Class<?>) c).getConstructor().newInstance();
                row._id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                for (Field f : fields) {
                    // A field with no matching column throws IllegalArgumentException from
                    // getColumnIndexOrThrow.
                    int i = cursor.getColumnIndexOrThrow(f.getName());
                    if (f.getType() == int.class) {
                        f.setInt(row, cursor.getInt(i));
                    } else if (f.getType() == boolean.class) {
                        // Any non-zero value reads as true.
                        f.setBoolean(row, cursor.getInt(i) != 0);
                    } else {
                        f.set(row, cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException
                | NoSuchMethodException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * @return every row of class c's table
     */
    public static List<Base> readFromDb(Class c) {
        return readFromDb(c, null, null, null, null);
    }

    /**
     * Inserts each row and sets its _id.
     */
    public static void insertToDb(List list) throws Exception {
        for (Object o : list) {
            Base row = (Base) o;
            // insertOrThrow returns the new rowid as a long, and the cast narrows it to the int
            // _id.
            row._id = (int) db().insertOrThrow(row.getClass().getSimpleName(), null, valuesOf(row));
        }
    }

    /**
     * Saves each row over the stored row with its _id.
     */
    public static void updateDb(List list) throws Exception {
        for (Object o : list) {
            Base row = (Base) o;
            // Rows are matched only by _id, so a row that was never inserted has _id 0 and updates
            // nothing.
            db().update(row.getClass().getSimpleName(), valuesOf(row), "_id=?",
                    new String[]{String.valueOf(row._id)});
        }
    }

    /**
     * Deletes the stored row with each row's _id.
     */
    public static void deleteFromDb(List list) throws Exception {
        for (Object o : list) {
            Base row = (Base) o;
            // Each row gets its own statement and nothing wraps the list in a transaction, so a
            // failure partway through leaves the earlier rows already changed.
            db().delete(row.getClass().getSimpleName(), "_id=?", new String[]{String.valueOf(row._id)});
        }
    }
}
