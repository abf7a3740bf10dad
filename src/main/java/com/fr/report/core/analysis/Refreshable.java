package com.fr.report.core.analysis;

/**
 * 可以被刷新的对象.
 * 
 */
public interface Refreshable
{
    
    /**
     * 刷新.
     */
    public void refresh();
    
}
