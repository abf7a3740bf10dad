/*
 * On construction, each plate subclass registers its group service and hands its company and
 * custom column mappers to FSHelper.
 */
package com.fr.fs;

import com.fr.web.core.ReportDispatcher;

/**
 * 纳入FR环境下的平台，继承此类会要求完成三个方法的实现。
 */
public abstract class AbstractFSPlate implements FSPlate {
	
	
	public AbstractFSPlate(){
		ReportDispatcher.registerGroupService(this.service4Register());
		FSHelper.addColumnFieldMappers4Company(columnMappers4Company());
		FSHelper.putColumnFieldMappers4Custom(columnMappers4Custom());
	}
	

}
