/*
 * Caches one table's data grouped by value for every column. tryInitData builds the table's
 * DataModel and groups each column with ValueGrouper. It keeps a group number per record and a
 * Group array per column, found by column name through nameIndexMap. Once built, it marks itself
 * inited and fires its registered finish events; above 5*1024*1024 records it then hands the
 * groups to a BIInitedFieldManager and drops them from memory. From then on, group reads go
 * through that manager. A ReferenceTime counter tells callers whether the cache is still in use;
 * release drops the computed data, and clear also drops the table, counter and events.
 */
package com.fr.bi.data;

import com.fr.base.FRContext;
import com.fr.base.IntValueHashMap;
import com.fr.bi.data.Listener.BIDataInitedFinishEvent;
import com.fr.bi.data.Listener.Event;
import com.fr.bi.data.diskcache.BIInitedFieldManager;
import com.fr.bi.data.exception.DataNotInitedException;
import com.fr.bi.data.tabledatapackage.BITableData;
import com.fr.data.DataModel;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 二维表格table分组以及索引信息。数据库数据存放地方。group信息过大的时候进行序列化放到磁盘上了
 */
public class BIInitedTableData  extends BIInitedData{
	private BITableData tabledata;
    private boolean diskcache = false;      //是否group信息序列化，数据量超过一定范围的时候序列化了
    private BIInitedFieldManager cacheManager = null;
    private IntValueHashMap nameIndexMap = new IntValueHashMap();    //storage column index according to name
    //此张表所有列的 各自的 分组索引信息 int[column][Group_Index]
    private int[][] indexGroupResult;
    //此张表所有列的group信息 group[column][Group]
    private Group[][] groupsResult;
    
    /**
     * Created by the first addReference; while it is null, hasReference reports no reference.
     */
    private ReferenceTime rt = null;
    private List listeners = null;
    
    /**
     * Only tryInitData takes this lock; the other methods read and write the fields without it.
     */
    private Object lock = new Object();
    public BIInitedTableData(BITableData tabledata){
    	this.tabledata = tabledata;
    }
    
    /**
     * 没有注册同一关联的事件时添加事件
     * @param event
     * @return true 表示事件已添加，false表示已有同一关联的事件
     */
    public boolean addEvent(BIDataInitedFinishEvent event){
    	// The list is created on first use; an event is refused if an existing event is already
    	// registered for its relation, so the first one registered keeps its place.
    	if(listeners == null){
    		listeners = new ArrayList();
    	}
    	for(int i = 0, size = listeners.size(); i < size; i++){
    		if(((BIDataInitedFinishEvent)listeners.get(i)).isRegister(event.getMRelationData())){
    			return false;
    		}
    	}
    	listeners.add(event);
    	return true;
    }
    
    private void addAndTriggerEvent(BIDataInitedFinishEvent event){
    	// Fires only when the event is newly added, so an event for an already registered relation
    	// is not fired again.
    	if(this.addEvent(event)){
    		event.triggerEvent();
    	}
    }
    
    /**
     * Shares only b's table definition; groups, listeners and init state are not copied.
     */
    public void copyNecessaryPart(BIInitedTableData b){
    	this.tabledata = b.tabledata;
    }
    
    /**
     * 从另一个缓存复制事件，新添加的事件立即触发
     * @param b
     */
    public void copyDataInitedFinishEvent(BIInitedTableData b){
    	for(BIDataInitedFinishEvent event : b.getDataInitedFinishEvents()){
    		addAndTriggerEvent(event);
    	}
    }
    
    public BIDataInitedFinishEvent[] getDataInitedFinishEvents(){
    	if(listeners == null){
    		return new BIDataInitedFinishEvent[]{};
    	}
    	// Returns a new array each time, so callers iterate a snapshot rather than the live list.
    	return (BIDataInitedFinishEvent[])listeners.toArray(new BIDataInitedFinishEvent[listeners.size()]);
    }
    
    /**
     * 删除注册了该关联的事件
     * @param mRelationData
     */
    public void removeEventByMRelation(MRelationData mRelationData){
    	if(listeners == null || listeners.size() < 1){
    		return;
    	}
    	// Stops at the first match found from the end; since addEvent refuses a second event for a
    	// relation it already holds, one match is normally all there is.
    	for(int i = listeners.size() - 1; i >= 0; i--){
    		if(((BIDataInitedFinishEvent)listeners.get(i)).isRegister(mRelationData)){
    			listeners.remove(i);
    			break;
    		}
    	}
    }
    
    /**
     * 触发所有完成事件
     */
    private void dataInitedFinishAction(){
    	if(listeners == null || listeners.size() < 1){
    		return;
    	}
    	// Fires in reverse order of registration.
    	for(int i = listeners.size() - 1; i >= 0; i--){
    		((Event)listeners.get(i)).triggerEvent();
    	}
    }
    
    /**
     * 把某些列的group信息从磁盘读取出来
     *
     * @param columnNames
     */
    public void activeDiskColumns(List columnNames){
        // Without disk caching, all groups are already in memory and nothing is read; names not in
        // nameIndexMap are skipped.
        if (diskcache) {
        	for(int i = 0, size = columnNames.size(); i < size; i++){
        		if(nameIndexMap.containsKey(columnNames.get(i))){
        			cacheManager.tryReadDisk(nameIndexMap.get(columnNames.get(i)));
        		}
        	}
        }
    }
    /**
     * 未初始化时抛出异常
     */
    protected void checkInited(){
    	if(!this.isInited()){
    		throw new DataNotInitedException(this.getDSName());
    	}
    }
    
    @Override
    public boolean hasColumn(String name){
    	return nameIndexMap.containsKey(name);
    }
    
    public int getRecordCount(){
    	// Every column's array has one entry per record, so column 0 gives the count; with no
    	// columns, or before initialisation, this throws instead.
    	return this.indexGroupResult[0].length;
    }
    
    public int getColumnIndex(String columnName){
    	return nameIndexMap.get(columnName);
    }
    
    public int getGroupIndex(int columnIndex, int recordIndex){
    	// The result is an index into that column's Group array; these per-record arrays stay in
    	// memory even after disk caching.
    	return indexGroupResult[columnIndex][recordIndex];
    }
    
    public Object getGroupValue(int columnIndex, int groupIndex){
        // After diskCache, groupsResult is null, so the flag decides which source is read.
        if (diskcache) {
            return cacheManager.getGroup(columnIndex, groupIndex).getValue();
        }
        return    groupsResult[columnIndex][groupIndex].getValue();
    }
    
    public int []getGroupRows(int columnIndex, int groupIndex){
    	if (diskcache) {
            return cacheManager.getGroup(columnIndex, groupIndex).getRows();
        }
        return    groupsResult[columnIndex][groupIndex].getRows();
    }
    
    public int getGroupLength(int columnIndex){
    	if (diskcache) {
            return cacheManager.getAssignLength(columnIndex);
        }
    	return groupsResult[columnIndex].length;
    }

	@Override
	public int getGroupLength(String columnName){
		if (diskcache) {
            return cacheManager.getAssignLength(this.getColumnIndex(columnName));
        }
    	return groupsResult[this.getColumnIndex(columnName)].length;
	}
	
	/**
	 * Reads the in-memory groups, or after diskCache reads them through cacheManager.
	 */
	public Group []getGroups(String columnName){
		if (diskcache) {
			int columnIndex = this.getColumnIndex(columnName);
			// Builds a new array with one getGroup call per group; the in-memory branch below
			// returns the cached array itself, not a copy.
			Group[] groups = new Group[cacheManager.getAssignLength(columnIndex)];
			for (int i = 0; i < groups.length; i++) {
				groups[i] = cacheManager.getGroup(columnIndex, i);
			}
			return groups;
		}
		return groupsResult[this.getColumnIndex(columnName)];
	}
	
	public String getDSName() {
		return tabledata.toString();
	}
	
	protected void tryInitData() {
		// A second caller waits here and then builds the data again, because nothing checks
		// isInited first.
		synchronized(lock){
			DataModel dm = null;
			try {
				dm = tabledata.createDataModel(Calculator.createCalculator());
				if (dm == null) {
					// With a null model nothing is set up and no events fire; the finally block
					// still runs and skips the release.
					return;//空不能往下走。
				}
				// vg.groupData fills each column's row of this array in place as it returns that
				// column's groups; for example, 3 columns and 100 rows give a 3x100 array.
				int[][] indexGroupResult = new int[dm.getColumnCount()][dm.getRowCount()];//记录某个列在第几组的第几条
				Group[][] groupsResult = new Group[dm.getColumnCount()][];
				ValueGrouper vg = new ValueGrouper();
				for (int i = 0, size = dm.getColumnCount(); i < size; i++){
					nameIndexMap.put(dm.getColumnName(i), i);
					groupsResult[i] = vg.groupData(dm, indexGroupResult[i], i);
				}
				// Results are assigned only after every column is grouped, so a failure part-way
				// keeps the old arrays, though name entries added to nameIndexMap before it
				// remain.
				this.indexGroupResult = indexGroupResult;
				this.groupsResult = groupsResult;
				// Marked inited before the events fire so listeners can read the data, and disk
				// caching comes after, so listeners see the in-memory groups.
				setInited(true);
				dataInitedFinishAction();
	
				// Disk caching starts above 5*1024*1024 = 5,242,880 records, counted from column
				// 0.
				if (needDisk()) {
		            this.diskCache();
		        }
			} catch (Exception e) {
				// Failures are logged and swallowed; if one comes before setInited, the cache
				// stays uninitialised and no events fire.
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}  finally {
				try {
					if (dm != null) {
						dm.release();
						dm = null;//帮助GC
						System.gc();
					}
				} catch (Exception e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
			}
		}
	}
	
	
	/**
     * 数据量大于多少的时候才缓存到磁盘上
     * @return
     */
    private boolean needDisk() {
        /**超过一定范围的时候才进行序列化处理*/
        return indexGroupResult[0].length > (5 * 1024 * 1024);
    }
    
    /**
     * Group reads switch to the manager once diskcache is true, so the flag is set before
     * groupsResult is dropped.
     */
    private void diskCache() {
        if (diskcache) {
            return;
        }
        /**将里面拼好的用自定义的序列化方法把字段写到磁盘*/
        if (cacheManager == null) {
            // Filled from groupsResult only when the manager is first created; an existing manager
            // is reused without adding the groups again.
            cacheManager = new BIInitedFieldManager(groupsResult.length, this);
            for (int i = 0, size = groupsResult.length; i < size; i++) {
                for (int j = 0, jlen = groupsResult[i].length; j < jlen; j++) {
                    cacheManager.addGroup(i, groupsResult[i][j]);
                }
            }
        }
        cacheManager.diskCache();
        diskcache = true;
        /**把引用消除了 等着gc掉*/
        
        groupsResult = null;
        System.gc();
    }
    
    public boolean hasReference() {
    	// No counter yet, or a counter whose shouldRemove is true, both count as unreferenced.
    	if(rt != null && !rt.shouldRemove()){
    		return true;
    	}
    	return false;
    }
    
    public boolean find(String dsName) {
    	// Throws on a null dsName, and after clear, when tabledata is null, this call throws as
    	// well.
    	return dsName.equals(tabledata.toString());
    }
    
    /**
     * 重置初始化状态并刷新磁盘缓存
     *
     */
    private void refresh() {
        if (!this.isInited){
            return;
        }
        
        isInited = false;
        
        if (cacheManager != null){
            cacheManager.refresh();
        }
    }
    
    /**
     * 释放
     */
    public void release() {
        // Does nothing unless inited; the table, reference counter and listeners stay, and clear
        // removes those.
        if (!isInited){
            return;
        }
        
        isInited = false;
        
        if(cacheManager != null) {
            cacheManager.clear();
            cacheManager = null;
            diskcache = false;
        }
        groupsResult = null;
        indexGroupResult = null;
        nameIndexMap.clear();
    }
    
    public void clear() {
    	// Releases the computed data first, while cacheManager is still set, then drops the table,
    	// the counter and the events.
    	this.release();
    	tabledata = null;
    	rt = null;
    	listeners = null;
    }
    
    public void addReference() {
    	if(rt == null){
    		rt = new ReferenceTime();
    	}
    	rt.addOneTime();
    }

    /**
     * 减少一次引用
     */
    public void removeReference() {
    	// A removal before any addReference is ignored.
    	if(rt == null){
    		return;
    	}
    	rt.removeOneTime();
    }
}
