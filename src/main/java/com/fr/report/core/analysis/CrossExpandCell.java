/*
 * Node of a cross expansion tree that ties a BoxElement template cell to its left and up
 * ExpandParent and holds the result boxes produced for it, plus its child nodes.
 * calculateResultBoxes builds the boxes once per node according to the value type, pads them to
 * the multiple number and numbers them from 1; addResultBox appends further boxes with the same
 * numbering. cloneChildren and replaceChild copy and splice the tree, keeping a map from each
 * original child to its copies. Several ExpandParent accessors throw UnsupportedOperationException
 * here.
 */
package com.fr.report.core.analysis;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.DeathCycleException;
import com.fr.base.FRContext;
import com.fr.data.DataModel;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.core.SubReport;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.startchart.ChartCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CrossExpandCell extends AbstractExpandElement
  implements ExpandParent
{
  ExpandParent leftParent;
  ExpandParent upParent;
  BoxElement boxElement;
  String label;
  DataModel dataModel;
  /**
   * Null until calculateResultBoxes or addResultBox fills it; once set, calculateResultBoxes
   * returns it unchanged.
   */
  GridElement[] resultBoxes;
  CrossExpandCell[] children;

  CrossExpandCell(ExpandParent left, ExpandParent up)
  {
    this.leftParent = left;
    this.upParent = up;
  }

  public ExpandParent getLeftPE() {
    return this.leftParent;
  }

  public ExpandParent getUpPE() {
    return this.upParent;
  }

  public ColumnRow getColumnRowFrom() {
    return this.boxElement.getColumnRow();
  }

  public GridElement[] getResultBoxCE() {
    return this.resultBoxes; } 
  public Iterator getResultBoxIterator() {
    throw new UnsupportedOperationException();
  }
  public int getResultBoxSize() {
    throw new UnsupportedOperationException();
  }
  /**
   * Matches by identity and replaces the first match, shifting the rest of the array. Example:
   * children [a, b, c] with b replaced by [x, y] gives a new array [a, x, y, c] of length 3 + 2 -
   * 1. If old is not present, children stays unchanged.
   */
  void replaceChild(CrossExpandCell old, CrossExpandCell[] replacements) {
    for (int i = 0; i < this.children.length; i++)
      if (this.children[i] == old)
      {
        if (replacements.length == 1) {
          this.children[i] = replacements[0];
        } else {
          CrossExpandCell[] array = this.children;
          this.children = new CrossExpandCell[array.length + replacements.length - 1];
          System.arraycopy(array, 0, this.children, 0, i);
          System.arraycopy(replacements, 0, this.children, i, replacements.length);
          System.arraycopy(array, i + 1, this.children, i + replacements.length, array.length - i - 1);
        }
        return;
      }
  }

  /**
   * Each child not yet in cloneMap gets an array of multipleNumber entries: the child itself
   * first, then clones, or the child again if cloning fails. The array is stored in cloneMap and
   * appended to the leftCells list for the child's template cell, then the child recurses, so a
   * child shared by two parents is copied only once.
   */
  void cloneChildren(Map cloneMap, int multipleNumber, Map leftCells)
  {
    if (this.children == null)
    {
      return;
    }
    for (int i = 0; i < this.children.length; i++)
      if (!cloneMap.containsKey(this.children[i]))
      {
        CrossExpandCell[] array = new CrossExpandCell[multipleNumber];
        if (multipleNumber > 0) array[0] = this.children[i];
        for (int j = 1; j < multipleNumber; j++) {
          try {
            array[j] = ((CrossExpandCell)this.children[i].clone());
          } catch (CloneNotSupportedException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
            array[j] = this.children[i];
          }
        }
        cloneMap.put(this.children[i], array);

        TemplateCellElement cellElement = this.children[i].getCellElement();
        List list = (List)leftCells.get(cellElement);
        if (list == null) {
          list = new ArrayList();
          leftCells.put(cellElement, list);
        }
        list.addAll(Arrays.asList(array));

        this.children[i].cloneChildren(cloneMap, multipleNumber, leftCells);
      }
  }

  /**
   * Finds this node's position in its BoxElement's children by identity, or returns -1 when it is
   * absent.
   */
  int indexInParent()
  {
    int len = this.boxElement.children.length;
    for (int i = 0; i < len; i++) {
      if (this.boxElement.children[i] == this)
        return i;
    }
    return -1;
  }

  public int getBEIndex() {
    throw new UnsupportedOperationException();
  }
  public BoxElement getBEB() {
    return this.boxElement;
  }
  public NeighborBox getUpNE() {
    throw new UnsupportedOperationException();
  }

  public NeighborBox getLeftNE() {
    throw new UnsupportedOperationException();
  }

  protected GridElement[] calculateResultBoxes(Calculator cal, Set traversingResultBoxSet, LinkedList traversingResultBoxList, ResultBoxFactory resultBoxFactory)
  {
    if (this.resultBoxes != null) {
      return this.resultBoxes;
    }
    // The set holds the nodes whose boxes are being computed, so meeting one again means a cycle;
    // the list mirrors the set as a stack and is popped at the end.
    if (traversingResultBoxSet.contains(this)) {
      throw new DeathCycleException(new StringBuffer().append("Death cycle exists at calculating ").append(getCellElement()).toString());
    }

    traversingResultBoxSet.add(this);
    traversingResultBoxList.add(this);

    Object v = getCellElement().getValue();
    if ((v instanceof DSColumn))
      this.resultBoxes = resultBoxFactory.create(this, (DSColumn)v);
    else if ((v instanceof SubReport))
      this.resultBoxes = resultBoxFactory.create(this, (SubReport)v);
    else if ((v instanceof ChartCollection)) {
      try {
        // The chart is cloned before its formulas are evaluated at this cell's position, so the
        // template chart stays unchanged.
        ChartCollection cc = (ChartCollection)((ChartCollection)v).clone();
        cal.setCurrentColumnRow(getColumnRowFrom());
        cc.dealFormula(cal);
        this.resultBoxes = resultBoxFactory.create(this, cc);
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    } else {
    	if(v instanceof String) {
    		v = BaseUtils.textToString((String)v);
    	}	
      this.resultBoxes = resultBoxFactory.create(this, v);
    }

    // pad the result boxes with empty values up to a multiple of multipleNumber
    int ti = getCellElement().getCellExpandAttr().getMultipleNumber();
    if (ti != -1) {
      List list = new ArrayList(this.resultBoxes.length);
      for (int i = 0; i < this.resultBoxes.length; i++)
        list.add(this.resultBoxes[i]);
      // Example: a multiple number of 3 with 7 boxes gives 7 % 3 = 1, so two NULL value boxes are
      // added for 9 in total; with 6 boxes the loop starts at 0 and the i > 0 test adds none. A
      // value of -1 skips padding.
      for (int i = this.resultBoxes.length % ti; (i < ti) && (i > 0); i++) {
        SpanAwareElement ve = createValueNode(new int[0], Primitive.NULL, 
          this);

        list.add(ve);
      }
      this.resultBoxes = ((GridElement[])list.toArray(new GridElement[list.size()]));
    }

    int resultBoxesSize = this.resultBoxes.length;
    // Boxes are numbered from 1 in order.
    for (int i = 0; i < resultBoxesSize; i++) {
      this.resultBoxes[i].setIndex(i + 1);
    }
    traversingResultBoxSet.remove(this);
    traversingResultBoxList.removeLast();

    return this.resultBoxes;
  }

  protected SpanAwareElement createValueNode(int[] indexPath, Object v, CrossExpandCell ep)
  {
    return new IndexedBox(indexPath, v, ep);
  }

  /**
   * Null is ignored; the new box gets an index equal to the new length, which matches the 1-based
   * numbering of calculateResultBoxes.
   */
  protected void addResultBox(GridElement ceBox) {
    if (ceBox != null) {
      if (this.resultBoxes == null) {
        this.resultBoxes = new GridElement[] { ceBox };
      }
      else {
        GridElement[] tmp = this.resultBoxes;
        this.resultBoxes = new GridElement[this.resultBoxes.length + 1];
        System.arraycopy(tmp, 0, this.resultBoxes, 0, tmp.length);
        this.resultBoxes[(this.resultBoxes.length - 1)] = ceBox;
      }
      ceBox.setIndex(this.resultBoxes.length);
    }
  }

  protected TemplateCellElement getCellElement() {
    return this.boxElement.element;
  }

  /**
   * The clone gets its own children array of the same length with null slots, so filling it does
   * not touch the original's array; the other fields are shared as super.clone copies them.
   */
  public Object clone() throws CloneNotSupportedException
  {
    CrossExpandCell ep = (CrossExpandCell)super.clone();
    if (this.children != null) {
      ep.children = new CrossExpandCell[this.children.length];
    }

    return ep;
  }

  public String toString()
  {
    return new StringBuffer().append("BE:").append(this.boxElement.getColumnRow())
      .append("<").append(hashCode()).append(">").toString();
  }
}
