// Stand-in for the local database ORM (obfuscated as c.f.a.a_2 in the tree; not served by a registry), over
// android.database.sqlite: one database (orm.db) for every caller; each entity class gets a table made from its
// fields by reflection (name from @e_2, else the class name; id from @c_2; int/long/boolean/float/double/String fields).
package c.f.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import c.f.a.c.c_2;
import c.f.a.c.e_2;
import c.f.a.e.b_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class a_2 {
    private static a_2 instance;
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private a_2(Context context) {
        db = context.getApplicationContext().openOrCreateDatabase("orm.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2(context);
        }
        return instance;
    }

    public synchronized <T> List<T> a(b_2 query) {
        return select(query.type, query.where, query.args);
    }

    public synchronized <T> T b(Class<T> type, long id) {
        List<T> rows = select(type, idField(type).getName() + "=?", new String[]{String.valueOf(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized <T> List<T> c(Class<T> type) {
        return select(type, null, null);
    }

    public synchronized int deleteAll(Class<?> type) {
        return db.delete(table(type), null, null);
    }

    public synchronized int saveAll(Collection<?> items) {
        int saved = 0;
        db.beginTransaction();
        try {
            for (Object item : items) {
                ContentValues values = new ContentValues();
                for (Field field : columns(item.getClass())) {
                    Object value = field.get(item);
                    c_2 id = field.getAnnotation(c_2.class);
                    if (id != null && id.autoIncrement() && value instanceof Number && ((Number) value).longValue() == 0) {
                        continue;
                    }
                    if (value == null) {
                        values.putNull(field.getName());
                    } else if (value instanceof Boolean) {
                        values.put(field.getName(), (Boolean) value ? 1 : 0);
                    } else if (value instanceof Float || value instanceof Double) {
                        values.put(field.getName(), ((Number) value).doubleValue());
                    } else if (value instanceof Number) {
                        values.put(field.getName(), ((Number) value).longValue());
                    } else {
                        values.put(field.getName(), value.toString());
                    }
                }
                if (db.insertWithOnConflict(table(item.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    saved++;
                }
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
        }
        return saved;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> select(Class<?> type, String where, String[] args) {
        List<T> rows = new ArrayList<>();
        List<Field> fields = columns(type);
        try (Cursor cursor = db.query(table(type), null, where, args, null, null, null)) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object row = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    if (t == String.class) {
                        field.set(row, cursor.getString(index));
                    } else if (t == int.class || t == Integer.class) {
                        field.set(row, cursor.getInt(index));
                    } else if (t == long.class || t == Long.class) {
                        field.set(row, cursor.getLong(index));
                    } else if (t == boolean.class || t == Boolean.class) {
                        field.set(row, cursor.getInt(index) != 0);
                    } else if (t == float.class || t == Float.class) {
                        field.set(row, cursor.getFloat(index));
                    } else {
                        field.set(row, cursor.getDouble(index));
                    }
                }
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private String table(Class<?> type) {
        e_2 annotation = type.getAnnotation(e_2.class);
        String name = annotation != null ? annotation.name() : type.getSimpleName();
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            List<Field> fields = columns(type);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Class<?> t = field.getType();
                sql.append(i == 0 ? "" : ", ").append(field.getName()).append(t == String.class ? " TEXT"
                        : t == float.class || t == Float.class || t == double.class || t == Double.class ? " REAL" : " INTEGER");
                c_2 id = field.getAnnotation(c_2.class);
                if (id != null) {
                    sql.append(" PRIMARY KEY").append(id.autoIncrement() ? " AUTOINCREMENT" : "");
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            if (field.isAnnotationPresent(c_2.class)) {
                return field;
            }
        }
        for (Field field : columns(type)) {
            if (field.getName().equals("id")) {
                return field;
            }
        }
        throw new IllegalArgumentException(type + " has no id field");
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> t = field.getType();
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()
                        && (t.isPrimitive() && t != char.class && t != byte.class && t != short.class
                        || t == String.class || t == Integer.class || t == Long.class || t == Boolean.class
                        || t == Float.class || t == Double.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
