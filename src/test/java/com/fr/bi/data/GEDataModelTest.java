/*
 * Tests the in-memory model of the sales package. It covers order rows grouped by product, rows
 * followed across the customer–order relation, customer filters and how they reach orders, value
 * groups made from lists, and reloading or dropping the package. Each test opens the shop, takes
 * the loaded relation data of sales, builds a GEDataModel on it and adds the tables it needs as
 * dimensions.
 */
package com.fr.bi.data;

import com.fr.base.core.json.JSONObject;
import com.fr.bi.data.tabledatapackage.AbstractBITableData;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.bi.util.BIDataUtils;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The package of customers and orders loaded into memory, and a report's view of it.
 */
public class GEDataModelTest {
	private static final String CUSTOMERS = "shop__CUSTOMERS";
	private static final String ORDERS = "shop__ORDERS";

	private static AbstractBITableData table(String name) {
		// Looks the table up in the sales package on each call.
		return BIDataSourceManager.getInstance().getBITableDataPackage("sales").getTableData(name);
	}

	private static DSColumn column(String dsName, String name) {
		DSColumn column = new DSColumn();
		column.setDSName(dsName);
		column.setColumnName(name);
		return column;
	}

	/**
	 * @return each group's value with its rows
	 */
	private static Map<Object, String> groups(GEDataModel model, DSColumn column) throws Exception {
		// Map equality ignores order, so the tests check each group's value and rows but not the
		// order of the groups.
		Map<Object, String> groups = new LinkedHashMap<Object, String>();
		for (int i = 0; i < model.getGroupLength(column); i++) {
			// Rows print as, for example, [0, 1], so a whole group compares as one string.
			groups.put(model.getValueFromGroup(column, i), Arrays.toString(model.getRowsFromGroup(column, i)));
		}
		return groups;
	}

	@Test
	public void theOrdersAreLoadedAndGroupedByProduct() throws Exception {
		BIShop.open();
		MRelationData sales = BIShop.loaded("sales");
		assertTrue(sales.isInited());
		GEDataModel model = new GEDataModel(sales);
		model.addAnalyDimen(ORDERS, table(ORDERS));
		Map<Object, String> expected = new LinkedHashMap<Object, String>();
		// Order rows 0 and 1 are pens, 2 and 3 ink, and 4 a pad.
		expected.put("pen", "[0, 1]");
		expected.put("ink", "[2, 3]");
		expected.put("pad", "[4]");
		assertEquals(expected, groups(model, column(ORDERS, "PRODUCT")));
		// The AMOUNT of order row 2, an ink order, is 7.
		assertEquals(Integer.valueOf(7), model.getValue(ORDERS, "AMOUNT", 2));
		model.release();
	}

	@Test
	public void rowsFollowTheRelationBothWays() throws Exception {
		BIShop.open();
		GEDataModel model = new GEDataModel(BIShop.loaded("sales"));
		model.addAnalyDimen(CUSTOMERS, table(CUSTOMERS));
		model.addAnalyDimen(ORDERS, table(ORDERS));
		assertTrue(model.hasRelation(ORDERS, CUSTOMERS));
		// Customer row 0 has order rows 0 and 3. Going the other way, orders 1, 3 and 4 lead to
		// customers 0 and 1.
		assertArrayEquals(new int[]{0, 3}, model.filterRows(CUSTOMERS, ORDERS, new int[]{0}));
		assertArrayEquals(new int[]{0, 1}, model.filterRows(ORDERS, CUSTOMERS, new int[]{1, 3, 4}));
		// True only from customers toward orders, the side where one row matches several.
		assertTrue(model.isMoreRelation(CUSTOMERS, ORDERS));
		assertFalse(model.isMoreRelation(ORDERS, CUSTOMERS));
	}

	@Test
	public void aCustomerFilterKeepsTheOrdersOfParis() throws Exception {
		BIShop.open();
		GEDataModel model = new GEDataModel(BIShop.loaded("sales"));
		BIKeyValue paris = new BIKeyValue();
		paris.parseJSON(new JSONObject("{dbName: 'shop', table: 'CUSTOMERS', text: 'CITY', value: ['Paris']}"));
		// Only Paris customers remain. The filter relation added below then limits the orders to
		// theirs.
		model.addAnalyDimen(CUSTOMERS, BIDataUtils.filterTableData(Collections.singletonList(paris), table(CUSTOMERS)));
		model.addAnalyDimen(ORDERS, table(ORDERS));
		model.addFilterRelation(ORDERS, CUSTOMERS);
		Map<Object, String> expected = new LinkedHashMap<Object, String>();
		// Order rows 1 and 4 belong to customers outside Paris, so pen keeps only row 0 and pad
		// loses its group.
		expected.put("pen", "[0]");
		expected.put("ink", "[2, 3]");
		assertEquals(expected, groups(model, column(ORDERS, "PRODUCT")));
		// Customer rows 0 and 2 are the Paris ones.
		assertArrayEquals(new int[]{0, 2}, model.getAllListRows(column(CUSTOMERS, "NAME")));
	}

	@Test
	public void twoFiltersKeepOnlyTheRowsBothAccept() throws Exception {
		BIShop.open();
		GEDataModel model = new GEDataModel(BIShop.loaded("sales"));
		BIKeyValue lyon = new BIKeyValue();
		lyon.parseJSON(new JSONObject("{dbName: 'shop', table: 'CUSTOMERS', text: 'CITY', value: ['Lyon']}"));
		BIKeyValue bob = new BIKeyValue();
		bob.parseJSON(new JSONObject("{dbName: 'shop', table: 'CUSTOMERS', text: 'NAME', value: ['Bob']}"));
		model.addAnalyDimen(CUSTOMERS, BIDataUtils.filterTableData(Arrays.asList(lyon, bob), table(CUSTOMERS)));
		// Both filters apply together, and no Lyon customer is named Bob, so no row remains.
		assertArrayEquals(new int[0], model.getAllListRows(column(CUSTOMERS, "NAME")));
	}

	@Test
	public void aValueGoesToTheGroupThatListsIt() throws Exception {
		BIShop.open();
		GEDataModel model = new GEDataModel(BIShop.loaded("sales"));
		// wet collects the ink rows 2 and 3; ink is listed with pencil, which no row has. dry
		// collects the pen and pad rows 0, 1 and 4.
		model.addAnalyDimen(ORDERS, new BIGroupTableData(table(ORDERS), "PRODUCT", new String[]{"1", "wet,dry", "pencil,ink", "pen,pad"}));
		Map<Object, String> expected = new LinkedHashMap<Object, String>();
		expected.put("wet", "[2, 3]");
		expected.put("dry", "[0, 1, 4]");
		assertEquals(expected, groups(model, column(ORDERS, "PRODUCT")));
	}

	@Test
	public void aChangedPackageIsLoadedAnewAndARemovedOneLeaves() throws Exception {
		BIShop.open();
		MRelationData before = BIShop.loaded("sales");
		BIDataSourceManager manager = BIDataSourceManager.getInstance();
		// Putting the package again, even the same object, makes its relation data load anew.
		manager.putBITableDataPackage("sales", manager.getBITableDataPackage("sales"));
		MRelationData after = BIShop.loaded("sales");
		assertNotSame(before, after);
		assertTrue(after.isInited());
		manager.removeBITableDataPackage("sales");
		// Removing the package drops both its relation data and its loaded tables.
		assertNull(MRelationDataManager.getMRelationDataManager().getMRelationData("sales"));
		assertNull(BIInitedTableDataManager.getTDManager().getBIInitedTableData(ORDERS));
	}
}
