/*
 * Resolves formula identifiers against a ResultBoxFactory. getVariable dispatches on the
 * identifier's parser type (range, dataset call, address, plain cell position, dataset column,
 * sheet or block interval) to the matching factory method. When that step yields null, it tries
 * the $-prefixed cell name form. getRelateCellElements returns a lone element directly and several
 * elements as an array.
 */
package com.fr.report.core.analysis;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.core.util.feature.FeatureSupport;
import com.fr.data.SimpleDSColumn;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.core.parser.Atom;
import com.fr.script.core.parser.BlockIntervalLiteral;
import com.fr.script.core.parser.CRAddress;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.DatasetFunctionCall;
import com.fr.script.core.parser.SheetIntervalLiteral;

public class CellReferenceNameSpace extends AbstractNameSpace {

    private ResultBoxFactory source;

    CellReferenceNameSpace(ResultBoxFactory _source) {
        source = _source;
    }

    /**
     * Returns null when ArrayUtils reports the array empty, the element itself for length 1, and
     * otherwise the whole array, so callers must handle three result shapes.
     */
    public Object getRelateCellElements(ColumnRow label, Calculator calculator) {
        GridElement[] elements = source.getElementsAt(label);
        return (ArrayUtils.isEmpty(elements)) ? null : (elements.length == 1) ? (Object) elements[0] : elements;
    }

    public Object getVariable(Object ident, Calculator calculator) {
        Object result = null;
        if (ident instanceof ColumnRowRange) {
            result = source.resolveRange((ColumnRowRange) ident);
        } else if (ident instanceof DatasetFunctionCall) {
            DatasetFunctionCall dfc = (DatasetFunctionCall) ident;
            // A new inner DatasetResolver bound to source is created for each lookup.
            result = source.new DatasetResolver().resolveDatasetFunction(dfc);
        } else if (ident instanceof CRAddress) {
            result = source.resolveAddress((CRAddress) ident);
        } else if (ident instanceof ColumnRow) {
            result = source.getElementsAt((ColumnRow) ident);
        } else if (FeatureSupport.INSTANCE.isSupported() && ident instanceof SimpleDSColumn) {  //数据集列形式(如$dsname.name)按数据集名和列名取值
            result = source.resolveDatasetColumn(((SimpleDSColumn) ident).getDsName(), ((SimpleDSColumn) ident).getColumn());
        } else if (ident instanceof SheetIntervalLiteral) {
            SheetIntervalLiteral current = (SheetIntervalLiteral) ident;
            Atom atom = current.getSheetAtom();
            String sheetName = current.getSheetName();
            // Sheet and block intervals share resolveInterval and differ only in the scope object
            // passed.
            result = source.resolveInterval(source.getSheetScope(), atom, sheetName);
        } else if (ident instanceof BlockIntervalLiteral) {
            BlockIntervalLiteral current = (BlockIntervalLiteral) ident;
            Atom atom = current.getBlockAtom();
            String sheetName = current.getBlockName();
            result = source.resolveInterval(source.getBlockScope(), atom, sheetName);

        }

        // A null from any branch falls back to named-cell lookup. Non-String identifiers reach
        // that lookup with null and so end as null.
        if (result != null) {
            return result;
        } else {
            String ref = ident instanceof String ? (String) ident : null;
            return resolveNamedCell(ref, calculator);
        }
    }

    private Object resolveNamedCell(String ident, Calculator calculator) {
        Object val = null;
        // The pattern needs a $, then one or more word characters that are not digits, then
        // digits. "$A1" matches and resolves ColumnRow.valueOf("A1"); "A1" and "$1A" do not match.
        if (ident != null && ident.matches("\\$[\\w&&\\D]+\\d+")) {
            ColumnRow cr = ColumnRow.valueOf(ident.substring(1));
            val = source.resolveCellValue(cr, calculator);

            if (val != null) {
                return val;
            }
        }

        return null;
    }

}
