package com.fr.bi.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.file.DatasourceManager;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The data manager's page (bi_data_pane.html): the BI data packages and the server's databases.
 */
public class BIDataPaneInitAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "bi_init_data_pane";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		checkBIManagerPrivilege(req);
		JSONArray databases = new JSONArray();
		// This is the same listing that get_db_names answers.
		for (Iterator it = DatasourceManager.getInstance().getConnectionNameIterator(); it.hasNext(); ) {
			databases.put(it.next());
		}
		Map map = new HashMap();
		map.put("databases", databases);
		// The template reads the database names under the key "databases".
		WebUtils.writeOutTemplate("/com/fr/bi/web/html/bi_data_pane.html", res, map);
	}

	/**
	 * The data manager's actions serve the BI manager (module 4) and the super manager only.
	 */
	static void checkBIManagerPrivilege(HttpServletRequest req) throws Exception {
		// This throws NoPrivilegeException for anyone else. The actions call it first, so nothing
		// is read or written for them.
		if (!ModuleControl.getInstance().hasBIManagerPrivilege(ServiceUtils.getCurrentUserID(req))) {
			throw new NoPrivilegeException();
		}
	}
}
