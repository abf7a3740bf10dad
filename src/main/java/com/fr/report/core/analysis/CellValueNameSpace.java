/*
 * Answers only $-prefixed cell names such as "$B2". It strips the $, resolves that ColumnRow's
 * cell elements through the factory with the stored map, and converts them to values; any other
 * identifier yields null.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.report.cell.CellElementValueConverter;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;

import java.util.Map;

public class CellValueNameSpace extends AbstractNameSpace {

    private Map map;
    private ResultBoxFactory source;

    public CellValueNameSpace(Map _map, ResultBoxFactory _source) {
        super();

        map = _map;
        source = _source;
    }

    public Object getVariable(Object ident, Calculator calculator) {
        if (ident instanceof String) {
            String s = (String) ident;
            // "$B2" matches, while "B2" or a name beginning with a digit returns null.
            if (s.matches("\\$[\\w&&\\D]+\\d+")) {
                return CellElementValueConverter.cv_of_ce_array(source.resolveCellElements(ColumnRow.valueOf(
                        s.substring(1)), map), false);
            }
        }

        return null;
    }
}
