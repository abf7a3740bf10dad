package com.fr.chart.chartdata.datatype;

import com.fr.base.Formula;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data given by the report: the category labels, and for each series its name and values,
 * each a text, or a formula (a text beginning with '=') giving one value or an array, such as the
 * cells of a column. Written as a Category element and a Series element for each series, their
 * texts in value (and name) attributes.
 */
public class ReportDataDefinition extends TopDefinition {
	/**
	 * This is a Formula or a plain text, as read() makes it.
	 */
	private Object category;
	/**
	 * seriesNames and seriesValues are parallel: index i of each belongs to series i, so they must
	 * always be added to and cleared together.
	 */
	private List seriesNames = new ArrayList();
	private List seriesValues = new ArrayList();

	public void dealFormula(Calculator calculator) {
		Formula[] formulas = getFormulas();
		// Each formula keeps its result, and createChartData reads those results, so it must run
		// after this.
		for (int i = 0; i < formulas.length; i++) {
			ScriptUtils.executeNormalFormula(calculator, formulas[i]);
		}
	}

	/**
	 * The order is the category, then each series' name and values. Plain texts are skipped.
	 */
	public Formula[] getFormulas() {
		List formulas = new ArrayList();
		addFormula(formulas, category);
		for (int i = 0; i < seriesNames.size(); i++) {
			addFormula(formulas, seriesNames.get(i));
			addFormula(formulas, seriesValues.get(i));
		}
		return (Formula[]) formulas.toArray(new Formula[formulas.size()]);
	}

	private static void addFormula(List formulas, Object value) {
		if (value instanceof Formula) {
			formulas.add(value);
		}
	}

	/**
	 * @return the data: a category for each category label, a series for each series, each with
	 * a value for each category (null past its values)
	 */
	public ChartData createChartData() {
		Object[] categories = toArray(category);
		Object[] names = new Object[seriesNames.size()];
		Object[][] values = new Object[seriesNames.size()][];
		for (int i = 0; i < names.length; i++) {
			Object[] name = toArray(seriesNames.get(i));
			// Only the first value of a name is used, as a text, and a name with no value becomes
			// "".
			names[i] = name.length > 0 ? Utils.objectToString(name[0]) : "";
			// A series may hold more or fewer values than there are categories. NormalChartData
			// gives null past the end.
			values[i] = toArray(seriesValues.get(i));
		}
		return new NormalChartData(categories, names, values);
	}

	/**
	 * @return the values the text or the formula's result gives: the items of an array, else the
	 * one value
	 */
	private static Object[] toArray(Object value) {
		Object result = value instanceof Formula ? ((Formula) value).getResult() : value;
		if (result instanceof FArray) {
			return ((FArray) result).asObjects();
		} else if (result instanceof Object[]) {
			return (Object[]) result;
		}
		// Primitive.NULL counts as no value, just as null does.
		return result == null || result == Primitive.NULL ? new Object[0] : new Object[]{result};
	}

	private static Object read(String text) {
		// A text that Formula.canBeFormula accepts, such as "=A1", becomes a Formula, and anything
		// else stays a text. write() turns it back.
		return Formula.canBeFormula(text) ? (Object) new Formula(text) : text;
	}

	private static String write(Object value) {
		return value instanceof Formula ? ((Formula) value).getContent() : Utils.objectToString(value);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Clearing at the attribute step keeps reading again from adding to the series already
			// held.
			seriesNames.clear();
			seriesValues.clear();
		} else if ("Category".equals(reader.getTagName())) {
			category = read(reader.getAttrAsString("value", ""));
		} else if ("Series".equals(reader.getTagName())) {
			seriesNames.add(read(reader.getAttrAsString("name", "")));
			seriesValues.add(read(reader.getAttrAsString("value", "")));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Category").attr("value", write(category)).end();
		for (int i = 0; i < seriesNames.size(); i++) {
			// Name and value go in one Series element, so the two lists are read back paired.
			writer.startTAG("Series").attr("name", write(seriesNames.get(i))).attr("value", write(seriesValues.get(i))).end();
		}
	}

	public Object clone() throws CloneNotSupportedException {
		ReportDataDefinition cloned = (ReportDataDefinition) super.clone();
		// Formulas are cloned so the clone's results stay apart from this one's. Texts are shared.
		cloned.category = copy(category);
		cloned.seriesNames = new ArrayList();
		cloned.seriesValues = new ArrayList();
		for (int i = 0; i < seriesNames.size(); i++) {
			cloned.seriesNames.add(copy(seriesNames.get(i)));
			cloned.seriesValues.add(copy(seriesValues.get(i)));
		}
		return cloned;
	}

	private static Object copy(Object value) throws CloneNotSupportedException {
		return value instanceof Formula ? ((Formula) value).clone() : value;
	}

	public boolean equals(Object o) {
		return o instanceof ReportDataDefinition && ComparatorUtils.equals(((ReportDataDefinition) o).category, category)
				&& ((ReportDataDefinition) o).seriesNames.equals(seriesNames) && ((ReportDataDefinition) o).seriesValues.equals(seriesValues);
	}
}
