package com.fr.base.core;

import java.lang.reflect.Method;

/**
 * Object helpers of the engine.
 */
public class BaseCoreUtils {

	private BaseCoreUtils() {
	}

	/**
	 * @return a copy of the object when it can be cloned through a public clone method, else the
	 * object itself (strings, numbers and other values that do not change)
	 */
	public static Object cloneObject(Object object) throws CloneNotSupportedException {
		// Anything that is not Cloneable, strings and numbers among them, is returned itself.
		if (!(object instanceof Cloneable)) {
			return object;
		}
		try {
			// getMethod finds only public methods, so a class that keeps Object's protected clone
			// is returned uncopied.
			Method clone = object.getClass().getMethod("clone");
			return clone.invoke(object);
		} catch (NoSuchMethodException e) {
			return object;
		} catch (Exception e) {
			// A failure inside clone is thrown as CloneNotSupportedException with its message.
			throw new CloneNotSupportedException(e.getMessage());
		}
	}
}
