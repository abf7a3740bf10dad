package com.fr.web.core;

/**
 * Finds template workbooks; modules register theirs when they start.
 */
public interface TemplateWorkBookSearch {
}
