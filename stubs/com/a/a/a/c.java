/*
 * Stand-in for a JSON library's field-name annotation, known here only by its shortened name;
 * not the real library. The field it marks is written under the name a() by com.a.a.j.
 */
package com.a.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c {
	String a();
}
