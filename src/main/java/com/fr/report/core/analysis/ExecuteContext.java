/*
 * Runs every block of a poly sheet and passes the results to a builder that assembles the finished
 * sheet. The constructor sizes parallel per-block lists for names, states, loaders, dependency
 * rows and results, so index i in each list describes the same block. Each build method creates a
 * page or analysis builder and calls runBlocks. runBlocks creates one loader per block, then
 * processes pending blocks through the inherited scheduling. computeValue, storeValue and evaluate
 * pass each loader's output to the builder under its block index. The builder is held in executor
 * only while a build call runs.
 */
package com.fr.report.core.analysis;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListMap;
import com.fr.report.block.ResultBlock;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.core.poly.AnalysisPolyBuilder;
import com.fr.report.core.poly.PagePolyBuilder;
import com.fr.report.core.poly.PolyReportBuilder;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.poly.AnalyPolySheet;
import com.fr.report.poly.PagePolySheet;
import com.fr.report.poly.PolyChartBlock;
import com.fr.report.poly.PolyWorkSheet;
import com.fr.report.poly.TemplateBlock;
import com.fr.script.Calculator;
import com.fr.script.core.parser.BlockIntervalLiteral;
import com.fr.third.antlr.ANTLRException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 聚合报表的执行上下文环境. 负责实际的块计算过程.
 *
 */
public class ExecuteContext extends AbstractAnalysisGrid {

    protected PolyWorkSheet sheet;
    
    protected PolyReportBuilder executor;
    
    public ExecuteContext(PolyWorkSheet report, Map rm) {
        // With a null report the per-block lists stay unset, and both build methods return null
        // before they would use them.
        if (report != null) {
            int n = report.getBlockCount();
            nameIndex = new ListMap(n);
            states = new IntList(n);
            elements = new ArrayList(n);
            dependencies = new ArrayList(n);
            results = new ArrayList(n);
            // Each block gets an n-length int row in dependencies, which forms an n-by-n matrix;
            // the state, loader and result entries start as 0, null and null.
            for (int i = 0; i < n; i++) {
                TemplateBlock block = (TemplateBlock)report.getBlock(i);
                nameIndex.put(block.getBlockName(), block);
                states.add(0);
                elements.add(null);
                dependencies.add(new int[n]);
                results.add(null);
            }
        }
        this.sheet = report;
        this.elementMap = rm;
    }
    
    /**
     * 直接通过演算,构造页面数据层
     */
    public PagePolySheet buildPagePolySheet() {
        if (sheet == null) return null;
        // executor must be set before runBlocks, because runBlocks uses it to create the loaders.
        executor = new PagePolyBuilder(sheet, this.elementMap);
        runBlocks();
        try {
            return (PagePolySheet)executor.build();
        } finally {
            executor = null;
        }
    }


    public AnalyPolySheet buildAnalyPolySheet() {
        if (sheet == null) return null;
        executor = new AnalysisPolyBuilder(sheet, this.elementMap);
        runBlocks();
        try {
            return (AnalyPolySheet)executor.build();
        } finally {
            executor = null;
        }
    }

   protected void runBlocks() {
        int idx = 0;
        for (int end = nameIndex.size(); idx < end; idx++) {
            TemplateBlock pBlock = (TemplateBlock)nameIndex.getByIndex(idx);
            currentIndex = idx;
            AbstractDataModelLoader dml = null;
            // Passing this lets a loader resolve references to other blocks; without block
            // references null is passed. The reference check is rerun for every block.
            if (this.hasBlockReference()) {
                dml = executor.createExecuter(pBlock, this);
            } else {
                dml = executor.createExecuter(pBlock, null);
            }
            // Puts the loader in place of the null placeholder at the block's index.
            elements.set(currentIndex, dml);
        }

        // getCurrent reads the loader at currentIndex, so the loader processed is the one at
        // whatever index is current when findNextPending returns true.
        while (findNextPending()) {
            processElement(getCurrent());
        }
    }

    protected long computeValue(AbstractDataModelLoader dml) {
        // The builder's type decides how the loader expands; the count returned is later passed to
        // execute4Poly.
        return dml.execute4Expand(executor.getType());
    }
   
    protected void storeValue(AbstractDataModelLoader dml, long count) {
        // Stores under currentIndex, so this has to run while currentIndex still points at dml's
        // block.
        executor.putBlock(
            currentIndex, 
            dml.execute4Poly(executor.getType(), count)
        );
    }
    
    protected void evaluate(int idx) {
        // Unlike storeValue, this takes an explicit index and reads the count from results, which
        // must hold a Long at that index by then.
        executor.putBlock(
            idx,
            ((AbstractDataModelLoader)elements.get(idx)).execute4Poly(
                executor.getType(), 
                ((Long) results.get(idx)).longValue())
        );
    }

   protected String getNameAt(List refList, int idx) {
        // Each entry in refList has to be a BlockIntervalLiteral.
        return ((BlockIntervalLiteral)refList.get(idx)).getBlockName();
    } 

    protected AbstractDataModelLoader getCurrent() {
        return (AbstractDataModelLoader)elements.get(currentIndex);
    }
    
    protected TemplateElementCase getTemplateCase(int index) {
        TemplateBlock block = (TemplateBlock)nameIndex.getByIndex(index);
        // Blocks that are not cell blocks yield null.
        return block.isCells() ? (TemplateElementCase) block : null;
    }
    
    /*
     * 整个模板有无块引用
     */
    public boolean hasBlockReference() {
        // A template with zero or one block cannot reference another block.
        int length = nameIndex.size();
        if (length <= 1) {
            return false;
        }
        boolean found = false;
        ArrayList ref = new ArrayList(); 
        for (int i = 0; i < length; i++) {
            TemplateElementCase tec = getTemplateCase(i);
            // a chart block names blocks in the formulas of its data
            if (nameIndex.getByIndex(i) instanceof PolyChartBlock) {
                // A chart block counts as a reference when its chart collection returns a
                // non-empty set of calculator block attributes.
                found |= !((PolyChartBlock) nameIndex.getByIndex(i)).getChartCollection().getCalculatorBlockAttr(Calculator.createCalculator()).isEmpty();
            }
            if (tec != null) {
                for (Iterator cells = tec.cellIterator(); cells.hasNext();) {
                    TemplateCellElement cellElement = (TemplateCellElement)cells.next();
                    if (cellElement != null) {
                        Object content = cellElement.getValue();
                        if (content instanceof Formula) {
                            try {
                                Formula formula = (Formula)content;
                                Calculator cal = Calculator.createCalculator();
                                // trav4HuntBIL collects the block-interval literals of the formula
                                // into ref. ref is shared across all cells and blocks, so once it
                                // is non-empty it stays non-empty. The break leaves only this
                                // block's cell loop, so the outer loop keeps scanning the
                                // remaining blocks.
                                cal.parse(formula.getContent()).trav4HuntBIL(ref);
                                if (ref.size() > 0) {
                                    found = true;
                                    break;
                                }
                            } catch (ANTLRException e) {
                                // A formula that cannot be parsed is logged and counts as having
                                // no reference.
                                FRContext.getLogger().error(e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
        return found;
    }
    
    protected ResultElementCase getResultCase(int index) {
        // Reads the builder's block list, so this only works while a build is running.
        ResultBlock block = (ResultBlock)executor.blocks.get(index);
        return block.isCells() ? (ResultElementCase) block : null;
    }
}
