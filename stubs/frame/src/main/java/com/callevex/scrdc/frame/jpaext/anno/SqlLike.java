// Stand-in for the maker's in-house JPA extension (not served anywhere): a parameter bound as %value% when not empty.
package com.callevex.scrdc.frame.jpaext.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface SqlLike {
}
