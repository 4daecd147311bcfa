// Stand-in for the maker's in-house JPA extension (not served anywhere): marks a repository method that runs its named SQL.
package com.callevex.scrdc.frame.jpaext.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SqlId {

    boolean isModify() default false;
}
