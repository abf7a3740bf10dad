/*
 * Walks the cross product of several group-key maps in a background thread, emitting one row of
 * keys for each combination whose bitmap intersection is non-empty, and hands out the result MAX
 * rows per page. The walker parks on the executor thread's monitor until executor(pageIndex) wakes
 * it, fills rows past the requested page, then parks again, so later calls resume the same
 * recursion. When sum columns are given, each new row gets a SumCalculator on a shared 20-thread
 * pool that appends one Double per sum column to that row. executor polls until the walker and
 * every calculator report ready.
 */
package com.fr.bi.cube.engine.index;

import com.fr.base.ArrayUtils;
import com.fr.bi.cube.engine.io.DoubleMappedList;
import com.fr.bi.cube.engine.third.edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import com.fr.bi.cube.engine.third.edu.emory.mathcs.backport.java.util.concurrent.Executors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Group {
	private TableIndex tableIndex;
	private List threadList;
	private List result;
	private Thread executor;
	private Map[] groupIndexs;
	// 获取结果的分页数据
	private int pageIndex;
	// 查找的深度
	private int len;
	/**
	 * Page size: page p is complete once the result holds more than MAX * (p + 1) rows.
	 */
	private static int MAX = 64;
	/**
	 * Set by the walker when it parks after filling a page or when the walk ends.
	 */
	volatile boolean ready;
	// 是否休眠
	private volatile boolean isSleeped;
	// whether the walk has ended: every row is in the result
	private volatile boolean walked;
	// 用来求和的index
	private int[] sumIndex;
	/**
	 * One pool shared by every Group, so sum tasks from all groups compete for its 20 threads.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(20);
	
	/**
	 * The walker thread starts here but computes nothing until the first executor call wakes it.
	 */
	public Group(int len, TableIndex tableIndex, Map[] groupIndexs){
		this.len = len;
		this.tableIndex = tableIndex;
		this.groupIndexs = groupIndexs;
		this.result = new ArrayList();
		// The walker adds sum tasks while executor() looks them over.
		threadList = new CopyOnWriteArrayList();
		try {
			this.run();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void run() throws Exception {

		isSleeped = false;
		executor = new Thread() {

			public void run() {
				synchronized (executor) {
					try {
						isSleeped = true;
						executor.wait();
					} catch (InterruptedException exception) {
						exception.printStackTrace();
					}
				}
				// The walk starts at depth 0 with no filter bitmap and an empty key path.
				getSumIndexs(len, 0, null, new ArrayList());
				walked = true;
				ready = true;
			}
		};
		executor.start();
	}

	public List executor(int pageIndex) {
		return executor(pageIndex, null);
	}

	public List executor(int pageIndex, int[] sumIndex) {
		// Spins until the walker has reached its first wait; a notify sent before that point would
		// be lost and the walker would never start.
		while (!isSleeped) {
			// 确保线程已休眠
		}
		this.pageIndex = pageIndex;
		this.sumIndex = sumIndex;
		// Each page holds MAX rows; if enough rows already exist for the requested page, or the
		// walk has ended, no more walking is needed.
		if (walked || result.size() / MAX > pageIndex) {
			return result;
		}
		// ready is cleared before the wake-up so the loop below cannot act on the true value left
		// from the previous page.
		ready = false;
		boolean sumReady = false;
		synchronized (executor) {
			executor.notifyAll();
		}
		while (!sumReady) {
			sumReady = true;
			for (Iterator itor = threadList.iterator(); itor.hasNext();) {
				SumCalculator cal = (SumCalculator) itor.next();
				if (!cal.isReady()) {
					sumReady = false;
				}
			}
			sumReady = sumReady && ready;
			try {
				Thread.sleep(1L);
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}
		}
		return result;
	}

	public void release() {
		executor.interrupt();
		executor = null;
	}

	/**
	 * Depth-first recursion: temp is the AND of the bitmaps for the keys chosen so far and
	 * groupKeys is the current key path; reaching depth len emits one row.
	 */
	private void getSumIndexs(int len, int pos, GroupValueIndex temp,
			ArrayList groupKeys) {
		if (len == pos) {
			int mmax = groupKeys.size();
			List rl = new ArrayList(mmax);
			for (Iterator itor = groupKeys.iterator(); itor.hasNext();) {
				String element = (String) itor.next();
				rl.add(element);
			}
			result.add(rl);
			// The row is in the result before its sums are added to it.
			if(!ArrayUtils.isEmpty(sumIndex)){
				SumCalculator calculator = new SumCalculator(temp, result.size() - 1, result);
				threadList.add(calculator);
				threadPool.execute(calculator);
			}
			// For page 0 the walker parks after adding row 65, and it resumes from this frame on
			// the next wake-up.
			if (result.size() > MAX * (pageIndex + 1)) {
				try {
					synchronized (executor) {
						ready = true;
						executor.wait();
					}
				} catch (InterruptedException exception) {
					exception.printStackTrace();
				}
			}
			return;
		}
		for (Iterator itor = groupIndexs[pos].entrySet().iterator(); itor
				.hasNext();) {
			Map.Entry entry = (Map.Entry) itor.next();
			String key = (String) entry.getKey();
			GroupValueIndex value = (GroupValueIndex) entry.getValue();
			GroupValueIndex curr = value;
			if(temp != null){
				// Intersecting narrows the bitmap to positions that match every key on the path.
				curr = temp.And(value);
			}
			// Empty combinations are skipped, so no row appears for a key mix with no data.
			if(curr.isAllEmpty()){
				continue;
			}
			groupKeys.add(key);
			getSumIndexs(len, pos + 1, curr, groupKeys);
			// Backtracks so the next sibling key reuses the same path prefix.
			groupKeys.remove(groupKeys.size() - 1);
		}
	}

	private class SumCalculator extends Thread {

		private GroupValueIndex index;
		private int row;
		private List resList;
		private volatile boolean isReady = false;

		public SumCalculator(GroupValueIndex index, int row, List resList) {
			this.index = index;
			this.row = row;
			this.resList = resList;
		}

		public boolean isReady() {
			return isReady;
		}

		public void run() {
			int mmax = sumIndex.length;
			for (int i = 0; i < mmax; i++) {
				// sumIndex holds column numbers into the table's mapped double columns.
				final DoubleMappedList list = tableIndex.mappList[sumIndex[i]];
				SumTraversalAction action = new SumTraversalAction() {

					public void actionPerformed(int pos) {
						sum += list.get(pos);
					}
				};
				// The traversal adds the column value at each set position of this row's bitmap.
				index.Traversal(action);
				((List) resList.get(row)).add(new Double(action.sum));
			}
			isReady = true;
		}

	}
}
