/*
 * Tests charts from their data through to what they draw. It covers a scatter plot and a composite
 * pie laid out as glyphs, axis steps, and a map plot fed from a map database built in the test.
 * Chart collections are read from XML, painted and compared. Other tests write a data definition
 * and a plot to XML, read them back and check what they keep. Glyph results are mostly checked
 * through toJSONObject, and painted results by counting pixels in the first series' default color.
 */
package com.fr.chart;

import com.fr.base.Style;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.OuterLight;
import com.fr.chart.attr.Shadow;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.ChartSummaryColumn;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartdata.datatype.ScatterChartData;
import com.fr.chart.chartdata.datatype.tabledata.MoreNameCDDefinition;
import com.fr.chart.chartglyph.plotglyph.CompositePiePlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.plot.MapPlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.XYScatterPlot;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.datapoint.DataPoint4Pie;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.main.impl.WorkBook;
import com.fr.report.ResultECReport;
import com.fr.script.Calculator;
import com.fr.script.core.parser.BlockIntervalLiteral;
import com.fr.startchart.ChartCollection;
import com.fr.startchart.ChartPainter;
import com.fr.test.TestEnv;
import org.json.JSONArray;
import org.junit.Test;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Charts: plots made into glyphs from their data, axes, the map database, and a chart collection
 * read from XML and painted.
 */
public class ChartTest {

	/**
	 * Parses the XML as UTF-8 into the given object and returns it, so a test can read and use the
	 * object in one expression.
	 */
	private static <T extends XMLReadable> T read(String xml, T readable) throws Exception {
		XMLableReader reader = XMLableReader.createXMLableReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		reader.readXMLObject(readable);
		return readable;
	}

	private static JSONArray points(JSONObject plotGlyph, int series) {
		// The points of one series in a glyph's JSON.
		return plotGlyph.getJSONArray("series").getJSONObject(series).getJSONArray("points");
	}

	@Test
	public void scatterPlotPutsItsPointsOnAxesOfTheirRanges() throws Exception {
		ScatterChartData data = new ScatterChartData(new String[]{"North"}, new String[][]{{"1", "2", "3", "4"}},
				new String[][]{{"10", "20", "15", "37"}});
		// The glyph is given bounds and laid out before its JSON is taken, so the points carry
		// shapes.
		PlotGlyph glyph = new XYScatterPlot().createPlotGlyph(data);
		glyph.setBounds(new Rectangle2D.Double(0, 0, 400, 300));
		glyph.layoutDataSeriesGlyph();
		JSONObject json = glyph.toJSONObject();

		assertEquals("XYScatterPlotGlyph", json.getString("type"));
		// The largest value, 37, rounds up to 40, a whole step of 10; x reaches exactly 4.
		assertEquals(40, json.getJSONObject("yAxis").getDouble("maxValue"), 0);
		assertEquals(4, json.getJSONObject("xAxis").getDouble("maxValue"), 0);
		JSONArray points = points(json, 0);
		assertEquals(4, points.length());
		assertEquals(37, points.getJSONObject(3).getDouble("value"), 0);
		// x grows to the right, y upwards
		assertTrue(points.getJSONObject(3).getJSONObject("shape").getDouble("x") > points.getJSONObject(2).getJSONObject("shape").getDouble("x"));
		// Screen y counts down from the top, so the larger value 37 has the smaller y.
		assertTrue(points.getJSONObject(3).getJSONObject("shape").getDouble("y") < points.getJSONObject(0).getJSONObject("shape").getDouble("y"));
	}

	@Test
	public void compositePieDrawsItsSmallSlicesAsASecondPie() throws Exception {
		// A bare plot whose glyph is a composite pie of subtype 2 with pie data points.
		Plot pie = new Plot() {
			public PlotGlyph createPlotGlyph(ChartData chartData) {
				CompositePiePlotGlyph glyph = new CompositePiePlotGlyph();
				glyph.setSubType(2);
				install4PlotGlyph(glyph, chartData);
				return glyph;
			}

			protected DataPoint createDataPoint() {
				return new DataPoint4Pie();
			}

			public ChartData defaultChartData() {
				return null;
			}
		};
		// The four values sum to 100. B's 3 is therefore 0.03 of the whole, below the 0.05 limit,
		// and it alone goes to the small pie.
		NormalChartData data = new NormalChartData(new Object[]{"2024"}, new Object[]{"A", "B", "C", "D"},
				new Object[][]{{"50"}, {"3"}, {"30"}, {"17"}});
		CompositePiePlotGlyph glyph = (CompositePiePlotGlyph) pie.createPlotGlyph(data);
		glyph.setBounds(new Rectangle2D.Double(0, 0, 400, 200));
		glyph.layoutDataSeriesGlyph(0);
		glyph.draw(new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB).createGraphics(), 0);
		JSONObject json = glyph.toJSONObject();

		assertEquals(2, json.getInt("subType"));
		assertEquals(0.05, json.getDouble("smallPercent"), 0);
		JSONArray points = points(json, 1);
		assertEquals(1, points.length());
		assertEquals(0.03, points.getJSONObject(0).getDouble("percent"), 1e-9);
		// the 3% slice is the whole small pie, at four fifths of the width; the others share the main pie
		Rectangle2D small = glyph.getSeries(1).getDataPoint(0).getShape().getBounds2D();
		assertEquals(320, small.getCenterX(), 1);
		// The main pie sits at 120, in the left part of the 400-pixel width.
		assertEquals(120, ((java.awt.geom.Arc2D) glyph.getSeries(0).getDataPoint(0).getShape()).getCenterX(), 1);
		// The main pie holds the other 97, so A's 50 spans 360 * 50 / 97, about 185.6 degrees.
		assertEquals(360 * 50 / 97.0, ((java.awt.geom.Arc2D) glyph.getSeries(0).getDataPoint(0).getShape()).getAngleExtent(), 1e-6);
		assertTrue(json.getDouble("radius") > 0);
	}

	@Test
	public void axisStepFollowsTheSpanOfItsRange() {
		// 37 is 3 steps of 10; 80 is 8 steps of 10, which take three tens each; 0.3 is 2 steps of 0.1
		assertEquals(new BigDecimal("10"), Axis.calculateIncrement(0, 37));
		// compareTo ignores scale, whereas BigDecimal.equals would tell 30 from 3E+1, or 0.05 from
		// 0.050.
		assertEquals(0, new BigDecimal("30").compareTo(Axis.calculateIncrement(0, 80)));
		assertEquals(0, new BigDecimal("0.05").compareTo(Axis.calculateIncrement(0, 0.3)));
		// A zero span, 5 to 5, gives a step of 1.
		assertEquals(new BigDecimal("1"), Axis.calculateIncrement(5, 5));
	}

	/**
	 * Encodes an axis-aligned square as the ints 1 and 4, then its four corners as x, y doubles, 8
	 * + 4 * 16 = 72 bytes in all.
	 */
	private static byte[] square(double x, double y, double size) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(1);
		out.writeInt(4);
		double[] xs = {x, x + size, x + size, x};
		double[] ys = {y, y, y + size, y + size};
		for (int i = 0; i < 4; i++) {
			out.writeDouble(xs[i]);
			out.writeDouble(ys[i]);
		}
		return bytes.toByteArray();
	}

	@Test
	public void mapPlotTakesItsNamesAndRegionsFromTheServersMapDatabase() throws Exception {
		File dir = TestEnv.newEnv();
		// The map database is an HSQLDB file under the test environment's resources/chartdb/mapdb.
		Connection connection = DriverManager.getConnection("jdbc:hsqldb:file:" + new File(dir, "resources/chartdb/mapdb"), "sa", "");
		Statement statement = connection.createStatement();
		statement.execute("create table FEATURE (FEATURE_ID int, FEATURE_NAME varchar(50), LAYER_ID int, FEATURE_CODE varchar(10),"
				+ " CONTINENT_CODE varchar(10), NATION_CODE varchar(10), STATE_CODE varchar(10), COUNTRY_CODE varchar(10))");
		statement.execute("create table FEATURE_SHAPES (FEATURE_ID int, GEOMETRY varbinary(1000))");
		statement.execute("insert into FEATURE values (1, 'Asia', 1, 'AS', null, null, null, null), (2, 'China', 2, 'CN', 'AS', null, null, null),"
				+ " (3, 'Jiangsu', 3, 'JS', 'AS', 'CN', null, null), (4, 'Anhui', 3, 'AH', 'AS', 'CN', null, null)");
		PreparedStatement shapes = connection.prepareStatement("insert into FEATURE_SHAPES values (?, ?)");
		// Each row is a feature id, then the x, y and size of its square. Jiangsu spans x 60 to 80
		// and Anhui x 20 to 40.
		double[][] squares = {{1, 0, 0, 100}, {2, 0, 0, 100}, {3, 60, 20, 20}, {4, 20, 20, 20}};
		for (int i = 0; i < squares.length; i++) {
			shapes.setInt(1, (int) squares[i][0]);
			shapes.setBytes(2, square(squares[i][1], squares[i][2], squares[i][3]));
			shapes.execute();
		}
		connection.close();

		// World comes first, then the feature names in alphabetical order.
		assertEquals(Arrays.asList("World", "Anhui", "Asia", "China", "Jiangsu"), MapPlot.getMapNameList());
		PlotGlyph glyph = new MapPlot().createPlotGlyph(MapPlot.mapChartData);
		glyph.setBounds(new Rectangle2D.Double(0, 0, 200, 200));
		glyph.layoutDataSeriesGlyph();
		// of the data's four regions only the two of China's map are there, fitted into the box
		assertEquals(2, glyph.getSeriesSize());
		assertEquals("Jiangsu", glyph.getSeries(0).getSeriesName());
		assertEquals(10, glyph.getSeries(1).getDataPoint(0).getValue(), 0);
		Rectangle2D jiangsu = glyph.getSeries(0).getDataPoint(0).getShape().getBounds2D();
		// The two squares span x 20 to 80, 60 wide, scaled into 200. Jiangsu's left edge 60 maps
		// to (60 - 20) * 200 / 60 = 133.3, two thirds of the width, and its right edge 80 maps to
		// 200.
		assertEquals(200 * 2 / 3.0, jiangsu.getX(), 1e-6);
		assertEquals(200, jiangsu.getMaxX(), 1e-6);
	}

	/**
	 * %s takes the series' value formula; the categories are 1 to 4.
	 */
	private static final String COLLECTION = "<ChartCollection selectedIndex=\"0\"><Chart>"
			+ "<Title visible=\"true\"><O t=\"S\">Sales</O></Title>"
			+ "<Plot class=\"com.fr.chart.plot.XYScatterPlot\"><XYScatterPlot><ConditionCollection><DefaultAttr><ConditionAttr name=\"\"><AttrList>"
			+ "<AttrLineStyle lineStyle=\"2\"/><AttrMarkerType markerType=\"SquareMarker\"/></AttrList></ConditionAttr></DefaultAttr></ConditionCollection>"
			+ "</XYScatterPlot></Plot>"
			+ "<ChartDefinition class=\"com.fr.chart.chartdata.datatype.ReportDataDefinition\"><Category value=\"={1,2,3,4}\"/>"
			+ "<Series name=\"North\" value=\"%s\"/></ChartDefinition></Chart></ChartCollection>";

	@Test
	public void chartCollectionReadFromXMLPaintsItsChart() throws Exception {
		ChartCollection collection = read(String.format(COLLECTION, "={10,20,15,37}"), new ChartCollection());
		ChartPainter painter = collection.createChartPainterWithCC(Calculator.createCalculator(), 300, 400);
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
		painter.paint(image.createGraphics(), 300, 200, Style.DEFAULT_STYLE);
		int seriesPixels = 0;
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 200; y++) {
				// Counts only pixels exactly in the first series' default color.
				seriesPixels += image.getRGB(x, y) == PlotGlyph.getDefaultColor(0).getRGB() ? 1 : 0;
			}
		}
		// four markers of 7 by 7 and the line through them
		assertTrue(seriesPixels > 4 * 49);
		// the painter worked on a copy: the collection's own formulas are not worked out
		assertEquals(0, ((NormalChartData) collection.getSelectedChart().createChartData()).getCategoryLabelCount());

		// With a block reference as the series value, getCalculatorBlockAttr returns that
		// reference.
		List references = read(String.format(COLLECTION, "=block1~B2"), new ChartCollection()).getCalculatorBlockAttr(Calculator.createCalculator());
		assertEquals(1, references.size());
		assertEquals("block1", ((BlockIntervalLiteral) references.get(0)).getBlockName());
	}

	@Test
	public void aChartAboveTheCellsItNamesShowsTheSameDataAsOneBelowThem() throws Exception {
		// Both chart cells carry this same chart, with category and series both the formula =A2.
		String chart = "<O t=\"X\" class=\"com.fr.startchart.ChartCollection\"><ChartCollection selectedIndex=\"0\"><Chart>"
				+ "<Plot class=\"com.fr.chart.plot.XYScatterPlot\"><XYScatterPlot/></Plot><ChartDefinition class=\"com.fr.chart.chartdata.datatype.ReportDataDefinition\">"
				+ "<Category value=\"=A2\"/><Series name=\"Amount\" value=\"=A2\"/></ChartDefinition></Chart></ChartCollection></O>";
		WorkBook book = new WorkBook();
		// Cell B1 holds a chart, A2 the amount column, and B3 the same chart again.
		book.readStream(new ByteArrayInputStream(("<WorkBook xmlVersion=\"8.0\"><TableDataMap><TableData name=\"orders\" class=\"com.fr.data.impl.EmbeddedTableData\">"
				+ "<Columns><C name=\"amount\" class=\"java.lang.Integer\"/></Columns><Rows><R><V>10</V></R><R><V>20</V></R><R><V>15</V></R><R><V>37</V></R></Rows>"
				+ "</TableData></TableDataMap><Report class=\"com.fr.report.WorkSheet\" name=\"s\"><CellElementList><C c=\"1\" r=\"0\">" + chart + "</C>"
				+ "<C c=\"0\" r=\"1\"><O t=\"X\" class=\"com.fr.report.cell.cellattr.core.group.DSColumn\"><Attributes dsName=\"orders\" columnName=\"amount\"/></O></C>"
				+ "<C c=\"1\" r=\"2\">" + chart + "</C></CellElementList></Report></WorkBook>").getBytes(StandardCharsets.UTF_8)));
		// A2 expands into four rows for 10, 20, 15 and 37. This pushes the chart in row index 2
		// down by three, to row index 5, while the one in row 0 stays.
		ResultECReport result = (ResultECReport) book.execute(Collections.EMPTY_MAP).getResultReport(0);
		BufferedImage above = new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB);
		((ChartPainter) result.getCellValue(1, 0)).paint(above.createGraphics(), 200, 150, Style.DEFAULT_STYLE);
		BufferedImage below = new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB);
		((ChartPainter) result.getCellValue(1, 5)).paint(below.createGraphics(), 200, 150, Style.DEFAULT_STYLE);
		int seriesPixels = 0;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 150; y++) {
				// Every pixel must match, so both charts drew the same four values.
				assertEquals(below.getRGB(x, y), above.getRGB(x, y));
				seriesPixels += above.getRGB(x, y) == PlotGlyph.getDefaultColor(0).getRGB() ? 1 : 0;
			}
		}
		// four round markers and the legend's
		assertTrue(seriesPixels > 4 * 20);
	}

	@Test
	public void summaryColumnsKeepTheirSeriesThroughTheDefinitionsXML() throws Exception {
		MoreNameCDDefinition definition = new MoreNameCDDefinition();
		definition.setCategoryName("city");
		// Both summary columns read sold: one sums it as Sold, the other counts it as Orders.
		definition.setChartSummaryColumn(new ChartSummaryColumn[]{new ChartSummaryColumn("sold", "Sold", new SumFunction()),
				new ChartSummaryColumn("sold", "Orders", new CountFunction())});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		// The definition writes into an element opened for it here.
		writer.startTAG("Definition");
		definition.writeXML(writer);
		writer.end();
		writer.flush();
		MoreNameCDDefinition again = read(new String(out.toByteArray(), StandardCharsets.UTF_8), new MoreNameCDDefinition());
		EmbeddedTableData rows = new EmbeddedTableData();
		rows.addColumn("city", String.class);
		rows.addColumn("sold", Integer.class);
		rows.addRow(Arrays.asList("Oslo", 2));
		rows.addRow(Arrays.asList("Oslo", 3));
		again.setTableData(rows);
		again.dealFormula(Calculator.createCalculator());
		NormalChartData data = (NormalChartData) again.createChartData();
		// Oslo's two rows count 2 for Orders and sum 2 + 3 = 5 for Sold.
		assertEquals("Orders 2", data.getSeriesPresentLabel(1) + " " + data.getValueAt(1, 0).intValue());
		assertEquals(5, data.getValueAt(0, 0).intValue());
	}

	@Test
	public void plotWithConditionsKeepsThemThroughItsXML() throws Exception {
		// The condition SERIES_INDEX = 1 gives series 1 red.
		XYScatterPlot plot = read("<XYScatterPlot><ConditionCollection><ConditionAttr name=\"second\">"
				+ "<Condition class=\"com.fr.data.condition.FormulaCondition\" formula=\"SERIES_INDEX = 1\"/>"
				+ "<AttrList><AttrColor seriesColor=\"" + Color.RED.getRGB() + "\"/></AttrList></ConditionAttr></ConditionCollection>"
				+ "<XYScatterAttr Curve=\"true\"/></XYScatterPlot>", new XYScatterPlot());
		Shadow shadow = new Shadow();
		shadow.setColor(Color.GRAY);
		// Shadow and outer light are set after reading, so the round trip must keep them as well.
		plot.setSeriesShadow(shadow);
		OuterLight light = new OuterLight();
		light.setColor(Color.YELLOW);
		plot.setSeriesOuterLight(light);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		plot.writeXML(writer);
		writer.flush();
		XYScatterPlot again = read(new String(out.toByteArray(), StandardCharsets.UTF_8), new XYScatterPlot());

		// The plot read back equals the one written.
		assertEquals(plot, again);
		assertTrue(again.isCurve());
		assertEquals(Color.GRAY, again.getSeriesShadow().getColor());
		assertEquals(Color.YELLOW, again.getSeriesOuterLight().getColor());
		PlotGlyph glyph = again.createPlotGlyph(again.defaultChartData());
		Color[] colors = glyph.createColors4Series();
		// Only series 1 meets the condition and gets red; series 0 keeps the first of the
		// generated colors.
		assertEquals(Color.RED, ((AttrColor) again.getConditionCollection().getDataSeriesCondition(AttrColor.class, glyph.getSeries(1), colors)).getSeriesColor());
		assertEquals(colors[0], ((AttrColor) again.getConditionCollection().getDataSeriesCondition(AttrColor.class, glyph.getSeries(0), colors)).getSeriesColor());
	}
}
