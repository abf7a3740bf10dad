package com.fr.fs.schedule.dao;

import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.schedule.task.ScheduleLinkOutput;

import java.util.List;

/**
 * The links of schedule outputs to the file entries that show them, in the platform's database.
 */
public class ScheduleLinkOutputDAO {
	/**
	 * Made when the class loads, so getInstance needs no lock.
	 */
	private static final ScheduleLinkOutputDAO INSTANCE = new ScheduleLinkOutputDAO();

	private ScheduleLinkOutputDAO() {
	}

	public static ScheduleLinkOutputDAO getInstance() {
		return INSTANCE;
	}

	public void save(ScheduleLinkOutput link) {
		FSDAOManager.createSession().save(link);
	}

	/**
	 * @return the link of the file entry, null when it shows no output
	 */
	public ScheduleLinkOutput findByFileEntryId(long fileEntryId) {
		List links = FSDAOManager.createSession().listByFieldValue(ScheduleLinkOutput.class, "fileEntryId", Long.valueOf(fileEntryId));
		// When several links name the entry, only the first is taken; none gives null.
		return links.isEmpty() ? null : (ScheduleLinkOutput) links.get(0);
	}

	/**
	 * @return the links of the output
	 */
	public List findByOutputId(long outputId) {
		// Empty while the output has no link yet. ScheduleTaskJob makes the entry only when this
		// is empty.
		return FSDAOManager.createSession().listByFieldValue(ScheduleLinkOutput.class, "outputId", Long.valueOf(outputId));
	}
}
