/*
 * Checks that inserting and removing rows and columns rewrites formula references in a report. It
 * starts EngineModule, loads a template that must contain three reports from a classpath resource,
 * and takes report 1. It then follows the formula in cell (0, 5): =D10 becomes =D11 after
 * inserting row 8 and =E11 after inserting column 1. Removing that column and then that row brings
 * it back to =D11 and then =D10. Finally it checks getRowHeight(15).toMMValue4Scale2() against
 * 20.00 within 0.01.
 */
package com.fr.report;

import com.fr.base.Formula;
import com.fr.base.ModuleContext;
import com.fr.main.impl.WorkBook;

import junit.framework.TestCase;

public class AbstractECReportTest extends TestCase{
    
    public void setUp() throws Exception {
        // Runs before each test, so the engine module is started before the workbook reads the
        // template.
        ModuleContext.startModule(EngineModule.class.getName());        
    }
    
    public void testResolveColumnRowRange() {
        
        try {
            WorkBook book = new WorkBook();
            book.readStream(AbstractECReportTest.class.getResourceAsStream("/com/fr/report/core/test_resolve_column_row.cpt"));
            assertEquals(3, book.getReportCount());
            
            
            AbstractECReport report = (AbstractECReport) book.getReport(1);
            Object value = report.getCellValue(0, 5);
            // Formula equality is what is compared, so the expected values are built as Formula
            // objects rather than strings.
            assertEquals(new Formula("=D10"), value);
            
            // row + 1
            report.insertRow(8);
            value = report.getCellValue(0, 5);
            assertEquals(new Formula("=D11"), value);
            
            // column + 1
            report.insertColumn(1);
            value = report.getCellValue(0, 5);
            assertEquals(new Formula("=E11"), value);
            
            // column - 1
            report.removeColumn(1);
            value = report.getCellValue(0, 5);
            assertEquals(new Formula("=D11"), value);
            
            // row - 1
            report.removeRow(8);
            value = report.getCellValue(0, 5);
            assertEquals(new Formula("=D10"), value);
            
            assertEquals(report.getRowHeight(15).toMMValue4Scale2(), 20.00, 0.01);
        } catch (Exception e) {
            // Any exception is printed and turned into a test failure carrying its message, so
            // load or edit errors report as failures rather than errors.
            e.printStackTrace();
            fail(e.getMessage());
        }
        
    }
}
