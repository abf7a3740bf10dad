package com.fr.io;

/**
 * Writes reports out in a format of its own.
 */
public interface Exporter {
}
