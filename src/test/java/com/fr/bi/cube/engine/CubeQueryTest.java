/*
 * Builds a table's cube by hand under a fresh server folder, loads it through CubeIndexLoader and
 * checks the sums it answers. writeGroups lays down each text column as three files: its sorted
 * distinct values, each row's place among them, and one row bitmap per value. The test adds a list
 * of fields and a file of doubles for AMOUNT. loadIndex must run before getTableIndex, and both
 * queries then read the same loaded index.
 */
package com.fr.bi.cube.engine;

import com.fr.bi.cube.engine.index.CubeIndexLoader;
import com.fr.bi.cube.engine.index.GroupValueIndex;
import com.fr.bi.cube.engine.index.SmallGroupValueIndex;
import com.fr.bi.cube.engine.index.TableIndex;
import com.fr.bi.cube.engine.io.DoubleMappedList;
import com.fr.bi.cube.engine.io.IntMappedList;
import com.fr.bi.cube.engine.io.ObjectMappedList;
import com.fr.bi.data.BIDataColumnRowColumn;
import com.fr.bi.data.BIDataSumaryColumn;
import com.fr.bi.data.tabledatapackage.BITableData;
import com.fr.test.TestEnv;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

/**
 * A table's cube, written in the server folder's cube folder, is loaded and answers sums by groups.
 */
public class CubeQueryTest {

	/**
	 * Writes a text column as the cube keeps it: its values a line each, each row's value by place,
	 * and the rows of each value.
	 */
	private static void writeGroups(File dir, String field, String[] rows) throws Exception {
		// The TreeSet sorts and drops duplicates, so place numbers follow sorted order: REGION's
		// rows give [east, west], with east at place 0.
		List values = new ArrayList(new TreeSet(Arrays.asList(rows)));
		Files.write(new File(dir, "group_" + field + ".fcube").toPath(), values);
		IntMappedList places = new IntMappedList(new File(dir, "index_" + field + ".fcube"), rows.length);
		// One long per value holds the bits of every row, so a column written this way can take at
		// most 64 rows.
		long[][] words = new long[values.size()][1];
		for (int row = 0; row < rows.length; row++) {
			int place = values.indexOf(rows[row]);
			places.add(place);
			// Row 0 takes the highest bit: for REGION, east sets bits 63, 62 and 60 (rows 0, 1 and
			// 3), and west sets bits 61, 59 and 58.
			words[place][0] |= 1L << (63 - row);
		}
		ObjectMappedList groups = new ObjectMappedList(new File(dir, "index_" + field + ".fcube.part"), 1024);
		for (int i = 0; i < words.length; i++) {
			groups.add(new SmallGroupValueIndex(words[i]));
		}
		groups.serializeList();
	}

	@Test(timeout = 60000)
	public void aLoadedCubeAnswersSumsGroupedByTwoColumnsAndRowsOfValues() throws Exception {
		File dir = new File(TestEnv.newEnv(), "Cubes/shop/ORDERS");
		dir.mkdirs();
		Files.write(new File(dir, "main.fcube").toPath(), Arrays.asList(
				"{text: 'REGION', type: 1}", "{text: 'PRODUCT', type: 1}", "{text: 'AMOUNT', type: 0}"));
		Files.write(new File(dir, "other.fcube").toPath(), Arrays.asList("6"));
		writeGroups(dir, "REGION", new String[]{"east", "east", "west", "east", "west", "west"});
		writeGroups(dir, "PRODUCT", new String[]{"pen", "ink", "pen", "pen", "ink", "pen"});
		DoubleMappedList amounts = new DoubleMappedList(new File(dir, "group_AMOUNT.fcube"), 6);
		// AMOUNT is 10, 20, up to 60 by row, so east sums 10+20+40 and west sums 30+50+60.
		for (int row = 0; row < 6; row++) {
			amounts.add(10 * (row + 1));
		}
		BITableData orders = new BITableData();
		orders.setDB(true);
		orders.setDbName("shop");
		orders.setTableName("ORDERS");
		CubeIndexLoader loader = CubeIndexLoader.getInstance();
		loader.loadIndex(orders);
		TableIndex index = loader.getTableIndex(orders);

		String[] groups = {"REGION", "PRODUCT"};
		// page % 2 gives 0, 1, 0, so the third pass asks for page 0 again after a whole walk, and
		// every pass must give the same groups. The sums are gathered as strings in a TreeSet, so
		// their order of return does not matter. East pen is rows 0 and 3, 10+40 = 50, and west
		// pen is rows 2 and 5, 30+60 = 90.
		for (int page = 0; page < 3; page++) {
			TreeSet sums = new TreeSet();
			for (Iterator it = index.getSumGroupValue(groups, new String[]{"AMOUNT"}, page % 2).iterator(); it.hasNext();) {
				sums.add(it.next().toString());
			}
			assertEquals("asked again once the walk has ended", "[[east, ink, 20.0], [east, pen, 50.0], [west, ink, 50.0], [west, pen, 90.0]]", sums.toString());
		}
		// With no group column, the six amounts come back as one sum, 210.
		assertEquals("[210.0]", index.getSumGroupValue(new String[]{"AMOUNT"}).toString());

		BIDataColumnRowColumn region = new BIDataColumnRowColumn();
		region.setDbName("shop");
		region.setTableName("ORDERS");
		region.setFieldName("REGION");
		BIDataSumaryColumn amount = new BIDataSumaryColumn();
		amount.setFieldName("AMOUNT");
		// The rows asked for, 4 then 0, come back in that order: row 4 is west with 50, and row 0
		// is east with 10.
		Object[][] rows = loader.load(new BIDataColumnRowColumn[]{region}, new BIDataSumaryColumn[]{amount}, new int[]{4, 0});
		assertEquals("[[west, 50.0], [east, 10.0]]", Arrays.deepToString(rows));
	}
}
