/*
 * Turns configured row, column and summary fields into one grouped report block. createWorkBook
 * filters every table data of the package and registers it in a workbook, then adds a one-block
 * sheet built from the table named by getTableDataName. createBIBlock gathers cells in a fixed
 * order: a title corner (only for cross tables), column headers, row headers, summary data cells,
 * then name labels and total formulas. All positions derive from field counts: headers start at
 * column max(1, row fields) and row max(1, column fields). Relations in the package add conditions
 * linking each cell's table to tables that hold row or column fields.
 */
package com.fr.bi.report.widget;

import com.fr.base.BrowserI18N;
import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.data.BIDataColumn;
import com.fr.bi.data.BIDataColumnRowColumn;
import com.fr.bi.data.BIDataSumaryColumn;
import com.fr.bi.data.tabledatapackage.AbstractBITableData;
import com.fr.bi.data.tabledatapackage.BITableData;
import com.fr.bi.data.tabledatapackage.BITableDataFieldRelation;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.bi.report.cell.BISortCell;
import com.fr.bi.util.BIDataUtils;
import com.fr.data.SimpleDSColumn;
import com.fr.data.TableData;
import com.fr.data.TableDataColumn;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.ListCondition;
import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.main.impl.BIWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import com.fr.report.cell.cellattr.core.group.SummaryGrouper;
import com.fr.report.cell.painter.BiasTextPainter;
import com.fr.report.poly.BIPolyWorkSheet;
import com.fr.report.poly.PolyGEECBlock;
import com.fr.report.poly.TemplateBlock;
import com.fr.web.core.service.EmbResourceService;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 创建一个表格
 */
public class TableWidget extends BIAbstractWidget {
	//计算字段名
	public static final String COUNTSUMMARY = Inter.getLocText("DataFunction-Count");
	/**
	 * Supplies the base style each generated cell starts from before any number format is derived.
	 */
	private BITableStyle biTableStyle = new BITableStyle();

	private static DecimalFormat decimalFormat;
	private static DecimalFormat bigDecimalFormat;
	protected static DecimalFormat percentFormat = new DecimalFormat();

	static {
		// Percent pattern with one decimal, e.g. 0.256 renders as 25.6%; used for the ocupied
		// function.
		percentFormat.applyPattern( "0.0%" );

		decimalFormat = new DecimalFormat();
		// Two decimals with grouping, e.g. 1234.5 renders as 1,234.50; used for averages and as
		// the fallback.
		decimalFormat.applyPattern( "#,##0.00" );

		bigDecimalFormat = new DecimalFormat();
		// Grouping with no decimals, e.g. 1234.6 renders as 1,235; used for class types 0 and 1.
		bigDecimalFormat.applyPattern( "#,##0" );
	}

	public void parseJSON(JSONObject jo) throws Exception {
		super.parseJSON( jo );
	}

	@Override
	public com.fr.base.core.json.JSONObject createJSON() throws Exception {
		return null;
	}

	/**
	 * The package and filter go into inherited fields because createDSCondition later reads
	 * relations from tabledataPackage; each table is registered under its toString name.
	 */
	public WorkBook createWorkBook(BITableDataPackage tabledataPackage, List filter) {
		BIWorkBook workbook = new BIWorkBook();
		this.tabledataPackage = tabledataPackage;
		this.filter = filter;
		BITableData[] tds = tabledataPackage.getTableDataList();
		int l = tds.length;
		for (int i = 0; i < l; i++) {
			// Each table passes three stages: a base wrapper from data, the filter list applied,
			// then a final table data built against the whole package using the isGEBlock flag.
			AbstractBITableData abstractBITableData = data.createABCTableData( tds[i] );
			AbstractBITableData processedBITableData = BIDataUtils.filterTableData( filter, abstractBITableData );
			AbstractBITableData tableData = data.createTableData( tabledataPackage,
					processedBITableData, isGEBlock() );
			workbook.putTableData( tds[i].toString(), tableData );
		}

		BIPolyWorkSheet report = new BIPolyWorkSheet();
		// The sheet holds a single block, built from the table whose registered name matches
		// getTableDataName.
		report.addBlock( createTemplateBlock( workbook.getTableData( getTableDataName() ) ) );
		workbook.addReport( report );
		return workbook;
	}

	/**
	 * 创建templateblock
	 * @param tabledata
	 * @return
	 */
	protected TemplateBlock createBIBlock(TableData tabledata) {
		// The block is built from the field configuration; cells are added in the order
		// createCells returns them.
		PolyGEECBlock block = new PolyGEECBlock();
		List cs = createCells();
		int s = cs.size();
		for (int i = 0; i < s; i++) {
			block.addCellElement( (TemplateCellElement) cs.get( i ) );
		}
		//返回
		return block;
	}

	/**
	 * Passed to data.createTableData for every table in createWorkBook; subclasses can override
	 * it.
	 */
	protected boolean isGEBlock() {
		return true;
	}

	private List createCells() {
		List cs = new ArrayList();
		// The title cell occupies the top-left corner only in a cross table; otherwise
		// generateOtherCells fills that area with field name cells.
		if (isCrossTable()) {
			cs.add( generateTitleCell() );
		}
		cs.addAll( generateColumnCells() );
		cs.addAll( generateRowCells() );
		cs.addAll( generateSumaryCells() );
		cs.addAll( generateOtherCells() );
		return cs;
	}

	/**
	 * 是否交叉表
	 * @return
	 */
	private boolean isCrossTable() {
		// Requires at least one column, one row and one summary field; generateTitleCell relies on
		// this when it reads summary field 0.
		return getColumnFields().length > 0 && getRowFields().length > 0
				&& getSumaryFields().length > 0;
	}

	/**
	 * Counts column fields up to and including the first list-mode one, e.g. three fields with the
	 * second in list mode gives 2; no column fields gives 0.
	 */
	private int getSumaryColFieldLength() {
		int sumarycellcolumnlength = 0;
		int l = getColumnFields().length;
		for (int k = 0; k < l; k++) {
			sumarycellcolumnlength++;
			if (getColumnFields()[k].isListMode()) {
				break;
			}
		}
		return sumarycellcolumnlength;
	}

	/**
	 * Same count over row fields: levels up to and including the first list-mode one, 0 when there
	 * are none.
	 */
	private int getSumaryRowFieldLength() {
		int sumarycellrowlength = 0;
		int l = getRowFields().length;
		for (int k = 0; k < l; k++) {
			sumarycellrowlength++;
			if (getRowFields()[k].isListMode()) {
				break;
			}
		}
		return sumarycellrowlength;
	}

	//获取除名称以外的其他单元格填充
	private List generateOtherCells() {
		// Outside a cross table the corner gets sortable name cells instead of a title: row field
		// names across row 0 and column field names down column 0.
		List cs = new ArrayList();
		if (!isCrossTable()) {
			cs.addAll( generateColumnNameCells() );
			cs.addAll( generateRowNameCells() );
		}
		int sumarycellcolumnlength = getSumaryColFieldLength();
		int sumarycellrowlength = getSumaryRowFieldLength();
		//总计单元格长度
		int sumarycelllength = getSumaryFields().length;
		// With no column fields, summary cells still start on row 1 (see getSummaryCellsCR), so
		// one extra row is counted.
		int colRowSpace = sumarycellcolumnlength == 0 ? 1 : 0;
		// Last row to fill with total formulas, e.g. one column field, one row level and no spacer
		// gives 1 + 1 + 0 = 2.
		int lastColumnRow = getColumnFields().length + sumarycellrowlength + colRowSpace;
		//总计名称放头部
		if (!isCrossTable()) {
			cs.addAll( generateSummaryNameCells( getSummaryCellsCR( 0 ).getColumn(),
					getSummaryCellsCR( 0 ).getRow() ) );
		}
		// Exclusive right edge: each counted column level plus the grand total repeats every
		// summary, after the row-header columns, e.g. one column field, two summaries and one row
		// field give (1 + 1) * 2 + 1 = 5.
		int maxColumn = (sumarycellcolumnlength + 1) * sumarycelllength
				+ Math.max( 1, getRowFields().length );
		// Summary i fills columns startCol, startCol + n, ... (n = summary count), so summaries
		// interleave, and rows startRow to lastColumnRow; with the numbers above summary 0 starts
		// at (1,1) and gets (1,2), (3,1) and (3,2).
		for (int i = 0; i < sumarycelllength; i++) {
			int startCol = getSummaryCellsCR( i ).getColumn();
			int startRow;
			//先列 
			for (int col = startCol; col < maxColumn; col += sumarycelllength) {
				//在填充行
				startRow = getSummaryCellsCR( i ).getRow();
				int maxRow = lastColumnRow + 1;
				for (int row = startRow; row < maxRow; row++) {
					// The starting cell holds the grouped DSColumn from generateSumaryCells, so no
					// formula is placed there.
					if (col == startCol && row == startRow) {
						continue;
					}
					TemplateCellElement cell = new DefaultTemplateCellElement( col, row );
					cell.setStyle( biTableStyle.getCellStyle() );
					// The cell takes its data cell's number format; its formula applies the
					// summary function (count mapped to sum) to the data cell's reference.
					driveSumaryCellFormat( cell, i );
					//填充公示
					cell.setValue( new Formula( new StringBuffer()
							.append( getSummaryFunctionName( getSumaryFields()[i].getFunction()
									.getFormula() ) ).append( "(" )
							.append( getSummaryCellsCR( i ).toString() ).append( ")" ).toString() ) );
					cs.add( cell );
				}
			}
		}
		return cs;
	}

	/**
	 * A total over counted groups must add the group counts rather than count the cells, so count
	 * becomes sum; the check ignores case and other names pass through.
	 */
	private String getSummaryFunctionName(String name) {
		if ("count".equalsIgnoreCase( name )) {
			return "sum";
		}
		return name;
	}

	/**
	 * Places one sortable name cell per row field along row 0, at columns 0 to n-1, with the sort
	 * type data reports for that field.
	 */
	private List generateColumnNameCells() {
		List cs = new ArrayList();
		int s = getRowFields().length;
		for (int i = 0; i < s; i++) {
			ColumnRow cr = ColumnRow.valueOf( i, 0 );
			TemplateCellElement cell = new DefaultTemplateCellElement( cr.getColumn(), cr.getRow() );
			cell.setStyle( biTableStyle.getCellStyle() );
			BIDataColumnRowColumn brc = getRowFields()[i];
			cell.setValue( new BISortCell( brc, data.getSortType( brc ) ) );
			cs.add( cell );
		}
		return cs;
	}

	/**
	 * Places one sortable name cell per column field down column 0, rows 0 to n-1.
	 */
	private List generateRowNameCells() {
		List cs = new ArrayList();
		int s = getColumnFields().length;
		for (int i = 0; i < s; i++) {
			ColumnRow cr = ColumnRow.valueOf( 0, i );
			TemplateCellElement cell = new DefaultTemplateCellElement( cr.getColumn(), cr.getRow() );
			cell.setStyle( biTableStyle.getCellStyle() );
			BIDataColumnRowColumn brc = getColumnFields()[i];
			cell.setValue( new BISortCell( brc, data.getSortType( brc ) ) );
			cs.add( cell );
		}
		return cs;
	}

	//通用获取summarycells 
	private List generateSummaryNameCells(int column, int row) {
		// The arguments locate the first summary data cell. With two or more summaries the names
		// run along the row above it; with one summary and no row fields the name goes to its
		// left; otherwise above it.
		List cs = new ArrayList();
		int s = getSumaryFields().length;
		ColumnRow cr = null;
		for (int i = 0; i < s; i++) {
			cr = null;
			if (s >= 2) {
				cr = ColumnRow.valueOf( column + i, row - 1 );
			} else if (getRowFields().length == 0) {
				cr = ColumnRow.valueOf( column - 1, row + i );
			} else {
				cr = ColumnRow.valueOf( column + i, row - 1 );
			}

			TemplateCellElement cell = new DefaultTemplateCellElement( cr.getColumn(), cr.getRow() );
			cell.setStyle( biTableStyle.getCellStyle() );
			BIDataSumaryColumn bdscolumn = getSumaryFields()[i];
			cell.setValue( new BISortCell( bdscolumn, data.getSortType( bdscolumn ) ) );
			cs.add( cell );
		}
		// With several summaries and no row fields a total label spans two rows left of the name
		// row, e.g. for a first data cell at (1,1) it sits at (0,0).
		if (s >= 2 && getRowFields().length == 0) {
			cr = ColumnRow.valueOf( column - 1, row - 1 );
			TemplateCellElement cell = new DefaultTemplateCellElement( cr.getColumn(), cr.getRow() );
			cell.setStyle( biTableStyle.getCellStyle() );
			cell.setValue( "total" );
			cell.setRowSpan( 2 );
			cs.add( cell );
		}

		return cs;
	}

	//获取纵向summarycell的名字
	private List generateColumnSummaryNameCells(int col, int rol, int rolspan) {
		// Labels each summary field in consecutive columns from col, all spanning rolspan rows.
		List cs = new ArrayList();
		int s = getSumaryFields().length;
		for (int i = 0; i < s; i++) {
			ColumnRow cr = ColumnRow.valueOf( col + i, rol );
			String sumaryColumnName = getColumnSummaryName( i );
			TemplateCellElement cell = new DefaultTemplateCellElement( cr.getColumn(), cr.getRow() );
			cell.setStyle( biTableStyle.getCellStyle() );
			cell.setValue( sumaryColumnName );
			cell.setRowSpan( rolspan );
			cs.add( cell );
		}
		return cs;
	}

	//获取纵向summary cell的名字
	private String getColumnSummaryName(int index) {
		// Builds the localized summary word followed by (field:function), using the locale last
		// recorded by EmbResourceService.
		BIDataSumaryColumn bic = getSumaryFields()[index];
		StringBuffer sb = new StringBuffer();
		sb.append( BrowserI18N.getLocText( "Summary", EmbResourceService.lastLocale ) ).append( '(' ).append(
				bic.getFieldName() ).append( ':' );
		sb.append( bic.getFunctionName() ).append( ')' );
		return sb.toString();
	}

	//生成summary单元格
	private List generateSumaryCells() {
		// Each summary field gets one data cell at getSummaryCellsCR(i) holding a DSColumn with a
		// SummaryGrouper; generateOtherCells later fills total formulas around it.
		List cs = new ArrayList();
		int s = getSumaryFields().length;
		ColumnRow cr = null;
		for (int i = 0; i < s; i++) {
			cr = getSummaryCellsCR( i );
			TemplateCellElement cell = new DefaultTemplateCellElement( cr.getColumn(), cr.getRow() );
			CellExpandAttr ea = new CellExpandAttr();
			ea.setDirection( (byte) 2 );
			cell.setCellExpandAttr( ea );
			DSColumn dc = new DSColumn();
			//如果是计算字段对应的列，则此列按计数汇总
			SummaryGrouper sg = new SummaryGrouper();
			// Calculator fields are summarised by counting the column named COUNTSUMMARY, a
			// localized label, instead of applying their own function.
			if (getSumaryFields()[i].isCalculator()) {
				dc.setColumn( TableDataColumn.createColumn( COUNTSUMMARY ) );
				sg.setFunction( new CountFunction() );
			} else {
				dc.setColumnName( getSumaryFields()[i].getFieldName() );
				sg.setFunction( getSumaryFields()[i].getFunction() );
			}
			cell.setStyle( biTableStyle.getCellStyle() );
			driveSumaryCellFormat( cell, i );
			dc.setDSName( getSumaryFields()[i].createTableDataDsName() );
			dc.setGrouper( sg );
			// Position 2 asks for conditions toward tables holding either row or column fields.
			dc.setCondition( createDSCondition( getSumaryFields()[i], 2 ) );
			cell.setValue( dc );
			cs.add( cell );
		}
		return cs;
	}

	/**
	 * 驱动summary单元格的格式
	 */
	private void driveSumaryCellFormat(TemplateCellElement cell, int i) {
		// Picks the first format that applies: one parsed from the field's type and pattern, then
		// fixed formats for averages, the ocupied function, class types 0 and 1, and the
		// two-decimal default. Each branch derives from the cell's current style, so callers set
		// the base style first.
		Format format = BIDataUtils.parseFormat( getSumaryFields()[i].getFormatType(),
				getSumaryFields()[i].getFormatPattern() );
		if (format != null) {
			cell.setStyle( cell.getStyle().deriveFormat( format ) );
		} else if (getSumaryFields()[i].getFunction() instanceof AverageFunction) {
			//求平均值格式给定
			cell.setStyle( cell.getStyle().deriveFormat( decimalFormat ) );
		} else if (ComparatorUtils.equals( getSumaryFields()[i].getFunctionName(), "ocupied" )) {
			//占比修改为%
			cell.setStyle( cell.getStyle().deriveFormat( percentFormat ) );
		} else if (getSumaryFields()[i].getClassType() == 0
				|| getSumaryFields()[i].getClassType() == 1) {
			//整型分组过后，聚合都要转成整型
			cell.setStyle( cell.getStyle().deriveFormat( bigDecimalFormat ) );
		} else {
			//默认情况下都加千分位
			cell.setStyle( cell.getStyle().deriveFormat( decimalFormat ) );
		}
	}

	/**
	 * 对summarycell进行计算时 只取用到达这个cell的字段值
	 * @return
	 */
	private Condition createDSCondition(BIDataColumn biField, int cellPosition) {

		// Collects one condition per relation of this field's table whose far side holds a
		// relevant row or column field; with no such relation the list stays empty.
		ListCondition condition = new ListCondition();
		String currentDBName = biField.getDbName();
		String currentTableName = biField.getTableName();

		Iterator<BITableDataFieldRelation> iter = tabledataPackage.getRelationIterator(
				currentDBName, currentTableName );
		while (iter.hasNext()) {
			BITableDataFieldRelation bitr = iter.next();
			String currentDBN = null;
			String currentTableN = null;
			String currentColumnName = null;
			String otherColumnName = null;
			// A relation may be stored in either direction; this picks the far table as
			// currentDBN/currentTableN and keeps this table's column in otherColumnName.
			if (bitr.matchStart( currentDBName, currentTableName )) {
				//正向为s 反向为e
				currentDBN = bitr.getEndDBName();
				currentTableN = bitr.getEndTableName();
				currentColumnName = bitr.getEndColumnIndex();
				otherColumnName = bitr.getStartColumnIndex();
			} else {
				//正向为e 反向为s
				currentDBN = bitr.getStartDBName();
				currentTableN = bitr.getStartTableName();
				currentColumnName = bitr.getStartColumnIndex();
				otherColumnName = bitr.getEndColumnIndex();
			}
			//判断是否需要根据关联关系添加条件
			if (needAddCondition( currentDBN, currentTableN, cellPosition )) {
				// The condition ties this table's column to the far table's column, addressed by a
				// data set named db__table, e.g. database d1 and table t1 give d1__t1.
				SimpleDSColumn sdc = new SimpleDSColumn();
				sdc.setDsName( new StringBuffer().append( currentDBN ).append( "__" ).append(
						currentTableN ).toString() );
				sdc.setColumn( TableDataColumn.createColumn( currentColumnName ) );
				condition.addCondition( new CommonCondition( otherColumnName,
						0, sdc ) );
			}

		}

		return condition;
	}

	/**
	 * 查看该表格数据是否需要外连接一下以生成数据
	 * @param tableDBName
	 * @param tableName
	 * @return
	 */
	private boolean needAddCondition(String tableDBName, String tableName, int cellPosition) {
		// Summary cells pass 2, column header cells 1 and row header cells 0; any other value adds
		// no conditions.
		if (cellPosition == 2) {
			return needAddAllCondition( tableDBName, tableName );
		} else if (cellPosition == 1) {
			return needAddColumnCondition( tableDBName, tableName );
		} else if (cellPosition == 0) {
			return needAddRowCondition( tableDBName, tableName );
		}
		return false;
	}

	private boolean needAddColumnCondition(String tableDBName, String tableName) {
		return needAddCondition( getColumnFields(), tableDBName, tableName );
	}

	private boolean needAddRowCondition(String tableDBName, String tableName) {
		return needAddCondition( getRowFields(), tableDBName, tableName );
	}

	private boolean needAddAllCondition(String tableDBName, String tableName) {
		// A summary cell links toward any table that feeds either axis.
		return needAddColumnCondition( tableDBName, tableName )
				|| needAddRowCondition( tableDBName, tableName );
	}

	/**
	 * True as soon as one field lives in the given database and table.
	 */
	private boolean needAddCondition(BIDataColumn[] fields, String tableDBName, String tableName) {
		int s = fields.length;
		for (int i = 0; i < s; i++) {
			if (ComparatorUtils.equals( fields[i].getDbName(), tableDBName )
					&& ComparatorUtils.equals( fields[i].getTableName(), tableName )) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Row headers sit on the row below the column headers, one column per row field, spanning
	 * rowspan[i] rows so an outer group covers its nested groups plus their summary rows.
	 */
	private List generateRowCells() {
		List cs = new ArrayList();
		int[] rowspan = createRowSpan();
		int s = getRowFields().length;
		ColumnRow cr = null;
		boolean hasSum = false;
		for (int i = 0; i < s; i++) {
			cr = getRowCellsCR( i );
			//如果有汇总 加一个单元格
			if (hasSum == false) {
				// Until a divide-mode-1 field has been handled, each level adds a summary label
				// below its span, spanning itself and all deeper levels, e.g. two row fields on
				// row 1 with spans 2 and 1 put labels at (0,3) spanning 2 and (1,2) spanning 1.
				TemplateCellElement sumcell = new DefaultTemplateCellElement( cr.getColumn(), cr
						.getRow()
						+ rowspan[i] );
				sumcell.setStyle( biTableStyle.getCellStyle() );
				sumcell.setValue( BrowserI18N.getLocText( "Summary", EmbResourceService.lastLocale ) );
				sumcell.setColumnSpan( s - i );
				cs.add( sumcell );
			}

			TemplateCellElement cell = new DefaultTemplateCellElement( cr.getColumn(), cr.getRow() );

			Format format = BIDataUtils.parseFormat( getRowFields()[i].getFormatType(),
					getRowFields()[i].getFormatPattern() );
			if (format != null) {
				cell.setStyle( biTableStyle.getCellStyle().deriveFormat( format ) );
			} else {
				cell.setStyle( biTableStyle.getCellStyle() );
			}
			cell.setRowSpan( rowspan[i] );
			CellExpandAttr ea = new CellExpandAttr();
			ea.setDirection( (byte) 0 );
			cell.setCellExpandAttr( ea );
			DSColumn dc = new DSColumn();
			dc.setColumnName( getRowFields()[i].getFieldName() );
			dc.setDSName( getRowFields()[i].createTableDataDsName() );
			FunctionGrouper grouper = getRowFields()[i].getGrouper();
			// The flag is set after the label check, so the first divide-mode-1 field still gets
			// its label and only deeper levels skip it.
			if (hasSum == false && grouper.getDivideMode() == 1) {
				hasSum = true;
			}
			dc.setGrouper( grouper );
			// Position 0 limits conditions to tables that hold row fields.
			dc.setCondition( createDSCondition( getRowFields()[i], 0 ) );
			cell.setValue( dc );
			cs.add( cell );
		}
		return cs;
	}

	private List generateColumnCells() {
		// Column headers stack one row per column field from the first column after the row
		// headers, each spanning colspan[i] columns so a group covers its nested groups plus its
		// summary columns.
		List cs = new ArrayList();
		boolean hasSum = false;
		int[] colspan = createColSpan();
		int s = getColumnFields().length;
		ColumnRow cr = null;
		for (int i = 0; i < s; i++) {
			cr = getColumnCellsCR( i );
			int colRowSpace = getColumnFields().length == 0 ? 1 : 0;//补齐纵向汇总名称的单元格
			//如果有汇总 和 summary同行
			if (hasSum == false) {
				// Summary names start right after this level's span and cover the remaining
				// levels, e.g. one column field at (1,0) spanning 2 with two summaries puts names
				// at (3,0) and (4,0), above the totals in generateOtherCells.
				cs.addAll( generateColumnSummaryNameCells( cr.getColumn() + colspan[i], cr.getRow(),
						s - i + colRowSpace ) );
			}
			TemplateCellElement cell = new DefaultTemplateCellElement( cr.getColumn(), cr.getRow() );
			//生成单元格的那边扩展
			CellExpandAttr ea = new CellExpandAttr();
			ea.setDirection( (byte) 1 );
			cell.setCellExpandAttr( ea );
			BIDataColumnRowColumn bfield = getColumnFields()[i];
			DSColumn dc = new DSColumn();
			dc.setColumnName( bfield.getFieldName() );
			dc.setDSName( bfield.createTableDataDsName() );
			FunctionGrouper grouper = getColumnFields()[i].getGrouper();
			// As in generateRowCells, name cells stop after the first divide-mode-1 field.
			if (hasSum == false && grouper.getDivideMode() == 1) {
				hasSum = true;
			}
			cell.setColumnSpan( colspan[i] );
			dc.setGrouper( grouper );
			// Position 1 limits conditions to tables that hold column fields.
			dc.setCondition( createDSCondition( getColumnFields()[i], 1 ) );
			cell.setValue( dc );
			Format format = BIDataUtils.parseFormat( getColumnFields()[i].getFormatType(),
					getColumnFields()[i].getFormatPattern() );
			if (format != null) {
				cell.setStyle( biTableStyle.getCellStyle().deriveFormat( format ) );
			} else {
				cell.setStyle( biTableStyle.getCellStyle() );
			}
			cs.add( cell );
		}
		return cs;
	}

	private int[] createColSpan() {
		// Column spans grow in units of the summary count, at least 1, because every column group
		// repeats all summaries.
		return createCellSpan( getColumnFields(), Math.max( 1, getSumaryFields().length ) );
	}

	private int[] createRowSpan() {
		// Row spans grow one row per unit.
		return createCellSpan( getRowFields(), 1 );
	}

	/**
	 * Every level starts at one unit; walking outer levels up to the first list-mode one, each
	 * step adds a unit to that level and all outer ones, e.g. three fields, unit 2, none
	 * list-mode: [2,2,2] -> [4,2,2] -> [6,4,2]. The innermost field is never checked.
	 */
	private int[] createCellSpan(BIDataColumnRowColumn[] cs, int lastspan) {
		int[] rowspan = new int[cs.length];
		int s = rowspan.length;
		for (int i = 0; i < s; i++) {
			rowspan[i] = lastspan;
		}
		s = cs.length - 1;
		for (int i = 0; i < s; i++) {
			if (cs[i].isListMode()) {
				break;
			} else {
				for (int k = 0; k < i + 1; k++) {
					rowspan[k] += lastspan;
				}
			}
		}
		return rowspan;
	}

	//交叉表头
	private TemplateCellElement generateTitleCell() {
		// The corner spans the row-header columns and column-header rows, each at least 1.
		TemplateCellElement cell = new DefaultTemplateCellElement( 0, 0 );
		cell.setColumnSpan( Math.max( 1, getRowFields().length ) );
		cell.setRowSpan( Math.max( 1, getColumnFields().length ) );
		int s = 0;
		StringBuffer sb = null;
		// Several summaries give column names, summary names in reverse, then row names, joined by
		// '|' with the trailing separator dropped, e.g. C|S2|S1|R, drawn by BiasTextPainter; one
		// summary shows field:localized function.
		if (getSumaryFields().length > 1) {
			sb = new StringBuffer();
			int splitchar = '|';
			s = getColumnFields().length;
			for (int i = 0; i < s; i++) {
				sb.append( getColumnFields()[i].getFieldName() );
				sb.append( (char) splitchar );
			}
			//倒序放入
			for (int i = getSumaryFields().length - 1; i > -1; i--) {
				sb.append( getSumaryFields()[i].getFieldName() );
				sb.append( (char) splitchar );
			}
			s = getRowFields().length;
			for (int i = 0; i < s; i++) {
				sb.append( getRowFields()[i].getFieldName() );
				sb.append( (char) splitchar );
			}
			cell.setValue( new BiasTextPainter( sb.substring( 0, sb.length() - 1 ) ) );
		} else {
			BIDataSumaryColumn biColumn = getSumaryFields()[0];
			sb = new StringBuffer();
			sb.append( biColumn.getFieldName() ).append( ':' )
					.append( biColumn.getFunctionI18NName() );
			cell.setValue( sb.toString() );
		}
		cell.setStyle( biTableStyle.getCellStyle() );
		return cell;
	}

	//存放菜单内容
	private ColumnRow getColumnCellsCR(int ss) {
		//纵向菜单存放
		if (getRowFields().length == 0) {
			// With no row fields column headers start at column 1, since summary name labels use
			// column 0.
			return ColumnRow.valueOf( 1, ss );
		} else {
			return ColumnRow.valueOf( getRowFields().length, ss );
		}
	}

	//存放菜单内容
	private ColumnRow getRowCellsCR(int ss) {
		// Row headers start on the row after the column headers, or row 1 when there are none.
		int row = getColumnFields().length;
		if (row == 0) {
			row++;
		}
		return ColumnRow.valueOf( ss, row );
	}

	private ColumnRow getSummaryCellsCR(int ss) {
		// Summary i sits at column max(1, row fields) + i and row max(1, column fields), e.g. two
		// row fields, no column fields and summary 1 give (3, 1).
		int cl = 0;
		int s = getRowFields().length;
		if (s == 0) {
			cl = 1;//横向表头是计算字段时，纵向名称站了一个格子
			cl += ss;
		} else {
			cl = s;
			cl += ss;
		}
		int l = getColumnFields().length;
		if (l == 0) {
			l++;
		}
		return ColumnRow.valueOf( cl, l );
	}

	protected void createWidgetTitleEnd(StringBuffer buffer) {
		// Appends the localized data-table label using the locale last recorded by
		// EmbResourceService.
		buffer.append( BrowserI18N.getLocText( "Form-DataTable", EmbResourceService.lastLocale ) );
	}
	
	

}
