/*
 * Engine module for the platform. Its register methods append its own web services, the schedule
 * reportlet generator and the schedule template search to those the parent class returns.
 * startFinish sets up plates in a set order: the BI plate first, then each configured plate whose
 * name is still free. It then collects all plate mappers into FSHelper, runs platform data
 * initialization when it is enabled, and finally calls each plate's own initData. stop releases
 * the schedules and the BI plate.
 */
package com.fr.fs;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.fs.schedule.ScheduleSearch;
import com.fr.fs.schedule.web.ScheduleReportletGenerator;
import com.fr.fs.web.FSConstants;
import com.fr.fs.web.service.ExternalSourceService;
import com.fr.fs.web.service.FSEntryService;
import com.fr.fs.web.service.FSLoadService;
import com.fr.fs.web.service.FSMainService;
import com.fr.fs.web.service.FSManagerService;
import com.fr.fs.web.service.FSMobileFavoriteService;
import com.fr.fs.web.service.FSMobileMainService;
import com.fr.fs.web.service.FSOpenEntryService;
import com.fr.fs.web.service.FSSetService;
import com.fr.fs.web.service.FSSystemExamineService;
import com.fr.fs.web.service.FSTouchService;
import com.fr.fs.web.service.FSUtilService;
import com.fr.fs.web.service.ScheduleService;
import com.fr.report.EngineModule;
import com.fr.web.ReportletGenerator;
import com.fr.web.core.Service;
import com.fr.web.core.TemplateWorkBookSearch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FSModule extends EngineModule {
	/**
	 * The parent's services come first, followed by these 13 platform services.
	 */
	public Service[] service4Register() {
		return (Service[]) ArrayUtils.addAll(super.service4Register(), new Service[]{
				new FSOpenEntryService(),
				new FSEntryService(),
				new FSMainService(),
				new FSMobileFavoriteService(),
				new FSSetService(),
				new FSManagerService(),
				new FSUtilService(),
				new FSSystemExamineService(),
				new FSMobileMainService(),
				new FSLoadService(),
				new FSTouchService(),
				new ExternalSourceService(),
				new ScheduleService()
		});
	}

	public ReportletGenerator[] reportletGenerator4Register() {

		return (ReportletGenerator[]) ArrayUtils.addAll(super.reportletGenerator4Register(), new ReportletGenerator[]{
				ScheduleReportletGenerator.getInstance()
		});
	}

	public TemplateWorkBookSearch[] searchTpl4Register() {
		return (TemplateWorkBookSearch[]) ArrayUtils.addAll(super.searchTpl4Register(), new TemplateWorkBookSearch[]{
				ScheduleSearch.getInstance()
		});
	}

	public String[] filterParameters4BaseSession() {

		return new String[]{"fr_fs_auth_key"};

	}

	/**
	 * 当启动完毕的时候执行注册，启动
	 */
	public void startFinish() {

		//注册BI
		FSPlate plate = new FSPlateConfig(FSConstants.PLATE.BIS, "", "com.fr.bi.BIPlate").toFSPlate();
		// If the BI class cannot be loaded, toFSPlate yields null and putPlate2Factory skips it,
		// so no BI entry is registered.
		PlateFactory.putPlate2Factory(FSConstants.PLATE.BIS, plate);
		for (Iterator it = FSConfig.getInstance().plateConfigIterator(); it.hasNext(); ) {
			FSPlateConfig config = (FSPlateConfig) it.next();
			// A configured plate is added only when its name is not taken yet, so configuration
			// cannot replace the BI plate or an earlier entry with the same name.
			if (PlateFactory.getPlateWithPlateName(config.getPlateName()) == null) {
				PlateFactory.putPlate2Factory(config.getPlateName(), config.toFSPlate());
			}
		}


		//所有平台的映射都在这里注册
		List list = new ArrayList();
		for (Iterator it1 = PlateFactory.plateNameIterator(); it1.hasNext(); ) {
			String plateName = (String) it1.next();
			ObjectTableMapper[] mapper = PlateFactory.getPlateWithPlateName(plateName).mappers4Register();

			for (ObjectTableMapper ot : mapper) {
				list.add(ot);
			}
		}
		// All plate mappers are registered in one call after every plate is in the factory, so
		// they land after FSHelper's defaults.
		FSHelper.registerNecessaryMappers((ObjectTableMapper[]) list.toArray(new ObjectTableMapper[list.size()]));

		if (FSContext.isUseFS()) {
			FSContext.initData();
		}

		// Plates initialize their data only after the mappers are registered and the platform data
		// is initialized.
		for (Iterator it = PlateFactory.plateNameIterator(); it.hasNext(); ) {
			String plateName = (String) it.next();
			PlateFactory.getPlateWithPlateName(plateName).initData();
		}
	}

	/**
	 * 插件停止方法(注意：引擎停止)
	 */
	public void stop() {
		// Any Throwable is logged and not rethrown. If releasing the schedules throws, the BI
		// plate release is skipped.
		try {
			ScheduleService.releaseSchedule();           //关掉调度
			FSPlate plate = PlateFactory.getPlateWithPlateName(FSConstants.PLATE.BIS);
			plate.release();//注册BI的释放
		} catch (Throwable e) {
			FRContext.getLogger().error("shutdown fs module schedule failed" + e.getMessage());
		}

	}

	/**
	 * 当插件停止时，是否需要释放资源。
	 *
	 * @return 需要释放资源。
	 */

	public boolean isNeedReleaseResource() {
		// Always reports that resources must be released on stop.
		return true;
	}
}
