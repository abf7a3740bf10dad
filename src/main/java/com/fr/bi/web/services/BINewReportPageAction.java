/*
 * Renders the page for creating a new BI report. The BI objects on the BI plate for the current
 * user are sorted and handed to the bi_new_list template as a JSON array under the bilist key.
 */
package com.fr.bi.web.services;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.bi.BIOB;
import com.fr.fs.control.PlateControl;
import com.fr.fs.web.FSConstants;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.util.PinYinUtils;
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

public class BINewReportPageAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "new_bi";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
        List<BIOB> biobList = PlateControl.getInstance().getPlateOBList(userID, FSConstants.PLATE.BIS);
        // Sorts the plate list in place by the string PinYinUtils.pinyinFirstLetters derives from
        // each name, compared with ComparatorUtils. Objects whose derived strings are equal keep
        // their relative order.
        Collections.sort(biobList, new Comparator(){

			public int compare(Object o1, Object o2) {
				String a = PinYinUtils.pinyinFirstLetters(((BIOB)o1).getName());
				String b = PinYinUtils.pinyinFirstLetters(((BIOB)o2).getName());
				return ComparatorUtils.compare(a, b);
			}
        	
        });
        Iterator<BIOB> it = biobList.iterator();
        JSONArray array = new JSONArray();
        while(it.hasNext()) {
            array.put(it.next().createJSONConfig());
        }
        // The template reads the array only through the bilist key of this map.
        Map map = new HashMap();
        map.put("bilist", array);
        WebUtils.writeOutTemplate("/com/fr/bi/web/html/bi_new_list.html", res, map);
	}

}
