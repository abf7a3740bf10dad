/*
 * Checks each of the four row and column MODs at index 1 against single cells, formula text, a
 * size list, the repeat ranges of a page and a sheet range. Each test builds a fresh size list
 * with sizes() and passes it to the MOD's constructor. Calling mod_cwidth_rheight then changes
 * that same list, which is why the later asserts read it back.
 */
package com.fr.report.elementcase.mod;

import com.fr.base.ColumnRow;
import com.fr.base.DynamicUnitList;
import com.fr.base.Formula;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.page.ReportPageAttr;
import com.fr.report.WorkSheetAttr;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Inserting and removing a row or a column moves the cells, formulas, sizes, repeated ranges and
 * sheet range at and after its index.
 */
public class ModTest {
	/**
	 * Every index never set reads as this size, so a row or column inserted into the list shows up
	 * as DEFAULT.
	 */
	private static final UNIT DEFAULT = FU.getInstance(100);

	/**
	 * Sizes 10, 20, 30, then the default.
	 */
	private static DynamicUnitList sizes() {
		// Indexes 0, 1 and 2 get 10, 20 and 30, so a shift by one index is visible as a moved
		// value.
		DynamicUnitList list = new DynamicUnitList(DEFAULT);
		for (int i = 0; i < 3; i++) {
			list.set(i, FU.getInstance(10 * (i + 1)));
		}
		return list;
	}

	private static WorkSheetAttr sheetRange(int start, int end) {
		WorkSheetAttr attr = new WorkSheetAttr();
		attr.setStartIndex(start);
		attr.setEndIndex(end);
		return attr;
	}

	@Test
	public void insertRow() {
		DynamicUnitList heights = sizes();
		InsertRowMOD mod = new InsertRowMOD(1, heights);
		// Row 1 is at the insert index and moves to 2, while row 0 lies before it and stays.
		assertEquals(ColumnRow.valueOf(3, 2), mod.mod_columnrow(ColumnRow.valueOf(3, 1)));
		assertEquals(ColumnRow.valueOf(3, 0), mod.mod_columnrow(ColumnRow.valueOf(3, 0)));
		// A1 is row 0 and stays, while $B$2 is row 1 and moves to $B$3 although it is absolute.
		// "A2" is inside quotes and LOG10 is a function name, so neither is touched.
		assertEquals("=SUM(A1:$B$3) & \"A2\" & LOG10(2)", mod.mod_fm_statement("=SUM(A1:$B$2) & \"A2\" & LOG10(2)"));
		Formula formula = new Formula("=D10");
		// An insert at row 8 moves D10 (row 9) to D11, applied through the Formula object rather
		// than its text.
		formula.modColumnRow(new InsertRowMOD(8, heights));
		assertEquals(new Formula("=D11"), formula);

		// Index 1 now holds the new DEFAULT row, and the old 20 has moved to index 2.
		mod.mod_cwidth_rheight();
		assertEquals(FU.getInstance(10), heights.get(0));
		assertEquals(DEFAULT, heights.get(1));
		assertEquals(FU.getInstance(20), heights.get(2));

		ReportPageAttr page = new ReportPageAttr();
		page.setRepeatHeaderRowFrom(1);
		page.setRepeatHeaderRowTo(3);
		// The header rows 1..3 become 2..4. The footer range was never set and keeps -1.
		mod.mod_pageAttr(page);
		assertEquals(2, page.getRepeatHeaderRowFrom());
		assertEquals(4, page.getRepeatHeaderRowTo());
		assertEquals(-1, page.getRepeatFooterRowTo());

		WorkSheetAttr sheet = sheetRange(0, 1);
		// The start 0 lies before the index and stays, while the end 1 is at the index and becomes
		// 2.
		mod.mod_sheetAttr(sheet);
		assertEquals(0, sheet.getStartIndex());
		assertEquals(2, sheet.getEndIndex());
	}

	@Test
	public void insertColumn() {
		DynamicUnitList widths = sizes();
		InsertColumnMOD mod = new InsertColumnMOD(1, widths);
		assertEquals(ColumnRow.valueOf(4, 10), mod.mod_columnrow(ColumnRow.valueOf(3, 10)));
		assertEquals(ColumnRow.valueOf(0, 10), mod.mod_columnrow(ColumnRow.valueOf(0, 10)));
		// D11 becomes E11 and B2 inside the dataset call becomes C2, while A11 lies before the
		// index. Sheet2!B2 names another sheet and is left alone.
		assertEquals("=E11+A11+ds1.select(C2)+Sheet2!B2", mod.mod_fm_statement("=D11+A11+ds1.select(B2)+Sheet2!B2"));

		mod.mod_cwidth_rheight();
		// Index 1 is the new DEFAULT column, and the old 30 has moved from 2 to 3.
		assertEquals(DEFAULT, widths.get(1));
		assertEquals(FU.getInstance(30), widths.get(3));

		ReportPageAttr page = new ReportPageAttr();
		page.setRepeatFooterColumnFrom(1);
		page.setRepeatFooterColumnTo(2);
		mod.mod_pageAttr(page);
		assertEquals(2, page.getRepeatFooterColumnFrom());
		assertEquals(3, page.getRepeatFooterColumnTo());
		assertEquals(-1, page.getRepeatHeaderColumnTo());

		// Both ends are at or after index 1, so 1..4 becomes 2..5.
		WorkSheetAttr sheet = sheetRange(1, 4);
		mod.mod_sheetAttr(sheet);
		assertEquals(2, sheet.getStartIndex());
		assertEquals(5, sheet.getEndIndex());
	}

	@Test
	public void removeRow() {
		DynamicUnitList heights = sizes();
		RemoveRowMOD mod = new RemoveRowMOD(1, heights);
		assertEquals(ColumnRow.valueOf(3, 1), mod.mod_columnrow(ColumnRow.valueOf(3, 2)));
		assertEquals(ColumnRow.valueOf(3, 0), mod.mod_columnrow(ColumnRow.valueOf(3, 0)));
		// D11 (row 10) moves up to D10. A1 is before the removed row, and the quoted "D11" is
		// text.
		assertEquals("=D10+A1+\"D11\"", mod.mod_fm_statement("=D11+A1+\"D11\""));
		// Removing row 0, which A1 refers to, leaves the text "=A1" as it is.
		assertEquals("=A1", new RemoveRowMOD(0, heights).mod_fm_statement("=A1"));

		mod.mod_cwidth_rheight();
		assertEquals(FU.getInstance(30), heights.get(1));
		assertEquals(DEFAULT, heights.get(2));
		// The first three sizes are now 10, 30 and DEFAULT, so their sum is 10 + 30 + 100 = 140.
		assertEquals(FU.getInstance(140), heights.getRangeValueFromZero(3));

		ReportPageAttr page = new ReportPageAttr();
		page.setRepeatHeaderRowFrom(1);
		page.setRepeatHeaderRowTo(1);
		page.setRepeatFooterRowFrom(1);
		page.setRepeatFooterRowTo(4);
		// The header range held only the removed row and becomes -1..-1. The footer 1..4 shrinks
		// to 1..3.
		mod.mod_pageAttr(page);
		assertEquals(-1, page.getRepeatHeaderRowFrom());
		assertEquals(-1, page.getRepeatHeaderRowTo());
		assertEquals(1, page.getRepeatFooterRowFrom());
		assertEquals(3, page.getRepeatFooterRowTo());

		WorkSheetAttr sheet = sheetRange(1, 1);
		// A sheet range made only of the removed row is cleared to -1 at both ends.
		mod.mod_sheetAttr(sheet);
		assertEquals(-1, sheet.getStartIndex());
		assertEquals(-1, sheet.getEndIndex());
	}

	@Test
	public void removeColumn() {
		DynamicUnitList widths = sizes();
		RemoveColumnMOD mod = new RemoveColumnMOD(1, widths);
		assertEquals(ColumnRow.valueOf(2, 10), mod.mod_columnrow(ColumnRow.valueOf(3, 10)));
		// Column 1 is the removed one, and its cell comes back at column 0.
		assertEquals(ColumnRow.valueOf(0, 10), mod.mod_columnrow(ColumnRow.valueOf(1, 10)));
		assertEquals("=SUM(A1:$C$3)", mod.mod_fm_statement("=SUM(A1:$D$3)"));

		mod.mod_cwidth_rheight();
		assertEquals(FU.getInstance(10), widths.get(0));
		assertEquals(FU.getInstance(30), widths.get(1));

		ReportPageAttr page = new ReportPageAttr();
		page.setRepeatHeaderColumnFrom(2);
		page.setRepeatHeaderColumnTo(5);
		page.setRepeatFooterColumnFrom(1);
		page.setRepeatFooterColumnTo(1);
		// The header 2..5 lies after the index and becomes 1..4. The footer held only column 1 and
		// becomes -1.
		mod.mod_pageAttr(page);
		assertEquals(1, page.getRepeatHeaderColumnFrom());
		assertEquals(4, page.getRepeatHeaderColumnTo());
		assertEquals(-1, page.getRepeatFooterColumnFrom());
		assertEquals(-1, page.getRepeatFooterColumnTo());

		WorkSheetAttr sheet = sheetRange(1, 3);
		mod.mod_sheetAttr(sheet);
		assertEquals(1, sheet.getStartIndex());
		assertEquals(2, sheet.getEndIndex());
	}
}
