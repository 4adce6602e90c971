// Stand-in for the local database ORM's query builder (obfuscated as c.f.a.e.j in the tree): d(entity class), then
// a(selection, args) or a(column, operator, value); an array value expands to a list, as for "in".
package c.f.a.e;

import java.lang.reflect.Array;

public class j {
    private final Class<?> type;

    private j(Class<?> type) {
        this.type = type;
    }

    public static j d(Class<?> type) {
        return new j(type);
    }

    public b_2 a(String where, Object[] args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        return new b_2(type, where, strings);
    }

    public b_2 a(String column, String operator, Object value) {
        if (!value.getClass().isArray()) {
            return new b_2(type, column + " " + operator + " ?", new String[]{String.valueOf(value)});
        }
        int length = Array.getLength(value);
        String[] args = new String[length];
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < length; i++) {
            args[i] = String.valueOf(Array.get(value, i));
            marks.append(i == 0 ? "?" : ",?");
        }
        return new b_2(type, column + " " + operator + " (" + marks + ")", args);
    }
}
