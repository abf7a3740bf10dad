/*
 * Splits a computed report into pages along columns and rows, then says which column and row
 * ranges each page shows. calcPageCount fills two boundary lists, one for columns and one for
 * rows. It uses the simple width/height walk, or the repeat-aware walk when the report has usable
 * page attributes. Each boundary list starts at 0 and ends at the item count, and its entries can
 * carry the header and footer items repeated on that page. Floating elements get clipped-page
 * offsets after each walk, and get_page_column_ft_LL and get_page_row_ft_LL turn the boundaries
 * into per-page FT ranges.
 */
package com.fr.page;

import com.fr.base.Constants;
import com.fr.base.DeathCycleException;
import com.fr.base.DynamicUnitList;
import com.fr.base.core.FT;
import com.fr.base.core.list.IntList;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.report.ResultECReport;
import com.fr.report.cell.FloatElement;
import com.fr.report.core.ReportHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PaginateReportPageGenerator extends PageGenerator {
    /**
     * Both lists hold IdxHeaderFooter boundaries. Each page spans from one entry's index up to the
     * next entry's index, so n entries describe n - 1 pages.
     */
    private List pageColumnIndexList;
    private List pageRowIndexList;

    public PaginateReportPageGenerator(ResultECReport showReport, PaperSetting paperSetting) {
        super(showReport, paperSetting);
        pageColumnIndexList = new ArrayList();
        pageRowIndexList = new ArrayList();
    }

    /**
     * The four break lists are filled by collectBreaks before either walk runs. Forced breaks
     * start a new page at that index, and no-break indices may not begin a page.
     */
    protected void calcPageCount(int rowCount, int columnCount, UNIT pageHeight, UNIT pageWidth) {
        IntList columnForceBreak = new IntList();
        IntList rowForceBreak = new IntList();
        IntList rowNoBreak = new IntList();
        IntList columnNoBreak = new IntList();
        collectBreaks(columnForceBreak, rowForceBreak, rowNoBreak, columnNoBreak);
        ReportPageAttr spa = showReport.getReportPageAttr(); // 全局的页眉页脚设置，可能为空
        long pageWidthFU = pageWidth.toFU();
        long pageHeightFU = pageHeight.toFU();
        // The repeat-aware walk is chosen only when page attributes exist and are in use.
        // Otherwise the plain walks run on the FU page size.
        if (spa != null && !spa.isUnUsed()) {
            paginate_according_to_repeat(columnCount, pageWidth, columnForceBreak, columnNoBreak, true);
            paginate_according_to_repeat(rowCount, pageHeight, rowForceBreak, rowNoBreak, false);
        } else {
            dealWithColumnBreak(columnCount, columnNoBreak, pageWidthFU, columnForceBreak);
            dealWithRowBreak(rowCount, rowNoBreak, pageHeightFU, rowForceBreak);
        }

        // Each list has its 0 start and its count end. For example, column boundaries [0,5,10]
        // give 2 column pages and row boundaries [0,20,40,50] give 3 row pages, for 6 pages in
        // total.
        pageCount = (pageColumnIndexList.size() - 1) * (pageRowIndexList.size() - 1);
    }

    /**
     * columnBreakList receives the no-break indices and columnFloatBreak the forced ones from
     * calcPageCount. A column in the no-break list never starts a new page.
     */
    private void dealWithColumnBreak(int columnCount, IntList columnBreakList, long pageWidthFU, IntList columnFloatBreak) {
        pageColumnIndexList.add(new IdxHeaderFooter(0));
        long tmpPageWidth = 0;
        long nextColumnWidth = 0;
        int i = 0;
        ArrayList forDealWithList = new ArrayList();
        while (i < columnCount) {
            tmpPageWidth += columnWidthList.get(i).toFU();
            // Width is accumulated before this check, so a no-break column still counts toward the
            // current page width.
            if (!columnBreakList.contain(i)) {
                // When the next column is glued to this one and would overflow the page, the
                // boundary goes at i. That moves column i to the new page together with the glued
                // column. This path does not record i for floating-element adjustment.
                if (columnBreakList.contain(i + 1) && i < columnCount-1 && tmpPageWidth + columnWidthList.get(i + 1).toFU() > pageWidthFU) {
                    pageColumnIndexList.add(new IdxHeaderFooter(i));
                    nextColumnWidth = columnWidthList.get(i).toFU();
                    tmpPageWidth = nextColumnWidth;
                } else if (tmpPageWidth > pageWidthFU || columnFloatBreak.contain(i)) {
                    // A second boundary at the same index would make an empty page and the walk
                    // would not progress, so it is reported as a death cycle.
                    if (((IdxHeaderFooter) pageColumnIndexList.get(pageColumnIndexList.size() - 1)).getIndex() == i) {
                        throw new DeathCycleException("Death cycle exist in paginating　dealing with columnIndex: " + i);
                    }
                    nextColumnWidth = columnWidthList.get(i).toFU();
                    // A single column wider than the page can never fit, so it is also treated as
                    // a death cycle instead of producing endless pages.
                    if (nextColumnWidth > pageWidthFU) {
                        throw new DeathCycleException("Death cycle exist in paginating　dealing with columnIndex: " + i);
                    }
                    pageColumnIndexList.add(new IdxHeaderFooter(i));
                    // Only overflow and forced breaks are passed to the float step, using the
                    // column index itself. The row walk passes i - 1 instead.
                    forDealWithList.add(new Integer(i));
                    tmpPageWidth = nextColumnWidth;
                }
            }
            i++;
        }
        // Float offsets are computed before the closing boundary is added, so they see only the
        // interior break positions.
        dealWithFloatElement(forDealWithList, false);
        // The closing boundary lets the last page run to the final column.
        pageColumnIndexList.add(new IdxHeaderFooter(columnCount));
    }

    /**
     * 浮动元素分页处理
     * @param list 分页位置的索引
     * @param isForRow 是否按行处理
     */
    private void dealWithFloatElement(ArrayList list, boolean isForRow) {
        // The break indices are sorted so that the first and last entries are the lowest and
        // highest breaks for the range tests below.
        Collections.sort(list);
        DynamicUnitList defaultSizeList = isForRow ? ReportHelper.createRowHeightList(showReport) : ReportHelper.createColumnWidthList(showReport);
    	Iterator floatIterator = showReport.floatIterator();
    	// Positions and sizes are compared in whole pixels at 96 dpi. The comparison uses the
    	// report's default-size unit list, not the paginated size lists.
    	int resolution = 96;
    	while (floatIterator.hasNext() && list.size() > 0) {
    		FloatElement floatE = (FloatElement) floatIterator.next();
    		long position = isForRow ? (long) floatE.getTopDistance().toPixI(resolution) : (long) floatE.getLeftDistance().toPixI(resolution);
    		int index = 0;
    		long tmp = 0;
    		// This finds the first item whose running pixel total comes within one default row
    		// height or column width of the element's start. If none does, index stays 0.
    		for (int i = 0, len = defaultSizeList.size(); i < len; i++) {
    			tmp += (long) defaultSizeList.get(i).toPixI(resolution);
    			if(position - tmp < (isForRow ? Constants.DEFAULT_ROW_HEIGHT : Constants.DEFAULT_COL_WIDTH).toPixD(resolution)) {
    				index = i;
    				break;
    			}
    		}
    		// The entries are boxed Integers, read back through toString.
    		int begin = Integer.parseInt(list.get(0).toString());
    		int end = Integer.parseInt(list.get(list.size() - 1).toString());
    		// This maps the item to the break at or before it. For sorted breaks [4,9], item 11
    		// maps to 9, item 6 maps to 4, and item 2 is before every break and becomes -1.
    		if(index >= end) {
    			index = end;
            }else if(index >= begin) {
	    		// Because begin <= index < end here, some adjacent pair b <= index < e is found
	    		// before the last entry.
	    		for (int i = 0, len = list.size(); i < len; i++) {
	    			int b = Integer.parseInt(list.get(i).toString());
	    			int e = Integer.parseInt(list.get(i + 1).toString());
	    			if(index >= b && index < e) {
	    				index = b;
	    				break;
    				}
    			}
    		}else {
    			index = -1;
			}
    		
            // The element's distance on its clipped page is its full distance minus the size range
            // from 0. For rows the range end is index + 1, and for columns it is index.
            if (isForRow) {
                floatE.setTopDistance_inClippedPage(FU.getInstance(floatE.getTopDistance().toFU() - defaultSizeList.getRangeValue(0, index + 1).toFU()));
            } else {
                floatE.setLeftDistance_inClippedPage(FU.getInstance(floatE.getLeftDistance().toFU() - defaultSizeList.getRangeValue(0, index).toFU()));
            }
        }
    }

    /**
     * The arguments mirror dealWithColumnBreak: rowBreakList receives the no-break rows and
     * floatBreakList the forced ones.
     */
    private void dealWithRowBreak(int rowCount, IntList rowBreakList, long pageHeightFU, IntList floatBreakList) {
        pageRowIndexList.add(new IdxHeaderFooter(0));
        long tmpPageHeight = 0;
        long nextColumnHeight = 0;
        int cannotBreakRowLength;
        long cannotBreakTotalHeight;
        int i = 0;
        ArrayList forDealWithList = new ArrayList();
        while (i < rowCount) {
            tmpPageHeight += rowHeightList.get(i).toFU();
            if (!rowBreakList.contain(i)) {
                // When the next row is glued to this one, the whole glued run that follows is
                // measured before deciding whether row i must start a new page.
                if (rowBreakList.contain(i + 1) && i < rowCount - 1) {
                    cannotBreakTotalHeight = 0;
                    // The run length counts consecutive no-break rows after i. It is 0 when i is
                    // 0, so no lookahead is added for the first row.
                    cannotBreakRowLength = calCannotBreakRowLength(i, rowBreakList);
                    for (int j = 1; j <= cannotBreakRowLength; j++) {
                        cannotBreakTotalHeight += rowHeightList.get(i + j).toFU();
                    }
                    // If the current page plus the glued run overflows, row i opens the next page
                    // so the run stays with it. This path is not recorded for float adjustment.
                    if (tmpPageHeight + cannotBreakTotalHeight > pageHeightFU) {
	                  	pageRowIndexList.add(new IdxHeaderFooter(i));
	                     tmpPageHeight = rowHeightList.get(i).toFU();
                    } else if (tmpPageHeight > pageHeightFU || floatBreakList.contain(i)) {
                        if (((IdxHeaderFooter) pageRowIndexList.get(pageRowIndexList.size() - 1)).getIndex() == i) {
                            throw new DeathCycleException("Death cycle exist in paginating　dealing with rowIndex: " + i);
                        }
                        nextColumnHeight = rowHeightList.get(i).toFU();
                        if (nextColumnHeight > pageHeightFU) {
                            throw new DeathCycleException("Death cycle exist in paginating　dealing with rowIndex: " + i);
                        }
                        pageRowIndexList.add(new IdxHeaderFooter(i));
                        // Rows record i - 1, the last row of the previous page, for float
                        // adjustment.
                        forDealWithList.add(new Integer(i-1));
                        tmpPageHeight = nextColumnHeight;
                    }
                } else if (tmpPageHeight > pageHeightFU || floatBreakList.contain(i)) {
                    // A repeated boundary at i or a single row taller than the page can never make
                    // progress, so both raise DeathCycleException.
                    if (((IdxHeaderFooter) pageRowIndexList.get(pageRowIndexList.size() - 1)).getIndex() == i) {
                        throw new DeathCycleException("Death cycle exist in paginating　dealing with rowIndex: " + i);
                    }
                    nextColumnHeight = rowHeightList.get(i).toFU();
                    if (nextColumnHeight > pageHeightFU) {
                        throw new DeathCycleException("Death cycle exist in paginating　dealing with rowIndex: " + i);
                    }
                    pageRowIndexList.add(new IdxHeaderFooter(i));
                    forDealWithList.add(new Integer(i-1));
                    tmpPageHeight = nextColumnHeight;
                }
            }
            i++;
        }
        // Floating elements are adjusted with the row size list before the closing rowCount
        // boundary is appended.
        dealWithFloatElement(forDealWithList, true);
        pageRowIndexList.add(new IdxHeaderFooter(rowCount));
    }

    /**
     * 计算无法分页的行长度
     *
     * @param start 起始行
     * @param rowBreakList 不可分页的行
     * @return 返回不能进行分页的行长度。
     */
    private int calCannotBreakRowLength(int start, IntList rowBreakList) {
        int cannotBreakRowLength = 0;
        // Start 0 returns 0 at once, so a glued run right after the first item is never measured.
        if (start == 0) {
            return cannotBreakRowLength;
        }
        int last = start;
        // This counts entries at or after start that keep stepping by 1 from the previous accepted
        // one, and stops at the first gap. For start 3 and list [1,4,5,6,9] it counts 4, 5 and 6,
        // then stops at 9, returning 3. The count is only a run when the list is ascending.
        for (int j = 0; j < rowBreakList.size(); j++) {
            int rowIndex = rowBreakList.get(j);
            if (rowIndex >= start) {
                int current = rowIndex;
                if (current - last > 1) {
                    break;
                }
                cannotBreakRowLength++;
                last = current;
            }
        }
        return cannotBreakRowLength;
    }

    // 按照重复标题分页
    private void paginate_according_to_repeat(int itemCount, UNIT pageLength, IntList forceBreak, IntList noBreak, boolean isBreakByColumn) {
        // spa is not null-checked here. calcPageCount only calls this method after seeing a
        // non-null, used attribute.
        ReportPageAttr spa = showReport.getReportPageAttr(); // 全局的页眉页脚设置，可能为空
        List sectionIndexList;                               // 分页索引数据
        int[] index2DynamicMap;                              // 从index到动态格子index的映射数据，动态index用于排除隐藏行与列
        DynamicUnitList sectionLengthList;                                 // 横向或纵向的大小的缓存
        int headerRepeatFrom, headerRepeatTo,
                footerRepeatFrom, footerRepeatTo;            // 这四个缺省的重复的设置
        String errorMessage;                                 // 这个表示繁琐的错误提示信息
        IntList headerRepeatList;
        IntList footerRepeatList;
        long initLength, accumulateLength3;

        // The column and row cases share one algorithm. Only the boundary list, the
        // index-to-dynamic map, the size list and the repeat ranges differ, and those ranges are
        // in dynamic indices.
        if (isBreakByColumn) {
            sectionIndexList = this.pageColumnIndexList;
            index2DynamicMap = showReport.getColumnMappingArray();
            sectionLengthList = this.columnWidthList;
            headerRepeatFrom = spa.getRepeatHeaderColumnFrom();
            headerRepeatTo = spa.getRepeatHeaderColumnTo();
            footerRepeatFrom = spa.getRepeatFooterColumnFrom();
            footerRepeatTo = spa.getRepeatFooterColumnTo();
            errorMessage = "repeated column width is larger than paper width.";
        } else {
            sectionIndexList = this.pageRowIndexList;
            index2DynamicMap = showReport.getRowMappingArray();
            sectionLengthList = this.rowHeightList;
            headerRepeatFrom = spa.getRepeatHeaderRowFrom();
            headerRepeatTo = spa.getRepeatHeaderRowTo();
            footerRepeatFrom = spa.getRepeatFooterRowFrom();
            footerRepeatTo = spa.getRepeatFooterRowTo();
            errorMessage = "repeated row height is larger than paper height.";
        }
        headerRepeatList = new IntList();
        footerRepeatList = new IntList();
        initLength = accumulateLength3 = 0;
        int index;
        int j = 0;
        int dz = 0;
        ArrayList pointToList = new ArrayList();
        long pageLengthFU = pageLength.toFU();
        IntList footer0List = new IntList();
        // The first page's footer items are the first items mapped to each footer dynamic index.
        // Their total size starts the page length, and their dynamic indices go into footer0List
        // so the walk can skip them.
        accumulateLength3 = dealWithZeroFooter(footerRepeatFrom, footerRepeatTo, itemCount, index2DynamicMap, initLength, sectionLengthList, footerRepeatList, footer0List);
        // The first boundary has no repeated headers, only the footers found above.
        sectionIndexList.add(new IdxHeaderFooter(0, null, footerRepeatList));
        // If the footers alone exceed the page, no page can hold any content.
        if (accumulateLength3 > pageLengthFU) {
            throw new RuntimeException(errorMessage);
        }
        for (index = 0; index < itemCount; index++) {
            // Items already shown as repeated footers on the current page are skipped, unless a
            // forced break falls on them. Skipping also takes them off that page's footer list so
            // they are not drawn twice.
            if (dealWithFooterList(footer0List, index2DynamicMap, forceBreak, index, sectionIndexList)) {
                continue;
            }

            accumulateLength3 += sectionLengthList.get(index).toFU();
            // A no-break item adds its size but may never start a page.
            if (noBreak.contain(index)) {
                continue; // 不可分页
            }

            // The lookahead adds up the sizes of the items glued to this one.
            boolean doPaginate = shouldDoPainateWhenBreak(noBreak, index, itemCount, j, dz, sectionLengthList, accumulateLength3, pageLengthFU);
            // Without the lookahead, a page starts on overflow or on a forced break, after the
            // same empty-page death-cycle guard as the plain walks.
            if (!doPaginate && (accumulateLength3 > pageLengthFU || forceBreak.contain(index))) {  // 须分页
                if (((IdxHeaderFooter) sectionIndexList.get(sectionIndexList.size() - 1)).getIndex() == index) {
                    throw new DeathCycleException("Death cycle exist in paginating　dealing with columnIndex: " + index);
                }
                doPaginate = true;
            }
            if (doPaginate) {
                // If every remaining item is a footer item of the current page, they are left on
                // the last page and the walk ends with no further boundary.
                boolean b = dealWithPaginateOmit(index, itemCount, footer0List, index2DynamicMap, sectionIndexList);
                if(b){
                	break;
                }
                // headerRepeatList与footer0List复用
                headerRepeatList.clear();
                footer0List.clear();

                long accumulateLength2 = 0;
                // index2 keeps the position where the new page starts. index can move ahead past
                // header items that sit at the break.
                int index2 = index;

                IntList headRepeatList = new IntList();
                IntList footerRepeatList2 = new IntList();

                // Items at the break that fall in the header range are taken into the new page as
                // its own header. Their dynamic indices are recorded so dealAfterHeader does not
                // add those headers again.
                while (index < itemCount &&
                        headerRepeatFrom <= index2DynamicMap[index] && index2DynamicMap[index] <= headerRepeatTo) {
                    accumulateLength2 += sectionLengthList.get(index).toFU();
                    headerRepeatList.add(index2DynamicMap[index]);
                    index++;
                }
                // If header items run to the end of the report, the last page is recorded and the
                // walk stops.
                if (index >= itemCount) {
                    if (accumulateLength2 > pageLengthFU) {
                        throw new RuntimeException(errorMessage);
                    }
                    sectionIndexList.add(new IdxHeaderFooter(index2, headRepeatList, footerRepeatList2));
                    pointToList.add(new Integer(index-1));
                    break;
                } else {
                    // Header lengths are added first, then footer lengths. The result is the space
                    // the repeats take on the new page before its body starts.
                    accumulateLength2 = dealAfterHeader(headerRepeatFrom,
                            headerRepeatTo,
                            index2,
                            index2DynamicMap,
                            headerRepeatList,
                            accumulateLength2, sectionLengthList, headRepeatList);

                    // Footers are taken from items after index and put into footer0List. The loop
                    // then skips those items when it reaches them, because they already appear as
                    // repeated footers.
                    accumulateLength2 = dealAfterFooter(footerRepeatFrom,
                            footerRepeatTo,
                            index,
                            itemCount,
                            index2DynamicMap,
                            footer0List,
                            accumulateLength2, sectionLengthList, footerRepeatList2);
                }
                // end paginate

                sectionIndexList.add(new IdxHeaderFooter(index2, headRepeatList, footerRepeatList2));
                // 增加其它页面头部重复长度。
                accumulateLength3 = accumulateLength2 + sectionLengthList.get(index).toFU();
                // After the repeats, the first body item must still fit. If it does not, the
                // header and footer settings are too large for the paper.
                if (accumulateLength3 > pageLengthFU) {
                    // 有可能表头表尾设置有误引起，抛错！
                    throw new RuntimeException(errorMessage);
                }
                // index - 1, the item just before the first body item, is recorded as the float
                // break position.
                pointToList.add(new Integer(index - 1));
            }
        }
        // Columns are adjusted as columns and rows as rows, so the flag is inverted from
        // isBreakByColumn.
        dealWithFloatElement(pointToList, !isBreakByColumn);
        sectionIndexList.add(new IdxHeaderFooter(itemCount));
    }

    /**
     * For each footer dynamic index in [from, to], this finds the first item mapped to it and adds
     * its size to initLength. It records the item index in footerRepeatList and the dynamic index
     * in footer0List. A dynamic index with no item is skipped.
     */
    private long dealWithZeroFooter(int footerRepeatFrom, int footerRepeatTo, int itemCount, int[] index2DynamicMap, long initLength, DynamicUnitList sectionLengthList, IntList footerRepeatList, IntList footer0List) {
        for (int i = footerRepeatFrom; i <= footerRepeatTo; i++) {
            for (int k = 0; k < itemCount; k++) {
                if (index2DynamicMap[k] == i) {
                    initLength += sectionLengthList.get(k).toFU();
                    footerRepeatList.add(k);
                    footer0List.add(i);
                    break;
                }
            }
        }
        return initLength;
    }

    /**
     * This works like dealWithZeroFooter but only searches items after index. For each footer
     * dynamic index it takes the nearest following item, and it adds that dynamic index to
     * footer0List so the main loop will skip the item.
     */
    private long dealAfterFooter(int footerRepeatFrom, int footerRepeatTo, int index, int itemCount, int[] index2DynamicMap, IntList footer0List, long accumulateLength2, DynamicUnitList sectionLengthList, IntList footerRepeatList2) {
        for (int i = footerRepeatFrom; i <= footerRepeatTo; i++) {
            for (int k = index + 1; k < itemCount; k++) {
                if (index2DynamicMap[k] == i) {
                    accumulateLength2 += sectionLengthList.get(k).toFU();
                    footerRepeatList2.add(k);
                    footer0List.add(i);
                    break;
                }
            }
        }
        return accumulateLength2;
    }

    /**
     * For each header dynamic index not already consumed at the break, this searches backward from
     * the item before index2 and takes the nearest earlier item mapped to it. A header with no
     * earlier item is left out.
     */
    private long dealAfterHeader(int headerRepeatFrom, int headerRepeatTo, int index2, int[] index2DynamicMap, IntList headerRepeatList, long accumulateLength2, DynamicUnitList sectionLengthList, IntList headRepeatList) {
        for (int i = headerRepeatFrom; i <= headerRepeatTo; i++) {
            for (int k = index2 - 1; k >= 0; k--) {
                // 从index2 - 1开始，不能与index2重复
                if (index2DynamicMap[k] == i) {
                    // Headers already taken as real items at the break stop the search without
                    // adding length, so they are not counted twice.
                    if (!headerRepeatList.contain(i)) {
                        accumulateLength2 += sectionLengthList.get(k).toFU();
                        headRepeatList.add(k);
                    }
                    break;
                }
            }
        }
        return accumulateLength2;
    }

    /**
     * The result depends only on the glued run after index. j and dz are local copies, so changes
     * to them are not seen by the caller.
     */
    private boolean shouldDoPainateWhenBreak(IntList noBreak, int index, int itemCount, int j, int dz, DynamicUnitList sectionLengthList, long accumulateLength3, long pageLengthFU) {
        boolean result = false;
        // The run is measured only if the next item is glued and exists. The run is the
        // consecutive noBreak entries counted from index.
        if (noBreak.contain(index + 1) && index < itemCount - 1) {
            long cannotBreakTotalHeight = 0;
            for (int m = 1; m <= calCannotBreakRowLength(index, noBreak); m++) {
                cannotBreakTotalHeight += sectionLengthList.get(index + m).toFU();
            }
            if (accumulateLength3 + cannotBreakTotalHeight > pageLengthFU) {
                j = index;
                dz = j;
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true when the item's dynamic index is a footer repeated on the current page and no
     * forced break falls on it. The item is then removed from the last boundary's footer list,
     * where that list exists.
     */
    private boolean dealWithFooterList(IntList footer0List, int[] index2DynamicMap, IntList forceBreak, int index, List sectionIndexList) {
        if (footer0List.contain(index2DynamicMap[index]) && !forceBreak.contain(index)) {
            IntList footerRepeatList = ((IdxHeaderFooter) sectionIndexList.get(sectionIndexList.size() - 1)).getFooterRepeatList();
            if (footerRepeatList != null) {
                int lastIndex = footerRepeatList.indexOf(index);
                if (lastIndex != -1) {
                    footerRepeatList.remove(lastIndex);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when every item from index to the end maps to a footer of the current
     * page. In that case the caller stops paginating. When index equals itemCount the loop is
     * empty and the result is also true.
     */
    private boolean dealWithPaginateOmit(int index, int itemCount, IntList footer0List, int[] index2DynamicMap, List sectionIndexList) {
        boolean continuousFooter = true;
        // A single non-footer item left means a real page break is still needed.
        for (int i = index; i < itemCount; i++) {
            if (!footer0List.contain(index2DynamicMap[i])) {
                continuousFooter = false;
                break;
            }
        }
        //如果后面的行全部与最后一页的页脚相同，则将其包含到最后一页里面
        if(continuousFooter && sectionIndexList.size() > 0) {
            // These items now sit in the last page's body, so each is removed from that page's
            // footer list to avoid showing it twice.
            for (int i = index; i < itemCount; i++) {
            	IntList footerRepeatList = ((IdxHeaderFooter) sectionIndexList.get(sectionIndexList.size() - 1)).getFooterRepeatList();
                if (footerRepeatList != null) {
                    int lastIndex = footerRepeatList.indexOf(i);
                    if (lastIndex != -1) {
                        footerRepeatList.remove(lastIndex);
                    }
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Each element is the list of FT ranges for one column page, in the order header repeats,
     * body, footer repeats.
     */
    protected List get_page_column_ft_LL() {
        return calc_FT_each_page(pageColumnIndexList);//列分页情况
    }

    protected List get_page_row_ft_LL() {
        return calc_FT_each_page(pageRowIndexList);
    }

    //计算分页情况
    private static List calc_FT_each_page(List pageIndexList) {
        // The pages come from consecutive boundary pairs. Repeat lists are read only from the
        // opening boundary, so the closing count boundary's empty lists are never used.
        List ft_pages = new ArrayList();
        for (int i = 1, len = pageIndexList.size(); i < len; i++) {
            int start = ((IdxHeaderFooter) pageIndexList.get(i - 1)).getIndex();
            int end = ((IdxHeaderFooter) pageIndexList.get(i)).getIndex();
            List page_FT_list = new ArrayList();
            ft_pages.add(page_FT_list);
            //页眉重复
            if (((IdxHeaderFooter) pageIndexList.get(i - 1)).getHeadRepeatList() != null) {
                // Consecutive indices are merged into runs, where from is the run start and to is
                // its length. Header list [0,1,3] gives FT(0,2) then FT(3,4).
                int from = -1, to = 0;
                IntList headRepeatList = ((IdxHeaderFooter) pageIndexList.get(i - 1)).getHeadRepeatList();
                for (int idx = 0, size = headRepeatList.size(); idx < size; idx++) {
                    if (idx == 0) {
                        from = headRepeatList.get(idx);//记录一段重复页眉的起始位置
                        to++;
                    } else {
                        // A run continues only while the next index is exactly one past its end.
                        // An out-of-order list splits into separate ranges.
                        if (headRepeatList.get(idx) == from + to) {
                            to++;
                        } else {
                            page_FT_list.add(new FT(from, from + to));
                            from = headRepeatList.get(idx);
                            to = 1;
                        }
                    }
                }
                if(from != -1 && to > 0){   //如果有重复的页眉 且重复的页眉长度大于0 则记录本段重复的页眉的信息
                    page_FT_list.add(new FT(from, from + to));
                }
            }
            // The body range is skipped when a page has no body items, for example when its
            // boundary index repeats.
            if (end > start) {
                page_FT_list.add(new FT(start, end));
            }
            //页脚重复
            if (((IdxHeaderFooter) pageIndexList.get(i - 1)).getFooterRepeatList() != null) {
                // Footer repeats are merged into runs the same way as headers and come after the
                // body range.
                int from = -1, to = 0;
                IntList footerRepeatList = ((IdxHeaderFooter) pageIndexList.get(i - 1)).getFooterRepeatList();
                for (int idx = 0, size = footerRepeatList.size(); idx < size; idx++) {
                    if (idx == 0) {
                        from = footerRepeatList.get(idx);
                        to++;
                    } else {
                        if (footerRepeatList.get(idx) == from + to) {
                            to++;
                        } else {
                            page_FT_list.add(new FT(from, from + to));
                            from = footerRepeatList.get(idx);
                            to = 1;
                        }
                    }
                }
                if(from != -1 && to > 0){   //如果有重复的页脚 且重复的页脚长度大于0 则记录本段重复的页脚的信息
                    page_FT_list.add(new FT(from, from + to));
                }
            }
        }
        return ft_pages;
    }

    // section中的一项包括对应标题的下标和重复显示的标题
    private static class IdxHeaderFooter {
        /**
         * idx is the first item of the page this boundary opens. The repeat lists hold item
         * indices and may be null, and are then treated as having no repeats.
         */
        private int idx;
        private IntList headerRepeatList;
        private IntList footerRepeatList;

        /**
         * Boundaries without repeats, such as those from the plain walks and each closing count
         * boundary, use this form.
         */
        public IdxHeaderFooter(int index) {
            this(index, null, null);
        }

        public IdxHeaderFooter(int idx, IntList headerRepeatList, IntList footerRepeatList) {
            this.idx = idx;
            this.headerRepeatList = headerRepeatList;
            this.footerRepeatList = footerRepeatList;
        }

        public int getIndex() {
            return idx;
        }

        public IntList getHeadRepeatList() {
            return headerRepeatList;
        }

        public IntList getFooterRepeatList() {
            return footerRepeatList;
        }
    }
}
