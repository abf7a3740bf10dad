/*
 * Wraps one table-data package and ties its tables and relations to the shared init managers. The
 * constructor registers an inited relation object for each relation and an inited table object for
 * each table in the singleton managers, then builds an undirected graph of table names from the
 * relation pairs. Later calls find those shared objects again by key (a table's toString, or a
 * relation's table-name pair) to read init state, release data, count references, or start a
 * relation once its partner table is ready. The graph answers mayHasRelation and findPath. clear
 * unregisters everything and nulls the package, so it must be the last call on an instance.
 */
package com.fr.bi.data;

import com.fr.base.StringUtils;
import com.fr.bi.data.Listener.BIDataInitedFinishEvent;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRelationData {
	private BITableDataPackage datapackage;

	public MRelationData(BITableDataPackage datapackage) {
		this.datapackage = datapackage;
		// Relations are registered first, then tables, then the name graph is built; the graph
		// step only reads relation table names.
		initRelationData();
		initTableData();
		initTableDataRelation();
	}

	/**
	 * 是否是这个BITableDataPackage初始化的
	 * @param bitdp
	 * @return
	 */
	public boolean checkBITableDataPackage(BITableDataPackage bitdp) {
		// Identity is decided by the package's own isMainEquals, not by reference equality.
		return this.datapackage.isMainEquals(bitdp);
	}

	/**
	 * 返回这个数据集对应的tabledatapackage名字
	 * @return
	 */
	public String getName() {
		// The name is looked up from the source manager each time; it is not stored here.
		return BIDataSourceManager.getInstance().getCorrespondName(datapackage);
	}

	/**
	 * 初始化包中的各表对应的BIInitedTableData
	 */
	private void initTableData() {
		int tableDataLength = datapackage.getTableDataLength();// 表
		for (int i = 0; i < tableDataLength; i++) {
			// The table is keyed in the manager by its table data's toString; every later lookup
			// in this class uses that same key.
			BIInitedTableData initedTableData = new BIInitedTableData(datapackage.getTableData(i));
			// The finish event carries this instance and the table key, which lets clear detach it
			// again through removeEventByMRelation.
			initedTableData.addEvent(new BIDataInitedFinishEvent(this,(datapackage.getTableData(i).toString())));
			BIInitedTableDataManager.getTDManager().addBIInitedTableData(initedTableData);
		}
	}

	/**
	 * 初始化数据集的各个表数据之间 的联系对应的的BIInitedRelationData
	 */
	private void initRelationData() {
		int relationDataLength = datapackage.getRelationDataLength();// 关系
		for (int i = 0; i < relationDataLength; i++) {
			// Each relation is keyed by its table-name pair, the same array later passed to
			// getBIInitedRelationData and removeBIInitedRelationData.
			BIInitedRelationDataManager.getRDManager().addBIInitedRelationData(
					new BIInitedRelationData(datapackage.getRelationData(i)));
		}
	}

	/**
	 * 所有表数据和关联数据表是否已经初始化完毕
	 * @return
	 */
	public boolean isInited() {
		int tableDataLength = datapackage.getTableDataLength();// 表
		for (int i = 0; i < tableDataLength; i++) {
			// Tables are checked before relations, and the first uninitialized one returns false
			// without checking the rest.
			if (!BIInitedTableDataManager.getTDManager()
					.getBIInitedTableData(datapackage.getTableData(i).toString()).isInited())
				return false;
		}
		int relationDataLength = datapackage.getRelationDataLength();// 关系
		for (int i = 0; i < relationDataLength; i++) {
			if (!BIInitedRelationDataManager.getRDManager()
					.getBIInitedRelationData(datapackage.getRelationData(i).getTableNames()).isInited()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 检查表名称是tablename的表数据是否初始化完毕
	 * @param tablename
	 */
	public void checkInited(String tablename) {
		findInitedTableData(tablename).checkInited();
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		tabledataMap = null;
		int tableDataLength = datapackage.getTableDataLength();// 表
		for (int i = 0; i < tableDataLength; i++) {
			// The finish event is detached while the entry can still be found through the manager;
			// the next line unregisters it.
			findInitedTableData(datapackage.getTableData(i).toString()).removeEventByMRelation(this);
			BIInitedTableDataManager.getTDManager().removeBIInitedTableData(datapackage.getTableData(i).toString());
		}
		int relationDataLength = datapackage.getRelationDataLength();
		for (int i = 0; i < relationDataLength; i++) {
			BIInitedRelationDataManager.getRDManager().removeBIInitedRelationData(
					datapackage.getRelationData(i).getTableNames());
		}
		// The package is nulled here, and every other method reads it, so no call may follow
		// clear.
		datapackage = null;
		System.gc();
	}

	/**
	 * 释放各表数据和关联数据
	 */
	public void release() {
		int tableDataLength = datapackage.getTableDataLength();// 表
		for (int i = 0; i < tableDataLength; i++) {
			// Unlike clear, release leaves the table and relation entries registered in their
			// managers.
			BIInitedTableDataManager.getTDManager().getBIInitedTableData(datapackage.getTableData(i).toString())
					.release();
		}
		int relationDataLength = datapackage.getRelationDataLength();
		for (int i = 0; i < relationDataLength; i++) {
			BIInitedRelationDataManager.getRDManager()
					.getBIInitedRelationData(datapackage.getRelationData(i).getTableNames()).release();
		}
	}

	
	
	/**
	 * 添加初始化结束事件
	 */
	public void addInitedFinishEvent() {
	}

	public void removeInitedFinishEvent() {
	}

	private void stopIniter() {
	}

	/**
	 * 尝试自动开始tablename相关的relation的initer
	 * @param tableName
	 */
	public void activeRelationData(String tableName) {
		// For each relation that names tableName, the relation's init starts only if the partner
		// table name is not blank, that table is inited, and the relation has not started. For
		// example, with relation [A,B], a call with A starts it only if B is already inited.
		// Otherwise nothing happens, and a later call with B can start it.
		String[] tablenames = null;
		String othername = null;
		BIInitedRelationData r = null;
		int relationDataLength = datapackage.getRelationDataLength();
		for (int i = 0; i < relationDataLength; i++) {
			tablenames = datapackage.getRelationData(i).getTableNames();
			if (tablenames[0].equals(tableName) || 
					tablenames[1].equals(tableName)) {
				r = BIInitedRelationDataManager.getRDManager().getBIInitedRelationData(tablenames);
				// The partner name is assigned inside the condition; short-circuiting means
				// initData runs only when all three tests pass.
				if (StringUtils.isNotBlank(othername = r.getOtherRelationTableData(tableName))
						&& checkInitedTableData(othername) && !r.isInitStart()) {
					r.initData();
				}
			}
		}
	}

	/**
	 * 检查名称是tablename的表数据是否已经初始化了
	 * @param tablename
	 * @return
	 */
	private boolean checkInitedTableData(String tablename) {
		BIInitedTableData r = findInitedTableData(tablename);
		// Returns false for an unregistered name (null entry) instead of failing.
		return r != null && r.isInited();
	}

	/**
	 * 根据名称获得表数据关联关系的两个表数据
	 * @param paths
	 * @return
	 */
	public BIInitedTableData[] getRelationBaseData(String paths[]) {
		// The result keeps the order of paths: index 0 is the first table, index 1 the second.
		return new BIInitedTableData[] { findInitedTableData(paths[0]), findInitedTableData(paths[1]) };
	}

	/**
	 * 根据名称返回表数据关系
	 * @param tablePath
	 * @return
	 */
	public BIInitedTableData findInitedTableData(String tablePath) {
		return BIInitedTableDataManager.getTDManager().getBIInitedTableData(tablePath);
	}

	/**
	 * 根据名称返回表数据关系对应的初始化关系
	 * @param tablePaths
	 * @return
	 */
	public BIInitedRelationData findInitedRelationData(String tablePaths[]) {
		return BIInitedRelationDataManager.getRDManager().getBIInitedRelationData(tablePaths);
	}

	/**
	 * 添加一个引用
	 */
	public void addReference() {
		// Reference counts are kept per table only; relation entries are not counted.
		int tableDataLength = datapackage.getTableDataLength();// 表
		for (int i = 0; i < tableDataLength; i++) {
			BIInitedTableDataManager.getTDManager().getBIInitedTableData(datapackage.getTableData(i).toString())
					.addReference();
		}
	}

	/**
	 * 移除一个引用
	 */
	public void removeReference() {
		int tableDataLength = datapackage.getTableDataLength();// 表
		for (int i = 0; i < tableDataLength; i++) {
			BIInitedTableDataManager.getTDManager().getBIInitedTableData(datapackage.getTableData(i).toString())
					.removeReference();
		}
	}
	
	
	/**
	 * 添加初始化数据刷新完成的回调
	 */
    public void addRefreshFinishEvent(){
		
		
	}
	
	/**
	 * 移除已添加的事件
	 */
	public void removeRefreshFinishEvent(){
		
	}
	
    /**
     * 数据集是否正在刷新数据
     * @return
     */
	public boolean isRefreshing() {
		return false;
	}
	
	
	
	// 表名到关系图节点的映射
	private Map tabledataMap = null;

	private void initTableDataRelation() {
		if (tabledataMap == null) {
			tabledataMap = new HashMap();
		}
		int relationDataLength = datapackage.getRelationDataLength();
		for (int i = 0; i < relationDataLength; i++) {
			prepareDataNode(datapackage.getRelationData(i).getTableNames());
		}
	}

	/**
	 * An edge is added in both directions, so the graph is undirected; a repeated pair adds
	 * duplicate edges, which the search skips through its path.contains check.
	 */
	private void prepareDataNode(String[] tables) {
		TableDataNode tdn = findTableDataNode(tables[0]);
		TableDataNode nextDataNode = findTableDataNode(tables[1]);
		tdn.addTableDataNode(nextDataNode);
		nextDataNode.addTableDataNode(tdn);
	}

	private TableDataNode findTableDataNode(String name) {
		TableDataNode tdn = null;
		// Get-or-create, so a table in several relations shares one node.
		if (tabledataMap.get(name) == null) {
			tdn = new TableDataNode(name);
			tabledataMap.put(name, tdn);
		} else
			tdn = (TableDataNode) tabledataMap.get(name);
		return tdn;
	}

	/**
	 * True only means both names occur in some relation; they may still lie in unconnected parts
	 * of the graph.
	 */
	public boolean mayHasRelation(String tableNameA, String tableNameB) {
		if (tabledataMap == null)
			initTableDataRelation();
		return tabledataMap.containsKey(tableNameA) && tabledataMap.containsKey(tableNameB);
	}

	/**
	 * The path is written into list, including both ends, and the search's boolean is dropped.
	 * With edges A-B and B-C, findPath(A, C, list) leaves [A, B, C]; if no path exists, list ends
	 * as [a], because failed branches are removed. Name a must be a key of the map.
	 */
	public void findPath(String a, String b, List list) {
		((TableDataNode) tabledataMap.get(a)).findPath2OtherNode(b, list);
	}

	/**
	 * A node is created only through prepareDataNode, which always adds an edge, so linkedNodes is
	 * non-null for every node in the map.
	 */
	class TableDataNode {
		private String name;
		private List linkedNodes;

		public TableDataNode(String name) {
			this.name = name;
		}

		public void addTableDataNode(TableDataNode tdn) {
			if (linkedNodes == null)
				linkedNodes = new ArrayList(4);
			linkedNodes.add(tdn);
		}

		public boolean findPath2OtherNode(String endName, List path) {
			return findPath2OtherNode(name, endName, path);
		}

		private boolean findPath2OtherNode(String formerName, String targetName, List path) {
			// The start name is added only when the list is empty, that is, on the outermost call;
			// callers must pass an empty list.
			if (path.size() < 1) {
				path.add(formerName);
			}
			boolean hs = false;
			int size = linkedNodes.size();
			for (int i = 0; i < size; i++) {
				String name = ((TableDataNode) linkedNodes.get(i)).name;
				// Skips the node just came from; the contains check below covers any other node
				// already on the path.
				if (name.equals(formerName)) {
					continue;//防止回溯
				}
				if (path.contains(name)) {
					continue;//仅用于避免出现重复元素,保证路径上元素只出现一次
				}
				path.add(name);
				if (name.equals(targetName)) {
					return true;
				}
				hs = ((TableDataNode) linkedNodes.get(i)).findPath2OtherNode(this.name, targetName, path);
				if (hs) {
					return hs;
				} else {
					// Backtracks by removing this name (remove by object), so the path holds only
					// the current branch.
					path.remove(name);
				}
			}
			return hs;
		}
	}

}
