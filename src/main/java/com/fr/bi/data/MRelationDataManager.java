/*
 * A lazily created singleton that keeps one MRelationData per table-data package known to
 * BIDataSourceManager. Construction registers a data-source listener, wraps every existing
 * package, and starts a timer that releases all data and asks the table manager to refresh every
 * two hours. An environment change clears every wrapper, cancels the timer and drops the
 * singleton, so the next getMRelationDataManager call rebuilds everything. Wrappers are added,
 * replaced and removed by package or by display name.
 */
package com.fr.bi.data;

import com.fr.base.FRContext;
import com.fr.bi.data.Listener.BIDataSourceActionListener;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MRelationDataManager {

	private static MRelationDataManager mrelationDataManager;

	/**
	 * 2 * 3600 * 1000 = 7,200,000 ms, or two hours; it is used as both the first delay and the
	 * period.
	 */
	public final static long REFRESHTIME = 2 * 3600 * 1000;
	/**
	 * A new Timer replaces this field each time the singleton is constructed.
	 */
	public static Timer M_RELATION_DATA_TIMER = null;

	private List mdata = null;

static {
		
		// Registered once per class load; after clearAll the singleton is nulled, so a later
		// getter call constructs a new manager with a new timer.
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				if (mrelationDataManager == null) {
					return;
				}

                mrelationDataManager.clearAll();
				mrelationDataManager = null;
			}
		});
	}
	
	private MRelationDataManager() {
		registerListener();
		initSource();
		frequentlyInitData();
	}

	public static MRelationDataManager getMRelationDataManager() {
		if (mrelationDataManager == null) {
			mrelationDataManager = new MRelationDataManager();
		}
		return mrelationDataManager;
	}

	/*
	 * 注册监听
	 */
	private void registerListener() {
		BIDataSourceManager.getInstance().addBIActionListener(new BIDataSourceActionListener());
	}

	/**
	 * 每隔两小时刷新一次数据集
	 */
	private void frequentlyInitData() {
		M_RELATION_DATA_TIMER = new Timer();
		// The first run is two hours after construction, then every two hours, on the Timer's own
		// background thread.
		M_RELATION_DATA_TIMER.schedule(new TimerTask() {
			public void run() {
				refreshAllMRelationData();
			}
		}, REFRESHTIME, REFRESHTIME);
	}

	private void refreshAllMRelationData() {
		// Memory is released first; refreshAllData then reloads the tables the table manager
		// holds.
		releaseAll();
		BIInitedTableDataManager.getTDManager().refreshAllData(); // 每两个小时刷新之前所有打开的数据集.
	}

	/**
	 * 初始化所有数据集
	 */
	private void initSource() {
		BIDataSourceManager bdsource = BIDataSourceManager.getInstance();
		Iterator it = bdsource.getBITableDataPackageNameIterator();
		this.mdata = new ArrayList();
		while (it.hasNext()) {
			// Each name from the iterator fetches its package, and wrapping it registers its
			// tables and relations in the shared managers.
			this.mdata.add(new MRelationData(bdsource.getBITableDataPackage((String) it.next())));
		}
	}

	/**
	 * 获得图形界面上的名字对应的数据集
	 * @param name
	 * @return
	 */
	public MRelationData getMRelationData(String name) {
		int len = this.mdata == null ? 0 : this.mdata.size();
		for (int i = 0; i < len; i++) {
			// Linear match on the display name; returns null when no wrapper matches or the list
			// is null.
			if (name.equals(((MRelationData) this.mdata.get(i)).getName())) {
				return (MRelationData) this.mdata.get(i);
			}
		}
		return null;
	}

	/**
	 * 缓存
	 */
	public void memeroyCache() {
		BIInitedTableDataManager.getTDManager().autoMemoryCache();
	}

	public void registerDiskCache() {
	}

	/**
	 * 移除一个MData
	 */
	public void removeMData(String name) {
		MRelationData mrelationData = getMDByName(name);
		if (mrelationData == null) {
			return;
		}
		// The wrapper is dropped from the list before clear unregisters its shared entries.
		this.mdata.remove(mrelationData);
		mrelationData.clear();
	}

	public void removeMData(BITableDataPackage bitdp) {
		MRelationData md = null;
		int l = this.mdata == null ? 0 : this.mdata.size();
		for (int i = 0; i < l; i++) {
			md = (MRelationData) this.mdata.get(i);
			if (md.checkBITableDataPackage(bitdp)) {
				// Removes by index and stops at the first match; the break also avoids reading the
				// shifted list.
				this.mdata.remove(i);
				md.clear();
				break;
			}
		}
	}

	private MRelationData getMDByName(String longName) {
		MRelationData md = null;
		int l = this.mdata == null ? 0 : this.mdata.size();
		for (int i = 0; i < l; i++) {
			md = (MRelationData) this.mdata.get(i);
			if (longName.equals(md.getName())) {
				return md;
			}
		}
		return null;
	}

	/**
	 * 编辑数据集
	 * @param oldbitdp
	 * @param bitdp
	 */
	public synchronized void editMData(BITableDataPackage oldbitdp, BITableDataPackage bitdp) {
		// The new package is wrapped and registered before the old one is removed.
		this.addMData(bitdp);
		this.removeMData(oldbitdp);
	}

	/**
	 * 添加数据集,会执行它对应的初始化方法
	 */
	public synchronized void addMData(BITableDataPackage bitdp) {
		MRelationData md = new MRelationData(bitdp);
		if (this.mdata == null) {
			this.mdata = new ArrayList();
		}
		this.mdata.add(md);
	}

	private void releaseAll() {
		int len = this.mdata == null ? 0 : this.mdata.size();
		for (int i = 0; i < len; i++) {
			((MRelationData) this.mdata.get(i)).release();
		}
		System.gc();
	}

	private void clearAll(){
		// Stops future refresh runs before the wrappers are cleared.
		M_RELATION_DATA_TIMER.cancel();
		int len = this.mdata == null ? 0 : this.mdata.size();
		for (int i = 0; i < len; i++) {
			((MRelationData) this.mdata.get(i)).clear();
		}
		this.mdata = null;
		System.gc();
	}
	

}
