package com.fr.io;

import com.fr.main.ResultWorkBook;
import com.fr.page.PageSet;

import java.io.OutputStream;

/**
 * 针对app的导出
 *
 */
public interface AppExporter  extends Exporter{

    /**
     * 导出
     * @param outputStream 输出流
     * @param resultWorkBook  目标workBook
     * @throws Exception 出错
     */
    public void export(OutputStream outputStream, ResultWorkBook resultWorkBook) throws Exception;
    /**
     * 导出
     * @param outputStream 输出流
     * @param pageSet  目标PageSet
     * @throws Exception 出错
     */
    public void export(OutputStream outputStream, PageSet pageSet) throws Exception;

}
