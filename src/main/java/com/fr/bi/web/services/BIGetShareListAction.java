/*
 * Builds the share settings of one BI report node for the current user. These are the roles
 * allowed to see the node's BI object, the roles the node is already shared with, and whether
 * sharing is switched on. When the caller is the super manager, the node, shared roles and switch
 * are read from the system manager's store; otherwise they come from the user's own nodes and the
 * shared DAO. Role ids carry a company-role or custom-role prefix, so both kinds share one array
 * and the items' id fields use the same form as the ids array.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.BIOB;
import com.fr.bi.fs.BIReportNode;
import com.fr.bi.fs.BISharedCompanyRoleNode;
import com.fr.bi.fs.BISharedCustomRoleNode;
import com.fr.bi.fs.BISharedSwitchNode;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.cache.CompanyRoleCache;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.PostControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.fs.web.FSConstants;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BIGetShareListAction implements ActionCMD {

    @Override
    public String getCMD() {
        return "bi_get_share_list";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        long userId = ServiceUtils.getCurrentUserID(req);
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        JSONObject result = null;
        // Long.parseLong throws on a missing or non-numeric id parameter, so such a request fails
        // before any lookup.
        long nodeId = Long.parseLong(id);
        BIReportNode node = null;
        if (userId == UserControl.getInstance().getSuperManagerID()) {
            node = SystemManagerFavoriteAndADHOC.getInstance().findSysBIReportNodeById(nodeId);
        } else {
            node = findUserBIReportNode(userId, nodeId);
        }
        // When no node with this id is found for the caller, nothing is written to the response.
        if (node == null) {
            return;
        }
        BIOB bi = (BIOB) BIOB.getDaoAccess().findByID(node.getBid());
        // If the node's BI object can no longer be found by its bid, nothing is written either.
        if (bi != null) {
            result = new JSONObject();
            JSONArray array = new JSONArray();
            JSONArray array1 = new JSONArray();
            // Both role kinds are appended to the same items array, with company roles first.
            getAccessCompanyRole(bi, array);
            getAccessCustomRole(bi, array);
            // ids collects the prefixed ids of roles the node is already shared with, with company
            // roles first.
            getBInodeShared2CompanyRole(userId, node, array1);
            getBInodeShared2CustomRole(userId, node, array1);
            result.put("items", array);
            result.put("ids", array1);
            result.put("share", getBInodeShared(userId, node));
            PrintWriter writer = WebUtils.createPrintWriter(res);
            writer.write(result.toString());
            writer.flush();
            writer.close();
        }

    }

    /**
     * Linear search of the user's report nodes by id. Returns null when the list is null or no
     * non-null node matches.
     */
    private BIReportNode findUserBIReportNode(long userId, long nodeId) throws Exception {
        List<BIReportNode> nodes = UserControl.getInstance().getBIReportNodes(userId);
        if (nodes != null) {
            for (BIReportNode n : nodes) {
                if (n != null && n.getId() == nodeId) {
                    return n;
                }
            }
        }
        return null;
    }

    /**
     * Adds each company role whose BI plate privileges include this BI object's id.
     */
    private void getAccessCompanyRole(BIOB bi, JSONArray array) throws Exception {
        List<CompanyRole> roles = CompanyRoleControl.getInstance().getAllCompanyRole();
        for (int i = 0; i < roles.size(); i++) {
            CompanyRole roleAdd = roles.get(i);
            if (CompanyRoleCache.getAllPrivilegesWithPlateName(roleAdd.getId(), FSConstants.PLATE.BIS).contains(new Long(bi.getId()))) {
                String department = DepartmentControl.getInstance().getDepartmentShowName(roleAdd.getDepartmentId(), ",");
                String post = PostControl.getInstance().getPostName(roleAdd.getPostId());
                // A role whose department or post name cannot be resolved is left out. The display
                // text joins the department and post names with no separator.
                if (department != null && post != null) {
                    // The id becomes the COMPANY_ROLE constant followed by the role id, the same
                    // form used in the ids array.
                    array.put(roleAdd.createJSONConfig().put("text", new StringBuffer().append(department).append(post).toString()).put("id", new StringBuffer().append(BISharedCompanyRoleNode.COMPANY_ROLE).append(roleAdd.getId()).toString()));
                }
            }
        }
    }

    /**
     * Works like the company role pass, but for custom roles. Their display text comes from the
     * role's own JSON config, and the id is prefixed with CUSTOM_ROLE.
     */
    private void getAccessCustomRole(BIOB bi, JSONArray array) throws Exception {
        List<CustomRole> roles = CustomRoleControl.getInstance().getAllCustomRole();
        for (int i = 0; i < roles.size(); i++) {
            CustomRole roleAdd = roles.get(i);
            if (CustomRoleCache.getAllPrivilegesWithPlateName(roleAdd.getId(), FSConstants.PLATE.BIS).contains(new Long(bi.getId()))) {
                array.put(roleAdd.createJSONConfig().put("id", new StringBuffer().append(BISharedCustomRoleNode.CUSTOM_ROLE).append(roleAdd.getId()).toString()));
            }
        }
    }

    private void getBInodeShared2CompanyRole(long userId, BIReportNode node, JSONArray array) throws Exception {
        List<BISharedCompanyRoleNode> list = null;
        if (userId == UserControl.getInstance().getSuperManagerID()) {
            list = SystemManagerFavoriteAndADHOC.getInstance().findSharedCompanyRoleByNodeID(node.getId());
        } else {
            list = FSConfig.getInstance().getControl().getBISharedDAO().findSharedCompanyRoleByNodeID(node.getId());
        }
        // Each shared role is written only as its prefixed id string, with no display data.
        for (BISharedCompanyRoleNode n : list) {
            array.put(new StringBuffer().append(BISharedCompanyRoleNode.COMPANY_ROLE).append(n.getRoleId()).toString());
        }
    }

    private void getBInodeShared2CustomRole(long userId, BIReportNode node, JSONArray array) throws Exception {
        List<BISharedCustomRoleNode> list = null;
        if (userId == UserControl.getInstance().getSuperManagerID()) {
            list = SystemManagerFavoriteAndADHOC.getInstance().findSharedCustomRoleByNodeID(node.getId());
        } else {
            list = FSConfig.getInstance().getControl().getBISharedDAO().findSharedCustomRoleByNodeID(node.getId());
        }
        for (BISharedCustomRoleNode n : list) {
            array.put(new StringBuffer().append(BISharedCustomRoleNode.CUSTOM_ROLE).append(n.getRoleId()).toString());
        }
    }

    /**
     * Reads the node's share switch. Only the first entry of the list counts, and a null or empty
     * list, or a first entry that is not a switch node, counts as not shared.
     */
    private boolean getBInodeShared(long userId, BIReportNode node) throws Exception {
        List list = null;
        if (userId == UserControl.getInstance().getSuperManagerID()) {
            list = SystemManagerFavoriteAndADHOC.getInstance().findSharedSwitchByNodeID(node.getId());
        } else {
            list = FSConfig.getInstance().getControl().getBISharedDAO().findSharedSwitchByNodeID(node.getId());
        }
        if (list != null && list.size() > 0 && list.get(0) instanceof BISharedSwitchNode) {
            return ((BISharedSwitchNode) list.get(0)).isShare();
        } else {
            return false;
        }
    }

}
