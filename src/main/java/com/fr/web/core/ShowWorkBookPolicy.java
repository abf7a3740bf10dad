package com.fr.web.core;

import com.fr.base.ColumnRow;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.form.ui.DataControl;
import com.fr.form.ui.Widget;
import com.fr.main.ResultWorkBook;
import com.fr.main.TemplateWorkBook;
import com.fr.main.analysis.AnalyWorkBook;
import com.fr.main.form.FormWorkBook;
import com.fr.main.write.WriteWorkBook;
import com.fr.page.ClippedECPage;
import com.fr.page.PageSet;
import com.fr.page.ReportPage;
import com.fr.report.CalculatableReport;
import com.fr.report.ECReport;
import com.fr.report.ResultReport;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.core.ReportUtils;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.poly.AbstractResPolyReport;
import com.fr.report.poly.AnalyPolySheet;
import com.fr.script.Calculator;
import com.fr.web.Reportlet;
import com.fr.web.Repository;
import com.fr.web.Resultlet;
import com.fr.web.core.chwriter.CellHtmlWriter;
import com.fr.web.core.chwriter.EditCellWriter;
import com.fr.web.core.chwriter.FormCellWriter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * How a report is shown on the web: the kind of result its template runs into, and how the result
 * sheets are written into the page (the cell writer, whole or by paper pages).
 */
public abstract class ShowWorkBookPolicy {

	/**
	 * @return the policy the request's op names for the reportlet: write, view or form, else by
	 * pages (not cut by the paper when __bypagesize__ is false)
	 */
	public static ShowWorkBookPolicy getInstance(HttpServletRequest req, Reportlet reportlet) {
		String op = WebUtils.getHTTPRequestParameter(req, "op");
		// The op must match exactly and case-sensitively. Any other op, or none, shows the report
		// by pages.
		return "write".equals(op) ? new Policy4Write() : "view".equals(op) ? new Policy4View() : "form".equals(op) ? new Policy4Form() : byPages(req);
	}

	/**
	 * @return the policy that shows a result of the book's kind
	 */
	public static ShowWorkBookPolicy getInstance(HttpServletRequest req, ResultWorkBook book, Resultlet resultlet) {
		// The tests run in this order, so a book of more than one of these kinds takes the first
		// that fits.
		return book instanceof WriteWorkBook ? new Policy4Write() : book instanceof FormWorkBook ? new Policy4Form()
				: book instanceof AnalyWorkBook ? new Policy4View() : byPages(req);
	}

	private static ShowWorkBookPolicy byPages(HttpServletRequest req) {
		// Only the exact text "false" turns paper pages off. A missing or other value keeps them.
		return "false".equals(WebUtils.getHTTPRequestParameter(req, "__bypagesize__")) ? new Policy4PageNoPBP() : new Policy4Page();
	}

	/**
	 * @return the result the template gives with the parameters
	 */
	public abstract ResultWorkBook show(TemplateWorkBook book, Map parameterMap);

	protected abstract CellHtmlWriter createCellWriter(Repository repo, int reportIndex, ResultReport report);

	/**
	 * Writes the result sheet into the page as a table; a block sheet as its blocks, each a table
	 * at its place.
	 *
	 * @param pageNumber the page asked for, from 1, where the policy shows pages
	 */
	public void writeReport(Tag parent, ResultReport report, int reportIndex, Repository repo, int pageNumber) {
		CellHtmlWriter cw = createCellWriter(repo, reportIndex, report);
		// AnalyPolySheet is tested first, so it takes this branch even where it is also an
		// AbstractResPolyReport.
		if (report instanceof AnalyPolySheet) {
			// each block sizes the sheet's div to its own reach: the div around it holds the lowest
			AnalyPolySheet polySheet = (AnalyPolySheet) report;
			int height = 0;
			for (int i = 0; i < polySheet.getBlockCount(); i++) {
				UnitRectangle bounds = polySheet.getBlock(i).getBounds();
				// Blocks ending at 100px and 250px give a min-height of 250px. A sheet with no
				// blocks gives 0.
				height = Math.max(height, bounds.y.add(bounds.height).toPixI(repo.getResolution()));
			}
			Tag sheet = new Tag("div").css("position", "relative").css("min-height", height + "px");
			parent.sub(sheet);
			polySheet.writeHtml(sheet, HTMLWriter.getInstance(), cw, 0, repo);
		} else if (report instanceof AbstractResPolyReport) {
			AbstractResPolyReport polyReport = (AbstractResPolyReport) report;
			PlacedGrids blocks = new PlacedGrids();
			for (int i = 0; i < polyReport.getBlockCount(); i++) {
				ElementCase block = polyReport.getElementCase(i);
				// A block without an element case is left out of the page.
				if (block != null) {
					blocks.add(new WebElementReportCase(block, repo), polyReport.getBlock(i).getBounds().x, polyReport.getBlock(i).getBounds().y, cw, repo);
				}
			}
			parent.sub(blocks.tag());
		} else {
			// Every other sheet must be an ElementCase, or the cast fails.
			parent.sub(HTMLWriter.getInstance().writeReportToHtml(new WebElementReportCase((ElementCase) report, repo), 0, cw, repo));
		}
	}

	/**
	 * Grids each written as a table at its place in a div as large as they reach: the blocks of a
	 * block sheet, or the parts of them a page shows.
	 */
	private static class PlacedGrids {
		private final Tag div = new Tag("div").css("position", "relative");
		private int tables;
		private int width;
		private int height;

		void add(WebReportCase grid, UNIT left, UNIT top, CellHtmlWriter cw, Repository repo) {
			int x = left.toPixI(repo.getResolution());
			int y = top.toPixI(repo.getResolution());
			// Tables are numbered in the order they are added, from 0.
			div.sub(HTMLWriter.getInstance().writeReportToHtml(grid, tables++, cw, repo).css("position", "absolute")
					.css("left", x + "px").css("top", y + "px"));
			// After these loops, x and y are the grid's right and bottom edges. A grid placed at
			// left 10px with columns of 50px and 30px ends at 90px.
			for (int c = 0; c < grid.getColumnCount(); c++) {
				x += grid.getColumnPixWidth(c);
			}
			for (int r = 0; r < grid.getRowCount(); r++) {
				y += grid.getRowPixHeight(r);
			}
			// Width and height start at 0, so a div with no grids is 0 by 0 pixels.
			width = Math.max(width, x);
			height = Math.max(height, y);
		}

		Tag tag() {
			// Sets the size on the same div each call, so call it after the last add.
			return div.css("width", width + "px").css("height", height + "px");
		}
	}

	/**
	 * The cell writer of a report only looked at: cells by their places, without widgets.
	 */
	private static CellHtmlWriter createViewCellWriter(Repository repo, int reportIndex, ResultReport report) {
		return new CellHtmlWriter(repo, reportIndex, ReportUtils.getReportSettings(report)) {
			protected ColumnRow getColumnRowOfBox(HtmlWriteCellBox box) {
				// The box's place is its cell's own column and row.
				return ColumnRow.valueOf(box.getCell().getColumn(), box.getCell().getRow());
			}

			protected boolean isVisible(HtmlWriteCellBox box) {
				return true;
			}

			protected boolean shouldDrawContent(Object value, CellElement cell, Calculator calculator, Tag tag) {
				return true;
			}

			protected Widget getWidgetOfCell(CellElement cell) {
				return null;
			}
		};
	}

	/**
	 * Runs the template by pages and shows one paper page of each sheet, with where it stands among
	 * the pages.
	 */
	public static class Policy4Page extends ShowWorkBookPolicy {

		public ResultWorkBook show(TemplateWorkBook book, Map parameterMap) {
			return book.execute(parameterMap);
		}

		protected CellHtmlWriter createCellWriter(Repository repo, int reportIndex, ResultReport report) {
			return createViewCellWriter(repo, reportIndex, report);
		}

		public void writeReport(Tag parent, ResultReport report, int reportIndex, Repository repo, int pageNumber) {
			PageSet pages = report.generateReportPageSet(ReportUtils.getReportSettings(report).getPaperSetting());
			// A sheet without pages writes nothing, not even the page count.
			if (pages.size() == 0) {
				return;
			}
			// The page asked for is held within the pages. 0 or less shows the first page. Asking
			// for 7 of 5 pages gives index 4 and shows "5 / 5".
			int index = Math.min(Math.max(pageNumber, 1), pages.size()) - 1;
			ReportPage page = pages.getPage(index);
			Tag div = new Tag("div").cls("fr-page");
			PlacedGrids blocks = new PlacedGrids();
			for (int i = 0; i < page.getClippedPageCount(); i++) {
				ClippedECPage clippedPage = page.getClippedPage(i);
				// Block-sheet parts are placed at their own left and top. Other parts are written
				// one after another, as tables numbered by their place on the page.
				if (report instanceof AbstractResPolyReport) {
					// Each clipped part gets its own cell writer.
					blocks.add(new WebElementReportCase(clippedPage, repo), clippedPage.getLeft(), clippedPage.getTop(), createCellWriter(repo, reportIndex, report), repo);
				} else {
					div.sub(HTMLWriter.getInstance().writeReportToHtml(new WebElementReportCase(clippedPage, repo), i,
							createCellWriter(repo, reportIndex, report), repo));
				}
			}
			if (report instanceof AbstractResPolyReport) {
				div.sub(blocks.tag());
			}
			parent.sub(div).sub(new Tag("div").cls("fr-pages").attr("pages", String.valueOf(pages.size()))
					.sub(new TextHtml((index + 1) + " / " + pages.size())));
		}
	}

	/**
	 * Runs the template by pages and shows each sheet whole.
	 */
	public static class Policy4PageNoPBP extends ShowWorkBookPolicy {

		public ResultWorkBook show(TemplateWorkBook book, Map parameterMap) {
			return book.execute(parameterMap);
		}

		protected CellHtmlWriter createCellWriter(Repository repo, int reportIndex, ResultReport report) {
			return createViewCellWriter(repo, reportIndex, report);
		}
	}

	/**
	 * Runs the template for analysis and shows each sheet whole.
	 */
	public static class Policy4View extends ShowWorkBookPolicy {

		public ResultWorkBook show(TemplateWorkBook book, Map parameterMap) {
			return book.execute4Analysis(parameterMap);
		}

		protected CellHtmlWriter createCellWriter(Repository repo, int reportIndex, ResultReport report) {
			return createViewCellWriter(repo, reportIndex, report);
		}
	}

	/**
	 * Runs a BI widget's template for analysis, as the view does.
	 */
	public static class Policy4BI extends Policy4View {
	}

	/**
	 * Runs the template to be filled in: each cell with its place, format and formula relations,
	 * and a cell with a widget with the widget's configuration and worked out value, for the page
	 * to edit it.
	 */
	public static class Policy4Write extends ShowWorkBookPolicy {

		public ResultWorkBook show(TemplateWorkBook book, Map parameterMap) {
			return book.execute4Write(parameterMap);
		}

		protected CellHtmlWriter createCellWriter(Repository repo, int reportIndex, ResultReport report) {
			// EditCellWriter takes the report itself, not its settings, so a report without
			// settings is given them first.
			if (report.getReportSettings() == null) {
				((ECReport) report).setReportSettings(ReportUtils.getReportSettings(report));
			}
			return new EditCellWriter(repo, reportIndex, (CalculatableReport) report) {
				protected Widget getWidgetOfCell(CellElement cell) {
					// Only cells that carry widget attributes have a widget.
					return cell instanceof WidgetAttrElem ? ((WidgetAttrElem) cell).getWidget() : null;
				}

				protected void processWidget(CellElement cell, Widget widget, Object value, ColumnRow colRow, Calculator calculator) {
					if (widget instanceof DataControl) {
						((DataControl) widget).createValueResult((DataControl) widget, calculator, new JSONObject(), new JSONObject());
					}
					try {
						resTag.attr("widget", widget2Config(widget, value, colRow, cell, reportIndex, "widget", calculator));
					} catch (JSONException e) {
						// Wrapped as unchecked, because processWidget declares no JSONException.
						throw new RuntimeException(e);
					}
				}
			};
		}
	}

	/**
	 * Runs the template as a form: its cells' widgets are the form's fields.
	 */
	public static class Policy4Form extends ShowWorkBookPolicy {

		public ResultWorkBook show(TemplateWorkBook book, Map parameterMap) {
			return book.execute4Form(parameterMap);
		}

		protected CellHtmlWriter createCellWriter(Repository repo, int reportIndex, ResultReport report) {
			return new FormCellWriter(repo, reportIndex, ReportUtils.getReportSettings(report));
		}
	}
}
