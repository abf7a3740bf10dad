package com.fr.data.core.db.handler;

import java.io.Serializable;
import java.sql.Blob;

/**
 * A database BLOB value whose bytes were read while its connection was open, so that they stay
 * readable after it closes.
 */
public class BlobDelegate implements Serializable {
	private final byte[] bytes;

	/**
	 * @param blob the value as the database gave it, no longer read
	 */
	public BlobDelegate(Blob blob, byte[] bytes) {
		// Only the bytes are kept, and they serialize with this object.
		this.bytes = bytes;
	}
}
