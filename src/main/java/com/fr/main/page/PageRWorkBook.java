/*
 * A workbook of page reports that reads itself from a UTF-8 XML stream and writes its content
 * through the shared workbook XML output. The constructors hand a parameter map, a single report,
 * or nothing to the base class. Reports are stored in the base class, and getPageReport casts the
 * entry at an index back to PageReport.
 */
package com.fr.main.page;

import com.fr.base.FRContext;
import com.fr.base.io.XMLReadHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.main.AbstractResWorkBook;
import com.fr.report.PageReport;

import java.io.InputStream;
import java.util.Map;

public class PageRWorkBook extends AbstractResWorkBook implements PageWorkBook{
	public static final String XML_TAG = "RWorkBook";

    public PageRWorkBook(Map parameterMap) {
        super(parameterMap);
    }

    public PageRWorkBook(PageReport pR) {
        super(pR, null);
    }

    public PageRWorkBook() {
        super(null);
    }

    public void addReport(String fileName, PageReport pR) {
        super.addReport(fileName, pR);
    }

    public PageReport getPageReport(int index) {
        // If the base class holds an entry at this index that is not a PageReport, the cast throws
        // ClassCastException.
        return (PageReport) super.getReport(index);
    }

    public String openTag() {
        return XML_TAG;
    }

    public void mainContentWriteXML(XMLPrintWriter writer) {
        writeCommonXML(writer);
    }

    public void readStream(InputStream inputStream) throws Exception {
        XMLableReader xmlr = XMLReadHelper.createXMLableReader(inputStream,
                "UTF-8");
        String nodeName = xmlr.getTagName();
        // Either root tag, "RWorkBook" or "WorkBook", is accepted quietly. Any other root is only
        // logged, and reading goes on anyway.
        if (!XML_TAG.equals(nodeName) && !"WorkBook".equals(nodeName)) {
            FRContext.getLogger().info(
                    "nodeName[" + nodeName + "] does not match as " + XML_TAG
                            + ", might not read success");
        }
        xmlr.readXMLObject(this);
        xmlr.close();
    }
}
