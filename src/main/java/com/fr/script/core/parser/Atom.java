package com.fr.script.core.parser;

/**
 * An operand of a formula that stands on its own: a constant, a name, a reference, a call or an
 * array.
 */
public abstract class Atom extends Node {
}
