/*
 * Lists the current user's BI report nodes as a JSON array, newest first by last modify time. Each
 * node's JSON config is marked as not shared, and it is flagged available only when its BI object
 * can still be found by id.
 */
package com.fr.bi.web.services;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.bi.BIOB;
import com.fr.bi.fs.BIReportNode;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BIGetTreeListReportAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "get_tree_list_report";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userId = ServiceUtils.getCurrentUserID(req);
        List<BIReportNode> bis = UserControl.getInstance().getBIReportNodes(userId);
        // Sorts the list returned by UserControl in place before it is written out.
        sortByModifyTime(bis);
        JSONArray array = new JSONArray();
        for (BIReportNode rn : bis) {
            Object bi = BIOB.getDaoAccess().findByID(rn.getBid());
            // isShare is always false here. available is false for a node whose BI object is no
            // longer found.
            array.put(rn.createJSONConfig().put("isShare", false).put("available", bi != null));
        }
        WebUtils.printAsJSON(res, array);
    }

    private void sortByModifyTime(List list) {
        Collections.sort(list, new Comparator() {

            public int compare(Object o1, Object o2) {
                if (o1 instanceof BIReportNode && o2 instanceof BIReportNode) {
                    // Negating the comparison reverses it, giving descending modify times. Pairs
                    // that are not both report nodes compare as equal, and Collections.sort is
                    // stable, so such pairs keep their relative order.
                    return 0 - ComparatorUtils.compare(((BIReportNode) o1).getLastModifyTime(), ((BIReportNode) o2).getLastModifyTime());
                }
                return 0;
            }
        });
    }

}
