package com.fr.report;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.main.TemplateWorkBook;
import com.fr.report.block.ElementCaseBlockImplement;
import com.fr.report.block.TemplateElementCaseBlockImplement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.core.analysis.PaginatedReport;
import com.fr.report.core.analysis.ResultBoxFactory;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.elementcase.mod.InsertDeleteRowOrColumnAction;

import java.util.Collections;
import java.util.Map;

/**
 * A sheet of a template workbook: one grid of template cells with its report attributes and its
 * WorkSheetAttr, which row and column edits move as they move the cells.
 */
public class WorkSheet extends AbstractECReport implements TemplateReport, TemplateElementCase {
	/**
	 * New cells of the template grid are DefaultTemplateCellElement.
	 */
	private static final CellElementCaseCreator TEMPLATE_CELLS = new CellElementCaseCreator() {
		public CellElement createDefaultCellElementCase() {
			return new DefaultTemplateCellElement();
		}
	};

	/**
	 * Null when the file has no WorkSheetAttr element.
	 */
	private WorkSheetAttr workSheetAttr;
	private LayerReportAttr layerReportAttr;

	/**
	 * The block of a sheet is a block of template cells.
	 */
	protected ElementCaseBlockImplement createElementCaseBlockImplement() {
		return new TemplateElementCaseBlockImplement(TEMPLATE_CELLS);
	}

	public TemplateWorkBook getTemplateWorkBook() {
		// The cast needs the book to be a TemplateWorkBook.
		return (TemplateWorkBook) getBook();
	}

	public WorkSheetAttr getWorkSheetAttr() {
		return workSheetAttr;
	}

	/**
	 * @return the layer report attribute when the sheet is paged by its data, else null
	 */
	public LayerReportAttr getLayerReportAttr() {
		return layerReportAttr;
	}

	public TemplateCellElement getTemplateCellElement(int column, int row) {
		return (TemplateCellElement) getCellElement(column, row);
	}

	public TemplateCellElement removeTemplateCellElement(int column, int row) {
		return (TemplateCellElement) removeCellElement(column, row);
	}

	public boolean removeCellElement(TemplateCellElement cellElement) {
		return block.removeCellElement(cellElement);
	}

	public void addCellElement(TemplateCellElement cellElement) {
		block.addCellElement(cellElement);
	}

	public void addCellElement(TemplateCellElement cellElement, boolean update) {
		block.addCellElement(cellElement, update);
	}

	/**
	 * Gives the result sheet the attributes of this sheet, without its cells.
	 */
	public void cloneWithoutCellCase(AbstractECReport result) throws CloneNotSupportedException {
		super.cloneWithoutCellCase(result);
	}

	/**
	 * @return the page result of the sheet: a layer report, paged as its data is read, when the
	 * sheet is one
	 */
	public PageReport execute(Map parameterMap) {
		// A layer report is not expanded here; PaginatedReport gets the sheet, the parameters and
		// the count a page takes.
		if (layerReportAttr != null) {
			return new PaginatedReport(this, parameterMap, layerReportAttr.getCountPerPage());
		}
		// The kinds passed to ResultBoxFactory are 0 page, 1 write, 2 form and 3 analysis.
		return (PageReport) execute(0, parameterMap);
	}

	public WriteECReport execute4Write(Map parameterMap) {
		return (WriteECReport) execute(1, parameterMap);
	}

	public FormECReport execute4Form(Map parameterMap) {
		return (FormECReport) execute(2, parameterMap);
	}

	public AnalyReport execute4Analysis(Map parameterMap) {
		return (AnalyReport) execute(3, parameterMap);
	}

	public AnalyECReport execute4Edit(Map parameterMap) {
		// Edit runs as analysis, kind 3; the cast needs that result to be one grid.
		return (AnalyECReport) execute(3, parameterMap);
	}

	/**
	 * Expands a copy of the sheet with the parameters into a result sheet of the kind.
	 */
	private ResultECReport execute(int type, Map parameterMap) {
		try {
			// A clone is expanded, so this template's cells stay as they are; a null map becomes
			// an empty one, and data sets come from this sheet's book.
			ResultBoxFactory factory = new ResultBoxFactory((WorkSheet) clone(), parameterMap == null ? Collections.EMPTY_MAP : parameterMap, null, getTableDataSource());
			return factory.execute4ECReport(type, factory.execute4Expand(type));
		} catch (CloneNotSupportedException e) {
			// Wrapped unchecked, so the execute methods need not declare it.
			throw new RuntimeException(e);
		}
	}

	protected Object __mod_column_row(MOD_COLUMN_ROW mod) {
		Object result = super.__mod_column_row(mod);
		// Only insert and delete actions move the WorkSheetAttr along with the cells; other edits
		// leave it.
		if (workSheetAttr != null && mod instanceof InsertDeleteRowOrColumnAction) {
			((InsertDeleteRowOrColumnAction) mod).mod_sheetAttr(workSheetAttr);
		}
		return result;
	}

	public void readXML(XMLableReader reader) {
		// The superclass reads the element first; then come the two elements this class adds.
		super.readXML(reader);
		if (reader.isChildNode() && "WorkSheetAttr".equals(reader.getTagName())) {
			workSheetAttr = new WorkSheetAttr();
			reader.readXMLObject(workSheetAttr);
		} else if (reader.isChildNode() && "LayerReportAttr".equals(reader.getTagName())) {
			layerReportAttr = (LayerReportAttr) reader.readXMLObject(new LayerReportAttr());
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (workSheetAttr != null) {
			workSheetAttr.writeXML(writer);
		}
		// Without the element the sheet reads back as no layer report.
		if (layerReportAttr != null) {
			layerReportAttr.writeXML(writer);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		WorkSheet cloned = (WorkSheet) super.clone();
		// Cloned so that row and column edits on the copy do not move this sheet's attribute.
		if (workSheetAttr != null) {
			cloned.workSheetAttr = (WorkSheetAttr) workSheetAttr.clone();
		}
		return cloned;
	}
}
