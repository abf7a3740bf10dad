package com.fr.bi.model;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.design.session.BIDesignSessionIDInfo;

/**
 * An analysis model of the BI design page: given the fields its settings ask for, it gives the
 * widgets that show the analysis.
 */
public abstract class Model {
	private final int type;
	private final String description;
	private final ModelSetting[] settings;

	public Model(int type, String description, ModelSetting[] settings) {
		this.type = type;
		this.description = description;
		// The array is kept as given, so a change to it shows through getSettings.
		this.settings = settings;
	}

	public int getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public ModelSetting[] getSettings() {
		return settings;
	}

	/**
	 * @param op the fields chosen for the settings, {fields: [{value: [field]}, ...]} in the order
	 * of the settings
	 * @return the widgets of the analysis, as the design page gives them to bi_report
	 */
	public abstract JSONArray parseJSONConfig(JSONObject op, BIDesignSessionIDInfo si) throws Exception;
}
