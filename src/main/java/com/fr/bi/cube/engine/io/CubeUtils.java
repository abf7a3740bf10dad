/*
 * Releases a memory-mapped buffer at once instead of waiting for garbage collection, after
 * flushing its changes to the file.
 */
package com.fr.bi.cube.engine.io;

import com.fr.base.FRContext;

import java.lang.reflect.Field;
import java.nio.MappedByteBuffer;
import java.security.AccessController;
import java.security.PrivilegedAction;

import sun.misc.Unsafe;

public class CubeUtils {

	public CubeUtils() {
	}
	
	public static void un_map(final MappedByteBuffer buffer){
		if(buffer == null){
			return;
		}
		// Pending writes reach the file before the mapping goes away.
		buffer.force();
		// Unsafe.invokeCleaner releases the buffer; any failure is logged and the buffer stays
		// mapped.
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run(){
				try{
					// The Unsafe instance sits in a private static field, so it is read
					// reflectively.
					Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
					theUnsafe.setAccessible(true);
					((Unsafe) theUnsafe.get(null)).invokeCleaner(buffer);
				}catch(Exception e){
					FRContext.getLogger().error(e.getMessage(),e);
				}
				return null;
			}
		});
	}
}
