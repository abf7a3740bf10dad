/*
 * Routes expanded cells through chains of operators built from BI table settings. The constructor
 * walks each table and its inner tables. Function tables register a formula evaluator and occupied
 * tables register a percentage normalizer, each under a key made from the table's string form and
 * a field name; addSort adds a sort operator under the same kind of key. process looks up the
 * chain for a table and field pair and runs sort, then formula, then normalization. Normalizers
 * only collect cells during process, so normalize has to run after all process calls to divide
 * each collected value by its chain's sum.
 */
package com.fr.report.core.analysis;

import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.bi.data.BIFunctionTableData;
import com.fr.bi.data.BIInitedUtils;
import com.fr.bi.data.BIOcupiedTableData;
import com.fr.bi.data.BISortTableData;
import com.fr.bi.data.tabledatapackage.AbstractBITableData;
import com.fr.report.cell.CellElement;
import com.fr.report.core.analysis.ReportExpander.ExpandCell;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * 按BI数据表的设置对展开结果的格子进行排序、公式计算、
 * 百分比归一化等处理.
 * 
 */
public class BIDataProcessor{
    
    /**
     * Joins table and field into one key; table "T" with field "amount" gives "T__amount".
     */
    private static String SEPARATOR = "__";
    
    // key, operator chain
    private Map processors = null;
    
    public BIDataProcessor(Set ccfs) {
        registerTables(ccfs);
    }
    
    // 为这些表设置好对应的处理器
    private void registerTables(Set ccs) {
        // The map is created on first registration, and clear sets it back to null.
        if (processors == null)
            processors = new HashMap();
        
        for (Iterator iter = ccs.iterator(); iter.hasNext(); ) {
            AbstractBITableData cc = (AbstractBITableData)iter.next();
            registerTable(cc);
        }
    }
    
    /**
     * StringBuffer.append writes a null name as the text "null", so null names still produce a
     * key.
     */
    private String joinKey(String tname, String fname) {
        return new StringBuffer().append(tname).
                        append(SEPARATOR).append(fname).toString();
    }

    /**
     * 按照表上登记的处理器进行对应的计算.
     */
    public ExpandCell[] process(
        String wtname, String ssub, ExpandCell[] ces)
    {
        // The key must be built exactly as at registration: the table's toString plus the field
        // name.
        Operator cx = 
            findOperator(joinKey(wtname, ssub));
        // Cells with no registered chain are returned as the same array, unchanged.
        if (cx == null) return ces;
        return cx.apply(ces);
    }
    
    /**
     * 对所有处理器执行百分比归一化. 
     */
    public void normalize() {
        // Registration only ever stores OperatorChain values, so the cast holds; chains without a
        // normalizer do nothing here.
        for (Iterator iter = processors.values().iterator(); iter.hasNext(); ) {
            OperatorChain cc = (OperatorChain)iter.next();
            cc.normalize();
        }
    }
    
    private Operator findOperator(String key) {
        if (processors == null) return null;
        return (Operator)processors.get(key);
    }
    
    /**
     * Only function and occupied tables create an operator; other types register nothing
     * themselves, but their inner tables are still visited below.
     */
    private void registerTable(AbstractBITableData cc) {
        String key = null;
        Operator x = null;
        
        if (cc instanceof BIFunctionTableData) {
            key = joinKey(cc.toString(), ((BIFunctionTableData)cc).getName());
            x = new FormulaEvaluator(((BIFunctionTableData)cc).getFunction());
        } else if (cc instanceof BIOcupiedTableData) {
            key = joinKey(cc.toString(), ((BIOcupiedTableData)cc).getField());
            x = new PercentageNormalizer();
        }
        
        // key is still null when neither branch matched, which also keeps a null operator out of
        // the chain.
        if (key != null) {
            OperatorChain cx = 
                (OperatorChain)processors.get(key);
            // Tables that map to the same key share one chain; a chain holds one slot per operator
            // kind, so a later operator of the same kind replaces the earlier one.
            if (cx == null) {
                cx = new OperatorChain();
                processors.put(key, cx);
            }
            cx.add(x);
        }
        
        // Recursing into the inner table registers wrapped tables too; the recursion stops when
        // getInnerTableData returns null.
        if (cc.getInnerTableData() != null) 
            registerTable(cc.getInnerTableData());
    }
    
    /**
     * 添加排序处理器.
     * @param sg 排序设置
     */
    public void addSort(BISortTableData sg) {
        // Uses the same key scheme as registerTable, so a sort on a field joins the chain that
        // holds that field's formula or normalizer.
        String key = joinKey(sg.toString(), sg.getSortField());
        SortOperator x = new SortOperator(sg.getSortType());
        OperatorChain cx = 
            (OperatorChain)processors.get(key);
        if (cx == null) {
            cx = new OperatorChain();
            processors.put(key, cx);
        }
        cx.add(x);
    }
    
    public void clear() {
        if (processors != null) {
            processors.clear();
            processors = null;
        }
    }
    
    interface Operator {
        
        public ExpandCell[] apply(ExpandCell[] ces);
        
    }
    
    class OperatorChain implements Operator {
        
        private SortOperator sorter;
        private FormulaEvaluator evaluator;
        private PercentageNormalizer normalizer;
        
        public OperatorChain() {
        }
        
        /**
         * The order is fixed: sort, then the formula replaces each cell's value, then the
         * normalizer collects the cells, so the normalizer sums formula results rather than raw
         * values.
         */
        public ExpandCell[] apply(ExpandCell[] ces) {
            if (sorter != null) ces = sorter.apply(ces);
            if (evaluator != null) ces = evaluator.apply(ces);
            if (normalizer != null) ces = normalizer.apply(ces);
            return ces;
        }
        
        /**
         * Operators of any other type are ignored.
         */
        public void add(Operator cx) {
            if (cx instanceof SortOperator) 
                sorter = (SortOperator)cx;
            else if (cx instanceof FormulaEvaluator)
                evaluator = (FormulaEvaluator)cx; 
            else if (cx instanceof PercentageNormalizer) 
                normalizer = (PercentageNormalizer)cx;
        }
        
        /**
         * The normalizer is reset before it is dropped, so its collected cells and sum are
         * released.
         */
        public void clear() {
            sorter = null;
            evaluator = null;
            if (normalizer != null)
                normalizer.reset();
            normalizer = null;
        }
        
        public void normalize() {
            if (normalizer != null)
                normalizer.normalize();
        }
        
    }
    
    class SortOperator implements Operator {
        
        private String sortType;
        
        public SortOperator(String osgn) {
            sortType = osgn;
        }
        
        /**
         * Sorts the given array in place and returns that same array.
         */
        public ExpandCell[] apply(ExpandCell[] ces) {
            Arrays.sort(
                ces, new StringOrderComparator(sortType)
            );
            return ces;
        }
        
    }
    
    class FormulaEvaluator implements Operator {
        
        private String formula;
        private Map params = null;
        
        public FormulaEvaluator(String f) {
            formula = f;
        }
        
        // 当格子的值中不带有参数的时候, 创建一份所有参数值为0的默认参数表
        private Map defaultParams() {
            // The default map is built once per evaluator and reused for every cell with no
            // parameters; each parameter name found in the formula maps to 0.0.
            if (params == null) {
                params = new HashMap();
                for (Iterator iter = BIInitedUtils.getParas(formula).iterator(); iter.hasNext(); ) {
                    Object pname = iter.next();
                    params.put(pname, new Double(0));
                }
            }
            return params;
        }
        
        public ExpandCell[] apply(ExpandCell[] ces) {
            Object r = null;
            Map vs = null;
            for (int i = 0, len = ces.length; i < len; i++) {
                // Each cell's value must be a Map from parameter name to value, or the cast fails.
                vs = (Map)(ces[i].getValue());
                if (vs == null || vs.size() < 1)
                    vs = defaultParams();
                try {
                    // Parameter values are rendered into the formula text, a new calculator
                    // evaluates it, and the result overwrites the cell's value.
                    r = Calculator.createCalculator().eval(
                            TemplateUtils.renderParameter4Tpl(formula, vs)
                        );
                    ces[i].setValue(r);
                } catch (Exception ex) {
                    // A failed evaluation only logs a warning; that cell keeps its old value and
                    // the loop goes on to the remaining cells.
                    FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                }
            }
            return ces;
        }
        
    }

    /** 百分比归一化器. 把计算得到的数值进行归一化运算，即除以它们的总和.
     * 先在apply中收集格子并累加数值, 然后在normalize中做除法.
     */
    class PercentageNormalizer implements Operator
    {
        
        // 收集的格子，用于最后的归一化处理.
        private List values = null;
        // 累加值，此即计算值的总和.
        private double sum = 0.0d;
        
        public PercentageNormalizer() {
        }
        
        public ExpandCell[] apply(ExpandCell[] ces) {
            // values and sum build up across every apply call until reset, so one normalizer
            // gathers cells from many process calls.
            if (values == null) values = new ArrayList();
            for (int i = 0, len = ces.length; i < len; i++) {
                values.add(ces[i]);
                // Cell values 2, 3 and 5 give a sum of 10.
                sum += Utils.objectToNumber(
                    ces[i].getValue(), false).doubleValue();
            }
            return ces;
        }
        
        public void normalize() {
            // With nothing collected or a zero sum there is nothing to divide, so the cell values
            // are left as they are.
            if (values == null || values.size() < 1 || sum == 0.0d) return;
            CellElement ce = null;
            for (int i = 0, len = values.size(); i < len; i++) {
                // The collected ExpandCells are cast to CellElement. With a sum of 10, the values
                // 2, 3 and 5 become 0.2, 0.3 and 0.5. The sum is kept after dividing; only reset
                // clears it.
                ce = (CellElement)values.get(i);
                ce.setValue(new Double(
                        Utils.objectToNumber(ce.getValue(), false)
                             .doubleValue() / sum
                    ));
            }
        }
        
        public void reset() {
            sum = 0.0d;
            values = null;
        }
        
    }
    
}
