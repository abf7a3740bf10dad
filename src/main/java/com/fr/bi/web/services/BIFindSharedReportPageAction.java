/*
 * Renders the bi_shared.html page with the BI reports shared with the current user, newest first.
 * Node ids are gathered into two sets, one from the shared DAO and one from the system favorites
 * store. The super manager takes every share switch, while other users take the shares of their
 * company and custom roles. Each id is kept only if its first share switch is on, then loaded from
 * the matching store, sorted, and turned into JSON with owner, system and available flags.
 */
package com.fr.bi.web.services;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.bi.BIOB;
import com.fr.bi.fs.BIReportNode;
import com.fr.bi.fs.BISharedCompanyRoleNode;
import com.fr.bi.fs.BISharedCustomRoleNode;
import com.fr.bi.fs.BISharedSwitchNode;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * Desc    : 获取分享给用户的书籍
 */
public class BIFindSharedReportPageAction extends ActionNoSessionCMD {



    @Override
    public String getCMD() {
        return "bi_shared";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {


        long user_id = ServiceUtils.getCurrentUserID(req);

        // hashset of node ids
        HashSet sharedNodeIDs = new HashSet();
        // Sets keep a report shared through several roles to one entry per store.
        HashSet sysSharedNodeIDs = new HashSet();

        // The super manager is matched by id and sees all shares regardless of roles.
        if (user_id == UserControl.getInstance().getSuperManagerID()) {
            getAllSharedNode(sharedNodeIDs);
            getAllSharedNodeFromSys(sysSharedNodeIDs);

        } else {
            getUserBeenSharedNode(user_id, sharedNodeIDs);
            getUserBeenSharedNodeFromSys(user_id, sysSharedNodeIDs);
        }
        // Both stores append into the same list, so the single sort below covers reports from
        // either source.
        List listBINodes = new ArrayList();
        initBIReportNodeList(listBINodes, sharedNodeIDs);
        initBIReportNodeListFromSys(listBINodes, sysSharedNodeIDs);

        //排序
        this.sortByModifyTime(listBINodes);

        Map map = new HashMap();
        map.put("bilist", getBIReportNodeArray(listBINodes));

        WebUtils.writeOutTemplate("/com/fr/bi/web/html/bi_shared.html", res, map);
    }

    /**
     * Same filtering as initBIReportNodeList, but both the switches and the report nodes come from
     * the system favorites store.
     */
    private void initBIReportNodeListFromSys(List listBINodes, HashSet sysSharedNodeIDs) throws Exception {
        Iterator it = sysSharedNodeIDs.iterator();
        while (it.hasNext()) {
            Long nodeID = (Long) it.next();
            List list = SystemManagerFavoriteAndADHOC.getInstance().findSharedSwitchByNodeID(nodeID);
            // Only the first switch returned is consulted. An id with no switch is dropped.
            if (list != null && list.size() > 0) {
                BISharedSwitchNode node = (BISharedSwitchNode) list.get(0);
                // A switch whose share flag is off keeps the report off the page even though role
                // or switch records still name it.
                if(node.isShare()){
                    listBINodes.add(SystemManagerFavoriteAndADHOC.getInstance().findSysBIReportNodeById(nodeID));
                }
            }
        }

    }

    private void initBIReportNodeList(List listBINodes, HashSet sharedNodeIDs) throws Exception {
        Iterator it = sharedNodeIDs.iterator();
        while (it.hasNext()) {
            Long nodeID = (Long) it.next();
            // Share switches come from the shared DAO. When the switch is on, the node itself is
            // loaded by id from the report DAO.
            List list = FSConfig.getInstance().getControl().getBISharedDAO().findSharedSwitchByNodeID(nodeID);
            if (list != null && list.size() > 0) {
                BISharedSwitchNode node = (BISharedSwitchNode) list.get(0);
                if(node.isShare()){
                    listBINodes.add(FSConfig.getInstance().getControl().getBIReportDAO().findByID(nodeID));
                }
            }
        }
    }

    private void sortByModifyTime(List earlyFavors) {
        Collections.sort(earlyFavors, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                if ((arg0 instanceof BIReportNode)
                        && (arg1 instanceof BIReportNode)) {
                    // The reversed comparison puts the most recently modified report first.
                    return 0 - ComparatorUtils.compare(((BIReportNode) arg0).getLastModifyTime(), ((BIReportNode) arg1).getLastModifyTime());
                }
                return 0;
            }
        });
    }


    private JSONArray getBIReportNodeArray(List listBINodes) throws Exception {
        JSONArray jsonArr = new JSONArray();

        Iterator it = listBINodes.iterator();

        while (it.hasNext()) {
            BIReportNode node = (BIReportNode) it.next();
            // The owner's user record supplies the owner name shown for each report.
            User user = UserControl.getInstance().getUser(node.getUserId());
            Object biob = BIOB.getDaoAccess().findByID(node.getBid());
            // system is true when the owner is the super manager. available is true only while the
            // node's BIOB still exists.
            jsonArr.put(node.createJSONConfig().put("system", node.getUserId() == UserControl.getInstance().getSuperManagerID()).put("owner", user.getUsername()).put("available",  null != biob));
        }

        return jsonArr;
    }

    /**
     * get all shared report from system
     *
     * @param sharedNodeIDs
     * @throws Exception
     */
    private void getAllSharedNodeFromSys(HashSet sharedNodeIDs) throws Exception {

        // Every switch in the system store contributes its bid, whether or not it is switched on.
        // The on or off check happens later in initBIReportNodeListFromSys.
        List l = SystemManagerFavoriteAndADHOC.getInstance().findAllShare();
        Iterator it = l.iterator();
        while (it.hasNext()) {
            BISharedSwitchNode node = (BISharedSwitchNode) it.next();

            // Bids are boxed to Long so they match the Long casts in the init methods.
            sharedNodeIDs.add(new Long(node.getBid()));
        }

    }

    private void getAllSharedNode(HashSet sharedNodeIDs) throws Exception {
        // Same as the system variant, but reads every BISharedSwitchNode from the shared DAO.
        List l = FSConfig.getInstance().getControl().getBISharedDAO().findAll(BISharedSwitchNode.class);
        Iterator it = l.iterator();
        while (it.hasNext()) {
            BISharedSwitchNode node = (BISharedSwitchNode) it.next();
            sharedNodeIDs.add(new Long(node.getBid()));
        }

    }

    /**
     * Collects bids shared with any of the user's company roles, then custom roles, from the
     * system store.
     */
    private void getUserBeenSharedNodeFromSys(long user_id, HashSet sharedNodeIDs) throws Exception {

        // Company roles come first. The ids variable is reused for custom roles below.
        Set ids = UserCache.getAllCompanyRoleIDs(user_id);
        Iterator it = ids.iterator();

        while (it.hasNext()) {
            Long id = (Long) it.next();
            List l = SystemManagerFavoriteAndADHOC.getInstance().findSharedByCompanyRoleID(id);
            Iterator sharedIt = l.iterator();
            while (sharedIt.hasNext()) {
                BISharedCompanyRoleNode node = (BISharedCompanyRoleNode) sharedIt.next();
                sharedNodeIDs.add(new Long(node.getBid()));
            }
        }

        ids = UserCache.getAllCustomRoleIDs(user_id);
        it = ids.iterator();

        while (it.hasNext()) {
            Long id = (Long) it.next();
            List l = SystemManagerFavoriteAndADHOC.getInstance().findSharedByCustomRoleID(id);
            Iterator sharedIt = l.iterator();
            while (sharedIt.hasNext()) {
                BISharedCustomRoleNode node = (BISharedCustomRoleNode) sharedIt.next();
                sharedNodeIDs.add(new Long(node.getBid()));
            }
        }

    }

    /**
     * Same role walk as getUserBeenSharedNodeFromSys, but reads role shares from the shared DAO.
     */
    private void getUserBeenSharedNode(long user_id, HashSet sharedNodeIDs) throws Exception {

        Set ids = UserCache.getAllCompanyRoleIDs(user_id);
        Iterator it = ids.iterator();

        while (it.hasNext()) {
            Long id = (Long) it.next();
            List l = FSConfig.getInstance().getControl().getBISharedDAO().findSharedByCompanyRoleID(id);
            Iterator sharedIt = l.iterator();
            while (sharedIt.hasNext()) {
                BISharedCompanyRoleNode node = (BISharedCompanyRoleNode) sharedIt.next();
                sharedNodeIDs.add(new Long(node.getBid()));
            }
        }

        // Custom role shares go into the same set, so a report shared both ways is kept once.
        ids = UserCache.getAllCustomRoleIDs(user_id);
        it = ids.iterator();

        while (it.hasNext()) {
            Long id = (Long) it.next();
            List l = FSConfig.getInstance().getControl().getBISharedDAO().findSharedByCustomRoleID(id);
            Iterator sharedIt = l.iterator();
            while (sharedIt.hasNext()) {
                BISharedCustomRoleNode node = (BISharedCustomRoleNode) sharedIt.next();
                sharedNodeIDs.add(new Long(node.getBid()));
            }
        }

    }


}
