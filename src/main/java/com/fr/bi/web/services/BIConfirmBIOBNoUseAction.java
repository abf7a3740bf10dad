/*
 * Answers whether any stored BI report node refers to the BIOB id in the id parameter, and prints
 * true or false as plain text. System report nodes and shared-DAO report nodes are merged into one
 * list and scanned in order.
 */
package com.fr.bi.web.services;

import com.fr.base.core.ComparatorUtils;
import com.fr.bi.fs.BIReportNode;
import com.fr.fs.FSConfig;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 查看dao里是否有书籍使用这个id，返回值表示id是否被使用中
 */
public class BIConfirmBIOBNoUseAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "bi_confirm_biob_no_use";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {

        String biobId = WebUtils.getHTTPRequestParameter(req, "id");

        boolean isUsed = false;

        List listBINodes = new ArrayList();
        listBINodes.addAll(SystemManagerFavoriteAndADHOC.getInstance().findSysBIReportNodes());
        listBINodes.addAll(FSConfig.getInstance().getControl().getBISharedDAO().findAll(BIReportNode.class));

        Iterator it = listBINodes.iterator();
        while (it.hasNext()) {
            BIReportNode node = (BIReportNode) it.next();
            // The parameter is compared as text with the decimal form of each node's bid, so "07"
            // never matches bid 7. The scan stops at the first match.
            if (ComparatorUtils.equals(biobId, String.valueOf(node.getBid()))) {
                isUsed = true;
                break;
            }
        }
        WebUtils.printAsString(res, String.valueOf(isUsed));

    }
}
