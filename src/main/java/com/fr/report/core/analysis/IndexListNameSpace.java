/*
 * Answers a single variable, $$son_range_indexlist, with the positions covered by the current
 * cell's descendant boxes along its expansion direction. The current cell comes from the
 * calculator's ColumnRow attribute. computeIndexList marks the spans of the box and its whole
 * subtree through markSpan, then clears the box's own span. It returns a list whose first entry is
 * a direction marker, followed by the marked positions. Any other name yields null.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.base.core.list.IntList;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;

import java.util.ArrayList;

public class IndexListNameSpace extends AbstractNameSpace {
	private ResultBoxFactory sheet;
	 
	public IndexListNameSpace(ResultBoxFactory report) {
		super();
		this.sheet=report;
	}
	
	 	
	
	
	public Object getVariable(Object varname, Calculator interpret) {
		if("$$son_range_indexlist".equals(varname)){
            ColumnRow columnRow = (ColumnRow)interpret.getAttribute(ColumnRow.class);
            IntList indexList=null;
            if(columnRow!=null) {
            	indexList=computeIndexList(columnRow);
            }
        	 
			// When there is no current cell, or no list can be computed, an empty list is returned
			// instead of null.
			return indexList != null ? indexList : new ArrayList();
        }	
		 
 		return null;	
	}

	private IntList computeIndexList(ColumnRow columnRow) {
		// The row count is only a capacity hint, and it is also used for columns; the list's real
		// size grows in markSpan.
		IntList indexArray=new IntList(sheet.getGrid().getRowCount());
		final boolean vertical;
		
		GridElement box=sheet.getGrid().getBox(columnRow.getRow(),columnRow.getColumn());
		if(box ==null ) return null;
		
		CellExpandAttr cellExpandAttr= box.getParentBox().getCellElement().getCellExpandAttr();
		// Direction values 0 and 1 are the vertical and horizontal cases below; 2 or a missing
		// attribute gives no list.
		if(cellExpandAttr==null || cellExpandAttr.getDirection()==2) return null;
		
		IntList ifsites=new IntList();
		// Vertical needs extendable 0 or 1, horizontal needs 0 or 2; any other combination returns
		// null.
		if(cellExpandAttr.getDirection()==0 && (cellExpandAttr.getExtendable()==0 || cellExpandAttr.getExtendable()==1) ) {
			vertical=true;
			markSpan(box,indexArray,vertical);
			// Example: a box at row 3 spanning 2 rows with a child box at row 5 marks
			// [0,0,0,1,1,1]; rows 3 and 4 are then cleared, so the result is [-1, 5].
			for(int i=0;i<box.getRowSpan();i++) {
				indexArray.set(box.getRow()+i, 0);
			}
			ifsites.add(-1);//纵向时从-1开始
		}else if(cellExpandAttr.getDirection()==1 && (cellExpandAttr.getExtendable()==0 || cellExpandAttr.getExtendable()==2) ) {
			vertical=false;
            
            markSpan(box,indexArray,vertical);
            
            for(int i=0;i<box.getColumnSpan();i++) {
                indexArray.set(box.getColumn()+i, 0);
            }

            ifsites.add(sheet.getGrid().getRowCount());//横向时从grid的行数开始
		}else return null;
		
		

		// Positions are added in ascending order after the marker.
		for(int i=0;i<indexArray.size();i++) {
			if(indexArray.get(i)==1) ifsites.add(i);
		}
		return ifsites;
	}

	
   private void markSpan(GridElement box, final IntList indexArray, final boolean vertical) {
 	   if(vertical) {
 		   for(int i=0;i<box.getRowSpan();i++) {
 			   // Pads with zeros so that set is within range at this index.
 			   while(indexArray.size()<=box.getRow()+i ){
 				   indexArray.add(0)  ;
 			   }
 			  indexArray.set(box.getRow()+i, 1);
 		   }
 	   }else {
 		   for(int i=0;i<box.getColumnSpan();i++) {
 			   while(indexArray.size()<=box.getColumn()+i ){
 				   indexArray.add(0)  ;
 			   }
 			  indexArray.set(box.getColumn()+i, 1);
 		   }		   
 	   }

 	   // Recursing into every child marks the whole subtree.
 	   sheet.visitChildren(box, new BoxVisitorBase() {
 		   public void visitBox(GridElement child) {
 			   markSpan(child, indexArray,vertical);
 		   }
 	   });	
    }

}
