// Stand-in for LiteOrm (com.litesuits.orm): annotated classes in SQLite, a table per class, a key1/key2 table per one-to-many field.
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private final SQLiteDatabase db;
    private final Set<String> tables;
    // The instance without cascade, or null when this is it.
    private final LiteOrm single;

    private LiteOrm(SQLiteDatabase db, Set<String> tables, LiteOrm single) {
        this.db = db;
        this.tables = tables;
        this.single = single;
    }

    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        Set<String> tables = new HashSet<>();
        return new LiteOrm(db, tables, new LiteOrm(db, tables, null));
    }

    /**
     * The argument is ignored here; in the library it switches SQL logging on or off.
     */
    public void setDebugged(boolean debugged) {
    }

    public LiteOrm single() {
        return single == null ? this : single;
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        synchronized (db) {
            try {
                table(builder.getQueryClass());
                return read(builder.getQueryClass(), db.rawQuery(builder.createSql(), builder.getWhereArgs()));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Insert or replace; with cascade, the objects of each mapped list too.
    public long save(Object entity) {
        synchronized (db) {
            db.beginTransaction();
            try {
                long id = insert(entity);
                db.setTransactionSuccessful();
                return id;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                db.endTransaction();
            }
        }
    }

    // The object's own columns, by primary key; mapped lists are left as stored.
    public int update(Object entity) {
        synchronized (db) {
            String table = table(entity.getClass());
            List<Field> fields = fields(entity.getClass(), false);
            Field key = key(entity.getClass());
            fields.remove(key);
            StringBuilder sql = new StringBuilder("UPDATE " + table + " SET ");
            for (Field field : fields) {
                sql.append('"').append(field.getName()).append("\"=?,");
            }
            sql.setLength(sql.length() - 1);
            sql.append(" WHERE \"").append(key.getName()).append("\"=?");
            fields.add(key);
            try (SQLiteStatement statement = bind(sql.toString(), entity, fields)) {
                return statement.executeUpdateDelete();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private long insert(Object entity) throws ReflectiveOperationException {
        Class<?> entityClass = entity.getClass();
        String table = table(entityClass);
        List<Field> fields = fields(entityClass, false);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : fields) {
            names.append(names.length() == 0 ? "\"" : ",\"").append(field.getName()).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        long id;
        try (SQLiteStatement statement = bind("REPLACE INTO " + table + " (" + names + ") VALUES (" + marks + ")", entity, fields)) {
            id = statement.executeInsert();
        }
        key(entityClass).setInt(entity, (int) id);
        if (single != null) {
            for (Field field : fields(entityClass, true)) {
                String map = mapTable(table, field);
                db.delete(map, "key1=?", new String[]{String.valueOf(id)});
                if (field.get(entity) != null) {
                    for (Object child : (Collection<?>) field.get(entity)) {
                        db.execSQL("INSERT INTO " + map + " (key1,key2) VALUES (?,?)", new Object[]{id, insert(child)});
                    }
                }
            }
        }
        return id;
    }

    private <T> ArrayList<T> read(Class<T> entityClass, Cursor cursor) throws ReflectiveOperationException {
        ArrayList<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T entity = entityClass.getDeclaredConstructor().newInstance();
                for (Field field : fields(entityClass, false)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, value(cursor, index, field.getType()));
                    }
                }
                if (single != null && cursor.getColumnIndex(key(entityClass).getName()) >= 0) {
                    readMappings(entity);
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // Fills each mapped list with its objects, in the order they were saved.
    private void readMappings(Object entity) throws ReflectiveOperationException {
        String table = table(entity.getClass());
        for (Field field : fields(entity.getClass(), true)) {
            Class<?> child = childClass(field);
            Collection<Object> children = (Collection<Object>) field.getAnnotation(MapCollection.class).value().getDeclaredConstructor().newInstance();
            children.addAll(read(child, db.rawQuery("SELECT c.* FROM " + table(child) + " c JOIN " + mapTable(table, field)
                    + " m ON c.\"" + key(child).getName() + "\"=m.key2 WHERE m.key1=? ORDER BY m.rowid",
                    new String[]{String.valueOf(key(entity.getClass()).get(entity))})));
            field.set(entity, children);
        }
    }

    private SQLiteStatement bind(String sql, Object entity, List<Field> fields) throws IllegalAccessException {
        SQLiteStatement statement = db.compileStatement(sql);
        for (int i = 0; i < fields.size(); i++) {
            Object value = fields.get(i).get(entity);
            if (fields.get(i).isAnnotationPresent(PrimaryKey.class) && ((Number) value).longValue() == 0) {
                value = null;
            } else if (value instanceof Date) {
                value = ((Date) value).getTime();
            } else if (value instanceof Enum) {
                value = ((Enum<?>) value).name();
            }
            DatabaseUtils.bindObjectToProgram(statement, i + 1, value);
        }
        return statement;
    }

    private static Object value(Cursor cursor, int index, Class<?> type) {
        if (type == int.class) {
            return cursor.getInt(index);
        } else if (type == long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type.isEnum()) {
            return Enum.valueOf((Class) type, cursor.getString(index));
        }
        return cursor.getString(index);
    }

    private String table(Class<?> entityClass) {
        String table = entityClass.getAnnotation(Table.class).value();
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
            for (Field field : fields(entityClass, false)) {
                Class<?> type = field.getType();
                sql.append('"').append(field.getName()).append('"')
                        .append(type == int.class || type == long.class || type == boolean.class || type == Date.class ? " INTEGER" : " TEXT")
                        .append(field.isAnnotationPresent(PrimaryKey.class) ? " PRIMARY KEY AUTOINCREMENT" : "")
                        .append(field.isAnnotationPresent(Unique.class) ? " UNIQUE," : ",");
            }
            sql.setCharAt(sql.length() - 1, ')');
            db.execSQL(sql.toString());
        }
        return table;
    }

    private String mapTable(String table, Field field) {
        String map = table + "_" + table(childClass(field));
        if (tables.add(map)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + map + " (key1 INTEGER, key2 INTEGER)");
        }
        return map;
    }

    private static Class<?> childClass(Field field) {
        return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
    }

    private static Field key(Class<?> entityClass) {
        for (Field field : fields(entityClass, false)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    // The column fields (mapped = false) or the one-to-many fields (mapped = true) of a class.
    private static List<Field> fields(Class<?> entityClass, boolean mapped) {
        List<Field> fields = new ArrayList<>();
        for (Field field : entityClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !field.isAnnotationPresent(Ignore.class)
                    && field.isAnnotationPresent(Mapping.class) == mapped) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
