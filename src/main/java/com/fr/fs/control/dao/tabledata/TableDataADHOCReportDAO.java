/*
 * Keeps self-service reports as rows of an embedded table held by TableDataDAOControl, as one
 * lazily created shared instance. The columns are id, user name, path, report name, create time
 * and description. Rows store the user by name, while ADHOCReportNode carries a user id, so
 * TableDataSyncDB converts between the two on every read and save.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.base.core.DateUtils;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.FSConfig;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.cache.tabledata.TableDataADHOCReportNode;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.ADHOCReportDAO;

import java.util.Map;
import java.util.TreeMap;

/**
 * The self-service reports of the table-data store, in its ADHOCReport table.
 */
public class TableDataADHOCReportDAO implements ADHOCReportDAO {
	private static TableDataADHOCReportDAO instance;

	private TableDataADHOCReportDAO() {
	}

	public static synchronized TableDataADHOCReportDAO getInstance() {
		if (instance == null) {
			instance = new TableDataADHOCReportDAO();
		}
		return instance;
	}

	public ADHOCReportNode findByID(long id) throws Exception {
		EmbeddedTableData table = TableDataDAOControl.getInstance().getADHOCReportTabledata();
		for (int i = 0; i < table.getRowCount(); i++) {
			// Scans the rows in order and parses each id cell from its text. The first matching
			// row wins; no match returns null.
			if (Long.parseLong(table.getValueAt(i, 0).toString()) == id) {
				TableDataADHOCReportNode node = new TableDataADHOCReportNode(id);
				node.setUserName((String) table.getValueAt(i, 1));
				node.setPath((String) table.getValueAt(i, 2));
				node.setReportName((String) table.getValueAt(i, 3));
				node.setCreateTime(DateUtils.string2Date((String) table.getValueAt(i, 4), true));
				node.setDescription((String) table.getValueAt(i, 5));
				return new ADHOCReportNode(TableDataSyncDB.getInstance().getUserId(node.getUserName()), node);
			}
		}
		return null;
	}

	/**
	 * Adds the node as a row of the table, under the id after the greatest, and writes the store.
	 */
	public void save(ADHOCReportNode node) throws Exception {
		EmbeddedTableData table = TableDataDAOControl.getInstance().getADHOCReportTabledata();
		// Every existing row goes into a TreeMap keyed by id, so the table is rewritten in
		// ascending id order. A repeated id keeps only its later row.
		Map nodes = new TreeMap();
		// The greatest id is tracked from 0. An empty table gives the new node id 1, and ids 3 and
		// 7 give 8.
		long id = 0;
		for (int i = 0; i < table.getRowCount(); i++) {
			TableDataADHOCReportNode row = new TableDataADHOCReportNode(Long.parseLong(table.getValueAt(i, 0).toString()));
			row.setUserName((String) table.getValueAt(i, 1));
			row.setPath((String) table.getValueAt(i, 2));
			row.setReportName((String) table.getValueAt(i, 3));
			row.setCreateTime(DateUtils.string2Date((String) table.getValueAt(i, 4), true));
			row.setDescription((String) table.getValueAt(i, 5));
			nodes.put(Long.valueOf(row.getId()), row);
			id = Math.max(id, row.getId());
		}
		// The new id is set on the caller's own node.
		node.setId(id + 1);
		nodes.put(Long.valueOf(node.getId()), new TableDataADHOCReportNode(TableDataSyncDB.getInstance().getUserName(node.getUserId()), node));
		// The whole table is rewritten first, and then FSConfig is written through the current
		// environment.
		TableDataDAOControl.getInstance().writeTableDataADHOCReportMap(nodes.entrySet().iterator());
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}
}
