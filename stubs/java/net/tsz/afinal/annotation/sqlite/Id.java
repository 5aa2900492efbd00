// Stand-in for afinal's @Id: marks the entity field FinalDb uses as the table's primary key
// (autoincrement for integer fields); column names the key column (the field's name when empty).
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	String column() default "";
}
