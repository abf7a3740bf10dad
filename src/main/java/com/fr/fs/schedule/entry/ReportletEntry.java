package com.fr.fs.schedule.entry;

import com.fr.base.Parameter;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.web.ShowTypeConstants;
import com.fr.web.platform.entry.Entry;

import java.sql.Types;

/**
 * A template of the catalogue, by its path under the reportlets folder (a form when it is a .frm),
 * how it is shown and the parameters it is run with (transmitParameters, {name: value}).
 */
public class ReportletEntry extends Entry {
	/**
	 * transmitParameters is stored as the JSON text of its object.
	 */
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(ReportletEntry.class, new FieldColumnMapper[]{column("webletPath", Types.VARCHAR), column("showType", Types.INTEGER),
			column("transmitParameters", Types.VARCHAR)});

	private String webletPath;
	private int showType;
	private String transmitParameters;

	public int getEntryType() {
		return 2;
	}

	public String getWebletPath() {
		return webletPath;
	}

	/**
	 * @return one of ShowTypeConstants; it is written to JSON with the fields all entries have
	 */
	public int getShowType() {
		return showType;
	}

	public boolean isForm() {
		// Decided by the path alone: a .frm path is a form, and any other path, null included, is
		// not.
		return webletPath != null && webletPath.endsWith(".frm");
	}

	public boolean isReportletPage() {
		return showType == ShowTypeConstants.PAGE;
	}

	public boolean isReportletWrite() {
		return showType == ShowTypeConstants.WRITE;
	}

	/**
	 * @return the parameters the template is run with, null when it has none
	 */
	public TransmitParameters getTransmitParameters() {
		// A new JSON object is parsed on each call; text that is not a JSON object throws.
		return transmitParameters == null ? null : new TransmitParameters(new JSONObject(transmitParameters));
	}

	protected void readJSON(JSONObject jo) {
		// Absent keys keep the current values, so a partial JSON updates only what it names.
		webletPath = jo.optString("webletPath", webletPath);
		showType = jo.optInt("showType", showType);
		Object parameters = jo.opt("transmitParameters");
		// The parameters are kept as text, whether they are given as an object or as a string.
		transmitParameters = parameters == null ? transmitParameters : parameters.toString();
	}

	protected void writeJSON(JSONObject jo) {
		jo.put("webletPath", webletPath);
		// Parameters go out as an object, not as the text they are kept as; without parameters the
		// key is left out.
		if (transmitParameters != null) {
			jo.put("transmitParameters", new JSONObject(transmitParameters));
		}
	}

	/**
	 * The parameters a template of the catalogue is run with.
	 */
	public static class TransmitParameters {
		private final JSONObject parameters;

		TransmitParameters(JSONObject parameters) {
			this.parameters = parameters;
		}

		public Parameter[] toArray() {
			// getNames gives null for an object with no keys, which gives an empty array here.
			String[] names = JSONObject.getNames(parameters);
			Parameter[] array = new Parameter[names == null ? 0 : names.length];
			for (int i = 0; i < array.length; i++) {
				// Values go in as JSON holds them: numbers, strings or nested objects.
				array[i] = new Parameter(names[i], parameters.get(names[i]));
			}
			return array;
		}
	}
}
