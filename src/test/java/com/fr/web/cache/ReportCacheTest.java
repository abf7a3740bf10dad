/*
 * Writes a one-cell template whose cell is =$n * 2 and runs it through the report cache. The tests
 * check when the same PageWorkBook object comes back.
 */
package com.fr.web.cache;

import com.fr.main.impl.WorkBookTemplateDelegate;
import com.fr.main.page.PageWorkBook;
import com.fr.report.ResultECReport;
import com.fr.test.TestEnv;
import com.fr.web.TemplateReportlet;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/**
 * A template's results are kept per map of parameters, while they are younger than the template's
 * cache time, or whatever their age when the request shares the cache.
 */
public class ReportCacheTest {

	/**
	 * Each call makes a new environment folder, so every test starts with an empty cache.
	 */
	private static void write(String name, long cacheTime) throws Exception {
		File reportlets = new File(TestEnv.newEnv(), "reportlets");
		reportlets.mkdirs();
		Files.write(new File(reportlets, name).toPath(), ("<WorkBook><ReportWebAttr cacheValidateTime=\"" + cacheTime + "\"/>"
				+ "<Report class=\"com.fr.report.WorkSheet\" name=\"s\"><CellElementList><C c=\"0\" r=\"0\"><O t=\"F\">=$n * 2</O></C></CellElementList></Report></WorkBook>").getBytes("UTF-8"));
	}

	private static WorkBookTemplateDelegate template(String name) throws Exception {
		return (WorkBookTemplateDelegate) new TemplateReportlet(name).createReport(null);
	}

	@Test
	public void theSameParametersGiveTheKeptResult() throws Exception {
		write("a.cpt", 0);
		PageWorkBook one = template("a.cpt").execute(Collections.singletonMap("n", "2"));
		// The same parameter map gives back the very same object, not an equal copy.
		assertSame(one, template("a.cpt").execute(Collections.singletonMap("n", "2")));
		PageWorkBook other = template("a.cpt").execute(Collections.singletonMap("n", "3"));
		// With n = 3 the cell computes 3 * 2 = 6.
		assertEquals(6, ((Number) ((ResultECReport) other.getResultReport(0)).getCellValue(0, 0)).intValue());
	}

	@Test
	public void aResultOlderThanTheCacheTimeIsMadeAgainUnlessTheCacheIsShared() throws Exception {
		write("b.cpt", 1000);
		PageWorkBook one = template("b.cpt").execute(Collections.EMPTY_MAP);
		// A cache time of 1000 and a sleep of 1100 leave the kept result older than the cache
		// time.
		Thread.sleep(1100);
		ReportEntry entry = ReportCacheManager.getInstance().getReportEntry("b.cpt");
		// A delegate whose cache is shared returns the expired result all the same.
		assertSame(one, new WorkBookTemplateDelegate(entry, true).execute(Collections.EMPTY_MAP));
		PageWorkBook two = new WorkBookTemplateDelegate(entry, false).execute(Collections.EMPTY_MAP);
		assertNotSame(one, two);
		// The result made again is kept in turn, so the next unshared request gets it back.
		assertSame(two, new WorkBookTemplateDelegate(entry, false).execute(Collections.EMPTY_MAP));
	}
}
