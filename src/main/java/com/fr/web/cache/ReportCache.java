/*
 * Caches one executed result per template entry and parameter map. The result is kept behind a
 * soft reference, so memory pressure can drop it and force a fresh run.
 */
package com.fr.web.cache;

import com.fr.log.DeclareRecordType;
import com.fr.log.FRLogger;
import com.fr.log.LogUtils;
import com.fr.main.ResultWorkBook;
import com.fr.main.TemplateWorkBook;
import com.fr.main.page.PageWorkBook;
import com.fr.web.core.MatchMapContainer;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 模板报表实际编译缓存
 * <br><br>
 *
 */

public class ReportCache extends MatchMapContainer{
    private String id;
    private ReportEntry reportEntry;

    private SoftReference reference;
    /**
     * Stays -1 until the first execution, then holds the time of the latest run.
     */
    private long createTime = -1;
    /**
     * 缓存
     * <br><br>
     * @param reportEntry 报表条目
     * @param paraMap 参数
     */
    public ReportCache(ReportEntry reportEntry, Map paraMap) {
        super(paraMap);
        this.reportEntry = reportEntry;
        this.id = ReportCacheIdGenerator.getId();
    }

    public long createTime(){
        return createTime;
    }
    
    /**
     * Synchronized, so concurrent callers on one cache share a single execution. A cached book is
     * returned whatever tb is passed, and only the access is logged.
     */
    public synchronized ResultWorkBook getResultWorkBook(TemplateWorkBook tb) {
		if (reference != null) {
			ResultWorkBook book = (ResultWorkBook) reference.get();
			// 已经执行过了
			if (book != null) {
				//页面数据
				LogUtils.recordAccessNoExecuteInfo(reportEntry.getBookPath(), DeclareRecordType.EXECUTE_TYPE_PAGE, FRLogger.createParamString(paraMap));
				return book;
			}
		}

    	PageWorkBook book = LogUtils.executeAndLogRecord(tb, reportEntry.getBookPath(), paraMap);
        reference = new SoftReference(book);
        createTime = System.currentTimeMillis();

        return book;
    }

    public String getId() {
        return id;
    }
    
}
