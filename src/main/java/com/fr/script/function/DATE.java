package com.fr.script.function;

/**
 * The formula function DATE; its class also marks the date columns of embedded tables.
 */
public class DATE {
}
