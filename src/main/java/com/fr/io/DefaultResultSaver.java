/*
 * Saves result workbooks as ".cpr" resources under "resultlets" through the current environment's
 * writeBean. saveCommon writes page workbooks and saveAll writes analysis workbooks. Both append
 * ".cpr" to the given name, so "sales" is stored as "sales.cpr", and neither reads the context
 * map. A single shared instance is exposed through getInstance.
 */
package com.fr.io;

import com.fr.base.FRContext;
import com.fr.base.ModuleContext;
import com.fr.base.dav.Env;
import com.fr.log.FRLogManager;
import com.fr.main.ResultWorkBook;
import com.fr.main.analysis.AnalyRWorkBook;
import com.fr.main.analysis.AnalyWorkBook;
import com.fr.main.page.PageRWorkBook;
import com.fr.report.EngineModule;

import java.io.OutputStream;
import java.util.Map;

/**
 * 默认的结果报表存储器
 * 
 */
public class DefaultResultSaver implements ResultSaver {

    /**
     * Created eagerly and paired with a private constructor, so getInstance always returns this
     * one object.
     */
    private static DefaultResultSaver defaultInstance = new DefaultResultSaver();


    public static DefaultResultSaver getInstance()
    {
        return defaultInstance;
    }

    private DefaultResultSaver(){

    }

    /**
     * 存储一般过程，像展现要多个Report的
     * @param resultWorkBook  超类resultBook
     * @param filename 文件名
     * @param context saver上下文处
     * @throws Exception 出错
     */
    public void saveCommon(ResultWorkBook resultWorkBook, String filename, Map context)
    throws Exception
    {
        Env env = FRContext.getCurrentEnv();
        writeResultWorkBook(env, resultWorkBook, (new StringBuffer()).append(filename).append(".cpr").toString(), true);
    }


    /**
     * 存储分析报表
     * @param analyResultBook  超类resultBook
     * @param filename 文件名
     * @param context saver上下文处
     * @throws Exception 出错
     */
    public void saveAll(AnalyWorkBook analyResultBook, String filename, Map context)
    throws Exception
    {
        Env env =FRContext.getCurrentEnv();
        writeResultWorkBook(env, analyResultBook, (new StringBuffer()).append(filename).append(".cpr").toString(), false);
    }


    /**
     * 写resultWorkBook
     * @param env 环境
     * @param resultWorkBook  多报表结果book
     * @param filename  文件名
     * @param isPageWorkBook book的具体类型判别
     * @return 写入完成返回true
     * @throws Exception 出错
     */
    private boolean writeResultWorkBook(Env env, ResultWorkBook resultWorkBook, String filename, boolean isPageWorkBook)
    throws Exception
    {
        // The write-start declaration is paired with the write-end in the finally block, so it is
        // closed off whether the export succeeds or throws.
        FRLogManager.declareResourceWriteStart(filename);
        ModuleContext.startModule(EngineModule.class.getName());
        try
        {
            OutputStream cout = env.writeBean(filename, "resultlets");
            // The flag decides the cast: true requires a PageRWorkBook and false an
            // AnalyRWorkBook. A mismatched book throws ClassCastException inside the try, and the
            // catch rethrows it packed.
            if(isPageWorkBook){
                ((PageRWorkBook)resultWorkBook).export(cout);
            } else {
                ((AnalyRWorkBook)resultWorkBook).export(cout);
            }

            cout.flush();
            cout.close();
        }
        catch(Exception e)
        {
            throw FRLogManager.createLogPackedException(e);
        }
        finally
        {
            FRLogManager.declareResourceWriteEnd();
        }
        // Reached only after a successful write; every failure leaves through the rethrown
        // exception.
        return true;
    }
}
