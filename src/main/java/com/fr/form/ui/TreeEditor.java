/*
 * Serves node data to a web tree widget. Each request takes one of three paths: a filtered search
 * when the request carries "filter", one-level loading of an expanded node when the tree is set to
 * Ajax, or a load of the whole tree otherwise. Nodes come from one of two sources. The first is a
 * per-depth array of TreeNodeAttr dictionaries, where each level's entries are evaluated with the
 * values already chosen for upper levels published through a layer map pushed as a
 * TreeLayerNameSpace. The second is a single TableDataDictionary whose recursive model supplies
 * ids and parent ids. Node ids are dash-joined, 1-based sibling indexes, so "2-3" is the third
 * child of the second root. The paging fields start, limit and count persist between calls. The
 * filter path sets them, the direct load zeroes them, and the recursive traversal reads and
 * advances count.
 */
package com.fr.form.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.JQNode;
import com.fr.data.impl.RecursionDataModel;
import com.fr.data.impl.TableDataDictionary;
import com.fr.data.impl.TreeAttr;
import com.fr.data.impl.TreeNodeAttr;
import com.fr.form.formData.DataBinding;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.script.TreeLayerNameSpace;
import com.fr.script.core.FArray;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.WidgetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * treeEditor 属性设置类.
 */
public class TreeEditor extends WriteAbleRepeatEditor implements DataControl {
	
	/**
	 * Holds the Ajax and multiple-selection flags that the delegating accessors below read.
	 * readXML replaces it wholesale and clone copies it.
	 */
	protected TreeAttr treeAttr = new TreeAttr(false); // 基本属性
	/**
	 * One entry per depth: index 0 yields the root nodes and index n yields the nodes at depth
	 * n+1. When non-null, every loader uses it in preference to dictionary.
	 */
	protected TreeNodeAttr[] treeNodeAttr; // 树形每一层级节点属性
	/**
	 * Collects layers in XML order. Each TreeNodeAttr tag appends one entry, and treeNodeAttr is
	 * then rebuilt from the whole list.
	 */
	private List treeNodeList = new ArrayList();
	private boolean isAutoBuild = false;
	private TableData tableData;
	/**
	 * Used only when treeNodeAttr is null. The auto-build paths cast its table data's model to
	 * RecursionDataModel.
	 */
	private TableDataDictionary dictionary ;
	/**
	 * Records whichever source was set last. getNodeOrDict falls back to it only when both typed
	 * fields are null.
	 */
	private Object nodeOrDict;
	/**
	 * equals compares this map by reference, not by content.
	 */
	private Map depandenceMap = null;

	private WidgetValue widgetValue; //来自参数
	/**
	 * Built by createJSONDataByDefalutValue and consumed once by createJSONConfig, which then
	 * clears it.
	 */
	private JSONObject joData;

	// 用于limit start的标记位.
	private int start = 0;
	/**
	 * start is the number of matching nodes to skip and limit is the maximum number to emit, where
	 * 0 means unlimited.
	 */
	private int limit = 0;
	/**
	 * Counts the nodes emitted so far across the whole recursive layer traversal. It is compared
	 * against limit.
	 */
	private int count = 0;

	public TreeEditor() {

	}

	/**
	 * 返回编辑器类型.
	 * 
	 * @return 编辑器类型
	 * 
	 */
	public String getXType() {
		return "tree";
	}

	public boolean isEditor(){
		return false; 
	}

	/**
	 * 返回Tree属性
	 * 
	 * @return Tree属性
	 * 
	 */
	public TreeAttr getTreeAttr() {
		return treeAttr;
	}

	/**
	 * 设置TreeAttr属性
	 * 
	 * @param attr
	 *            Tree属性
	 * 
	 */
	public void setTreeAttr(TreeAttr attr) {
		this.treeAttr = attr;
	}

	public TreeNodeAttr[] getTreeNodeAttr() {
		return treeNodeAttr;
	}

	public void setTreeNodeAttr(TreeNodeAttr[] treeNodeAttr) {
		this.treeNodeAttr = treeNodeAttr;
	}

	public boolean isMultipleSelection() {
		return treeAttr.isMultipleSelection();
	}

	public void setMultipleSelection(boolean multipleSelection) {
		this.treeAttr.setMultipleSelection(multipleSelection);
	}

	public boolean isAjax() {
		return treeAttr.isAjax();
	}

	public void setAjax(boolean ajax) {
		this.treeAttr.setAjax(ajax);
	}
	
	/**
	 * Each layer's dependence names are placed ahead of those already collected, and the
	 * dictionary's names are added last at the front. The result therefore runs dictionary, last
	 * layer, ..., first layer. Duplicate names are kept.
	 */
	public String[] dependence(Calculator c){
		String[] dependence = new String[0];
		if(treeNodeAttr != null){
			for(int i=0,len=treeNodeAttr.length;i<len;i++){
				dependence = (String[])ArrayUtils.addAll(treeNodeAttr[i].getDictionary().getDependence(c), dependence);
			}
		}
		if(dictionary != null){
			dependence = (String[])ArrayUtils.addAll(dictionary.getDependence(c), dependence);
		}
        return dependence;
	}
	
	public Map getDepandenceMap() {
		return depandenceMap;
	}

	public void setDepandenceMap(Map depandenceMap) {
		this.depandenceMap = depandenceMap;
	}
	
	public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator c, HttpServletRequest req) throws Exception {
		// A non-empty filter takes precedence over Ajax mode. The flat node list from the filter
		// is nested into a tree by createTreeNode.
		if(StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req, "filter"))) {
			return JQNode.QNode.createTreeNode(generatedFilterTreeData(sessionIDInfor, c, req));
		} else if(getTreeAttr().isAjax()){
			return loadAjaxTreeData(sessionIDInfor, c, req);
		}else{
			return loadDirectTreeData(sessionIDInfor, c, req);
		}
	}
	
	/**
	 * 根据控件的默认值生成树数据，以控件名为键放入root中
	 * 
	 * @param control 数据控件
	 * @param c 计算环境
	 * @param root 结果对象
	 * @param jo 参数对象
	 */
	public void createValueResult(DataControl control, Calculator c, JSONObject root, JSONObject jo) {
		// With no default value configured, root is left untouched.
		if (widgetValue == null) {
			return;
		}
		Object defaultValue = widgetValue.createAttrResult(new WidgetValue.WidgetValueInfo(
				getWidgetName(), isMultipleSelection(), isRemoveRepeat()), c, jo);

		// Turns a formula array into a plain Object[], which TreeDataBuilder accepts directly as a
		// list of default values.
		if(defaultValue instanceof FArray) {
			defaultValue = ((FArray)defaultValue).asObjects();
			for(int i = 0; i < ((Object[])defaultValue).length; i++) {
			    if (((Object[])defaultValue)[i] instanceof JSONArray){
			    }
			}
		}
		try {
			// The result is keyed by the upper-cased widget name. On failure the error is logged
			// and the key is simply absent.
			root.put(widgetName.toUpperCase(), createJSONDataByDefalutValue(defaultValue, c));
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		} 
	}
	
	/**
	 * 异步加载时，返回要展开节点的子节点JSON数组
	 * 
	 * @param sessionIDInfor
	 *            会话信息
	 * @param c
	 *            计算环境
	 * @param req
	 *            请求符
	 * 
	 * @return JSONArray
	 * @throws Exception
	 *             Exception
	 */
	private JSONArray loadAjaxTreeData(SessionIDInfor sessionIDInfor, Calculator c, HttpServletRequest req) throws Exception {
		// The id is the dash path of the node being expanded. It is null when the roots are
		// requested.
		String id = WebUtils.getHTTPRequestParameter(req, "id"); // 返回要展开节点的id
		String parentValue = WebUtils.getHTTPRequestParameter(req, "value");
		int nodeLevel = 0;// 从1开始,用于识别层次
		if (id != null) {
			// The depth of the wanted children equals the number of parts, e.g. "2-3" gives 2 and
			// a root request gives 0.
			nodeLevel = (id.split("-")).length;
		}
		TreeLayerNameSpace layerSpace = null;

		// Stores the expanded node's value in the session layer map under its own depth. For id
		// "2" with value "X" this sets layerMap["1"]="X", which the traversals also use as the key
		// for a depth-1 node, so formulas of the next layer can see it.
		if(parentValue != null){
			Map layerMap = (Map)sessionIDInfor.getAttribute("layerMap");
			if(layerMap == null){
				layerMap = new HashMap();
				sessionIDInfor.setAttribute("layerMap", layerMap);
			}
			layerMap.put(Integer.toString(nodeLevel), parentValue);
			layerSpace = new TreeLayerNameSpace(layerMap);
			c.pushNameSpace(layerSpace);
		}
		// The finally block pops the layer namespace even when loading throws, so the shared
		// Calculator is not left holding it.
		try{
			return loadAjaxTreeNode(sessionIDInfor, id, parentValue, nodeLevel, c, req);
		}finally{
			if(layerSpace != null){
				c.removeNameSpace(layerSpace);
			}
		}
	}
	
	private JSONArray loadAjaxTreeNode(SessionIDInfor sessionIDInfor, String id, String parentValue, int nodeLevel, Calculator c, 
			HttpServletRequest req) throws Exception {
		// Layered configuration wins over the dictionary. When neither is set, the result is null.
		if(getTreeNodeAttr() != null){
			return loadAjaxTreeNodeByLayerBuild(sessionIDInfor, id, nodeLevel, c, req);
		}else if(getDictionary() != null){
			return loadAjaxTreeNodeByAutoBuild(sessionIDInfor, id, parentValue, nodeLevel, c, req);
		}
		return null;
	}
	
	private JSONArray loadAjaxTreeNodeByLayerBuild(SessionIDInfor sessionIDInfor, String id, int nodeLevel, 
			Calculator c, HttpServletRequest req) throws Exception {
		TreeNodeAttr treeNodeAttr = null;
		// A request deeper than the number of configured layers returns null rather than an empty
		// array.
		if (nodeLevel < getTreeNodeAttr().length) {// 层数限制
			treeNodeAttr = getTreeNodeAttr()[nodeLevel];
		} else {
			return null;
		}
		
		ArrayList nodeList = new ArrayList();
		produceAjaxTreeNode(sessionIDInfor, treeNodeAttr, id, nodeLevel, nodeList, c, req);
		return JQNode.toJSONArray(nodeList);
	}
	
	/**
	 * Lists rows that sit exactly one level below the expanded node and whose path entry at the
	 * parent's position equals the parent's id.
	 */
	private JSONArray loadAjaxTreeNodeByAutoBuild(SessionIDInfor sessionIDInfor, String id, String parentValue, int nodeLevel,
			Calculator c, HttpServletRequest req) throws Exception {
		List nodeList = new ArrayList();
		int targetLength = 0;
		if(id!=null){
			targetLength = (id.split("-")).length;
		}
		TableDataDictionary dic = getDictionary();
		RecursionDataModel model= (RecursionDataModel)dic.getTableData().createDataModel(c);
		HashMap pids=model.getValuePath();
		int startIndex=1;
		
		// Maps the expanded node's display value back to its model id so it can be compared with
		// entries of the value path.
		Object parentID = getIDByValue(dic, parentValue, c);
		
		//获得父ID符合条件的子节点
		for(int i=0;i<model.getRowCount();i++){
			Object[] parents=(Object[]) pids.get(i+"");
			// With id "1-2", targetLength is 2, so only rows whose path has three non-null entries
			// are kept.
			if(model.getNotNullLength(parents)!=targetLength+1) continue;
			
			// At the root (targetLength 0) no parent check is done. Otherwise
			// parents[targetLength-1] must equal the resolved parent id.
			if(targetLength!=0&&!ComparatorUtils.equals(parents[targetLength-1],parentID)) continue;
			String nodeId=null;
			if(id==null){
				// Child ids are numbered by their order among the matching rows, not by their row
				// index.
				nodeId=startIndex+"";
			}
			else{
				nodeId=id+"-"+startIndex;
			}
			// The node text comes from the dictionary's value column and the node value from its
			// key column.
			String text=model.getValueAt(i, dic.getValueColumnIndex()).toString();
			String value=model.getValueAt(i, dic.getKeyColumnIndex()).toString();
			boolean isLeaf = model.hasChildren(i);
			nodeList.add(new JQNode(nodeId, text, value, isLeaf));
			startIndex++;
		}
		return JQNode.toJSONArray(nodeList);
	}
	
	private Object getIDByValue(TableDataDictionary dic, String value, Calculator c) throws TableDataException {
		// Scans a freshly built model and returns the mark-field cell of the first row whose
		// value-column cell equals value. It returns null when value is null or nothing matches.
		if(value == null) return null;
		 RecursionDataModel model= (RecursionDataModel)dic.getTableData().createDataModel(c);
		 for(int i=0,len = model.getRowCount(); i<len;i++) {
			 if(ComparatorUtils.equals(value, model.getValueAt(i, dic.getValueColumnIndex()))) {
				 return model.getValueAt(i, model.getMarkField());
			 }
		 }
		 return null;
	}
	
	private void produceAjaxTreeNode(SessionIDInfor sessionIDInfor, TreeNodeAttr treeNodeAttr, String id, int nodeLevel, List nodeList, Calculator c,
			HttpServletRequest req) throws Exception {
		WidgetService.DependenceNameSpace dependenceNameSpace = null;
		ParameterMapNameSpace paraNameSpace = null;
		
		// On reload, the submitted parameters and dependence values are pushed so the dictionary
		// formulas evaluate against them.
		if("true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req, "reload"))){
			paraNameSpace = ParameterMapNameSpace.create(sessionIDInfor.getParameterMap4Execute());
			String dependence = WebUtils.getHTTPRequestParameter(req, "dependence");
			dependenceNameSpace = new WidgetService.DependenceNameSpace(dependence);
			
			c.pushNameSpace(paraNameSpace);
			c.pushNameSpace(dependenceNameSpace);
		}
		
		// A层调用
		treeNodeAttr.getDictionary().reset();
		Iterator iterator = treeNodeAttr.getDictionary().entrys(c);
		// 条件判断
		Condition condition = treeNodeAttr.getDictionary().getCondition();
		
		// The layer map is shared with loadAjaxTreeData through the session, so values of already
		// expanded ancestors remain visible.
		Map layerMap = (Map)sessionIDInfor.getAttribute("layerMap");
		if(layerMap == null){
			layerMap = new HashMap();
			sessionIDInfor.setAttribute("layerMap", layerMap);
		}
		
		produceAjaxTreeNodeIntoList(nodeList, iterator, layerMap, nodeLevel, condition, id, c);
		
		c.removeNameSpace(dependenceNameSpace);
		c.removeNameSpace(paraNameSpace);
	}

	private void produceAjaxTreeNodeIntoList(List nodeList, Iterator it, Map layerMap, int nodeLevel, Condition condition, String id, Calculator c) throws Exception {
		// The local count hides the field of the same name, so this path never changes the field
		// count. limitIndex counts the nodes emitted in this call.
		int startIndex = 1;
		int count = 0;

		Set nodeSet = new HashSet();
		int limitIndex = 0;

		while (it.hasNext()) {
			Dictionary.MV mv = (Dictionary.MV) it.next();
			// The limit is checked after fetching the next entry and before it is emitted. With
			// limit 20, the loop stops once 20 nodes have been added.
			if(limit != 0 && limitIndex >= limit){
				break;
			}
			Object wc = mv.getModel();

			// Publishes the current entry's model value as layer nodeLevel+1 before the condition
			// runs, so the condition's formulas see the row being tested.
			layerMap.put(new StringBuffer().append(nodeLevel + 1).append("").toString(), wc);
			
			Object value = mv.getView();
			
			// Rejected entries skip the startIndex increment, which keeps sibling ids contiguous.
			if (condition != null) {
				if (!condition.eval(wc, c)) {
					continue;
				}
			}
			Object value_ = null;
			
			String nodeId = null;
			if (nodeLevel == 0) {
				nodeId = new StringBuffer().append("").append(startIndex).toString();
			} else {
				nodeId = new StringBuffer().append(id).append("-").append(startIndex).toString();
			}

			// With remove-repeat, equal MV entries are dropped entirely and start counts distinct
			// entries. With start 10, the first ten distinct entries are passed over.
			if (isRemoveRepeat()) {
				if (!nodeSet.contains(mv)) {
					nodeSet.add(mv);
					if (nodeSet.size() > start) {
						// The last argument is false only on the deepest configured layer, so only
						// those nodes are created as not expandable.
						nodeList.add(new JQNode(nodeId, WidgetService.toJSONString(wc), WidgetService.toJSONString(value), treeNodeAttr.length != nodeLevel + 1));
						limitIndex++;
					}
				}
			} else {
				count ++;
				if (count > start) {
					nodeList.add(new JQNode(nodeId, WidgetService.toJSONString(wc), WidgetService.toJSONString(value), treeNodeAttr.length != nodeLevel + 1));
					limitIndex ++;
				}
			}
			startIndex++;
		}
	}

	/**
	 * TREE的配置对象（json数据对象），生成的数据结构示例如下：
	 * 
	 * <pre>
	 *  // - TREE的配置对象
	 *         {
	 *           render: true,
	 *           autoMode: true,
	 *           mode: 'remote',
	 *           async: false,		//孩子节点是否也是通过异步加载的
	 *       	 mutiSelection: true, //是否支持多选
	 *           delimiter:";"
	 *         }
	 * </pre>
	 * 
	 * @param repo
	 *            资源库
	 * @param c
	 *            计算环境
	 * @return 返回生成的TREE的配置对象
	 */
	public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
		JSONObject jo = super.createJSONConfig(repo, c);
		jo.put("render", true);

		// This is the only put wrapped in its own catch. A failure here is logged and the rest of
		// the config is still filled in.
		try {
			jo.put("autoMode", true);
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		jo.put("mode", "remote");
		jo.put("async", treeAttr.isAjax());
		jo.put("mutiSelection", treeAttr.isMultipleSelection());
		jo.put("delimiter", getDelimiter());
		// The dependence key is written only when at least one name exists.
		String[] p = dependence(c); 
		if (!ArrayUtils.isEmpty(p)) {
			jo.put("dependence", p);
		}
		// joData is attached to the next config built after createValueResult and then cleared, so
		// later configs omit it.
		if(joData != null){
			jo.put("controlAttr", joData);
			joData = null;
		}
		return jo;
	}
	
	private String getDelimiter() {
		// Multi-select values are joined with ";" and single ones with ",". TreeDataBuilder splits
		// a string default value by this delimiter.
		return treeAttr.isMultipleSelection() ? ";" : ",";
	}
	
	private JSONObject createJSONDataByDefalutValue(Object defaultValue, Calculator c) throws Exception {
		joData = new JSONObject();
		// "value" is always present, and it is the empty string when there is no default. "data"
		// is added only for a non-empty default.
		joData.put("value", defaultValue == null ? "" : defaultValue);
		
		if(defaultValue == null || defaultValue.toString().length() == 0) {
			return joData;
		}
		
		Map layerMap = new HashMap();
		String filter = "";
		
		// Uses a fresh layer map and no filter. The default is passed only in Ajax mode, so the
		// tree expands along the default's path there. Otherwise every node expands, because the
		// builder expands everything when the default is null.
		List treeData = generatedDirectTreeData(layerMap, c, filter, getTreeAttr().isAjax() ? defaultValue : null);
		
		joData.put("data", JQNode.QNode.createTreeNode(treeData));
		// Each dependence name from the widget value and the dictionaries is evaluated as "$name"
		// and stored under its upper-cased name.
		String[] p = (String[])ArrayUtils.addAll(widgetValue.getDependence(c), dependence(c)); 
		if (p.length > 0) {
			JSONObject dependenceJO = new JSONObject();
			for (int i = 0; i < p.length; i++) {
				dependenceJO.put(p[i].toUpperCase(), c
						.evalValue("$" + p[i]));
			}
			joData.put("dependence", dependenceJO);
		}
		return joData;
	}

	private JSONArray loadDirectTreeData(SessionIDInfor sessionIDInfor, Calculator c, HttpServletRequest req) throws Exception {
		// Zeroing the paging fields keeps an earlier filter request's start and limit from
		// truncating the full tree.
		this.start = 0;
		this.limit = 0;
		this.count = 0;
		ParameterMapNameSpace paraNameSpace = ParameterMapNameSpace.create(sessionIDInfor.getParameterMap4Execute());
		WidgetService.DependenceNameSpace dependenceNameSpace = new WidgetService.DependenceNameSpace(WebUtils.getHTTPRequestParameter(req, "dependence"));
		c.pushNameSpace(paraNameSpace);
		c.pushNameSpace(dependenceNameSpace);
		
		// The session's layer map is read if present, but a newly created map is not stored back.
		Map layerMap = (Map)sessionIDInfor.getAttribute("layerMap");
		if(layerMap == null){
			layerMap = new HashMap();
		}
		List treeData = generatedDirectTreeData(layerMap, c, "", null);
		
		c.removeNameSpace(dependenceNameSpace);
		c.removeNameSpace(paraNameSpace);
		return JQNode.QNode.createTreeNode(treeData);
	}

	/**
	 * 根据过滤条件和树的默认值，生成树的节点列表。
	 * 
	 * @param layerMap
	 *            各层级的值
	 * @param c
	 *            计算环境
	 * @param filter
	 *            过滤条件
	 * @param value
	 *            默认值
	 * @return 节点列表
	 * @throws Exception
	 *             Exception
	 */
	private List generatedDirectTreeData(Map layerMap, Calculator c, String filter, Object value) throws Exception {
		ArrayList treeNode = new ArrayList();
		if(getTreeNodeAttr() != null){
			// The roots get parent id "0". The HashSet is shared across the whole traversal, so
			// repeat detection spans all levels.
			traversalTreeDataByLayerBuild(layerMap, c, "0", 0, treeNode, new HashSet(), filter, 0, value);
		}else if(getDictionary() != null){
			traversalTreeDataByAutoBuild(c, treeNode, filter, value);
		}
		return treeNode;
	}

	private List generatedFilterTreeData(SessionIDInfor sessionIDInfor, Calculator c, HttpServletRequest req) throws Exception {
		String startStr = WebUtils.getHTTPRequestParameter(req, "startIndex");
		String limitStr = WebUtils.getHTTPRequestParameter(req, "limitIndex");
		String filter = WebUtils.getHTTPRequestParameter(req, "filter");
		
		// limit 和start可能为null
		try{
			// start is parsed first. If startIndex is missing or invalid, both fields keep their
			// previous values. If only limitIndex fails, start is updated while limit stays as
			// before.
			this.start = Integer.valueOf(startStr);
			this.limit = Integer.valueOf(limitStr);
		}catch(Exception e){
		}
		this.count = 0;

		WidgetService.DependenceNameSpace dependenceNameSpace = null;
		ParameterMapNameSpace paraNameSpace = null;
		
		Object defaultValue = null;
		Object params =null;
		if("true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req, "reload"))){
			// On reload, every layer dictionary is reset so its entries are recomputed under the
			// new parameters.
			this.resetAllDictionary();
			
			paraNameSpace = ParameterMapNameSpace.create(sessionIDInfor.getParameterMap4Execute());
			String dependence = WebUtils.getHTTPRequestParameter(req, "dependence");
			dependenceNameSpace = new WidgetService.DependenceNameSpace(dependence);
			
			c.pushNameSpace(paraNameSpace);
			c.pushNameSpace(dependenceNameSpace);
		}
		
		Map layerMap = (Map)sessionIDInfor.getAttribute("layerMap");
		if(layerMap == null){
			layerMap = new HashMap();
		}
		
		try{
			return generatedDirectTreeData(layerMap, c, filter, null);
		}finally{
			if(dependenceNameSpace != null){
				c.removeNameSpace(dependenceNameSpace);
			}
			if(paraNameSpace != null){
				c.removeNameSpace(paraNameSpace);
			}
		}
	}
	
	private void resetAllDictionary(){
		if(treeNodeAttr == null){
			return;
		}
		for(int i=0,len=treeNodeAttr.length;i<len;i++){
			treeNodeAttr[i].getDictionary().reset();
		}
	}

	/**
	 * Builds nodes depth-first: each accepted entry is emitted, then its children are built before
	 * its next sibling. It returns the updated repeat counter. The recursion ends when nodeLevel
	 * reaches the layer count.
	 */
	private int traversalTreeDataByLayerBuild(Map layerMap, Calculator c, String id, int nodeLevel, List treeNodeList, Set repeateSet, String filter, int repeateCount, Object value) throws Exception {
		
		if(nodeLevel == treeNodeAttr.length){
			return repeateCount;
		}
		
		// 开始构建T树结构中的父节点。
		int index = 1;
		
		// 一层Dictionary，调用entrys方法调用
		Dictionary treeNodeDictionary = treeNodeAttr[nodeLevel].getDictionary();
		treeNodeDictionary.reset();
		Iterator iterator = treeNodeDictionary.entrys(c);
		Condition condition = treeNodeDictionary.getCondition();
		while(iterator.hasNext()){
			
			Dictionary.MV mv = (Dictionary.MV)iterator.next();
			// Once count reaches a non-zero limit, this level stops, and the callers stop as soon
			// as their own loops fetch their next entry.
			if(this.limit != 0 && count >= this.limit){
				return repeateCount;
			}
			Object wc = mv.getModel();
			
			// The layer key is nodeLevel+1 as a string, so root entries are published as "1". This
			// matches the keys used by the Ajax path.
			layerMap.put(Utils.objectToString(new Integer(nodeLevel+1)), wc);
			TreeLayerNameSpace layerSpace = new TreeLayerNameSpace(layerMap);
			c.pushNameSpace(layerSpace);
			
			Object value_ = mv.getView();
			
			// Entries rejected by the condition do not advance index, so the ids of accepted
			// siblings stay consecutive.
			if (condition != null) {
				if (!condition.eval(wc, c)) {
					c.removeNameSpace(layerSpace);
					continue;
				}
			}
			
			// skip1 is true when no descendant in the lower layers matches the filter. On the
			// deepest layer it stays true, so only the node's own text decides.
			boolean skip1 = true;
			if(nodeLevel < treeNodeAttr.length - 1){
				skip1 = skipNode(filter, layerMap, c, nodeLevel + 1);
			}
			
			// skip2 is true when the filter is non-blank and neither the view nor the model
			// contains it. A node is dropped only when both skips hold. With a blank filter,
			// nothing is dropped.
			boolean skip2 = StringUtils.isNotBlank(filter) && !indexOfIgnoreCase(value_.toString(), filter)
				&& !indexOfIgnoreCase(wc.toString(), filter);
			if(skip1 && skip2){
				c.removeNameSpace(layerSpace);
				continue;
			}
			
			TreeDataBuilder treeDataBuilder = new TreeDataBuilder(count, repeateCount,nodeLevel,index,id,value,isMultipleSelection(),getDelimiter(), value_, wc);
			// The last argument marks the deepest layer, where nodes are created as not
			// expandable.
			treeDataBuilder.traversalTreeNode(treeNodeList, isRemoveRepeat(), repeateSet, mv, start, nodeLevel >= treeNodeAttr.length - 1);
			// The builder works on copies of count and repeatCount, so they are copied back here,
			// or later siblings would ignore the nodes it added.
			count = treeDataBuilder.count;
			repeateCount = treeDataBuilder.repeatCount;
			c.removeNameSpace(layerSpace);
			
			// The builder decides whether to expand the node, based on the default value and on
			// duplicates.
			if(treeDataBuilder.isExpand){
				TreeLayerNameSpace layerSpace2 = new TreeLayerNameSpace(layerMap);
				c.pushNameSpace(layerSpace2);
				// A node that matched the filter itself passes an empty filter to its children, so
				// its whole subtree is shown. With filter "bei", every child of "Beijing" is
				// listed.
				repeateCount = traversalTreeDataByLayerBuild(layerMap, c, treeDataBuilder.id,nodeLevel+1, treeNodeList, repeateSet, skip2 ? filter : "", treeDataBuilder.repeatCount, treeDataBuilder.newValue);
				c.removeNameSpace(layerSpace2);
			}
			// 给id添加下一个子节点的序号
			index++;
		}
		return repeateCount;
	}
	
	private void traversalTreeDataByAutoBuild(Calculator c, List treeNodeList, String filter, Object value) throws Exception {
		TableDataDictionary dic = getDictionary();
        // In the first pass, every row becomes an unchecked node keyed by its id. The second pass
        // replaces each node with one that carries the checked state.
        RecursionDataModel model= (RecursionDataModel)dic.getTableData().createDataModel(c);
        Map nodeSet=new HashMap();

        for(int i=0;i<model.getRowCount();i++){
            JQNode.QNode node=new JQNode.QNode(model.getId(i),model.getParentId(i),model.getValueAt(i, dic.getValueColumnIndex()).toString(),model.getValueAt(i, dic.getKeyColumnIndex()).toString()
            		,treeAttr.isMultipleSelection(),0,false,model.hasChildren(i));
            nodeSet.put(model.getId(i),node);
        }
        // 从根节点开始，给搜索条件中相关的节点回标记
        boolean isShow = false;
        for(int i=0;i<model.getRowCount();i++){
            String id=model.getId(i);
            if(id==null) continue;
            String parentId=model.getParentId(i);
            String text=model.getValueAt(i, dic.getValueColumnIndex()).toString();
            String v=model.getValueAt(i, dic.getKeyColumnIndex()).toString();
            boolean isLeaf = model.hasChildren(i);
            boolean isCheck=false;
            if(indexOfIgnoreCase(text.toString(), filter) || indexOfIgnoreCase(v.toString(), filter)){
            	isShow = true;
            }
          //对值进行处理
            if(value != null) {
            	// For id "1-2-3" and value "a,b,c", idLen is 2, so the node is checked when its
            	// text equals "c". A single-part value checks a node at any depth whose text
            	// equals it.
            	int idLen = id.split("-").length - 1;
	            int valLen = value.toString().split(",").length;
	            
	            if(valLen == 1) {
	            	if(ComparatorUtils.equals(text, value.toString())) {
	            		isCheck = true;
	            	}
	            } else {
	            	if(idLen < valLen && ComparatorUtils.equals(text, value.toString().split(",")[id.split("-").length - 1])) {
	            		isCheck = true;
	            	}
	            }
            }
            //对过滤进行处理
            if(filter != null && !"".equals(filter)) {
            	// A single-part filter checks nodes whose text contains it, matching case exactly.
            	// A multi-part filter such as "a,b" checks a node whose text equals the part at
            	// its depth.
            	int idLen = id.split("-").length - 1;
	            int fillen = filter.split(",").length;
	            
	            if(fillen == 1) {
	            	if(text != null) {
	            		if(text.indexOf(filter) != -1) {
	            			isCheck = true;
	            		}
	            	}
	            } else {
	            	if(idLen < fillen && ComparatorUtils.equals(text, filter.split(",")[id.split("-").length - 1])) {
	            		isCheck = true;
	            	}
	            }
            }
            
            JQNode.QNode node=new JQNode.QNode(id,parentId,text,v,treeAttr.isMultipleSelection(),0,isCheck,isLeaf);
            JQNode.QNode oldNode=(JQNode.QNode)nodeSet.get(id);
            // A descendant processed earlier may already have marked this id's first-pass node as
            // expanded. Copying the flag keeps that mark when the node is replaced.
            if(oldNode!=null&&oldNode.isExpand()){
                node.setExpand(true);
            }
            nodeSet.put(id,node);

            // 展开选中节点的所有未展开的祖先节点
            while(isCheck){
                JQNode.QNode parentNode=(JQNode.QNode)nodeSet.get(parentId);
                if(parentNode==null||parentNode.isExpand()){
                    break;
                }
                parentNode.setExpand(true);
                parentId=parentNode.getParentID();
            }
        }
        
        if (isShow) {
	        // Nodes are added in the HashMap's iteration order, not in row order.
	        for(Iterator it=nodeSet.entrySet().iterator();it.hasNext();){
	            Map.Entry entry=(Map.Entry)it.next();
	            	treeNodeList.add(entry.getValue());
	        }
        }
	}

	/**
	 * Returns false as soon as any entry at nodeLevel or below passes its condition and contains
	 * the filter in its model or view, and true when none does. It writes layer-map entries for
	 * the levels it visits.
	 */
	private boolean skipNode(String filter, Map layerMap, Calculator c, int nodeLevel){
		// A层调用
		Dictionary treeNodeDictionary = treeNodeAttr[nodeLevel].getDictionary();
		treeNodeDictionary.reset();
		Iterator iterator = treeNodeDictionary.entrys(c);
		// 条件判断
		Condition condition = treeNodeDictionary.getCondition();
		while(iterator.hasNext()){
			Dictionary.MV mv = (Dictionary.MV)iterator.next();
			
			Object wc = mv.getModel();
			layerMap.put(Utils.objectToString(new Integer(nodeLevel+1)), wc);
			TreeLayerNameSpace layerSpace = new TreeLayerNameSpace(layerMap);
			c.pushNameSpace(layerSpace);
			
			Object value_ = mv.getView();
			
			// The finally block pops the layer namespace both when the condition rejects the entry
			// and when it accepts it.
			try{
				if (condition != null) {
					if (!condition.eval(wc, c)) {
						continue;
					}
				}
			}finally{
				c.removeNameSpace(layerSpace);
			}
				
			if (indexOfIgnoreCase(wc.toString(), filter) || indexOfIgnoreCase(value_.toString(), filter)) {
				return false;
			} else {
				TreeLayerNameSpace layerSpace2 = new TreeLayerNameSpace(layerMap);
				c.pushNameSpace(layerSpace2);
				if(nodeLevel < treeNodeAttr.length - 1){
					if(skipNode(filter, layerMap, c, nodeLevel + 1) == false){
						return false;
					}
				}
				c.removeNameSpace(layerSpace2);
			}
		}
		
		return true;
	}
	
	/**
	 * Matches when value contains the filter, whatever the case of either.
	 */
	private boolean indexOfIgnoreCase(String value, String filter) {
		
		// An empty filter matches every value.
		return value.toLowerCase().indexOf(filter.toLowerCase()) > -1;
	}

	/**
	 * 根据以上信息，读取Tree的所有节点信息. <TreeEditor class="Tree"> <Attributes
	 * readOnly="false" invalidationMessage=""/> </TreeEditor>
	 * 
	 * @param reader
	 */
	public void readXML(XMLableReader reader) {
		// Called for each child element. Every TreeNodeAttr tag adds one layer, while a Dictionary
		// or MVList tag replaces the dictionary. A widget value can come as a full element, as
		// plain text or as a databinding string.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("TreeAttr")) {
				TreeAttr attr = new TreeAttr();
				attr.readXML(reader);
				this.setTreeAttr(attr);
			} else if (tagName.equals("TreeNodeAttr")) {
				TreeNodeAttr treeAttr = new TreeNodeAttr();
				reader.readXMLObject(treeAttr);
				treeNodeList.add(treeAttr);
				setTreeNodeAttr((TreeNodeAttr[])(treeNodeList.toArray(new TreeNodeAttr[treeNodeList.size()])));
				nodeOrDict = getTreeNodeAttr();
			} else if (tagName.equals("isAutoBuild")) {
				this.setAutoBuild(reader.getAttrAsBoolean("autoBuild",false));
			} else if (tagName.equals("Dictionary")||tagName.equals("MVList")) {
				// The dictionary read here must be a TableDataDictionary, or the cast fails.
				dictionary= (TableDataDictionary) DataXMLUtils.readXMLDictionary(reader);
				nodeOrDict = dictionary;
			} else if("widgetValue".equals(tagName)) {
				this.widgetValue = new WidgetValue();
				reader.readXMLObject(widgetValue);
			} else if ("text".equals(tagName)) {
				this.widgetValue = new WidgetValue(reader.getElementValue());
			} else if ("databinding".equals(tagName)) {
				this.widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
			}
		}
	}

	/**
	 * 根据以上TreeEditor示范的结构，将Tree值写入到输出流.
	 * 
	 * @param writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (treeAttr != null) {
			treeAttr.writeXML(writer);
		}
		if (treeNodeAttr != null) {
			int length = treeNodeAttr.length;
			for (int i = 0; i < length; i++) {
				// Each layer is wrapped in its own TreeNodeAttr tag, which readXML turns back into
				// one appended layer.
				writer.startTAG("TreeNodeAttr");
				treeNodeAttr[i].writeXML(writer);
				writer.end();
			}
		}
		writer.startTAG("isAutoBuild").attr("autoBuild", isAutoBuild).end();
        if (dictionary != null) {
            BaseXMLUtils.writeXMLable(writer, dictionary, "Dictionary");
        }
        
        // When absent, an empty widget value is created and kept in the field, so the element is
        // always written.
        if(widgetValue == null) {
            widgetValue = new WidgetValue();
        }
        
        widgetValue.writeXML(writer);
	}

	/**
	 * 两个TreeEditor相等
	 * 
	 * @param obj
	 * @return 相等
	 */
	public boolean equals(Object obj) {
		// Only the superclass state, treeAttr and the layer array are compared by value. The
		// dictionary and the widget value are not compared.
		if(!(obj instanceof TreeEditor && super.equals(obj))) {
			return false;
		}
		TreeEditor cmp = (TreeEditor) obj;
	
		return  ComparatorUtils.equals(this.treeAttr, cmp.treeAttr) && 
		        ComparatorUtils.equals(this.treeNodeAttr, cmp.treeNodeAttr) && this.depandenceMap == cmp.depandenceMap;
	}

	/**
	 * 克隆
	 * 
	 * @return 返回克隆的对象
	 * @throws CloneNotSupportedException
	 *             克隆异常
	 */
	public Object clone() throws CloneNotSupportedException {
		TreeEditor newTree = (TreeEditor) super.clone();
		if (this.treeAttr != null) {
			// The clone gets its own treeAttr; it shares each TreeNodeAttr with the source, only
			// the array holding the layers is new.
			newTree.treeAttr = (TreeAttr) this.treeAttr.clone();
		}
		if (this.treeNodeAttr != null) {
			List list = new ArrayList();
			for(int i=0,len=this.treeNodeAttr.length;i<len;i++){
				list.add(this.treeNodeAttr[i]);
			}
			newTree.treeNodeAttr = (TreeNodeAttr[])list.toArray(new TreeNodeAttr[list.size()]);
		}
		newTree.isAutoBuild = this.isAutoBuild;
		return newTree;
	}

	public boolean isAutoBuild() {
		return isAutoBuild;
	}

	public void setAutoBuild(boolean isAutoBuild) {
		this.isAutoBuild = isAutoBuild;
	}

	public TableData getTableData() {
		return tableData;
	}

	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	public TableDataDictionary getDictionary() {
		return dictionary;
	}

	public void setDictionary(TableDataDictionary dictionary) {
		this.dictionary = dictionary;
	}
	
	public Object getNodeOrDict(){
		// Both typed fields are checked before the stored object, in the same order the loaders
		// use.
		if(getTreeNodeAttr()!=null){
			return getTreeNodeAttr();
		}else if(getDictionary()!=null){
			return getDictionary();
		}
		return nodeOrDict;
	}
	
	public void setNodeOrDict(Object nodeOrDict){
		this.nodeOrDict = nodeOrDict;
		// A layer array clears the dictionary and a dictionary clears the layers, so only one
		// source stays active. Objects of any other type are just stored.
		if(nodeOrDict instanceof TreeNodeAttr[]){
			this.treeNodeAttr = (TreeNodeAttr[])nodeOrDict;
			this.dictionary = null;
		}else if(nodeOrDict instanceof TableDataDictionary){
			this.dictionary = (TableDataDictionary)nodeOrDict;
			this.treeNodeAttr = null;
		}
		this.nodeOrDict = nodeOrDict;
	}
	
	public WidgetValue getWidgetValue() {
		return widgetValue;
	}

	public void setWidgetValue(WidgetValue widgetValue) {
		this.widgetValue = widgetValue;
	}

	public int[] getValueType() {
		return new int[] {1, 2, 3};
	}
	
	/**
	 * Prepares one node of the layer traversal. It computes the node's id, whether the node
	 * expands, and the default value narrowed for the node's children. It then emits the node
	 * while applying remove-repeat and the start offset. count and repeatCount are copies of the
	 * caller's counters.
	 */
	private static class TreeDataBuilder{
		
		private int count;
		private int repeatCount;
		private boolean isMultipleSelction;
		private Object text;
		private Object value;
		private String parentId;
		private String id;
		private boolean isExpand;
		/**
		 * The default value handed to the children. When it is null, the whole subtree expands.
		 */
		private Object newValue;
		
		/**
		 * @param defaultValue
		 * @param nodeLevel
		 * @param index
		 */
		public TreeDataBuilder(int count, int repeatCount, int nodeLevel, int index, String parentId, Object defaultValue, boolean isMultipleSelction, String delimiter, Object text, Object value) {
			
			this.repeatCount = repeatCount;
			this.count = count;
			
			this.isMultipleSelction = isMultipleSelction;
			this.text = text;
			this.value = value;
			this.parentId = parentId;
			
			buildTreeDataByDefalultValue(defaultValue, nodeLevel, index, delimiter);
			
		}

		private void buildTreeDataByDefalultValue(Object defaultValue, int nodeLevel, int index, String delimiter) {
			if (nodeLevel == 0) {
				// A root's id is its index, e.g. "3". Any other node's id is parentId-index, e.g.
				// "1-3".
				id = Utils.objectToString(new Integer(index));
			} else {
				id = new StringBuffer().append(parentId).append("-").append(index).toString();
			}
			this.isExpand = true;
			this.newValue = null;
			
			// Without a default, isExpand stays true and newValue stays null, so every node
			// expands.
			if(defaultValue != null){
				Object[] globalValues = null;
				// Normalises the default to an array. Object[] is used as is, FArray is converted,
				// and anything else is split by the delimiter, so "a;b" with ";" gives ["a","b"].
				if(defaultValue instanceof Object[]) {
					globalValues = (Object[])defaultValue;
				} else if(defaultValue instanceof FArray){
					globalValues = ((FArray)defaultValue).asObjects();
				}else {
					globalValues = defaultValue.toString().split(delimiter);
				}
				// In multi-select mode, each entry is a path. The node expands if any path's
				// element at nodeLevel equals its model or view, and only the matching paths are
				// passed down. With ["A,X","B,Y"], root "A" expands and receives ["A,X"].
				if(isMultipleSelction){
					List tempVal = new ArrayList();
					isExpand = false;
					for(int globalIndex = 0;globalIndex < globalValues.length;globalIndex++) {
						if (globalValues[globalIndex] instanceof JSONArray) {
						    JSONArray splits = (JSONArray)globalValues[globalIndex];
						    if(splits.length() <= nodeLevel){
								isExpand = true;
								continue;
							}
						    try {
								if(ComparatorUtils.equals(splits.get(nodeLevel), this.value) || ComparatorUtils.equals(splits.get(nodeLevel), this.text)){
									tempVal.add(splits);
									this.isExpand = true;
								}
							} catch (JSONException e) {
								FRContext.getLogger().error(e.getMessage(), e);
							}
                        } else {
                            String[] splits = globalValues[globalIndex].toString().split(",");
                            // A path shorter than this depth also makes the node expand, without
                            // narrowing the default.
                            if(splits.length <= nodeLevel){
                                isExpand = true;
                                continue;
                            }
                            if(ComparatorUtils.equals(splits[nodeLevel], this.value)||ComparatorUtils.equals(splits[nodeLevel], this.text)){
                                tempVal.add(StringUtils.join(",", splits));
                                this.isExpand = true;
                            }
                        }
					}
					// When no path matched, newValue is null, so an expanded node's subtree
					// expands fully.
					this.newValue = tempVal.size() == 0 ? null : tempVal.toArray();
				}else{
					this.newValue = globalValues;
					// In single mode, the whole array goes down unchanged. Value "A,X" split by
					// "," expands root "A" and then child "X" beneath it.
					this.isExpand = globalValues.length > nodeLevel && (ComparatorUtils.equals(globalValues[nodeLevel], this.value)||ComparatorUtils.equals(globalValues[nodeLevel], this.text));
				}
			}
		}
		
		private void traversalTreeNode(List list, boolean isRemoveRepeat, Set nodeSet, Dictionary.MV mv, int start, boolean leaf) throws Exception{
			// The repeat key is the parent id plus the entry, so the same entry under two parents
			// is kept twice. A duplicate gets isExpand false, so its subtree is not walked again.
			if (isRemoveRepeat) {
				if (!nodeSet.contains(new JQNode.Node(parentId,mv))) {
					nodeSet.add(new JQNode.Node(parentId,mv));
					// start counts distinct keys. Skipped nodes keep isExpand, so their children
					// are still visited and can be emitted.
					if (nodeSet.size() > start) {
						list.add(new JQNode.QNode(id, parentId, WidgetService.toJSONString(value), WidgetService.toJSONString(text), isMultipleSelction, 0, this.isExpand, !leaf));
						count++;
					}
				} else {
					this.isExpand = false;
				}
			}else {
				// Without remove-repeat, every visited node advances repeatCount, while count
				// advances only for emitted nodes. The limit is compared against count.
				repeatCount ++;
				if (repeatCount > start) {
					list.add(new JQNode.QNode(id, parentId, WidgetService.toJSONString(value), WidgetService.toJSONString(text), isMultipleSelction, 0, this.isExpand, !leaf));
					count++;
				}
			}
		}
	}
}
