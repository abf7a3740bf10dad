package com.fr.bi.data;

import com.fr.base.Parameter;
import com.fr.base.unit.FU;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.bi.data.tabledatapackage.BITableData;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.bi.report.data.BIReportSetting;
import com.fr.bi.util.BIDataUtils;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.SummaryGrouper;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.poly.AnalyPolySheet;
import com.fr.report.poly.PolyGEECBlock;
import com.fr.report.poly.PolyWorkSheet;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows a chart or a selector shows of a package, worked out by the BI table expander: a row
 * for each group (or each row, in list mode) of the setting's row fields, nested in their order,
 * with the sums of its summary fields over the rows related to it; the package's tables filtered
 * by the filters and changed by the setting's data settings. Its columns are named after the
 * fields.
 */
public class BIEngineTableData implements TableData {
	private final BITableDataPackage pkg;
	private final BIReportSetting setting;
	private final List filter;

	public BIEngineTableData(BITableDataPackage pkg, BIReportSetting setting, List filter) {
		this.pkg = pkg;
		this.setting = setting;
		this.filter = filter;
	}

	public DataModel createDataModel(Calculator calculator) {
		BIDataColumnRowColumn[] rows = setting.getRowFields();
		BIDataSumaryColumn[] sums = setting.getSumaryFields();
		EmbeddedTableData result = new EmbeddedTableData();
		PolyGEECBlock block = new PolyGEECBlock();
		// Row fields come first, then summary fields; result columns and block columns share this
		// order.
		for (int i = 0; i < rows.length + sums.length; i++) {
			BIDataColumn field = i < rows.length ? (BIDataColumn) rows[i] : sums[i - rows.length];
			result.addColumn(field.getFieldName(), Object.class);
			// Row 0 holds the titles and row 1 the expanding data cells, one column per field.
			DefaultTemplateCellElement title = new DefaultTemplateCellElement(i, 0);
			title.setValue(field.getFieldName());
			block.addCellElement(title);
			DSColumn column = new DSColumn();
			column.setDSName(field.createTableDataDsName());
			column.setColumnName(field.getFieldName());
			CellExpandAttr expand = new CellExpandAttr();
			if (i < rows.length) {
				// Row fields group by their grouper, and summary fields summarise with their
				// function; the two get different expand directions.
				column.setGrouper(rows[i].getGrouper());
				expand.setDirection((byte) 0);
			} else {
				SummaryGrouper grouper = new SummaryGrouper();
				grouper.setFunction(sums[i - rows.length].getFunction());
				column.setGrouper(grouper);
				expand.setDirection((byte) 2);
			}
			DefaultTemplateCellElement cell = new DefaultTemplateCellElement(i, 1);
			cell.setValue(column);
			cell.setCellExpandAttr(expand);
			block.addCellElement(cell);
		}
		block.setBlockName("engine");
		block.setBounds(new UnitRectangle(FU.getInstance(0), FU.getInstance(0), FU.getInstance(0), FU.getInstance(0)));
		WorkBook book = new WorkBook();
		BITableData[] tables = pkg.getTableDataList();
		for (int i = 0; i < tables.length; i++) {
			// Each table is made into its ABC analysis first, then filtered, then changed by the
			// setting's other data settings. It is registered under its toString() name.
			book.putTableData(tables[i].toString(), setting.createTableData(pkg, BIDataUtils.filterTableData(filter, setting.createABCTableData(tables[i])), true));
		}
		PolyWorkSheet sheet = new PolyWorkSheet();
		sheet.addBlock(block);
		book.addReport(sheet);
		// Runs with no parameters and takes the first block of the first report, the one block
		// added above.
		ElementCase cells = (ElementCase) ((AnalyPolySheet) book.execute4Analysis(Collections.EMPTY_MAP).getReport(0)).getBlock(0);
		Object[] last = new Object[rows.length + sums.length];
		// Row 0 holds the titles and is skipped.
		for (int row = 1; row < cells.getRowCount(); row++) {
			List values = new ArrayList();
			for (int column = 0; column < last.length; column++) {
				CellElement cell = cells.getCellElement(column, row);
				// An expanded group cell starts on one row and spans the rows below it. Those rows
				// repeat the last value seen, so a group "East" over three rows gives "East" on
				// each.
				if (cell != null && cell.getRow() == row) {
					last[column] = cell.getValue();
				}
				values.add(last[column]);
			}
			result.addRow(values);
		}
		return result;
	}

	/**
	 * @return whether the widget analyses a table by ABC, which the table's own rows give
	 */
	public boolean isABC() {
		return setting.hasABC();
	}

	public Parameter[] getParameters(Calculator calculator) {
		return new Parameter[0];
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
