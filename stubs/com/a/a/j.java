/*
 * Stand-in for a JSON library's converter, known here only by its shortened name; not the real
 * library. It hands on to Gson, writing each field marked with com.a.a.a.c under that name.
 */
package com.a.a;

import com.a.a.a.c;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

public class j {
	private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
		@Override
		public String translateName(Field f) {
			c name = f.getAnnotation(c.class);
			return name != null ? name.a() : f.getName();
		}
	}).create();

	/** Returns the JSON text of the given object. */
	public String a(Object src) {
		return gson.toJson(src);
	}
}
