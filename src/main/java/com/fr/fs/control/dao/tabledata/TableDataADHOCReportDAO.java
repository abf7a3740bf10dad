package com.fr.fs.control.dao.tabledata;

import com.fr.base.core.DateUtils;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.cache.tabledata.TableDataADHOCReportNode;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.ADHOCReportDAO;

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
}
