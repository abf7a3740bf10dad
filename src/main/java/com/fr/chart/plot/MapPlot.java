/*
 * Builds map charts by reading region outlines from an embedded HSQLDB map database, matching them
 * to the chart's series names and turning each match into a series with one data point.
 * addSeries2PlotGlyph opens a connection through the lazily created, class-wide
 * JDBCDatabaseConnection and reads the layer id of mapName. For layer 0 it loads outlines for the
 * whole world; otherwise it loads the features that share the selected feature's code in that
 * layer's code column. nameMap turns data series labels into feature names before matching.
 * mapName, nameMap and mapBackground are kept through readXML and writeXML.
 */
package com.fr.chart.plot;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.MapShapeReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.plotglyph.MapPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地图
 */
public class MapPlot extends Plot{
	private static final long serialVersionUID = 8037342693603720271L;

	public static final String XML_TAG = "MapPlot";
	
	/**
	 * Used both as the whole-world map name and as the first entry of getMapNameList;
	 * refreshMapName and getBackgroundIndex skip the layer lookup when mapName is this exact
	 * instance.
	 */
	private static final String World = "World";
	
	/**
	 * Values of FEATURE.layer_id. getFeatureCode(int) maps layers 1 to 4 to the column that
	 * children of that layer share, and 0 selects the whole-world path in addSeries2PlotGlyph.
	 */
	private static final int WORLD_INDEX = 0;
	private static final int CONTINENT_INDEX = 1;
	private static final int NATION_INDEX = 2;
	/**
	 * For this layer, dealBackgroundWhenIndexNotZero also draws the selected feature's own outline
	 * before its children.
	 */
	private static final int STATE_INDEX_NEXT_IS_NO_PATH = 3;
	private static final int COUNTRY_INDEX = 4;
	
	/**
	 * Created once by getChartMapDB and then shared by every MapPlot; each query method opens its
	 * own Connection from it.
	 */
	private static JDBCDatabaseConnection chartMapConnection = null;	//地图数据库链接
	
	/**
	 * Join condition between FEATURE (alias A1) and FEATURE_SHAPES (alias A2), appended into
	 * several of the queries below.
	 */
	private String equlsID = "A1.feature_id = A2. feature_id";
	private String mapName = "China"; // 地图名字
	/**
	 * Keys are series labels from the chart data and values are feature names in the map database;
	 * createNameSeriesMap reverses this direction for lookups by shape name.
	 */
	private HashMap nameMap = new HashMap(); // 分类名称与实际地图中的名称的对应
	private Background mapBackground = ColorBackground.getInstance(new Color(217, 230, 238));
	
	/**
	 * Sample data returned by defaultChartData: one category and four series with one value each.
	 */
	private static final Object[] mapCate = new Object[]{"map"};
	private static final Object[] mapSeries = new Object[]{"Anhui", "Jiangsu", "Xinjiang", "Jilin"};
	private static final Object[][] mapValue = new Object[][]{
		{"10"}, {"20"}, {"30"}, {"40"}
	};
	public static final NormalChartData mapChartData = new NormalChartData(mapCate, mapSeries, mapValue);

	/**
	 * 得到地图的名字列表
	 * @return 名字列表
	 */
	public static List getMapNameList(){
		// World is added before any query, so it comes back even when no connection can be made.
		List list = new ArrayList();
		list.add(World);
		try{
			Connection connection = createChartConnection();
			if(connection == null){
				return list;
			}
			// Only layers below 5 are listed, in alphabetical order.
			ResultSet rs = connection.createStatement().executeQuery("select FEATURE_NAME from  FEATURE where layer_id < 5 ORDER BY feature_name ASC");
			while(rs.next()){
				// Duplicate names and names containing an apostrophe are skipped.
				if (!list.contains(rs.getString(1)) && rs.getString(1).indexOf("'") == -1) {
				    list.add(rs.getString(1));
				}
			}
			connection.close();
		}catch(SQLException ex){
			// On a query failure the names collected so far are still returned.
			FRContext.getLogger().error("The Selected Map Name is Error");
		}
		
		return list;
	}
	
	/**
	 * 刷新嵌套的MapName
	 * @return 名字对应表
	 */
	public HashMap refreshMapName(){
		// Returns an identity map of feature names under mapName. For layer 0 it holds every
		// feature; otherwise it holds the features whose layer code column equals mapName's
		// feature_code.
		HashMap nameList = new HashMap();
		try{
			Connection connection = createChartConnection();
			if(connection == null){
				return nameList;
			}
			int layerIndex = 0;
			if(mapName != World){
				PreparedStatement layerStmt = connection.prepareStatement("select LAYER_ID from  FEATURE where FEATURE_NAME = ?");
				layerStmt.setString(1, mapName);
				ResultSet layerRs = layerStmt.executeQuery();
				// If several rows share the name, the last row's layer wins. If no row matches,
				// the layer stays 0 and the world branch runs.
				while(layerRs.next()){
					layerIndex = layerRs.getInt(1);
				}
			}
			if(layerIndex == 0){
				ResultSet rs = connection.createStatement().executeQuery("select feature_name from feature ORDER BY feature_name ASC");
				while(rs.next()){
					String mn = rs.getString(1);
					nameList.put(mn, mn);
				}
			}else{
				PreparedStatement codeStmt = connection.prepareStatement(
						new StringBuffer().append("select feature_code from feature A1, feature_shapes A2 where A1.feature_name in (?")
						.append(") and ").append(equlsID).append(" ORDER BY A1.feature_name ASC")
						.toString());
				codeStmt.setString(1, mapName);
				ResultSet rs = codeStmt.executeQuery();
				String featureCode = "";
				// As with the layer, the last returned feature_code is kept.
				while(rs.next()){
					featureCode = rs.getString("feature_code");
				}
				
				ResultSet rsName = connection.createStatement().executeQuery(
						new StringBuffer().append("select feature_name from feature A1 where ").append(getFeatureCode(layerIndex))
						.append(" in ('").append(featureCode).append("') ORDER BY A1.feature_name ASC")
						.toString());
				while(rsName.next()){
					String mn = rsName.getString(1);
					nameList.put(mn, mn);
				}
			}
			connection.close();
		}catch(SQLException ex){
			FRContext.getLogger().error("The Selected Map Name is Error");
		}
		
		return nameList;
	}
	
	/**
	 * Returns null when the driver fails to connect; every caller checks for null and falls back
	 * to an empty result.
	 */
	private static Connection createChartConnection() {
		Connection connection = null;
		JDBCDatabaseConnection chartMapConnection = getChartMapDB();
		try {
			connection = chartMapConnection.createConnection();
		} catch (Exception e) {
		    FRContext.getLogger().error(e.getMessage(),e);
		}
		return connection;
	}
	
	
	/**
	 * 得到地图数据库连接，首次创建时注册关闭数据库的钩子
	 * @return DB
	 */
	private static JDBCDatabaseConnection getChartMapDB() {
		// On first use this also registers a JVM shutdown hook that opens a fresh connection and
		// issues the HSQLDB shutdown command, so the database is closed when the process exits.
		if (chartMapConnection == null) {
			final JDBCDatabaseConnection databaseConnection = new JDBCDatabaseConnection("com.fr.third.org.hsqldb.jdbcDriver",getChartdbPath(), "sa", "");
			Runtime.getRuntime().addShutdownHook(new Thread() {

                public void run() {
                    try {
                        databaseConnection.createConnection().createStatement().execute("shutdown");
                    } catch (Exception ex) {
                        FRContext.getLogger().error("Error in shutdown connection", ex);
                    }
                }
            });
			chartMapConnection = databaseConnection;
		}
		return chartMapConnection;
	}
	
	/**
	 * A LocalEnv gets an in-process file URL under env path/resources/chartdb/mapdb with the
	 * platform separator. Any other environment gets an hsql URL with backslash separators.
	 */
	private static final String getChartdbPath() {
		Env env = FRContext.getCurrentEnv();
		if(env instanceof LocalEnv){
			String separator = File.separator;
			return new StringBuffer().append("emb:jdbc:hsqldb:file:")
                    .append(env.getPath()).append(separator).append("resources")
                    .append(separator).append("chartdb").append(separator).append("mapdb").toString();
		}else{
			return new StringBuffer().append("emb:jdbc:hsqldb:hsql:")
                    .append(env.getPath()).append("\\resources\\chartdb\\mapdb").toString();
		}
	}
	
	/**
	 * Maps feature name to series label. Example: with nameMap {"AH" -> "Anhui"}, series "AH"
	 * gives "Anhui" -> "AH", and series "Jiangsu" (not in nameMap) gives "Jiangsu" -> "Jiangsu".
	 * If two series resolve to the same feature name, the later series wins.
	 */
	private HashMap createNameSeriesMap(NormalChartData cData) {
		HashMap map = new HashMap();
		for(int i = 0; i < cData.getSeriesCount(); i++) {
			String name = cData.getSeriesPresentLabel(i).toString();
			if(nameMap.containsKey(name)) {
				map.put(nameMap.get(name), name);
			} else {
				map.put(name, name);
			}
		}
		return map;
	}
	
	/**
	 * Fills the MapPlotGlyph with series paths and background shapes, then creates one series per
	 * matched region. nameList collects, in query order, the series labels that found a shape.
	 */
	protected void addSeries2PlotGlyph(PlotGlyph pg, ChartData chartData) {
		NormalChartData cData = (NormalChartData)chartData;
		HashMap newName2Name = createNameSeriesMap(cData);
		
		ArrayList nameList = new ArrayList();
		try{
			Connection connection = createChartConnection();
			if(connection == null){
				// Returning here skips createSeriesWithNameList, so a missing connection leaves
				// the glyph with no series at all.
				return;
			}

			HashMap pathMap = new HashMap();		//系列对应path
			List backgroundPathList = new ArrayList();
			
			// Layer of mapName; this choice decides which query pair runs below.
			int layerIndex = getBackgroundIndex(connection);	
			
			if(layerIndex == WORLD_INDEX){				//世界地图时layerIndex为0
				dealBackgroundWhenIndexZero(connection, backgroundPathList);
				dealSeriesPathWhenIndexZero(connection, newName2Name, nameList, pathMap);
			}else{
				String featureCode = getFeatureCode(connection, layerIndex);
				dealBackgroundWhenIndexNotZero(connection, featureCode, backgroundPathList, layerIndex);
				dealSeriesPathWhenIndexNotZero(connection,layerIndex,featureCode,newName2Name, nameList,pathMap);
			}
			
			// The connection is closed before the collected paths are handed to the glyph.
			connection.close();
			((MapPlotGlyph)pg).setPathMap(pathMap);
			((MapPlotGlyph)pg).setBackgroundShapes((GeneralPath[])backgroundPathList.toArray(new GeneralPath[backgroundPathList.size()]));
		}catch(Exception ex){
			// Any failure is only logged; series are still created for the names matched before
			// the failure.
			FRContext.getLogger().error("Error when Add Series to PlotGlyph", ex);
		}
		// 加入为当前地图的所有分类，没用到的分类不显示
		createSeriesWithNameList(pg, cData, nameList);
	}
	

	//索引为0时读取背景形状
	private void dealBackgroundWhenIndexZero(Connection connection, List backgroundPathList) throws IOException, SQLException{
		// For the world map, the background consists of every feature in layer 2 (NATION_INDEX).
		ResultSet bgRs;
		bgRs = connection.createStatement().executeQuery(new StringBuffer()
				.append("select feature_name, geometry from feature A1, feature_shapes A2 where A1.layer_id = 2 and ")
				.append(equlsID).toString());
		
		while(bgRs.next()){
			backgroundPathList.add(MapShapeReader.read(bgRs.getBinaryStream(2)));
		}
	}
	
	/**
	 * Scans all shapes ordered by layer_id. Only the first shape per series label is kept, so a
	 * region in a lower layer wins over a same-named region in a higher layer.
	 */
	private void dealSeriesPathWhenIndexZero(Connection connection, HashMap newName2Name,List nameList,HashMap pathMap) throws  SQLException, IOException{
		ResultSet rs;
		rs= connection.createStatement().executeQuery( new StringBuffer()
			.append("select feature_name, geometry from feature A1, feature_shapes A2 where ")
			.append(equlsID).append(" ORDER BY A1.layer_id ASC")
			.toString());
		
		while(rs.next()){
			String shapeName = rs.getString(1);
			// Shapes whose name is not a (translated) series name are ignored, and a label already
			// in nameList is not read again.
			if(newName2Name.containsKey(shapeName) && !nameList.contains(newName2Name.get(shapeName))) {
				nameList.add(newName2Name.get(shapeName));		//把有坐标的地区放入分类列表
				pathMap.put(newName2Name.get(shapeName),MapShapeReader.read(rs.getBinaryStream(2)));
			}
		}
	}
	
	/**
	 * Same matching as dealSeriesPathWhenIndexZero, limited to features whose code column for
	 * layerIndex holds featureCode.
	 */
	private void dealSeriesPathWhenIndexNotZero(Connection connection, int layerIndex,String featureCode,HashMap newName2Name,List nameList,HashMap pathMap) throws IOException, SQLException{
		ResultSet rs;
		rs = connection.createStatement()
			.executeQuery( new StringBuffer()
				.append("select feature_name, geometry from feature A1, feature_shapes A2 where A1.feature_id = A2.feature_id  and ")
				.append(getFeatureCode(layerIndex)).append(" in ('").append(featureCode).append("')")
				.append(" ORDER BY A1.layer_id ASC")
				.toString());
		while(rs.next()){
			String shpName = rs.getString(1);
			//只取数据中有的系列坐标
			if(newName2Name.containsKey(shpName) && !nameList.contains(newName2Name.get(shpName))) {
				nameList.add(newName2Name.get(shpName));		//把有坐标的地区放入分类列表
				pathMap.put(newName2Name.get(shpName), MapShapeReader.read(rs.getBinaryStream(2)));
			}
		}
	}
	
	/**
	 * Returns the feature_code of mapName within the given layer; if several rows match, the last
	 * one is kept.
	 */
	private String getFeatureCode(Connection connection,int layerIndex) throws SQLException{
		PreparedStatement stmt = connection.prepareStatement(
				new StringBuffer().append("select feature_code from feature A1, feature_shapes A2 where A1.feature_name in (?")
				.append(")")
				.append(" and A1.layer_id = ").append(layerIndex)
				.append(" and ").append(equlsID)
				.toString());
		stmt.setString(1, mapName);
		ResultSet rs = stmt.executeQuery();
		String featureCode = "";
		while(rs.next()){
			featureCode = rs.getString("feature_code");
		}
		return featureCode;
	}
	
	/**
	 * Adds background outlines for a map below world level: the features sharing featureCode in
	 * the layer's code column, in layer order.
	 */
	private void dealBackgroundWhenIndexNotZero(Connection connection, String featureCode,List backgroundPathList,int layerIndex) throws SQLException, IOException {
		ResultSet rs;
		String featureCodeFather = "";
		// Only a state-level map adds its own outline first, so it is drawn beneath the child
		// regions.
		if(layerIndex == STATE_INDEX_NEXT_IS_NO_PATH){
			rs = connection.createStatement().executeQuery(
					new StringBuffer().append("select geometry from feature A1, feature_shapes A2 where A1.feature_id = A2.feature_id and ( A1.feature_code = '")
					.append(featureCode).append("')")
					.toString());
			while(rs.next()){
				backgroundPathList.add(MapShapeReader.read(rs.getBinaryStream(1)));
			}
			
		}
		rs = connection.createStatement().executeQuery(
				new StringBuffer().append("select feature_name, geometry from feature A1, feature_shapes A2 where A1.feature_id = A2.feature_id  and (")
				.append(getFeatureCode(layerIndex)).append(" ='")
				.append(featureCode).append("' or A1.feature_code = '").append(featureCodeFather).append("') ORDER BY A1.layer_id ASC")
				.toString());
		while(rs.next()){
			backgroundPathList.add(MapShapeReader.read(rs.getBinaryStream(2)));
		}
	}
	
	/**
	 * Same layer lookup as in refreshMapName; it returns 0 when mapName is World or has no FEATURE
	 * row.
	 */
	private int getBackgroundIndex(Connection connection)throws SQLException {
		int layerIndex = 0;
		if(mapName != World){
			PreparedStatement stmt = connection.prepareStatement("select LAYER_ID from  FEATURE where FEATURE_NAME = ?");
			stmt.setString(1, mapName);
			ResultSet rs1 = stmt.executeQuery();
			while(rs1.next()){
				layerIndex = rs1.getInt(1);
			}
		}
		return layerIndex;
	}
	
	/** 根据地图中所有的分类，生成图表的系列的方法*/
	private void createSeriesWithNameList(PlotGlyph pg, NormalChartData cData, List nameList) {
		// Series i is built for nameList entry i and gets one data point at category 0. Its value
		// comes from the chart series whose label equals the name.
		int nameSize = nameList.size();
		for(int i = 0; i < nameSize; i++) {
			String series = Utils.objectToString(nameList.get(i));
			DataSeries ds = createDataSeries(i);
			ds.setSeriesName(series);
			pg.addSeries(ds);
			DataPoint point = new DataPoint();
			point.setCategoryIndex(0);
			point.setSeriesIndex(i);
			int matchIndex = -1; // 找到与之匹配的series的索引位置， -1表示没找着匹配项
			// The loop does not break, so when labels repeat, the last matching series supplies
			// the value.
			for(int j = 0; j < cData.getSeriesCount(); j++) {
				if(series.equals(Utils.objectToString(cData.getSeriesPresentLabel(j)))) {
					matchIndex = j;
				}
			}
			// An unmatched name or a null value is plotted as 0.
			if(matchIndex == -1) { // 没找到
				point.setValue(0.0D);
			} else {
				Number valueNumber = cData.getValueAt(matchIndex, 0);
				if(valueNumber == null) {
					point.setValue(0.D);
				} else {
					point.setValue(valueNumber.doubleValue());
				}
			}
			point.setCategoryName(Utils.objectToString(cData.getCategoryPresentLabel(0)));
            point.setCategoryOriginalName(Utils.objectToString(cData.getCategoryOriginalLabel(0)));
			point.setSeriesName(Utils.objectToString(cData.getSeriesPresentLabel(matchIndex)));
            point.setSeriesOriginalName(Utils.objectToString(cData.getSeriesOriginalLabel(matchIndex)));
			ds.addDataPoint(point);
		}
		// Labels are created only after every series is in the glyph.
		this.createDataPointLabel(pg);
	}
	
	/**
	 * 根据层级得到对应的编码列名
	 * @param layerIndex
	 * @return 列名
	 */
	private String getFeatureCode(int layerIndex){
		// Returns the FEATURE column that holds the parent code for children of the given layer.
		// Layer 0 and any layer outside 1 to 4 get no column.
		String featureCode = "";
		
		if(layerIndex == CONTINENT_INDEX ){
			featureCode = "A1.continent_code";			//大陆Code
		}else if(layerIndex == NATION_INDEX){
			featureCode = "A1.nation_code";				//国家Code
		}else if(layerIndex == STATE_INDEX_NEXT_IS_NO_PATH){
			featureCode = "A1.state_code";			//州Code
		}else if(layerIndex == COUNTRY_INDEX){
			featureCode = "A1.country_code";			//国家Code
		}
		return featureCode;
	}
	
	/**
	 * The map background is set on the glyph after install4PlotGlyph has run.
	 */
	public PlotGlyph createPlotGlyph(ChartData cData) {
		PlotGlyph mapPlotGlyph = new MapPlotGlyph();
		install4PlotGlyph(mapPlotGlyph, cData);
		((MapPlotGlyph)mapPlotGlyph).setMapBackground(mapBackground);
		return mapPlotGlyph;
	}

	public String getPlotDataPaneName() {
		return XML_TAG;
	}
	
	public void setNameMap(HashMap nameMap){
		this.nameMap = nameMap;
	}
	
	public HashMap getNameMap(){
		return this.nameMap;
	}
	
	public void setMapName(String mapName){
		this.mapName = mapName;
	}	
	
	public String getMapName(){
		return this.mapName;
	}
	
	public void setMapBackground(Background mapbackground){
		this.mapBackground = mapbackground;
	}
	
	public Background getMapBackground(){
		return this.mapBackground;
	}

	public boolean isHaveAxis() {
		return false;
	}

	public ChartData defaultChartData() {
		return mapChartData;
	}
	
	/**
	 * 地图不支持的交互
	 */
	public int[] getInteractivePaneArrayThatNotSurpport() {
		return new int[] { 1, 2 };
	}
	
	/**
	 * Accepts two formats. The "Attr" format stores continent, nation and state strings and
	 * derives a map name from them; the second format is the tag that writeXML emits.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if(tagName.equals("Attr")){
				String continentString	= reader.getAttrAsString("continentString", null);
				String nationString	= reader.getAttrAsString("nationString", null);
				String stateString	= reader.getAttrAsString("stateString", null);
				// Priority is state, then nation, then a continent (which maps to World). With
				// none set, the map name is China. A value equal to the localized "None(...)"
				// label counts as unset.
				String oldMapName = "China";
				String mapNone = new StringBuffer().append("None(").append(Inter.getLocText("DataFunction-None")).append(Inter.getLocText("M_Window-Preference")).append(")").toString();				
				if (stateString != null && !stateString.equals(mapNone)) {
					oldMapName = stateString;
				} else if(nationString != null && !nationString.equals(mapNone)) {
					oldMapName = nationString;
				} else if (continentString != null && !continentString.equals(mapNone)) {
					oldMapName = World;
				}
				this.mapName = oldMapName;
			}else if(tagName.equals("newattr201106")){
				if(reader.getAttrAsString("mapName", null) != null){
					this.mapName = reader.getAttrAsString("mapName", null);
				}
			}else if(tagName.equals("MapSeriesBackground")){
				reader.readXMLObject(new XMLReadable() {

					public void readXML(XMLableReader reader) {
						//获取序列背景
						mapBackground = BaseXMLUtils.readBackground(reader);
					}
					
				});

			}else if(tagName.equals("KeyMap")) {
				reader.readXMLObject(new XMLReadable() {

					public void readXML(XMLableReader reader) {
						// Only KeyValue entries with both key and value are added; they go into
						// the current nameMap without clearing it.
						if(reader.isChildNode() && reader.getTagName().equals("KeyValue")){
							String key = null;
							String value = null;
							if (reader.getAttrAsString("key", null) != null) {
								key = reader.getAttrAsString("key", null);
							}
							if (reader.getAttrAsString("value", null) != null) {
								value = reader.getAttrAsString("value", null);
							}
							if(key != null && value != null){
								nameMap.put(key, value);
							}

						}
					}

				});
			}
		}
	}

	/**
	 * Inside the MapPlot element it writes the base Plot content, then mapName, then the KeyMap if
	 * nameMap is non-empty, then the series background.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);

		// 设置mapName
			writer.startTAG("newattr201106")
				.attr("mapName", mapName)
				.end();
		
		if(nameMap != null && nameMap.size() > 0){
		 	writer.startTAG("KeyMap");
		 	Object[] keys = nameMap.keySet().toArray();
		 	for(int i = 0; i < keys.length; i++){
		 		writer.startTAG("KeyValue")
		 			.attr("key", keys[i].toString())
		 			.attr("value", nameMap.get(keys[i]).toString())
                    .end();
		 	}
		 	writer.end();
		}
		
		writer.startTAG("MapSeriesBackground");
		BaseXMLUtils.writeBackground(writer, mapBackground);
		writer.end();
		
		writer.end();
	}
	
	/**
	 * 重写equals
	 */
	public boolean equals(Object o) {
		// Besides the Plot fields, only mapBackground is compared; mapName and nameMap do not take
		// part.
		return o instanceof MapPlot
	        && super.equals(o)
	        && ComparatorUtils.equals(((MapPlot) o).getMapBackground(), this.mapBackground);
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
