package com.fr.io;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.main.ResultWorkBook;

import java.io.OutputStream;

/**
 * CPT导出器
 *
 */
public class CPTExporter extends AbstractAppExporter {
    /**
     *
     * 导出ResultWorkBook 即导出多个result报表
     * 输出文本为XML格式
     * @param outputStream 指定输出流
     * @param resultWorkBook  result报表流程
     * @throws Exception 出错
     */
    public void export(OutputStream outputStream, ResultWorkBook resultWorkBook)
            throws Exception {
        // Only flushed, not closed; the caller still owns the stream.
        XMLPrintWriter xmlPrintWriter = XMLPrintWriter.create(outputStream);
        resultWorkBook.writeXML(xmlPrintWriter);
        xmlPrintWriter.flush();
    }


}
