/*
 * Holds a set of row numbers as a fixed-length bitmap of long words, where word i covers rows i*64
 * to i*64+63 and the highest (sign) bit stands for the lowest row. And intersects it word by word
 * with another small or large index. Traversal walks every set bit in ascending row order and
 * passes each row number to an action.
 */
package com.fr.bi.cube.engine.index;

/**
 * 以long数组按位记录行号的分组索引
 * 
 */
public class SmallGroupValueIndex implements GroupValueIndex {
	private static final long serialVersionUID = -7735494022451553810L;
	protected long[] array;

	/**
	 * Set by And to whether the intersection had no non-zero word; the long[] constructor leaves
	 * it at its default of false.
	 */
	private boolean isAllEmpty;
	/**
	 * 构造函数
	 * 
	 * @param cardinality
	 *            大小
	 */
	public SmallGroupValueIndex(int cardinality) {
		array = new long[cardinality];
		setAllEmpty(false);
	}

	/**
	 * 构造函数
	 * 
	 * @param array
	 */
	public SmallGroupValueIndex(long[] array) {
		this.array = array;
	}

	/**
	 * 与另一个索引按位求与
	 * 
	 * @param groupValueIndex
	 * @return And
	 */
	public GroupValueIndex And(GroupValueIndex groupValueIndex) {
		if (groupValueIndex instanceof SmallGroupValueIndex) {
			long[] b = ((SmallGroupValueIndex) groupValueIndex).array;
			int length = this.array.length;
			GroupValueIndex groupValueIndex1 = new SmallGroupValueIndex(length);
			long[] a = ((SmallGroupValueIndex) groupValueIndex1).array;
			boolean r = false;
			// Assumes the other bitmap has at least as many words as this one.
			for (int i = 0; i < length; i++) {
				a[i] = this.array[i] & b[i];
				if(r || a[i] != 0) {
					r = true;
				}
			}
			((SmallGroupValueIndex) groupValueIndex1).setAllEmpty(!r);
			return groupValueIndex1;
			
		} else if (groupValueIndex instanceof LargeGroupValueIndex) {
			LargeGroupValueIndex Bgvi = (LargeGroupValueIndex) groupValueIndex;
			int length = this.array.length;
			IntList usages = Bgvi.indexs;
			LongList index = Bgvi.arrays;
			boolean r = false;
			LargeGroupValueIndex groupValueIndex1 = new LargeGroupValueIndex(length);
			int usageIndex = 0;
			// indexs holds the first position of each stored word of the large index, so once i
			// reaches the next entry the walk moves to the next word in arrays.
			for (int i = 0; i < length; i++) {
				if(usages.get(usageIndex + 1) <= i){
					usageIndex++;
				}
				long b = index.get(usageIndex) & this.array[i];
				groupValueIndex1.addValueByIndex(i, b);
				if(!r && b != 0) {
					r = true;
				}
			}
			groupValueIndex1.trim();
			return groupValueIndex1;
		}
		return null;
	}
	
	@Override
	public boolean isAllEmpty() {
		return isAllEmpty;
	}

	/**
	 * 定义
	 * 
	 * @param index
	 * @param value
	 */
	public void addValueByIndex(int index, long value) {
		array[index] = value;
	}

	@Override
	public long getValueByIndex(int index) {
		return array[index];
	}

	/**
	 * 将最后一个位置的值左移value位
	 */
	public void setLastPositionValue(int value) {
		array[array.length - 1] <<= value;
	}

	@Override
	public void trim() {
		// 数组大小固定，无需整理
	}

	@Override
	public int size() {
		return array.length;
	}

	public void setAllEmpty(boolean isAllEmpty) {
		this.isAllEmpty = isAllEmpty;
	}


	@Override
	public void Traversal(TraversalAction action) {
		long index;
		for (int i = 0, len = size(); i < len; i++) {
			if(array[i] == 0){
				continue;
			}
			// Example: array[2] with only the sign bit set yields row 128, and its lowest bit
			// alone yields row 191.
			index = i << 6;
			long v = array[i];
			for (int j = 0; j < 64; j++) {
				if (v < 0) {
					action.actionPerformed((int) (index + j));
				}
				v <<= 1;
			}
		}
	}
}
