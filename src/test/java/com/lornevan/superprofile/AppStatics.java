/*
 * Uses reflection to null every static field of the given classes that is not final, not primitive
 * and not a String; setAccessible lets private fields be cleared too.
 */
package com.lornevan.superprofile;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The app's static caches and singletons outlive a test in the shared sandbox: tests clear them first. */
final class AppStatics {
	static void clear(Class<?>... classes) throws Exception {
		for (Class<?> c : classes)
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
						&& !f.getType().isPrimitive() && f.getType() != String.class) {
					f.setAccessible(true);
					f.set(null, null);
				}
	}
}
