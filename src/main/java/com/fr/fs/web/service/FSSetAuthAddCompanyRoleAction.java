/*
 * Handles "auth_addjrole", which creates or updates a company role and its privileges. The role
 * JSON and the add/remove sets are read from request parameters named by createParameter and
 * parsed by the static helpers. FSSetAuthAddCustomRoleAction reuses the same helpers. The response
 * body is the role ID, or "false" when the data layer throws DAOException.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOException;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.FSConstants;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSetAuthAddCompanyRoleAction extends ActionNoSessionCMD {
    /**
     * These four name pieces are joined by createParameter into request parameter names such as
     * "modules_add" and "reports_remove".
     */
    public static String modules = "modules";
    public static String reports = "reports";
    public static String add = "add";
    public static String remove = "remove";

    public FSSetAuthAddCompanyRoleAction() {}

    public String getCMD() {
        return "auth_addjrole";
    }

    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(request);
        // The privilege check runs before any parameter is read, so callers without custom-module
        // privilege get NoPrivilegeException.
        if(!ModuleControl.getInstance().hasCustomModulePrivilege(uid)){
            throw new NoPrivilegeException();
        }
        PrintWriter writer = WebUtils.createPrintWriter(response);
        JSONObject role = new JSONObject(WebUtils.getHTTPRequestParameter(request, "role"));

        CompanyRole companyRole = new CompanyRole();
        companyRole.parseJSON(role);
        Set<Long> moduleadd_set = string2LongSet(WebUtils.getHTTPRequestParameter(request, createParameter(modules,add)));
        Set<Long> moduleremove_set = string2LongSet(WebUtils.getHTTPRequestParameter(request, createParameter(modules,remove)));
        Set<EntryTypeAndID> reportadd_set = string2EntrySet(WebUtils.getHTTPRequestParameter(request, createParameter(reports,add)));
        Set<EntryTypeAndID> reportremove_set = string2EntrySet(WebUtils.getHTTPRequestParameter(request, createParameter(reports,remove)));
        //dealWithBIAnalysePrivilege
        Set<Long> biadd_set = string2LongSet(WebUtils.getHTTPRequestParameter(request, createParameter(FSConstants.PLATE.BIS, add)));
        Set<Long> biremove_set = string2LongSet(WebUtils.getHTTPRequestParameter(request, createParameter(FSConstants.PLATE.BIS, remove)));

        try{
            // A negative ID marks a new role. The add branch uses only the add sets, so any remove
            // sets sent for a new role have no effect.
            if(companyRole.getId() < 0){
                CompanyRoleControl.getInstance().addCompanyRole(companyRole, moduleadd_set, reportadd_set);
                CompanyRoleControl.getInstance().addCompanyRole4WithPlateName(companyRole, biadd_set, FSConstants.PLATE.BIS);
            }else{
                // An existing role has its department and post updated first, then its entry,
                // module and BI privileges, each from its own add/remove pair.
                CompanyRoleControl.getInstance().updateDepartmentAndPost(companyRole.getId(), companyRole.getDepartmentId(), companyRole.getPostId());
                CompanyRoleControl.getInstance().updateEntryPrivileges(companyRole.getId(), reportadd_set, reportremove_set);
                CompanyRoleControl.getInstance().updateModulePrivileges(companyRole.getId(), moduleadd_set, moduleremove_set);
                CompanyRoleControl.getInstance().updatePrivilegesWithPlateName(companyRole.getId(), biadd_set, biremove_set, FSConstants.PLATE.BIS);
            }
        }catch (DAOException e){
            writer.print("false");
            writer.flush();
            writer.close();
            return;
        }
        // The ID printed is whatever getId returns after the control calls have run.
        writer.print(companyRole.getId());
        writer.flush();
        writer.close();
    }

    public static String createParameter(String toWhere, String type){
        return new StringBuffer().append(toWhere).append("_").append(type).toString();
    }

    /**
     * Parses a bracketed ID list: "[4,9]" gives {4,9}, and "[]" gives an empty set. Values must
     * have no spaces, since split does not trim and Long.valueOf rejects padded text.
     */
    public static Set<Long> string2LongSet(String something){
        if(something.length() == 2){
            return new HashSet<Long>();
        }
        String strings[] = dealWithStringArray(something);
        Set<Long> ans = new HashSet<Long>();
        for(String ss : strings){
            ans.add(Long.valueOf(ss));
        }
        return ans;
    }

    /**
     * A null value, or one whose trimmed length is at most 2, yields an empty array. Otherwise the
     * first and last characters are cut off and the rest is split on commas, so "[a,b]" gives
     * {"a","b"}.
     */
    public static String[] dealWithStringArray(String something){
        if(something == null || something.trim().length() <= 2){
            return new String[0];
        }
        return something.substring(1,something.length() - 1).split(",");
    }

    /**
     * Accepts elements with or without surrounding double quotes. For example, ["21245","37"]
     * becomes "21245" and "37" before each one is decoded into an entry type and ID.
     */
    public static Set<EntryTypeAndID> string2EntrySet(String something){
        if(something.length() == 2){
            return new HashSet<EntryTypeAndID>();
        }
        String strings[] = dealWithStringArray(something);
        for(int i = 0, len = strings.length; i < len; i++){
            String tmp_string = strings[i];
            // The pattern needs a quote at both ends with at least one character between them;
            // anything else is left as it is.
            Pattern pattern = Pattern.compile("^\".+\"$");
            Matcher matcher = pattern.matcher(tmp_string);
            if(matcher.find()){
                strings[i] = tmp_string.substring(1,tmp_string.length() - 1);
            }
        }
        return dealWithEntryInfo(strings);
    }

    private static Set<EntryTypeAndID> dealWithEntryInfo(String entrys[]){
        if(entrys == null) return null;
        Set<EntryTypeAndID> ans = new HashSet<EntryTypeAndID>();
        for(int i = 0; i < entrys.length; i++){
            //info[i] : 1245 first num is type and the continue is id
            int type = Integer.parseInt(entrys[i].substring(0,1));
            long id = Long.parseLong(entrys[i].substring(1));
            ans.add(EntryTypeAndID.getInstance(type, id));
        }
        return ans;
    }
}
