/*
 * Keeps the registry of named BI table-data packages, loaded from and saved to bidatasource.xml,
 * as a singleton created lazily and dropped when the FR environment changes. Each put, rename or
 * remove also updates the BIOB record stored under the same name. Puts and removes notify the
 * single optional listener with add, change or remove events. Lookups by name return clones, while
 * reverse lookups use equals. The inner map class controls how each package is written to and read
 * from XML.
 */
package com.fr.bi.data.tabledatapackage;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.XMLable;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.bi.BIOB;
import com.fr.bi.data.Listener.BIActionListener;

import java.util.Iterator;
import java.util.List;

public class BIDataSourceManager extends XMLFileManager{
    static {
        // Registered once per class load; the next getInstance after an environment change rereads
        // the XML from the new environment.
        FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
            public void envChanged() {
                BIDataSourceManager.envChanged();
            }
        });
    }

    private static BIDataSourceManager manager = null;
	/**
	 * On first use, loads the packages from the file and then makes sure every package name has a
	 * BIOB record, creating only those that are missing.
	 */
	public static BIDataSourceManager getInstance() {
		if (manager == null) {
			manager = new BIDataSourceManager();
			manager.readXMLFile();

            //如果已存在biob则不生成新的biob
            Iterator nameIt = manager.getBITableDataPackageNameIterator();
            while(nameIt.hasNext()) {
                String name = (String)nameIt.next();
                if(BIOB.getDaoAccess().findByKey("name", name).size() == 0) {
                    BIOB biob = new BIOB(name);
                    biob.save();
                }
            }
		}
		return manager;
	}
    /**
     * The file that the inherited XML load and save use for this manager.
     */
    public String fileName(){
        return "bidatasource.xml";
    }
    /*
             * 当环境改变的时候预处理
             */
    private static void envChanged(){
        manager=null;
    }

	//name与BIPackageTableData的关联map.
	private BITableDataPackageN nameBIPackageTableDatamap = new BITableDataPackageN();

    /**
     * Only one listener is held; addBIActionListener replaces any previous listener instead of
     * adding another.
     */
    private BIActionListener listener = null;

    public void addBIActionListener(BIActionListener l){
        listener = l;
    }

    /**
     * Linear scan that returns the first name whose stored package equals pkg, or null when none
     * matches.
     */
    public String getCorrespondName(BITableDataPackage pkg){
        Iterator it = getBITableDataPackageNameIterator();
        while (it.hasNext()){
            String name = (String)it.next();
            if(getBIPackageTableData(name).equals(pkg)){
                return name;
            }
        }
        return null;
    }

	public Iterator getBITableDataPackageNameIterator(){
		return nameBIPackageTableDatamap.getNameIterator();
	}
	
	
	private BITableDataPackage getBIPackageTableData(String name){
		return (BITableDataPackage)nameBIPackageTableDatamap.getValueByName(name);
	}
	
	/**
	 * Returns null for an unknown name and also when cloning fails, so null does not by itself
	 * mean that the name is absent.
	 */
	public BITableDataPackage getBITableDataPackage(String name){
		BITableDataPackage rs = getBIPackageTableData(name);
		try {
            return rs == null ? null : (BITableDataPackage) rs.clone();//如果直接返回说明它们就是1个对象了。
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(),e);
        }
        return null;
	}
	
	/**
	 * The old package is fetched before the put so the event can tell an add (no old package) from
	 * a change. The BIOB record reuses the id of the first record with this name and is updated,
	 * otherwise a new one is saved.
	 */
	public void putBITableDataPackage(String name, BITableDataPackage pkg){
		BITableDataPackage oldOne = getBIPackageTableData(name);

        BIOB biob = new BIOB(name);
        List list = BIOB.getDaoAccess().findByKey("name", name);
        if (list.size() > 0) {
            biob.setId(((BIOB) list.get(0)).getId());
            biob.update();
        } else {
            biob.save();
        }

		nameBIPackageTableDatamap.putValueByName(name, pkg);
		firePropertyAddOrChange(name,oldOne,pkg);
	}
	
	
	/**
	 * Returns false and leaves BIOB untouched when the map refuses the rename.
	 */
	public boolean renameBITableDataPackage(String oldName,String newName){
        if(!nameBIPackageTableDatamap.rename(oldName,newName)){
            return false;
        }
        //修改BIOB中name
        List list = BIOB.getDaoAccess().findByKey("name",oldName);
        if(list.size() > 0){
            BIOB biob = (BIOB)list.get(0);
            biob.setName(newName);
            biob.update();
        }
        // The BIOB record is renamed only after the map rename has succeeded.
        return true;
    }
	
	// 移去结点 
	public void removeBITableDataPackage(String name){
        //查找是否存在名为name的BIOB
        List list = BIOB.getDaoAccess().findByKey("name", name);
        // Any BIOB record with this name is removed even if the map has no package under it.
        if (list.size() > 0) {
            BIOB biob = (BIOB)list.get(0);
            biob.remove();
        }

        // The event is fired before the entry is removed, so the listener still receives the old
        // package object.
        firePropertyRemove(name,getBIPackageTableData(name));
		nameBIPackageTableDatamap.removeValueByName(name);
	}
	
	
	// 清除所有的结点
	private void clearAllBITableDataPackage(){
		// Events go out first because they iterate over the entries that clearAll then removes.
		firePropertyAllRemove();
		nameBIPackageTableDatamap.clearAll();
	}
	
	/*
	 * 全部结点删除的传递
	 */
	private void firePropertyAllRemove(){
		if(listener == null) return;
		Iterator it = getBITableDataPackageNameIterator();
		while(it.hasNext()){
			String name = (String)it.next();
			firePropertyRemove(name, getBIPackageTableData(name));
		}
	}
	/*
	 * 触发一个删除触发
	 */
	private void firePropertyRemove(String name,BITableDataPackage oldOne){
		if(listener == null) return;
		listener.firePropertyRemove(oldOne,name);
	}
	
	/*
	 * 触发一个添加或修改触发
	 */
	private void firePropertyAddOrChange(String name,BITableDataPackage oldOne,BITableDataPackage newOne){
		if(listener == null) return;
		if(oldOne == null){
			listener.firePropertyAdd(newOne, name);
		}else{
			listener.firePropertyChange(oldOne, newOne, name);
		}
		
	}
	
	
	public void readXML(XMLableReader reader) {
		// The attribute pass clears every existing package, firing remove events, so a reload
		// replaces the registry instead of merging into it.
		if(reader.isAttr()){
			clearAllBITableDataPackage();
		}
		
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if (("BIPackageTableDataMap").equals(tagName)) {
            	reader.readXMLObject(nameBIPackageTableDatamap);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes a BIDatasourceManager element that wraps the map under the child tag readXML
        // expects, BIPackageTableDataMap.
        writer.startTAG("BIDatasourceManager");        
        nameBIPackageTableDatamap.writeXML(writer, "BIPackageTableDataMap");
        writer.end();
    }
    
    /**
     * Name-keyed map that writes each package as a BITableDataPackage element with name and class
     * attributes.
     */
    private class BITableDataPackageN extends DatasourceManager.N
    {
       

		@Override
		protected void writeXMLableByName(XMLPrintWriter writer, XMLable xmlable,
				String name) {
			// Null entries are skipped, and the name attribute is left out when the name is null.
			if (xmlable == null) {
	            return;
	        }
	        writer.startTAG(tagNameOfXMLable());
	        if(name != null){
	        	writer.attr("name", name);
	        }
	        writer.attr("class", xmlable.getClass().getName());
	        xmlable.writeXML(writer);
	        writer.end();
		}

		@Override
		protected String tagNameOfXMLable() {
			return  "BITableDataPackage";
		}

		@Override
		protected XMLable readAsXMLable(XMLableReader reader) {
			BITableDataPackage pkg = new BITableDataPackage();
			reader.readXMLObject(pkg);
			return pkg;
		}
    	

    }
}
