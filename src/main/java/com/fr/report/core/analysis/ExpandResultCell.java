/*
 * Cell produced by expansion. It holds the computed value and delegates its grid position, spans,
 * box index and parent links to a CellPosition tied to the CrossExpandCell that created it. The
 * cell acts as its own single result box.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.data.core.db.handler.BlobDelegate;
import com.fr.report.cell.AbstractWriteCellElement;
import com.fr.util.Utils;

import java.sql.Blob;
import java.sql.SQLException;

public class ExpandResultCell extends AbstractWriteCellElement
  implements GridElement
{
  private static final long serialVersionUID = 1L;
  protected CellPosition expandAttr;

  protected ExpandResultCell(Object v, CrossExpandCell boxElement)
  {
    // Blob contents are read into memory at construction and wrapped in a BlobDelegate; if reading
    // fails, the error is logged and value is left unset.
    if ((v instanceof Blob)) {
      Blob blob = (Blob)v;
      try {
        this.value = new BlobDelegate(blob, Utils.inputStream2Bytes(blob.getBinaryStream()));
      }
      catch (SQLException e) {
        FRContext.getLogger().error(e.getMessage());
      }
    } else {
      this.value = v;
    }
    this.expandAttr = new CellPosition(boxElement);
  }

  public CrossExpandCell getParentBox() {
    return this.expandAttr.getPosition(); } 
  public void setParentBox(CrossExpandCell parentBox) {
    this.expandAttr.setPosition(parentBox);
  }

  public ExpandParent getLeftPE()
  {
    return this.expandAttr.getLeftPE();
  }

  public ExpandParent getUpPE()
  {
    return this.expandAttr.getUpPE();
  }

  public ColumnRow getColumnRowFrom() {
    return this.expandAttr.getColumnRowFrom();
  }

  /**
   * A result cell is its own only result box.
   */
  public GridElement[] getResultBoxCE() {
    return new GridElement[] { this };
  }

  public int getColumn()
  {
    return this.expandAttr.getColumn();
  }

  public void setColumn(int column) {
    this.expandAttr.setColumn(column);
  }

  public int getColumnSpan() {
    return this.expandAttr.getColumnSpan();
  }

  public void setColumnSpan(int columnSpan) {
    this.expandAttr.setColumnSpan(columnSpan);
  }

  public int getRow() {
    return this.expandAttr.getRow();
  }

  public void setRow(int row) {
    this.expandAttr.setRow(row);
  }

  public int getRowSpan() {
    return this.expandAttr.getRowSpan();
  }

  public void setRowSpan(int rowSpan) {
    this.expandAttr.setRowSpan(rowSpan);
  }

  public void setIndex(int i)
  {
    this.expandAttr.setBEIndex(i);
  }

  public int getIndex() {
    return this.expandAttr.getBEIndex();
  }

  public Object getValue2() {
    return this.expandAttr.getValue3();
  }

  /**
   * isMerged and isHidden return true for every result cell.
   */
  public boolean isMerged() {
    return true;
  }

  public boolean isHidden() {
    return true;
  }

  public String toString()
  {
    return new StringBuffer().append("CE:").append(getColumnRowFrom()).append("<")
      .append(hashCode()).append(">").toString();
  }

  /**
   * Both clone methods also copy expandAttr, so changing the clone's position or parent box leaves
   * the original untouched.
   */
  public Object lightClone() throws CloneNotSupportedException {
    ExpandResultCell clone = (ExpandResultCell)super.clone();
    clone.expandAttr = ((CellPosition)this.expandAttr.clone());
    return clone;
  }

  public Object clone() throws CloneNotSupportedException {
    ExpandResultCell clone = (ExpandResultCell)super.clone();
    clone.expandAttr = ((CellPosition)this.expandAttr.clone());
    return clone;
  }

  /**
   * Equal when obj is the same instance, or when obj is an ExpandElementView with the same
   * hashCode.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    return ((obj instanceof ExpandElementView)) && (((ExpandElementView)obj).hashCode() == hashCode());
  }
}
