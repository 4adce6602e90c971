// Stand-in for the local database ORM's query (obfuscated as c.f.a.e.b_2 in the tree): an entity class and a
// SQL selection with its arguments, built by j.
package c.f.a.e;

public class b_2 {
    public final Class<?> type;
    public final String where;
    public final String[] args;

    b_2(Class<?> type, String where, String[] args) {
        this.type = type;
        this.where = where;
        this.args = args;
    }
}
