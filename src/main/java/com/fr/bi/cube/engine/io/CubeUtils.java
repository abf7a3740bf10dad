package com.fr.bi.cube.engine.io;

import com.fr.base.FRContext;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.security.AccessController;
import java.security.PrivilegedAction;

import sun.misc.Cleaner;

public class CubeUtils {

	public CubeUtils() {
	}
	
	/**
	 * Flushes the mapping to the file, then releases it at once rather than waiting for garbage
	 * collection; a null buffer is ignored.
	 */
	public static void un_map(final MappedByteBuffer buffer){
		if(buffer == null){
			return;
		}
		buffer.force();
		// Reflection reaches the buffer's cleaner; any failure is logged and the buffer stays
		// mapped.
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run(){
				try{
					Method getCleanerMethod = buffer.getClass().getMethod("cleaner",new Class[0]);
					getCleanerMethod.setAccessible(true);
					Cleaner cleaner = (Cleaner) getCleanerMethod.invoke(buffer,new Object[0]);
					if(cleaner != null){
						cleaner.clean();
						cleaner.clear();
					}
				}catch(Exception e){
					FRContext.getLogger().error(e.getMessage(),e);
				}
				return null;
			}
		});
	}
}
