/*
 * Drives an anonymous AbstractDataModelLoader against an in-memory HSQLDB table. It shows that
 * __us_name2ResultSet keeps the model it loaded for a name, and that releaseTableData makes the
 * next call query the database again.
 */
package com.fr.report.core.analysis;

import com.fr.data.DataModel;
import com.fr.data.TableDataSource;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.main.impl.WorkBook;
import com.fr.script.Calculator;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * A loader of a workbook's data sets: one live model per data set, until the loader releases them.
 */
public class AbstractDataModelLoaderTest {

	@Test
	public void aDataSetIsQueriedOnceUntilTheLoaderReleasesIt() throws Exception {
		Connection db = DriverManager.getConnection("jdbc:hsqldb:mem:loader", "SA", "");
		db.createStatement().execute("create table T (A int)");
		db.createStatement().execute("insert into T values (1), (2)");
		WorkBook book = new WorkBook();
		book.putTableData("t", new DBTableData(new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:loader", "SA", ""), "select A from T"));
		// The empty body allows an instance of the abstract class. The map passed in is empty.
		AbstractDataModelLoader loader = new AbstractDataModelLoader(new HashMap()) {
		};
		// The test sets the calculator and registers the workbook as its TableDataSource before
		// the first lookup, because the workbook is where data set "t" is defined.
		loader.calculator = Calculator.createCalculator();
		loader.calculator.setAttribute(TableDataSource.class, book);

		DataModel model = loader.__us_name2ResultSet("t");
		assertEquals(Integer.valueOf(2), model.getValueAt(1, 0));
		// A third row is added after the first load. It must not appear: the same model object
		// comes back and still has two rows.
		db.createStatement().execute("insert into T values (3)");
		assertSame(model, loader.__us_name2ResultSet("t"));
		assertEquals(2, model.getRowCount());

		loader.releaseTableData();
		// After the release, the lookup runs the query again and sees all three rows.
		assertEquals(3, loader.__us_name2ResultSet("t").getRowCount());
		db.close();
	}
}
