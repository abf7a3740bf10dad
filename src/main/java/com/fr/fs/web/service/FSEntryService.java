/*
 * Routes op=fs_entry requests. Each call initializes FS context data and asks the inherited FS
 * vote whether the request is permitted. If it is, the request is handed with the fixed action
 * array to the dispatcher. A refused vote writes its own response and nothing is dispatched. A
 * static helper also splits a combined entry key into type and ID.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 决策系统中/entry动作的处理
 */
public class FSEntryService extends AbstractFSAuthService {
	

	/**
	 * Built once per service instance and used for every dispatched request, so an entry command
	 * becomes reachable only once its action is listed here.
	 */
	private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
			new FSEntryGetFolderAction(),
			new FSEntryAddFolderAction(),
			new FSEntryEditFolderAction(),
			new FSEntryRemoveFolderAction(),
			new FSEntryGetReportsAction(),
			new FSEntryAddReportAction(),
			new FSEntryRemoveReportAction(),
			new FSModifyForSortAction(),
			new FSEntryAddURLAction(),
			new FSEntryAddAnalyAction(),
			new FSEntryGetFilesAction(),
			new FSEntryGenParameterAction(),
			new FSEntryAddProcessAction(),
			new FSEntryAddQueryProcessAction(),
			new FSEntryAddBIReportAction()
	
	};
		
	public FSEntryService() {
		
	}
	

	@Override
    public String actionOP() { 
		return "fs_entry";
	}
	
	@Override
    public void process(HttpServletRequest request,
                        HttpServletResponse response, String sessionID) throws Exception {
		
		FSContext.initData();
		
		PrivilegeVote vote = this.getFSVote(request, response);
		if (!vote.isPermitted()) {
			vote.action(request, response);
			return;
		}

				
		WebActionsDispatcher.dealForActionNoSessionIDCMD(request, response, actions);
		
	}

	/**
	 * Reads the first character as the entry type and the rest as the ID, so "21234" gives type 2
	 * and ID 1234. A null string or one shorter than two characters gives null, and non-numeric
	 * parts throw NumberFormatException.
	 */
	public static EntryTypeAndID dealWithEntryInfo(String idAndType) {
	     if (idAndType == null || idAndType.length() < 2) {
		        return null;
		     }
	     return EntryTypeAndID.getInstance(Integer.parseInt(idAndType.substring(0, 1)), Long.parseLong(idAndType.substring(1))  );
		}

}
