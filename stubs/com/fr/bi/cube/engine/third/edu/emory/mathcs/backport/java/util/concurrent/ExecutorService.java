package com.fr.bi.cube.engine.third.edu.emory.mathcs.backport.java.util.concurrent;

/**
 * Stand-in for the relocated backport-util-concurrent package: the backport's ExecutorService under
 * the name the cube engine uses.
 */
public interface ExecutorService extends edu.emory.mathcs.backport.java.util.concurrent.ExecutorService {
}
