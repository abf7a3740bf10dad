/*
 * Analysis sheet built from AnalyPolyBlock blocks held in the inherited block list. It paginates
 * through PolyReportPageGenerator. It renders HTML by creating one container div and asking each
 * block, in index order, to write itself into it. XML export goes through the superclass writer
 * with a stateless BlockWriter. That writer wraps each block in a Block tag whose class attribute
 * names the page-side block class: PageChartBlock for chart blocks and PageECBlock for the rest.
 */
package com.fr.report.poly;

import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.page.ArrayPageSet;
import com.fr.page.PageSet;
import com.fr.page.PaperSetting;
import com.fr.page.PolyReportPageGenerator;
import com.fr.report.AnalyReport;
import com.fr.report.block.AnalyPolyBlock;
import com.fr.report.block.Block;
import com.fr.report.block.ResultBlock;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.chwriter.CellHtmlWriter;

/**
 * 以为Bolck为基本单位，块之间会发生影响
 */
public class AnalyPolySheet extends AbstractResPolyReport implements AnalyReport {

    public void addAnalyPolyBlock(AnalyPolyBlock pcb) {
        super.addBlock(pcb);
    }
    
    /**
     * The cast throws ClassCastException if a block that is not an AnalyPolyBlock was stored in
     * the inherited list.
     */
    public AnalyPolyBlock getAnalyPolyBlock(int i) {
        return (AnalyPolyBlock)super.getBlock(i);
    }
    
    /**
     *	获得第i个结果块,下标从0开始
     */
    public ResultBlock getResultBlock(int i) {
        // Index i is zero-based, like getBlock.
        return getAnalyPolyBlock(i);
    }
    
    /**
     * 获得报表分页后的结果
     * @return 报表分页的结果
     */
    public PageSet generateReportPageSet(PaperSetting pagerSetting) {
        PolyReportPageGenerator pageGenerator = new PolyReportPageGenerator(this, pagerSetting);
        // The page list from the generator is wrapped in an ArrayPageSet.
        return new ArrayPageSet(pageGenerator.getReportPages(), false);
    }

    /**
     * toHTML
     *
     * @param tag 父Tag
     * @param hw HtmlWriter
     * @param cw CellHtmlWriter
     * @param directionIndex 方向索引
     * @param ps Repository
     */
    public void writeHtml(Tag tag, HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository ps) {
        //添加一个element
        final Tag polyRep = new Tag("div");
        // Every block writes into this div, so blocks are positioned relative to it rather than to
        // the caller's tag.
        tag.sub(polyRep);

        //逐个写出其中的Block
        int blockSize = getBlockCount();
        // Each block receives the same writers, direction index and repository.
        for(int rbIndix = 0; rbIndix < blockSize; rbIndix ++){
            getAnalyPolyBlock(rbIndix).writeHtml(polyRep, hw, cw, directionIndex, ps);
        }

    }


		public void writeCommonXML(XMLPrintWriter writer) {
			// Supplies CommonBlockWriter as the strategy the superclass uses to write each block.
			super.writeXML(writer, CommonBlockWriter.INSTANCE);
		}

		private static class CommonBlockWriter implements BlockWriter{
			/**
			 * Holds no state, so one shared instance serves every call.
			 */
			private static CommonBlockWriter INSTANCE = new CommonBlockWriter();

			public void writerBlock(XMLPrintWriter writer, Block block) {
				if(block == null){
					return;
				}
				// A null block is skipped; a non-null block that is not a ResultBlock fails this
				// cast.
				ResultBlock rb = (ResultBlock)block;
				// A chart block is written as a page chart block. The PagePolyBlock class is looked
				// up lazily once and cached in a static field, and the lookup is not synchronized.
				writer.startTAG("Block").attr("class", (block instanceof ResultChartBlock ? PageChartBlock.class : pagePolyBlockClass == null ? pagePolyBlockClass = classForName("com.fr.report.poly.PageECBlock") : pagePolyBlockClass).getName());
				// The block's common XML is nested inside the Block tag, which end closes.
				rb.writeCommonXML(writer);
				writer.end();
			}
		}

		/**
		 * Cache for the PageECBlock class, null until the first non-chart block is written.
		 */
		static Class pagePolyBlockClass;
  	/**
  	 * A ClassNotFoundException is wrapped in NoClassDefFoundError and rethrown. Any other
  	 * Throwable passes through rethrow unchanged.
  	 */
  	static Class classForName(String args0) { try { try { return Class.forName(args0); } catch (ClassNotFoundException e) { throw new java.lang.NoClassDefFoundError().initCause(e); } } catch (Throwable th){ throw rethrow(th); } }
  	/**
  	 * The type parameter is erased at run time, so this throws the given Throwable, checked or
  	 * not, without the caller declaring it.
  	 */
  	private static <T extends Throwable> RuntimeException rethrow(Throwable args0) throws T{  throw (T)args0; }

}
