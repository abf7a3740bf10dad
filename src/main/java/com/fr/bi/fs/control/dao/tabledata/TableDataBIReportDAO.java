/*
 * Keeps BI reports as rows of an embedded table of the platform configuration. Every call reads
 * the whole table into a TreeMap keyed by id through readAll. Saves and deletes change that map
 * and write it all back through write, which then writes FSConfig out. Rows hold their user's
 * name, not an id, so reads map names to ids and saves map ids to names through TableDataSyncDB.
 * The two changing methods are synchronized on the one instance, so two of them do not interleave
 * their read-change-write.
 */
package com.fr.bi.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.bi.fs.BIReportNode;
import com.fr.bi.fs.TableDataBIReportNode;
import com.fr.bi.fs.control.dao.BIReportDAO;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.FSConfig;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The BI reports of the table-data store, in its BIReport table; users are kept by name.
 */
public class TableDataBIReportDAO implements BIReportDAO {
	private static TableDataBIReportDAO instance;

	private TableDataBIReportDAO() {
	}

	public static synchronized TableDataBIReportDAO getInstance() {
		if (instance == null) {
			instance = new TableDataBIReportDAO();
		}
		return instance;
	}

	public BIReportNode findByID(long id) throws Exception {
		TableDataBIReportNode node = readAll().get(id);
		// Null when no row has the id; otherwise the row's user name is turned into a user id for
		// the node.
		return node == null ? null : node.getBIReportNode(TableDataSyncDB.getInstance().getUserId(node.getUserName()));
	}

	/**
	 * @return the BI reports of all the users
	 */
	public List findAll() throws Exception {
		List nodes = new ArrayList();
		for (Iterator<TableDataBIReportNode> it = readAll().values().iterator(); it.hasNext(); ) {
			TableDataBIReportNode node = it.next();
			nodes.add(node.getBIReportNode(TableDataSyncDB.getInstance().getUserId(node.getUserName())));
		}
		return nodes;
	}

	public List findByUserID(long userID) throws Exception {
		// Rows hold names, so the id is turned into a name once and compared with each row; the
		// nodes keep the id that was asked for.
		String userName = TableDataSyncDB.getInstance().getUserName(userID);
		List nodes = new ArrayList();
		for (Iterator<TableDataBIReportNode> it = readAll().values().iterator(); it.hasNext(); ) {
			TableDataBIReportNode node = it.next();
			if (ComparatorUtils.equals(userName, node.getUserName())) {
				nodes.add(node.getBIReportNode(userID));
			}
		}
		return nodes;
	}

	public synchronized void saveOrUpdate(BIReportNode node) throws Exception {
		TreeMap<Long, TableDataBIReportNode> nodes = readAll();
		if (node.getId() < 0) {
			// A negative id marks a new node, which gets one more than the largest id (the
			// TreeMap's last key), or 1 when there are no rows; with ids 2 and 7 the new node gets
			// 8.
			node.setId(nodes.isEmpty() ? 1 : nodes.lastKey().longValue() + 1);
		}
		// put replaces a node of the same id, which makes this an update for nodes that already
		// have one.
		nodes.put(node.getId(), new TableDataBIReportNode(TableDataSyncDB.getInstance().getUserName(node.getUserId()), node));
		write(nodes);
	}

	public synchronized boolean deleteByID(long id) throws Exception {
		TreeMap<Long, TableDataBIReportNode> nodes = readAll();
		// Nothing is written when no row has the id, and the result is then false.
		if (nodes.remove(id) == null) {
			return false;
		}
		return write(nodes);
	}

	private static boolean write(Map<Long, TableDataBIReportNode> nodes) throws Exception {
		TableDataDAOControl.getInstance().writeTableDataBIReportMap(nodes.entrySet().iterator());
		// The map's entries are handed over first, then FSConfig is written; the boolean is what
		// writeResource reports.
		return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}

	/**
	 * A row's columns: 0 id, 1 user name, 2 path, 3 report name, 4 creation time, 5 change time, 7
	 * description, 8 book id; column 6 is not read.
	 */
	private static TreeMap<Long, TableDataBIReportNode> readAll() {
		TreeMap<Long, TableDataBIReportNode> nodes = new TreeMap<Long, TableDataBIReportNode>();
		EmbeddedTableData table = TableDataDAOControl.getInstance().getBIReportTabledata();
		for (int i = 0; i < table.getRowCount(); i++) {
			TableDataBIReportNode node = new TableDataBIReportNode(Long.parseLong(table.getValueAt(i, 0).toString()));
			node.setUserName((String) table.getValueAt(i, 1));
			node.setPath((String) table.getValueAt(i, 2));
			node.setReportName((String) table.getValueAt(i, 3));
			node.setCreateTime(DateUtils.string2Date((String) table.getValueAt(i, 4), true));
			node.setModifyTime(DateUtils.string2Date((String) table.getValueAt(i, 5), true));
			node.setDescription((String) table.getValueAt(i, 7));
			// The book id may be empty, and setBid is then skipped.
			Object bid = table.getValueAt(i, 8);
			if (bid != null) {
				node.setBid(Long.parseLong(bid.toString()));
			}
			nodes.put(node.getId(), node);
		}
		return nodes;
	}
}
