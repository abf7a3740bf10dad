package com.fr.base.core;

/**
 * A file, such as an image, that the server keeps by id.
 */
public class Attachment {
	private final String id;
	private final String type;
	private final String filename;
	private final byte[] bytes;

	public Attachment(String id, String type, String filename, byte[] bytes) {
		this.id = id;
		this.type = type;
		this.filename = filename;
		// The array is kept as given, not copied.
		this.bytes = bytes;
	}

	public String getFilename() {
		return filename;
	}

	public byte[] getBytes() {
		// This is the array itself, so a change made to it is seen by every holder.
		return bytes;
	}
}
