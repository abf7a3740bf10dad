/*
 * Checks that BIDataSourceManager keeps each BI package both in bidatasource.xml and as a BIOB row
 * with the package's name. One test copies "sales" under a new name, writes the manager out and
 * rereads it after the folder is reopened. The other puts, renames and removes a package, and
 * records what a registered BIActionListener hears.
 */
package com.fr.bi.data.tabledatapackage;

import com.fr.base.FRContext;
import com.fr.bi.BIOB;
import com.fr.bi.data.BIShop;
import com.fr.bi.data.Listener.BIActionListener;
import com.fr.bi.data.db.BITable;
import com.fr.test.TestEnv;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The server's BI data packages (bidatasource.xml) and the BIOB row each has.
 */
public class BIDataSourceManagerTest {

	private static List<String> biobNames() {
		List<String> names = new ArrayList<String>();
		// Names come in findAll's order, which the tests expect to be the order in which the
		// packages were added.
		for (Object biob : BIOB.getDaoAccess().findAll()) {
			names.add(((BIOB) biob).getName());
		}
		return names;
	}

	@Test
	public void aPackageOfTwoRelatedTablesIsSavedAndReadBack() throws Exception {
		File dir = BIShop.open();
		BIDataSourceManager manager = BIDataSourceManager.getInstance();
		// Getting the manager loads "sales" from the file, and with it a BIOB row.
		assertEquals(Arrays.asList("sales"), biobNames());
		manager.putBITableDataPackage("sales copy", manager.getBITableDataPackage("sales"));
		// Writing the manager saves both packages to bidatasource.xml; without this step the
		// reopen would find no "sales copy".
		FRContext.getCurrentEnv().writeResource(manager);

		TestEnv.reopen(dir);
		BITableDataPackage read = BIDataSourceManager.getInstance().getBITableDataPackage("sales copy");
		// Tables are named by their database and table joined with two underscores.
		assertEquals("shop__CUSTOMERS", read.getTableData(0).toString());
		BITable orders = read.getTableData("shop__ORDERS").getShowBITable();
		assertEquals(4, orders.getBIColumnLength());
		assertEquals("CUSTOMER_ID", orders.getBIColumn(1).getColumnName());
		assertArrayEquals(new String[]{"shop__CUSTOMERS", "shop__ORDERS"}, read.getRelationData(0).getTableNames());
		// getEndColumnIndex answers the end column's name, not a number.
		assertEquals("CUSTOMER_ID", read.getRelationData(0).getEndColumnIndex());
		assertTrue(read.getRelationIterator("shop", "ORDERS").hasNext());
		assertEquals(Arrays.asList("sales", "sales copy"), biobNames());
	}

	@Test
	public void putRenameAndRemoveKeepOneBIOBRowAndTellTheListener() throws Exception {
		BIShop.open();
		BIDataSourceManager manager = BIDataSourceManager.getInstance();
		final List<String> events = new ArrayList<String>();
		manager.addBIActionListener(new BIActionListener() {
			public void firePropertyAdd(BITableDataPackage newOne, String name) {
				events.add("add " + name);
			}

			public void firePropertyChange(BITableDataPackage oldOne, BITableDataPackage newOne, String name) {
				events.add("change " + name);
			}

			public void firePropertyRemove(BITableDataPackage oldOne, String name) {
				events.add("remove " + name + " " + oldOne.getTableDataLength());
			}
		});
		BITableDataPackage sales = manager.getBITableDataPackage("sales");
		manager.putBITableDataPackage("east", sales);
		// A second put under the same name counts as a change, not an add, and makes no second
		// BIOB row.
		manager.putBITableDataPackage("east", sales);
		assertEquals(Arrays.asList("sales", "east"), biobNames());
		assertTrue(manager.renameBITableDataPackage("east", "west"));
		assertEquals(Arrays.asList("sales", "west"), biobNames());
		manager.removeBITableDataPackage("west");
		// The remove event carries the package as it was, still holding its two tables.
		assertEquals(Arrays.asList("add east", "change east", "remove west 2"), events);
		assertEquals(Arrays.asList("sales"), biobNames());
		assertNull(manager.getBITableDataPackage("west"));
	}
}
