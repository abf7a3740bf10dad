/*
 * Renders the bi_mine.html page listing the current user's own BI reports, newest modification
 * first. Each node's JSON config is marked isShare false and flagged available by whether its BIOB
 * still exists. The array is handed to the template as bilist.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p/>
 * Desc    : 获取某个用户自己的报表
 */
public class BIFindMyReportPageAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "my_bi_saved";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {

        long user_id = ServiceUtils.getCurrentUserID(req);

        //查询出user_id的所有书籍
        List listBINodes = UserControl.getInstance().getBIReportNodes(user_id);

        //排序
        this.sortByModifyTime(listBINodes);

        JSONArray jsonArr = new JSONArray();
        Iterator it = listBINodes.iterator();
        while (it.hasNext()) {
            BIReportNode node = (BIReportNode) it.next();
            Object biob = BIOB.getDaoAccess().findByID(node.getBid());
            // available is true only when findByID returns a BIOB for the node's bid. Reports
            // whose data source is gone still appear, but flagged false.
            jsonArr.put(node.createJSONConfig().put("isShare", false).put("available",  null != biob));
        }

        Map map = new HashMap();
        map.put("bilist", jsonArr);
        WebUtils.writeOutTemplate("/com/fr/bi/web/html/bi_mine.html", res, map);
    }

    /**
     * Sorts the caller's list in place rather than returning a new one.
     */
    private void sortByModifyTime(List earlyFavors) {
        Collections.sort(earlyFavors, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                if ((arg0 instanceof BIReportNode) && (arg1 instanceof BIReportNode)) {
                    // Negating the comparison puts later modify times first. For times 9 and 5,
                    // compare gives a positive value, the negation makes it negative, so 9 sorts
                    // ahead.
                    return 0 - ComparatorUtils.compare(((BIReportNode) arg0).getLastModifyTime(), ((BIReportNode) arg1).getLastModifyTime());
                }
                // Any pair that is not two nodes counts as equal and keeps its relative order,
                // since Collections.sort is stable.
                return 0;
            }
        });
    }

}
