/*
 * Looks up parameter values by name in a CalculatorMap built from either a parameter array or a
 * map.
 */
package com.fr.report.core.analysis;

import com.fr.base.Parameter;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;

import java.util.Map;

public class ParameterNameSpace extends AbstractNameSpace {

    public static ParameterNameSpace fromParameters(Parameter[] pmts) {
        return new ParameterNameSpace(CalculatorMap.create(pmts));
    }

    public static ParameterNameSpace fromMap(Map pmtm) {
        return new ParameterNameSpace(CalculatorMap.create(pmtm));
    }

    private CalculatorMap map;

    private ParameterNameSpace(CalculatorMap _map) {
        map = _map;
    }

    public Object getVariable(Object ident, Calculator c) {
        if (ident == null) return null;

        String name = ident.toString();
        // Exactly one leading $ is dropped, so "$year" and "year" find the same entry; a null
        // identifier returns null above.
        if (name.startsWith("$")) name = name.substring(1);

        return map.get(name);
    }

}
