/*
 * Registers the data-source management actions under op fr_bi_manager and routes each request,
 * which needs no session id, to them through WebActionsDispatcher.
 */
package com.fr.bi.web.services;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.NoSessionIDService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * Desc    :data source service
 */
public class BIDataManagerService extends NoSessionIDService {


    /**
     * Static table shared by every request. An action missing from this table cannot be reached
     * through this op.
     */
    private static ActionNoSessionCMD actions[] = {
            new BIDataPaneInitAction(),
            new BIAddOrEditDataSourceContentAction(),
            new BIDataGetDataSourceAction(),
            new BIDataGetDataSourceListAction(),
            new BIEditDataSourceNameAction(),
            new BIRemoveDataSourceAction(),
            new BIDataGetDBNamessAction(),
            new BIDataGetDBTableRelationColumnsAction(),
            new BIDataGetServerDataColumnAction(),
            new BIGetAllDatasourceAction(),
            new BIConfirmBIOBNoUseAction(),
            new BIGetTreeListReportAction(),

    };

	@Override
	public String actionOP() {
		return "fr_bi_manager";
	}

	/**
	 *
	 * @param req
	 *            请求
	 * @param res
	 *            响应
	 * @throws Exception
	 *             例外
	 */
	@Override
	public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // The sessionID argument is not used. Dispatch depends only on the request and the actions
        // table.
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
