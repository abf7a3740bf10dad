package com.fr.report.cell;

import com.fr.base.ResultFormula;
import com.fr.base.xml.XMLableReader;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DefaultViewCellElementTest {

	/**
	 * An analysis cell of an older file: its stored formula is read as a result formula, and its
	 * extra attributes add the filtered count to the state and set the self-filter bit, after
	 * which the cell no longer counts as existing.
	 */
	@Test
	public void anOldCellReadsItsFormulaAndFilterAttributes() throws Exception {
		String xml = "<C c=\"1\" r=\"2\"><O t=\"F\">=A1</O>"
				+ "<EAttribute><CEA name=\"analy_filtered\"/><O t=\"I\">3</O></EAttribute>"
				+ "<EAttribute><CEA name=\"analy_self_filtered\"/><O t=\"B\">true</O></EAttribute></C>";
		DefaultViewCellElement cell = new DefaultViewCellElement();
		XMLableReader.createXMLableReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).readXMLObject(cell);

		assertTrue(cell.getValue() instanceof ResultFormula);
		assertTrue(cell.isSelfFilter());
		// Masking out bit 13 (8192) must leave exactly the 3 read from analy_filtered: 8195 &
		// ~8192 = 3.
		assertEquals(3, cell.getFlState() & ~(1 << 13));
		// Setting the self-filter bit is enough to make the cell count as not existing.
		assertFalse(cell.isExist());
	}
}
