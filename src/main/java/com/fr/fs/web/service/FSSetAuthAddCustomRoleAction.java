/*
 * Handles "auth_addsrole", which creates or updates a custom role. It is built like the company
 * role action and reuses its parameter names and list parsers. In addition, it reads a user list
 * and add/remove sets for both the BI and process plates. The role ID is written back on success.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.FSConstants;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSetAuthAddCustomRoleAction extends ActionNoSessionCMD{
    public FSSetAuthAddCustomRoleAction() {}

    public String getCMD() {
        return "auth_addsrole";
    }

    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(request);
        // The privilege check comes before any parsing, as in the company role action.
        if(!ModuleControl.getInstance().hasCustomModulePrivilege(uid)){
            throw new NoPrivilegeException();
        }
        PrintWriter writer = WebUtils.createPrintWriter(response);
        JSONObject role = new JSONObject(WebUtils.getHTTPRequestParameter(request, "role"));
        // The "users" parameter is a bracketed ID list. It is read separately because it is parsed
        // into a long array rather than a set.
        String users_parameter = WebUtils.getHTTPRequestParameter(request, "users");

        // Parameter names come from createParameter, so these read "modules_add",
        // "modules_remove", "reports_add" and "reports_remove".
        Set<Long> moduleadd_set = FSSetAuthAddCompanyRoleAction.string2LongSet(WebUtils.getHTTPRequestParameter(request, FSSetAuthAddCompanyRoleAction.createParameter(FSSetAuthAddCompanyRoleAction.modules, FSSetAuthAddCompanyRoleAction.add)));
        Set<Long> moduleremove_set = FSSetAuthAddCompanyRoleAction.string2LongSet(WebUtils.getHTTPRequestParameter(request,FSSetAuthAddCompanyRoleAction.createParameter(FSSetAuthAddCompanyRoleAction.modules,FSSetAuthAddCompanyRoleAction.remove)));
        Set<EntryTypeAndID> reportadd_set = FSSetAuthAddCompanyRoleAction.string2EntrySet(WebUtils.getHTTPRequestParameter(request,FSSetAuthAddCompanyRoleAction.createParameter(FSSetAuthAddCompanyRoleAction.reports,FSSetAuthAddCompanyRoleAction.add)));
        Set<EntryTypeAndID> reportremove_set = FSSetAuthAddCompanyRoleAction.string2EntrySet(WebUtils.getHTTPRequestParameter(request,FSSetAuthAddCompanyRoleAction.createParameter(FSSetAuthAddCompanyRoleAction.reports,FSSetAuthAddCompanyRoleAction.remove)));

        // The process plate sets are handled here but not by the company role action.
        Set<Long> processadd_set = FSSetAuthAddCompanyRoleAction.string2LongSet(WebUtils.getHTTPRequestParameter(request,FSSetAuthAddCompanyRoleAction.createParameter(FSConstants.PLATE.PROCESS, FSSetAuthAddCompanyRoleAction.add)));
        Set<Long> processremove_set = FSSetAuthAddCompanyRoleAction.string2LongSet(WebUtils.getHTTPRequestParameter(request,FSSetAuthAddCompanyRoleAction.createParameter(FSConstants.PLATE.PROCESS, FSSetAuthAddCompanyRoleAction.remove)));

        Set<Long> biadd_set = FSSetAuthAddCompanyRoleAction.string2LongSet(WebUtils.getHTTPRequestParameter(request, FSSetAuthAddCompanyRoleAction.createParameter(FSConstants.PLATE.BIS, FSSetAuthAddCompanyRoleAction.add)));
        Set<Long> biremove_set = FSSetAuthAddCompanyRoleAction.string2LongSet(WebUtils.getHTTPRequestParameter(request,FSSetAuthAddCompanyRoleAction.createParameter(FSConstants.PLATE.BIS, FSSetAuthAddCompanyRoleAction.remove)));

        // "[101,102]" gives users {101,102}, while a null or "[]" value gives an empty array.
        String user_id_string[] = FSSetAuthAddCompanyRoleAction.dealWithStringArray(users_parameter);
        long users[] = new long[user_id_string.length];
        for(int i = 0, len = user_id_string.length; i < len; i++){
            users[i] = Long.valueOf(user_id_string[i]);
        }

        CustomRole customRole = new CustomRole();
        customRole.parseJSON(role);
        // For a new role (negative ID), the role is first created with its users, modules and
        // reports. It is then given BI and process plate roles from the add sets only.
        if(customRole.getId() < 0){
            CustomRoleControl.getInstance().addCustomRole(customRole, users, moduleadd_set, reportadd_set);
            //dealWithBIAnalysePrivilege
            CustomRoleControl.getInstance().addPlateCustomRole(customRole, users, biadd_set, FSConstants.PLATE.BIS);
            CustomRoleControl.getInstance().addPlateCustomRole(customRole, users, processadd_set, FSConstants.PLATE.PROCESS);
        }else{
            // For an existing role, the name and the entry, module, BI and process privileges are
            // updated; the users array is not used on this path.
            CustomRoleControl.getInstance().updateCustomRoleName(customRole.getId(), customRole.getRolename());
            CustomRoleControl.getInstance().updateEntryPrivileges(customRole.getId(), reportadd_set, reportremove_set);
            CustomRoleControl.getInstance().updateModulePrivileges(customRole.getId(), moduleadd_set, moduleremove_set);
            CustomRoleControl.getInstance().updatePlatePrivileges(customRole.getId(), biadd_set, biremove_set, FSConstants.PLATE.BIS);
            CustomRoleControl.getInstance().updatePlatePrivileges(customRole.getId(), processadd_set, processremove_set, FSConstants.PLATE.PROCESS);
        }
        // No exception is caught here, so a data-layer failure leaves the method before the ID is
        // printed.
        writer.print(customRole.getId());
        writer.flush();
        writer.close();
    }
}
