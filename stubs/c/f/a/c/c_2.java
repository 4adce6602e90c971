// Stand-in for the local database ORM's primary-key annotation (obfuscated as c.f.a.c.c_2 in the tree): marks an
// entity's id field; with autoIncrement, a row saved with id 0 gets the next id.
package c.f.a.c;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c_2 {
    boolean autoIncrement() default false;
}
