/*
 * Gives AppExporter implementations a PageSet export that throws UnsupportedOperationException, so
 * subclasses override only the export forms they support.
 */
package com.fr.io;

import com.fr.page.PageSet;

import java.io.OutputStream;

/**
 * 指定WorkBook的导出接口的抽象实现.
 *
 */
public abstract class AbstractAppExporter implements AppExporter{

    public void export(OutputStream outputStream, PageSet pageSet) throws Exception {
        throw new UnsupportedOperationException();
    }

}
