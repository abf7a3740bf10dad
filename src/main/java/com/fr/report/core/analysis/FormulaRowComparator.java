/*
 * Orders row positions, passed as Integers, by evaluating parsed formulas against each row in turn
 * and stopping at the first formula whose results differ. The shared name space is pointed at the
 * real row number before each evaluation.
 */
package com.fr.report.core.analysis;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.SingleRowNameSpace;
import com.fr.script.core.parser.Node;
import com.fr.script.core.parser.UtilEvalError;

import java.util.Comparator;

/**
 * 按照公式语句进行的多重排序比较器. 比较的对象是行序号,
 * 依次根据每个公式在对应行上的计算结果进行比较.
 *
 */
public class FormulaRowComparator
    implements Comparator
{

    private Node[] nodes;
    
    private boolean[] ascending;
    
    // 比较对象所对应的实际行号
    private int[] rowIndexes;
    
    private Calculator calculator;
    
    private SingleRowNameSpace space;
	
    // 一个简单的缓存区域，第一维为node数组的序号，第二维为
    // 比较对象的序号。这样每个值最多只会被计算一次.
    private Object[][] cache;
    
    FormulaRowComparator(
        Node[] ns, boolean[] asc, int[] indexes, Calculator t, SingleRowNameSpace space)
    {
        nodes = ns; ascending = asc; rowIndexes = indexes; 
        calculator = t; this.space = space;
        // The cache has one row per formula and one column per position, so compared Integers must
        // lie in 0 to indexes.length - 1.
        cache = new Object[ns.length][indexes.length];
    }

    public int compare(Object i, Object d) {
        Integer a = (Integer)i, b = (Integer)d;
        int result = 0;
        int idx = 0;
        for (int size = cache.length; idx < size; idx++) {
            // Example: formulas [region ascending, amount descending]. Equal regions fall through
            // to the next formula; amounts 5 and 9 compare as -1, which is negated to 1, so the
            // larger amount sorts first.
            result = ComparatorUtils.compare(evaluate(idx, a.intValue()), 
                                             evaluate(idx, b.intValue()));
            if (result != 0) {
                // 相同的话转到下一个公式比较
                result = ascending[idx] ? result: -result;
                break;
            }
        }
        return result;
    }
    
    /**
     * 计算i索引的行在第idx个node中计算得出的结果.
     */
    private Object evaluate(int idx, int i) {
        Object result = cache[idx][i];
        // null marks a value not yet computed, so a formula that evaluates to null is recomputed
        // on every comparison.
        if (result == null) {
            int rid = rowIndexes[i];
            space.setRowIndex(rid);
            try {
                result = calculator.evalValue(nodes[idx]);
            } catch (UtilEvalError ex) {
				String o="error happens at calculate formula" +  
						 "\nformula expression is " + nodes[idx]+ 
						 "\nerror message is " + ex.getMessage();
                FRContext.getLogger().error(o, ex);
                // A failed formula is cached as Primitive.NULL, so each failing cell is logged
                // only once.
                result = Primitive.NULL;
            }
            cache[idx][i] = result;
        }
        return result;
    }
    
}
