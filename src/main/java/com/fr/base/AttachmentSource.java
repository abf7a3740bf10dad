/*
 * Holds attachments in one static map by id; putAttachment adds or replaces an entry,
 * getAttachment returns it or null.
 */
package com.fr.base;

import com.fr.base.core.Attachment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The attachments the server keeps, by id.
 */
public class AttachmentSource {
	/**
	 * ConcurrentHashMap throws NullPointerException on a null id or attachment.
	 */
	private static final Map<String, Attachment> ATTACHMENTS = new ConcurrentHashMap<String, Attachment>();

	private AttachmentSource() {
	}

	public static void putAttachment(String id, Attachment attachment) {
		ATTACHMENTS.put(id, attachment);
	}

	public static Attachment getAttachment(String id) {
		return ATTACHMENTS.get(id);
	}
}
