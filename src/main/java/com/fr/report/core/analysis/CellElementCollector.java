/*
 * Gathers computed cells into two lists, plain and secondary, wrapping each cell with its depth in
 * an IndexedElement. Both lists are created lazily, so the getters return null until something has
 * been added.
 */
package com.fr.report.core.analysis;

import com.fr.report.cell.CellElement;

import java.util.ArrayList;
import java.util.List;

/**
 * CellElementCollector用于收集算出来的格子, 分为两组: 
 * 普通的收集到{@link #elements}中, 另一些收集到{@link #secondaryElements}中.
 */
public class CellElementCollector {
    
    /**
     * 普通收集的格子.
     */
    private List elements = null;

    /**
     * 需要特殊处理的格子.
     */
    private List secondaryElements = null;
    
    /**
     * CellElementCollector的构造
     */
    public CellElementCollector() {
        
    }
    
    /**
     * 添加一个格子及其序号, 格子为null时不添加.
     */
    public void addElement(CellElement ce, int depth) {
        // A null cell is ignored and does not create the list.
        if (ce == null) return;
        if (elements == null)
            elements = new ArrayList(4);
        elements.add(new IndexedElement(depth, ce));
    }
    
    /**
     * 批量添加格子, 跳过为null的格子.
     */
    public void addElements(List ce, int depth) {
        // A null list adds nothing and leaves the list uncreated; an empty list still creates an
        // empty one.
        if (ce == null) return;
        if (elements == null)
            elements = new ArrayList(4);
        for (int i = 0, len = ce.size(); i < len; i++) {
        	CellElement cellElement = (CellElement)ce.get(i);
        	if(cellElement != null){
        		elements.add(new IndexedElement(depth, cellElement));
        	}
        }
    }
    
    /**
     * 清空普通的格子.
     */
    public void clear() {
        // Only the plain list is dropped; secondary cells are kept.
        elements = null;
    }
    
    /**
     * 添加应该特殊处理的格子
     */
    public void addSecondaryElement(CellElement ce, int depth) {
        if (ce == null) return;
        if (secondaryElements == null)
            secondaryElements = new ArrayList(4);
        secondaryElements.add(new IndexedElement(depth, ce));
    }
    
    /**
     * List.remove(Object) removes the first entry that equals ie, and only that one.
     */
    public void removeSecondaryElement(IndexedElement ie) {
        if (secondaryElements != null)
            secondaryElements.remove(ie);
    }

    /**
     * 普通的格子
     */
    public List getElements() { return elements; }

    public List getSecondaryElements() { return secondaryElements; }

}
