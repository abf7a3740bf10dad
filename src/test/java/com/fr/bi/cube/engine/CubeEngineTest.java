/*
 * Checks two parts of the cube engine. The first is row indexes stored as bit words, combined with
 * And and traversed to sum a memory-mapped double column. The second is mapped lists of ints,
 * longs, floats and objects that write values to files and read them back. rowsOf builds the bit
 * words the indexes take, and sum walks an index's rows, adding each row's column value.
 */
package com.fr.bi.cube.engine;

import com.fr.bi.cube.engine.index.GroupValueIndex;
import com.fr.bi.cube.engine.index.LargeGroupValueIndex;
import com.fr.bi.cube.engine.index.SmallGroupValueIndex;
import com.fr.bi.cube.engine.index.SumTraversalAction;
import com.fr.bi.cube.engine.io.DoubleMappedList;
import com.fr.bi.cube.engine.io.FloatMappedList;
import com.fr.bi.cube.engine.io.IntMappedList;
import com.fr.bi.cube.engine.io.LongMappedList;
import com.fr.bi.cube.engine.io.ObjectMappedList;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/**
 * The cube's row indexes combine and traverse their rows; its column files write and read back.
 */
public class CubeEngineTest {

	/**
	 * @return the words of the rows below 100 that the step divides, row 0 the top bit of word 0
	 */
	private static long[] rowsOf(int step) {
		// Two 64-bit words cover rows 0 to 127, enough for the 100 rows.
		long[] words = new long[2];
		for (int row = 0; row < 100; row += step) {
			// Each row sets one bit, counted from the top of word row/64: row 0 sets bit 63 of
			// word 0, and row 70 sets bit 57 of word 1.
			words[row >> 6] |= 1L << (63 - (row & 63));
		}
		return words;
	}

	private static double sum(GroupValueIndex index, final DoubleMappedList column) {
		SumTraversalAction action = new SumTraversalAction() {
			public void actionPerformed(int row) {
				// The traversal calls this for each set row, adding that row's column value to the
				// action's running sum.
				sum += column.get(row);
			}
		};
		index.Traversal(action);
		return action.getSum();
	}

	@Test
	public void indexesOfRowsCombineAndSumAMappedColumnOverTheirRows() throws Exception {
		File dir = Files.createTempDirectory("cube").toFile();
		DoubleMappedList amounts = new DoubleMappedList(new File(dir, "amount.fcm"), 100);
		for (int row = 0; row < 100; row++) {
			// Row r holds the value r, so a sum over rows equals the sum of their numbers.
			amounts.add(row);
		}
		GroupValueIndex even = new SmallGroupValueIndex(rowsOf(2));
		GroupValueIndex thirds = new SmallGroupValueIndex(rowsOf(3));
		assertEquals("0 + 2 + ... + 98", 2450.0, sum(even, amounts), 0);
		// Rows that are both even and divisible by 3 are the multiples of 6, and 0+6+...+96 =
		// 6*(0+1+...+16) = 6*136 = 816.
		assertEquals("the rows both hold: 0, 6, ..., 96", 816.0, sum(even.And(thirds), amounts), 0);
		// The same intersection must come out whether one side or both sides are large indexes.
		assertEquals(816.0, sum(new LargeGroupValueIndex(rowsOf(2)).And(thirds), amounts), 0);
		assertEquals(816.0, sum(new LargeGroupValueIndex(rowsOf(2)).And(new LargeGroupValueIndex(rowsOf(3))), amounts), 0);
		// And with an index of no rows must leave no row.
		assertEquals(true, even.And(new SmallGroupValueIndex(new long[2])).isAllEmpty());
		amounts.clear();
	}

	@Test
	public void mappedListsOfEachKindWriteAndReadBackTheirValues() throws Exception {
		File dir = Files.createTempDirectory("cube").toFile();
		IntMappedList ints = new IntMappedList(new File(dir, "i"), 1000);
		LongMappedList longs = new LongMappedList(new File(dir, "l"), 1000);
		FloatMappedList floats = new FloatMappedList(new File(dir, "f"), 1000);
		ObjectMappedList objects = new ObjectMappedList(new File(dir, "o"), 256);
		for (int i = 0; i < 1000; i++) {
			ints.add(i * 3);
			// Every value past i = 0 exceeds the int range, so the long list must keep all 64
			// bits.
			longs.add(i * 10000000000L);
			floats.add(i / 4f);
			objects.add("value " + i);
		}
		// Checks every 37th index: 0, 37, up to 999.
		for (int i = 0; i < 1000; i += 37) {
			assertEquals(i * 3, ints.get(i));
			assertEquals(i * 10000000000L, longs.get(i));
			assertEquals(i / 4f, floats.get(i), 0);
			assertEquals("value " + i, objects.get(i));
		}
		assertEquals(1000, objects.size());
		objects.serializeList();
		objects.clear();
		// Reopens the same file with the constructor that takes true, reads back what
		// serializeList wrote, and checks the last value.
		ObjectMappedList again = new ObjectMappedList(new File(dir, "o"), true);
		again.deserializeList();
		assertEquals("value 999", again.get(999));
		ints.clear();
		longs.clear();
		floats.clear();
		again.clear();
	}
}
