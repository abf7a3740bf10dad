/*
 * Run-length encoded bitmap: arrays holds the 64-bit word value of each run and indexs holds each
 * run's starting word, closed by a final entry equal to length, so run r covers words indexs[r] to
 * indexs[r+1]-1. addValueByIndex appends words in order and opens a new run only when the value
 * changes, and trim closes the last run. And either merges two run lists by walking their
 * boundaries or expands word by word against a SmallGroupValueIndex. Traversal reports each set
 * bit as word * 64 plus its offset, counting offsets from the highest bit.
 */
package com.fr.bi.cube.engine.index;

/**
 * 
 * 这种数据结构用来保存数据连续出现不变的情况
 * 做了优化，重复有规律的赋值，直接跳过
 * 
 */
public class LargeGroupValueIndex implements GroupValueIndex {

	private static final long serialVersionUID = -8004165586970861755L;

	protected LongList arrays;

	protected IntList indexs;

	private int length;

	/**
	 * Value of the open run; it reaches arrays only when the value changes or trim closes the run.
	 */
	private transient long tempValue = 0L;

	public LargeGroupValueIndex(int length) {
		arrays = new LongList(64);
		indexs = new IntList(64);
		this.length = length;
	}

	/**
	 * For {2,2,2,1,1,3,3,1} this yields arrays [2,1,3,1], indexs [0,3,5,7,8] and length 8; a null
	 * array leaves both lists empty and length 0.
	 */
	public LargeGroupValueIndex(long[] llongs) {// 这个是升级，直接从64bit的数据微单位的数据跳到块数据的时候用的
		arrays = new LongList();
		indexs = new IntList();
		if (llongs == null) {
			return;
		}
		indexs.add(0);
		long curr;
		long pre = llongs[0];
		int i = 0;
		for (int mmax = llongs.length; i < mmax; i++) {
			curr = llongs[i];
			if (curr != pre) {
				arrays.add(pre);
				indexs.add(i);
				pre = curr;
			}
		}
		arrays.add(pre);
		indexs.add(i);
		length = i;
		llongs = null;
		System.gc();
	}

	/*
	 * 这里的规定是，i index需要按顺序存入
	 */
	public void addValueByIndex(int i, long value) {
		// Calls must arrive with i ascending from 0, because only a value change records a
		// boundary.
		if (i == 0) {
			indexs.add(0);
			tempValue = value;
			return;
		}
		if (value != tempValue) {
			arrays.add(tempValue);
			indexs.add(i);
			tempValue = value;
		}
	}

	public boolean isAllEmpty() {
		// True when the whole bitmap is a single run of zero; equal neighbours merge into one run,
		// so an all-zero bitmap ends up as one run after trim.
		if (arrays.size() - 1 == 0 && arrays.get(0) == 0L) {
			return true;
		}
		return false;
	}

	public void trim() {
		arrays.add(tempValue);
		indexs.add(length);
		arrays.trimToSize();
		indexs.trimToSize();
	}

	public long getValueByIndex(int i) {
		return 0L;
	}

	/**
	 * Both operands must be trimmed and of equal length. At each boundary the starting run is
	 * ANDed with the other side's run still in force; for {2,2,2,1,1,3,3,1} and {1,2,2,1,1,3,3,3}
	 * this gives words 0,2,2,1,1,3,3,1.
	 */
	public GroupValueIndex And(GroupValueIndex gBitSet) {
		if (gBitSet instanceof LargeGroupValueIndex) {
			LargeGroupValueIndex set = (LargeGroupValueIndex) gBitSet;
			int i = 0, j = 0, index1, index2, record = 0, r;
			LargeGroupValueIndex resultArray = new LargeGroupValueIndex(length);
			long re;
			index1 = 0;
			index2 = 0;
			r = 0;
			re = 0L;
			int mmax = indexs.size();
			int jmmax = set.indexs.size();
			while (i < mmax && j < jmmax) {
				index1 = indexs.get(i);
				index2 = set.indexs.get(j);
				if (index1 < index2) {
					r = index1;
					re = arrays.get(i) & set.arrays.get(j - 1);
					resultArray.addValueByIndex(r, re);
					i++;
				} else if (index1 > index2) {
					r = index2;
					re = arrays.get(i - 1) & set.arrays.get(j);
					resultArray.addValueByIndex(r, re);
					j++;
				} else {
					r = index1;
					// A shared boundary equal to length means both lists are exhausted, so the
					// result is closed.
					if (r == length) {
						resultArray.trim();
					} else {
						re = arrays.get(i) & set.arrays.get(j);
						resultArray.addValueByIndex(r, re);
					}
					i++;
					j++;
				}
			}
			return resultArray;
		}
		if (gBitSet instanceof SmallGroupValueIndex) {
			SmallGroupValueIndex set = (SmallGroupValueIndex) gBitSet;
			LargeGroupValueIndex resultArray = new LargeGroupValueIndex(length);
			int re = 0;
			for (int k = 0; k < length; k++) {
				// re moves to the next run once word k reaches that run's start.
				if (indexs.get(re + 1) <= k) {
					re++;
				}
				resultArray.addValueByIndex(k, arrays.get(re) & set.array[k]);
			}
			resultArray.trim();
			return resultArray;
		}
		return null;
	}

	public void print() {
		int re = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			if (indexs.get(re + 1) <= i) {
				re++;
			}
			sb.append(arrays.get(re) + ",");
		}
		System.out.println(sb.toString());
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof LargeGroupValueIndex)) {
			return false;
		}
		LargeGroupValueIndex set = (LargeGroupValueIndex) obj;
		return (set.length == length) && set.arrays.equals(arrays)
				&& set.indexs.equals(indexs);
	}

	/**
	 * Shifts the last run's value left by p. A last run one word long is changed in place; a
	 * longer run is split so only its final word takes the shifted value. For example, a run of 3
	 * over words 5-7 shifted by 1 leaves indexs [...,5,7,8] and appends 6.
	 */
	public void setLastPositionValue(int p) {
		long lastlv = arrays.get(arrays.size() - 1);
		long v = lastlv << p;
		if (lastlv == v) {
			return;// 如果没有进位，不用改
		}
		int size = indexs.size();
		if (length == 1 || indexs.get(size - 1) - indexs.get(size - 2) == 1) {
			arrays.set(arrays.size() - 1, v);
			return;
		}
		arrays.add(v);
		indexs.add(length);
		indexs.set(size - 1, length - 1);
	}

	public static void main(String[] args) {
		long[] a = new long[] {2L, 2L, 2L, 1L, 1L, 3L, 3L, 1L };

		long[] b = new long[] {1L, 2L, 2L, 1L, 1L, 3L, 3L, 3L };
		LargeGroupValueIndex p = new LargeGroupValueIndex(a.length);
		LargeGroupValueIndex a1 = new LargeGroupValueIndex(a);
		for (int i = 0, imax = a.length; i < imax; i++) {
			p.addValueByIndex(i, a[i]);
		}
		p.trim();
		p.print();
		System.out.println(a1.equals(p));
		p.setLastPositionValue(2);
		p.print();
		System.out.println(a1.equals(p));
		LargeGroupValueIndex b1 = new LargeGroupValueIndex(b);
		SmallGroupValueIndex b2 = new SmallGroupValueIndex(b);
		((LargeGroupValueIndex) a1.And(b1)).print();
	}

	public int size() {
		return this.length;
	}

	/**
	 * stack caches the bit pattern of the current run, so words after a run's first word reuse it
	 * without decoding again; for example, word 2 with its top bit set reports position 128.
	 */
	public void Traversal(TraversalAction action) {
		int re = 0;
		long value;
		byte[] stack = new byte[64];
		int js;
		int ans;
		int size = length;
		for (int i = 0; i < size; i++) {
			boolean jump = false;
			if (indexs.get(re + 1) <= i) {
				re++;
				jump = true;
			}
			ans = i << 6;
			if (!jump && i != 0) {
				for (int k = 0; k < 64; k++) {
					if (stack[k] == 1) {
						action.actionPerformed(ans + k);
					}
				}
			} else {
				value = arrays.get(re);
				for (int m = 0; m < 64; m++) {
					if (value < 0) {
						action.actionPerformed(ans + m);
						stack[m] = 1;
					} else {
						stack[m] = 0;
					}
					value <<= 1;
				}
			}
		}
	}
}
