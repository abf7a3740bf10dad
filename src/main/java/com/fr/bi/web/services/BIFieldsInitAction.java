/*
 * Writes the field and relation-column JSON that BIDataUtils builds from the session's table data
 * package and the showAll parameter. When no result comes back, it writes a JSON error object
 * instead.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONObject;
import com.fr.bi.design.session.BIDesignSessionIDInfo;
import com.fr.bi.util.BIDataUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Desc    :字段
 */
public class BIFieldsInitAction implements ActionCMD {


    @Override
    public String getCMD() {
        return "bi_init_fields";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionIDInfor) throws Exception {
        BIDesignSessionIDInfo sessionInfo = (BIDesignSessionIDInfo) SessionDealWith.getSessionIDInfor(sessionIDInfor);

        // An expired session returns silently here, with no error message and no body.
        if (sessionInfo == null) {
            return;
        }

        // The showAll flag is read into id and passed unchanged to buildRelationColumn.
        String id = WebUtils.getHTTPRequestParameter(req, "showAll");

        PrintWriter writer = WebUtils.createPrintWriter(res);
        Object json = BIDataUtils.buildRelationColumn(sessionInfo.getBITableDataPackage(),req, id);


        if(json!=null){
            writer.write(json.toString());
        }else{
            // A null result is reported as an error object with the text "no ds found", so the
            // client still receives JSON.
            writer.write(new JSONObject().put("error", "no ds found").toString() );
        }
        writer.flush();
        writer.close();

    }
}
