package com.fr.fs.adhoc.output;

import com.fr.fs.FSConfig;
import com.fr.fs.adhoc.ADHOCFile;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.util.Utils;

import java.io.File;

/**
 * Saves a user's self-service report: its file in the user's folder, and its node, among the super
 * manager's own for the super manager, else in the platform's store.
 */
public class ADHOCReportOutput {

	private ADHOCReportOutput() {
	}

	/**
	 * @return the id of the report's node
	 */
	public static long saveADHOCReport(ADHOCFile adhocFile, long userID, String reportName) throws Exception {
		File folder = ADHOCFileRepository.getInstance().getADHOCDirFile(String.valueOf(userID));
		Utils.mkdirs(folder);
		// The suffix comes from the file kind: .ads for a design, .cpr for a result.
		File file = new File(folder, reportName + adhocFile.getSuffix());
		// A name that would put the file outside the user's folder is refused before anything is
		// written: for user 5, "../7/x" resolves into folder 7's, and "a/b" into a subfolder.
		if (!folder.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
			throw new IllegalArgumentException("Invalid report name: " + reportName);
		}
		adhocFile.writeFile(file);
		ADHOCReportNode node = new ADHOCReportNode();
		node.setUserId(userID);
		node.setPath(file.getAbsolutePath());
		node.setReportName(reportName);
		// The super manager's nodes are kept apart from the platform's store.
		if (userID == UserControl.getInstance().getSuperManagerID()) {
			SystemManagerFavoriteAndADHOC.getInstance().saveADHOCNode(node);
		} else {
			FSConfig.getInstance().getControl().getADHOCReportDAO().save(node);
		}
		// Read after the node is saved.
		return node.getId();
	}
}
