/*
 * Saves and deletes ad hoc BI design reports, each kept as a file in a per-user directory plus a
 * BIReportNode record. The super manager's nodes go through SystemManagerFavoriteAndADHOC, while
 * other users' nodes go through the report and share DAOs from FSConfig's control. Saving writes
 * the design file first and then saves or updates the node. Deleting removes the share entries and
 * the node record, and removes the file only if the record deletion succeeded.
 */
package com.fr.bi.fs.output;

import com.fr.base.core.DateUtils;
import com.fr.bi.fs.BIDesignReport;
import com.fr.bi.fs.BIReportNode;
import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.util.Utils;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.util.Date;
import java.util.Random;

/**
 * Report 输出接口
 */
public class BIReportOutput {

    /**
     * 保存即席报表
     *
     * @param biReport ： 即席设计输出的报表
     * @param userID   ： 用户ID
     * @param fileName ： 保存的文件名
     * @param parentid ： 所属文件夹的id
     * @param nodeid   ： 文件节点的id
     * @return 保存到数据库并返回id，如果失败返回-1
     * @throws Exception 异常
     */
    public static long saveBIReport(BIDesignReport biReport, long userID, String fileName, long parentid, long nodeid) throws Exception {
        // Negative IDs are rejected with -1 unless they equal the super manager's ID, which the
        // branches below route to the system store.
        if (userID < 0 && userID != UserControl.getInstance().getSuperManagerID()) {
            return -1;
        }
        File biFile = BIFileRepository.getInstance().getBIDirFile(userID);
        BIReportNode biNode;
        // Used to cut a new file's absolute path down to the part below the user directory, which
        // the node stores; e.g. directory /data/u5 (length 8) and file /data/u5/x.bi give /x.bi.
        int userFolderPrefixLen = biFile.getAbsolutePath().length();
        File designFile;
        // A negative nodeid means a new report; otherwise the node is looked up, and an ID with no
        // node falls back to creating a new file and node just as in the first branch.
        if (nodeid < 0) {
            designFile = generateUnExsitFile(userID, biReport.getSuffix(), fileName);
            biNode = new BIReportNode(userID, fileName, parentid, designFile.getAbsolutePath().substring(userFolderPrefixLen));
        } else {
            if (userID == UserControl.getInstance().getSuperManagerID()) {
                biNode = SystemManagerFavoriteAndADHOC.getInstance().findSysBIReportNodeById(nodeid);
            } else {
                biNode = FSConfig.getInstance().getControl().getBIReportDAO().findByID(nodeid);
            }
            if (biNode != null) {
                // An existing node keeps its stored path, so its file is overwritten in place and
                // only its modification time changes.
                biNode.updateLastModifyTime();
                designFile = new File(biFile, biNode.getPath());
            } else {
                designFile = generateUnExsitFile(userID, biReport.getSuffix(), fileName);
                biNode = new BIReportNode(userID, fileName, parentid, designFile.getAbsolutePath().substring(userFolderPrefixLen));
            }
        }
        //写入文件
        biReport.writeFile(designFile);
        //保存到数据库中
        if (userID == UserControl.getInstance().getSuperManagerID()) {
            SystemManagerFavoriteAndADHOC.getInstance().saveOrUpdateBINode(biNode);
        } else {
            FSConfig.getInstance().getControl().getBIReportDAO().saveOrUpdate(biNode);
        }
        return biNode.getId();
    }

    /**
     * 根据即席文件的id删除相应的即席文件和表记录
     *
     * @param userID ： 用户ID
     * @param nodeid ： 文件节点的id
     * @return 是否删除成功
     * @throws Exception 异常
     */
    public static boolean deleteBIReportById(long userID, long nodeid) throws Exception {
        File file = null;
        boolean flag = false;
        BIReportNode biNode = null;
        if (userID == UserControl.getInstance().getSuperManagerID()) {
            biNode = SystemManagerFavoriteAndADHOC.getInstance().findSysBIReportNodeById(nodeid);
            // Share entries are deleted before the report record, whether or not that record
            // deletion then succeeds.
            SystemManagerFavoriteAndADHOC.getInstance().deleteShareByNodeID(nodeid);
            flag = SystemManagerFavoriteAndADHOC.getInstance().deleteBIReportById(nodeid);
        } else {
            biNode = FSConfig.getInstance().getControl().getBIReportDAO().findByID(nodeid);
            FSConfig.getInstance().getControl().getBISharedDAO().deleteByNodeID(nodeid);
            flag = FSConfig.getInstance().getControl().getBIReportDAO().deleteByID(nodeid);
        }
        // The file is removed only when the node was found before deletion and the record deletion
        // returned true; the result of file.delete is ignored, so the returned flag reflects only
        // the record.
        if ((biNode != null) && flag) {
            String fullPath = WebUtils.decodeText(biNode.getPath());
            String affix = BIFileRepository.getInstance().getBIDirName(userID);
            // If the decoded path contains the user directory name between backslashes, only the
            // part after it is kept; e.g. C:\x\dir\a.bi with affix dir gives index 4 and realName
            // \a.bi. Otherwise the whole path is resolved against the user directory.
            int index = fullPath.lastIndexOf("\\" + affix + "\\");
            String realName = fullPath;
            if (index > -1) {
                realName = fullPath.substring(index + ("\\" + affix).length());
            }
            File biFileDir = BIFileRepository.getInstance().getBIDirFile(userID);
            file = new File(biFileDir, realName);
            file.delete();
        }
        return flag;
    }

    /**
     * 随机生产一个不存在文件名
     */
    private static File generateUnExsitFile(long userID, String suffix, String fileName) throws Exception {
        // The user directory is created if it is missing, so the new file has a place to go when
        // the design is written.
        File biFileDir = BIFileRepository.getInstance().getBIDirFile(userID);
        if (!biFileDir.exists()) {
            Utils.mkdirs(biFileDir);
        }
        //生成一个不存在的文件
        File designFile = new File(biFileDir, DateUtils.getDate2AllIncludeSSS(new Date()) + "_" + new Random().nextInt(1000) + suffix);
        while (designFile.exists()) {
            designFile = new File(biFileDir, DateUtils.getDate2AllIncludeSSS(new Date()) + "_" + new Random().nextInt(1000) + suffix);
        }
        return designFile;
    }
}
