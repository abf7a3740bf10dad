package com.fr.bi.cube.engine.third.edu.emory.mathcs.backport.java.util.concurrent;

import edu.emory.mathcs.backport.java.util.concurrent.LinkedBlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.ThreadPoolExecutor;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

/**
 * Stand-in for the relocated backport-util-concurrent package: makes the backport's thread pools
 * under the names the cube engine uses.
 */
public class Executors {

	private Executors() {
	}

	/**
	 * @return a pool of nThreads threads over an unbounded queue, as the backport's own
	 */
	public static ExecutorService newFixedThreadPool(int nThreads) {
		return new FixedThreadPool(nThreads);
	}

	private static class FixedThreadPool extends ThreadPoolExecutor implements ExecutorService {

		FixedThreadPool(int nThreads) {
			super(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
		}
	}
}
