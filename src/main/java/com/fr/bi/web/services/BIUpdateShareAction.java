/*
 * Replaces the share settings of one BI report node. It first confirms the node is among the
 * current user's report nodes. It then builds a switch node from the share flag and one role node
 * per recognised role id, deletes the node's existing share rows and saves the new ones. The super
 * manager's rows go through SystemManagerFavoriteAndADHOC; every other user's go through the
 * BISharedDAO.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.fs.BIReportNode;
import com.fr.bi.fs.BISharedAbstractNode;
import com.fr.bi.fs.BISharedCompanyRoleNode;
import com.fr.bi.fs.BISharedCustomRoleNode;
import com.fr.bi.fs.BISharedSwitchNode;
import com.fr.bi.fs.control.dao.BISharedDAO;
import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shares one of the user's BI reports (id) or not (share), to the roles ids names: company roles
 * "D<id>", custom roles "E<id>", as bi_get_share_list gives them. The report's share rows are
 * written anew: the super manager's in the system part of fsconfig.xml, others' in the store.
 * Answers {"success": false} when the report is not the user's.
 */
public class BIUpdateShareAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "bi_update_share";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		// A missing or non-numeric id makes parseLong throw a NumberFormatException before any
		// check.
		long nodeID = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"));
		if (!isUserNode(userID, nodeID)) {
			WebUtils.printAsJSON(res, new JSONObject().put("success", false));
			return;
		}
		// Boolean.valueOf gives true only for "true" in any letter case, so a missing or other
		// share value means not shared.
		BISharedSwitchNode switchNode = new BISharedSwitchNode(nodeID, Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "share")).booleanValue());
		List roleNodes = new ArrayList();
		String ids = WebUtils.getHTTPRequestParameter(req, "ids");
		// Without an ids parameter there are no roles, and only the switch node is saved.
		JSONArray roles = ids == null ? new JSONArray() : new JSONArray(ids);
		for (int i = 0; i < roles.length(); i++) {
			String role = roles.getString(i);
			// The first character picks the role kind and the rest is parsed as the id, so a first
			// character matching the company prefix followed by 12 gives company role 12. The id
			// is parsed before the prefix test, so a non-numeric rest throws even for an unknown
			// prefix. An empty string throws at substring. A prefix of neither kind is skipped.
			long roleID = Long.parseLong(role.substring(1));
			if (role.startsWith(BISharedCompanyRoleNode.COMPANY_ROLE)) {
				roleNodes.add(new BISharedCompanyRoleNode(nodeID, roleID));
			} else if (role.startsWith(BISharedCustomRoleNode.CUSTOM_ROLE)) {
				roleNodes.add(new BISharedCustomRoleNode(nodeID, roleID));
			}
		}
		if (userID == UserControl.getInstance().getSuperManagerID()) {
			SystemManagerFavoriteAndADHOC sys = SystemManagerFavoriteAndADHOC.getInstance();
			// Deleting before saving makes the call a full replacement: roles missing from ids
			// lose their share of this node.
			sys.deleteShareByNodeID(nodeID);
			sys.saveOrUpdate(switchNode);
			for (Iterator it = roleNodes.iterator(); it.hasNext(); ) {
				sys.saveOrUpdate((BISharedAbstractNode) it.next());
			}
		} else {
			BISharedDAO dao = FSConfig.getInstance().getControl().getBISharedDAO();
			dao.deleteByNodeID(nodeID);
			dao.saveOrUpdate(switchNode);
			for (Iterator it = roleNodes.iterator(); it.hasNext(); ) {
				dao.saveOrUpdate((BISharedAbstractNode) it.next());
			}
		}
		WebUtils.printAsJSON(res, new JSONObject().put("success", true));
	}

	/**
	 * Scans the user's report nodes in order and returns true on the first whose id equals nodeID.
	 */
	private static boolean isUserNode(long userID, long nodeID) throws Exception {
		for (Iterator it = UserControl.getInstance().getBIReportNodes(userID).iterator(); it.hasNext(); ) {
			if (((BIReportNode) it.next()).getId() == nodeID) {
				return true;
			}
		}
		return false;
	}
}
