// Stand-in for the local database ORM's table annotation (obfuscated as c.f.a.c.e_2 in the tree; not served by a
// registry): names the table an entity class is stored in.
package c.f.a.c;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface e_2 {
    String name();
}
