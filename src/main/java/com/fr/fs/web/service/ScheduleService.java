/*
 * Starts the shared Quartz scheduler when the service is constructed, and routes "fr_schedule"
 * requests to six schedule actions. Startup opens one platform database connection to pick the SQL
 * dialect and create the Quartz and schedule tables. It then closes that connection and builds the
 * scheduler from properties that point a JDBC job store at the same database. The scheduler lives
 * in ScheduleContext, so startup is skipped when one already exists. releaseSchedule shuts the
 * scheduler down and clears it, so a later construction can start a fresh one.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.core.util.feature.FeatureGate;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.tables.ScheduleTables;
import com.fr.third.org.quartz.SchedulerException;
import com.fr.third.org.quartz.impl.StdSchedulerFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.db.PlatformDB;
import com.fr.web.core.service.NoSessionIDService;
import com.fr.web.platform.tables.QuartzTables;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 定时调度增加的初始化类
 * 
 *
 */
public class ScheduleService extends NoSessionIDService{

	/**
	 * Handlers passed as a group to the dispatcher on every request; a new schedule action must be
	 * added here to be handed to it.
	 */
	private ActionNoSessionCMD[] actions = { new ScheduleAction(), new ScheduleGetTaskAction(), new ScheduleAouTaskAction(), new ScheduleDelTaskAction(), new ScheduleSetFileNameAction(), new ScheduleStateJobAction()};
	
	public ScheduleService() {
		super();
		initScheduleServer();
	}

	/**
	* 操作符
	* @return 字符串
	* 
	* */
	public String actionOP() {
		return "fr_schedule";
	}

	/**
	* 处理请求
	* @param req  请求
	* @param res  响应
	* @param op 操作符
	* @throws Exception 异常
	* 
	* */
	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
		// The op argument is not used here; choosing among the actions is left to
		// WebActionsDispatcher.
		WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
	}
	
	/**
	 * 初始化定时调度服务器
	 */
	private void initScheduleServer(){
		// 定时调度功能不可用时不启动
		if (!FeatureGate.SCHEDULE.isSupported()) {
			return;
		}
		// A scheduler already set in ScheduleContext is kept, so constructing the service again
		// does not start a second one.
		if (ScheduleContext.getScheduler() != null) {
			return;
		}
		
		JDBCDatabaseConnection DM = PlatformDB.getDB();
		Connection con = null;
		
		// A failed connection is logged and the scheduler is not started, since the dialect and
		// table creation below need it.
		try {
			con = DM.createConnection();
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return;
		}
		
		// The dialect must be read while the connection is open, because it later supplies the
		// Quartz driver delegate class.
		Dialect dialect = DialectFactory.generateDialect(con);
		//建立表
		ScheduleService.createScheduleTables(con);
		try {
			con.close();
		} catch (SQLException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}	
		
		try {
			// Quartz does not use the connection closed above; it connects on its own through the
			// data source described in initProperties.
			ScheduleContext.setScheduler(new StdSchedulerFactory(initProperties(DM, dialect)).getScheduler());
			ScheduleContext.getScheduler().start();
			FRContext.getLogger().info("Scheduler has been started...");
		} catch (SchedulerException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		} 
	}
	
	/**
	 * 创建定时调度相关的表结构
	 * @param con 连接对象
	 *
	 */
	public static void createScheduleTables(Connection con){
		QuartzTables quartzTables = new QuartzTables();
		ScheduleTables scheduleTables = new ScheduleTables();
		quartzTables.generatorModuleTables(con);
		scheduleTables.generatorModuleTables(con);
	}

	
	/**
	 * 获取定时调度配置
	 * @param dm JDBC数据库连接
     *  @param dialect 方言
	 * @return Properties  准备的properties
	 */
	private Properties initProperties(JDBCDatabaseConnection  dm, Dialect dialect) {
		Properties props = new Properties();

		props.put("com.fr.third.org.quartz.jobStore.class",
				"com.fr.third.org.quartz.impl.jdbcjobstore.JobStoreTX"); 
		// JDBC jobstore in the database
		props.put("com.fr.third.org.quartz.jobStore.dataSource", "myDS");
		props.put("com.fr.third.org.quartz.dataSource.myDS.maxConnections", "5");
		// Configures a single-node job store that is not clustered, uses at most five pooled
		// connections, and does not restrict job data to string properties.
		props.put("com.fr.third.org.quartz.jobStore.isClustered", new Boolean(false));
		props.put("com.fr.third.org.quartz.jobStore.tablePrefix", "QRTZ_");
		props.put("com.fr.third.org.quartz.jobStore.useProperties", new Boolean(false));
		props.put("com.fr.third.org.quartz.threadPool.class",
				"com.fr.third.org.quartz.simpl.SimpleThreadPool");
		// Number of Threads in ThreadPool
		props.put("com.fr.third.org.quartz.threadPool.threadCount", "10");
		// dataSource properties
		props.put("com.fr.third.org.quartz.dataSource.myDS.URL", dm.getURL());
		props.put("com.fr.third.org.quartz.dataSource.myDS.driver", dm.getDriver());
		props.put("com.fr.third.org.quartz.dataSource.myDS.user", dm.getUser());
		props.put("com.fr.third.org.quartz.dataSource.myDS.password", dm.getPassword());
		
		// Taking the delegate from the dialect lets Quartz issue SQL suited to the platform
		// database's vendor.
		props.put("com.fr.third.org.quartz.jobStore.driverDelegateClass",  dialect.quartzDelegateClass());
		
		return props;
	}
	

	
	/**
	 * 关闭定时调度任务
	 * @throws Exception 异常
	 */
	public synchronized static void releaseSchedule() throws Exception {
		if(ScheduleContext.getScheduler() != null){
			ScheduleContext.getScheduler().shutdown();
			// Clearing the reference after shutdown lets initScheduleServer pass its null check
			// and start a new scheduler.
			ScheduleContext.setScheduler(null);
			System.out.println("FineReport Scheduler has been shutdown successfully!");
		}
	}
}
