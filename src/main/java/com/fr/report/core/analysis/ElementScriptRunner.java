/*
 * Runs hyperlink scripts and widget listener actions through a Calculator. For each float element,
 * or for one cell, it pushes a namespace holding the element's current value, passes every
 * non-null JavaScript to ScriptUtils.dealJavaScriptFormula with the calculator's stored ColumnRow,
 * and removes the namespace afterwards. runCellScripts also stores the cell position first and,
 * when asked, runs widget listeners and fills a dictionary widget's dependence map.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.base.js.JavaScript;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.form.ui.DictionaryContainer;
import com.fr.form.ui.Widget;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.core.ScriptUtils;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ElementScriptRunner {
    public ElementScriptRunner() {
    }

    /**
     * No ColumnRow attribute is set here, so float scripts receive whatever position the
     * calculator already holds.
     */
    public static void runFloatHyperlinks(ResultElementCase layer, Calculator c) {
        Iterator iterator = layer.floatIterator();

        while (iterator.hasNext()) {
            FloatElement fe = (FloatElement) iterator.next();
            CurrentValueNameSpace cvns = new CurrentValueNameSpace(fe.getValue());

            // Pushed even when the element has no hyperlink group; it is removed again after the
            // group is handled.
            c.pushNameSpace(cvns);
            if (fe.getNameHyperlinkGroup() != null) {
                NameJavaScriptGroup ngroup = fe.getNameHyperlinkGroup();

                // A null script is skipped, so the namespace pushed for this element is still
                // removed and the remaining elements are processed.
                for (int i = 0; i < ngroup.size(); ++i) {
                    JavaScript hlink = ngroup.getNameHyperlink(i).getJavaScript();
                    if (hlink == null) {
                        continue;
                    }

                    ScriptUtils.dealJavaScriptFormula(hlink, c, (ColumnRow) c.getAttribute(ColumnRow.class));
                }
            }

            c.removeNameSpace(cvns);
        }

    }

    public static void runCellScripts(CellElement celle, Calculator c, boolean excuteWidget, boolean previewForExecute) {
        NameJavaScriptGroup ngroup = celle.getNameHyperlinkGroup();
        // Returns early only when there are no hyperlinks and widgets are not executed, so in that
        // case no position or namespace is set.
        if (ngroup == null && !excuteWidget) {
            return;
        }

        ColumnRow pos = ColumnRow.valueOf(celle.getColumn(), celle.getRow());
        // Stored before any script runs, because each dealJavaScriptFormula call below reads this
        // cell's position back from the calculator.
        c.setAttribute(ColumnRow.class, pos);
        CurrentValueNameSpace cvns = new CurrentValueNameSpace(celle.getValue());
        c.pushNameSpace(cvns);
        if (null != ngroup) {
            for (int i = 0; i < ngroup.size(); ++i) {
                JavaScript hlink = ngroup.getNameHyperlink(i).getJavaScript();
                if (hlink == null) {
                    // A null script is skipped; the cell's value namespace is still removed
                    // from the calculator below.
                    continue;
                }

                ScriptUtils.dealJavaScriptFormula(hlink, c, (ColumnRow) c.getAttribute(ColumnRow.class));
            }
        }


        if (excuteWidget) {
            // Whenever excuteWidget is true, celle must be a WidgetAttrElem, or this cast throws
            // ClassCastException.
            Widget w = ((WidgetAttrElem) celle).getWidget();
            if (w != null) {
                // Listeners run in preview-for-execute mode, or for widgets that are not editors.
                // An editor outside that mode skips its listeners but still gets dependence
                // handling.
                if ((previewForExecute || !w.isEditor()) && w.getListenerSize() > 0) {
                    int lsize = w.getListenerSize();

                    for (int i = 0; i < lsize; i++) {
                        JavaScript action = w.getListener(i).getAction();
                        if (action == null) {
                            continue;
                        }
                        ScriptUtils.dealJavaScriptFormula(action, c, (ColumnRow) c.getAttribute(ColumnRow.class));
                    }
                }

                if (w instanceof DictionaryContainer) {
                    DictionaryContainer dic = (DictionaryContainer) w;
                    String[] dependence = dic.dependence(c);
                    if (dependence != null && dependence.length > 0) {
                        Map dependenceMap = new HashMap();
                        for (int i = 0; i < dependence.length; i++) {
                            // Each name maps to its statement evaluated at this cell. A leading $
                            // is stripped for evaluation but kept in the key: "$area" is keyed
                            // "$area" and evaluates "area". Repeated names keep the last value.
                            dependenceMap.put(dependence[i], c.exStatement(ColumnRow.valueOf(celle.getColumn(), celle.getRow()), dependence[i].startsWith("$") ? dependence[i].substring(1) : dependence[i]));
                        }
                        // Only set when at least one dependence exists; a null or empty result
                        // leaves the widget's map as it was.
                        dic.setDepandenceMap(dependenceMap);
                    }
                }
            }
        }

        c.removeNameSpace(cvns);
    }
}
