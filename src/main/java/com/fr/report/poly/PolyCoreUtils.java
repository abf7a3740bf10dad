/*
 * Geometry helpers for poly blocks, working in FU units taken from each block's bounds. afterRight
 * and afterBottom measure the gap between two blocks along one axis. isAllOnLeft and isAllOnTop
 * test strict separation within Constants.DELTA. relayout combines these checks to shift later
 * blocks of a report when another block has grown in a new worksheet. The smaller helpers add
 * offsets to a rectangle in place, count tiles and build the default block size.
 */
package com.fr.report.poly;

import com.fr.base.Constants;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.block.Block;
import com.fr.report.block.ResultBlock;

/*
 * 不需求同步,Block换行时使用的
 * */
public class PolyCoreUtils {
	//两个块水平方向之间的间距
    public static UNIT afterRight(Block block5,Block block6) {
		// Equal x gives zero; otherwise the gap is the right block's x minus the left block's
		// right edge. For example, block5 at x = 100 and block6 at x = 20 with width 50 give 100 -
		// 70 = 30; overlapping blocks give a negative value.
		if(block5.getBounds().x.equals(block6.getBounds().x)) return UNIT.ZERO;
		if(block5.getBounds().x.toFU() - block6.getBounds().x.toFU() > 0){
			//块5在右边，块6在左边
			return FU.getInstance(block5.getBounds().x.toFU() - (block6.getBounds().x.toFU() + block6.getBounds().width.toFU()));  //块5的X坐标 - 块6的X坐标 - 块6的宽度
		}else{
			return FU.getInstance(block6.getBounds().x.toFU() - (block5.getBounds().x.toFU() + block5.getBounds().width.toFU()));  //块6的X坐标 - 块5的X坐标 - 块5的宽度
		}
    }
	
	//两个块竖直方向之间的间距
    public static UNIT afterBottom(Block block5,Block block6) {
		// Same rule vertically. For example, block5 at y = 80 and block6 at y = 0 with height 50
		// give 80 - 50 = 30.
		if(block5.getBounds().y.equals(block6.getBounds().y)) return UNIT.ZERO;
		if(block5.getBounds().y.toFU() - block6.getBounds().y.toFU() > 0){
			//块5在底边，块6在顶边
			return FU.getInstance(block5.getBounds().y.toFU() - (block6.getBounds().y.toFU() + block6.getBounds().height.toFU()));  //块5的Y坐标 - 块6的Y坐标 - 块6的高度
		}else{
			return FU.getInstance(block6.getBounds().y.toFU() - (block5.getBounds().y.toFU() + block5.getBounds().height.toFU()));  //块6的Y坐标 - 块5的Y坐标 - 块5的高度
		}
    }
	
	//块5是否完全在块6的左边
    public static boolean isAllOnLeft(Block block5,Block block6) {
		UNIT LRx = block5.getBounds().x;
		UNIT Lwidth =  block5.getBounds().width;
		UNIT RLx = block6.getBounds().x;
		// True when block5's right edge reaches at most Constants.DELTA past block6's x. For
		// example, block5 at x = 0 with width 100 and block6 at x = 100 counts as fully left.
		return LRx.add(Lwidth).subtract(RLx).subtract(Constants.DELTA).less_than_or_equal_zero();  //LRx + Lwidth - RLx - Constants.DELTA <= 0
	}
	
	//块5是否完全在块6的上边
    public static boolean isAllOnTop(Block block5,Block block6) {
		UNIT TDy = block5.getBounds().y;
		UNIT Dheight =  block5.getBounds().height;
		UNIT DDy = block6.getBounds().y;
		return TDy.add(Dheight).subtract(DDy).subtract(Constants.DELTA).less_than_or_equal_zero(); //TDy + Dheight - DDy - Constants.DELTA <= 0
	}

    public static void addX(UnitRectangle rect, UNIT offSet){
        // Replaces the field on the given rectangle, so the caller's rectangle itself is changed.
        rect.x = FU.getInstance(rect.x.toFU() + offSet.toFU());
    }

    public static void addY(UnitRectangle rect, UNIT offSet){
        rect.y = FU.getInstance(rect.y.toFU() + offSet.toFU());
    }

    public static void addW(UnitRectangle rect, UNIT offSet){
        rect.width = FU.getInstance(rect.width.toFU() + offSet.toFU());
    }

    public static void addH(UnitRectangle rect, UNIT offSet){
        rect.height = FU.getInstance(rect.height.toFU() + offSet.toFU());
    }

    /**
     * Counts how many pieces of width cw cover w, never less than 1. For example, w = 250 and cw =
     * 100 leave 150, then 50, then -50, giving 3.
     */
    public static int num(UNIT w, UNIT cw){
        UNIT remained = w.subtract(cw);
        int count = 1;
        while(remained.more_than_zero()){
            remained = remained.subtract(cw);
            count++;
        }
        return count;
    }

    /**
     * Three default column widths by six default row heights, placed at the origin.
     */
    public static UnitRectangle getDefaultBlockBounds() {
        UNIT width = UNIT.ZERO;
        for(int i = 0; i < 3; i++){
            width = width.add(Constants.DEFAULT_COL_WIDTH);
        }

        UNIT height = UNIT.ZERO;
        for(int i = 0; i < 6; i++){
            height = height.add(Constants.DEFAULT_ROW_HEIGHT);
        }

        return new UnitRectangle(UNIT.ZERO, UNIT.ZERO, width, height);
    }

    //在PolySheet的基础上进行改动
    public static void relayout(AbstractPolyReport report, PolyWorkSheet newPolyWorkSheet) {
        //对每两个块进行比较，根据块5的位置调整块6
        int blockSize = report.getBlockCount();
        // Compares every ordered pair of blocks. Positions are tested on the same-named blocks in
        // newPolyWorkSheet, while shifts are applied to this report's blocks.
        for(int i = 0; i < blockSize; i++){
            ResultBlock block5 = (ResultBlock) report.getBlock(i);
			Block newBlock5 = newPolyWorkSheet.getBlockByName(block5.getBlockName()); //因为如果布局变化，PolySheet的bounds是没有变化的，只有绘制时块自身才会修改size，所以将块在newWorkSheet的bounds和其他块在newWorkSheet的bounds比较
			
            for(int j = 0; j < blockSize; j++){
                ResultBlock block6 = (ResultBlock) report.getBlock(j);
                Block newBlock6 = newPolyWorkSheet.getBlockByName(block6.getBlockName());
				
                // Compared by identity, so a block is never adjusted against itself.
                if(block5 != block6){
					//当块5的宽度不是冻结的，并且块6在块5的右边时扩大x坐标
                    if(!isFreezeWidth(block5) && !isAllOnLeft(newBlock6, newBlock5) && !isAllOnTop(newBlock5, newBlock6) && !isAllOnTop(newBlock6, newBlock5)){
                        // Reached when block5's width is not frozen, block6 is not wholly left of
                        // block5 and neither lies wholly above the other. That means the two share
                        // vertical range and block6 sits to the right; the gap is measured in the
                        // new layout.
                        UNIT b5_LeftDx = afterRight(newBlock6, newBlock5);
						// The report's gap is compared with the new gap, and block6 moves only by
						// the difference.
						modifyX(block6, afterRight(block6, block5), b5_LeftDx);
                    }
					//当块5的高度不是冻结的，并且块6在块5的底边时扩大y坐标
                    if(!isFreezeHeight(block5) && !isAllOnTop(newBlock6, newBlock5) && !isAllOnLeft(newBlock6, newBlock5) && !isAllOnLeft(newBlock5, newBlock6)){
                        // Mirror of the width case: height not frozen, block6 not wholly above
                        // block5, and the blocks share horizontal range.
                        UNIT b5_BottomDx = afterBottom(newBlock6, newBlock5);
						modifyY(block6, afterBottom(block6, block5), b5_BottomDx);
                    }
                }
            }
        }
    }

	//修改块6的x坐标
    private static void modifyX(ResultBlock block6, UNIT block6_LefttoRightDx, UNIT newBlock5_RighttoLeftDx) {
		//当块5和块6不相交，并且块5的宽度扩大后不会影响到块6的时候
        if(newBlock5_RighttoLeftDx.add(Constants.DELTA).more_than_or_equal_zero() && newBlock5_RighttoLeftDx.toFU() >= block6_LefttoRightDx.toFU()){
			//Block6 x坐标往右平移两块之间的距离
            UnitRectangle oBounds = block6.getBounds();
            // Applied only when the new gap is at least -DELTA and no smaller than the old gap.
            // For example, a new gap of 40 and an old gap of 10 move block6 right by 30.
            addX(oBounds, FU.getInstance(newBlock5_RighttoLeftDx.toFU() - block6_LefttoRightDx.toFU()));
        }
    }

	//修改块6的y坐标
    private static void modifyY(ResultBlock block6, UNIT block6_TOBottomDy, UNIT newBlock5_BottomToTopDy) {
		//当块5和块6不相交，并且块5的高度扩大后不会影响到块6的时候
        if(newBlock5_BottomToTopDy.add(Constants.DELTA).more_than_or_equal_zero() && newBlock5_BottomToTopDy.toFU() >= block6_TOBottomDy.toFU()){
			//Block6 y坐标往下平移两块之间的距离
            UnitRectangle oBounds = block6.getBounds();
            // Same rule vertically. For example, a new gap of 25 and an old gap of 25 give a shift
            // of 0.
            addY(oBounds, FU.getInstance(newBlock5_BottomToTopDy.toFU() - block6_TOBottomDy.toFU()));
        }
    }

    public static boolean isFreezeWidth(Block block5) {
        PolyBlockAttr blockAttr = block5.getBlockAttr();
        // A block without an attribute counts as not frozen.
        return  blockAttr != null && blockAttr.isFreezeWidth();

    }
    public static boolean isFreezeHeight(Block block5) {
        PolyBlockAttr blockAttr = block5.getBlockAttr();
        return  blockAttr != null && blockAttr.isFreezeHeight();
    }
}
