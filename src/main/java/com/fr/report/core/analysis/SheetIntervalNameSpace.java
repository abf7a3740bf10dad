/*
 * Singleton formula namespace that resolves sheet interval literals. It finds the sheet with the
 * literal's name in the book of the calculator's current Report and, for a WriteECReport, resolves
 * the literal's cell range there. Every other key or case yields null.
 */
package com.fr.report.core.analysis;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.main.FineBook;
import com.fr.report.Report;
import com.fr.report.WriteECReport;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.SheetIntervalLiteral;

public class SheetIntervalNameSpace extends AbstractNameSpace
{
  public static final SheetIntervalNameSpace INSTANCE = new SheetIntervalNameSpace();

  private SheetIntervalNameSpace()
  {
  }

  public static SheetIntervalNameSpace getInstance()
  {
    return INSTANCE;
  }

  public Object getVariable(Object key, Calculator calculator)
  {
    if ((key instanceof SheetIntervalLiteral)) {
      Report report = (Report)calculator.getAttribute(Report.class);

      if (report != null) {
        FineBook book = report.getBook();
        SheetIntervalLiteral literal = (SheetIntervalLiteral)key;
        // A blank sheet name or a missing book gives null; the first sheet whose name matches is
        // the one used.
        if ((book != null) && (StringUtils.isNotBlank(literal.getSheetName())))
        {
          for (int i = 0; i < book.getReportCount(); i++) {
            if (ComparatorUtils.equals(book.getReportName(i), literal.getSheetName()))
            {
              report = book.getReport(i);
              if ((report instanceof WriteECReport)) {
                // Only a ColumnRowRange atom can be resolved; any other atom is logged as
                // unresolved.
                if ((literal.getSheetAtom() instanceof ColumnRowRange))
                {
                  return ((WriteECReport)report).resolveColumnRowRange(
                    (ColumnRowRange)literal.getSheetAtom(), null);
                }

                FRContext.getLogger().error(new StringBuffer().append("UnResolvedVariable ").append(literal.toString()).toString());

                return null;
              }
              return null;
            }
          }
          return null;
        }
      }
    }
    return null;
  }
}
