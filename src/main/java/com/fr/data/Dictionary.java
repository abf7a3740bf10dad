package com.fr.data;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.condition.Condition;
import com.fr.script.Calculator;

import java.util.Iterator;

/**
 * Pairs of a stored value (model) and the value shown for it (view).
 */
public interface Dictionary extends XMLable {

	/**
	 * @return the names of the parameters or widgets the pairs depend on
	 */
	public String[] getDependence(Calculator calculator);

	/**
	 * Forgets what was worked out, so the pairs are made again.
	 */
	public void reset();

	/**
	 * @return the pairs, as MV
	 */
	public Iterator entrys(Calculator calculator);

	/**
	 * @return the condition an entry's stored value meets to be shown, null for none
	 */
	public Condition getCondition();

	/**
	 * A stored value and the value shown for it.
	 */
	public static class MV {
		/**
		 * Final fields, so a pair cannot be re-pointed once made.
		 */
		private final Object model;
		private final Object view;

		public MV(Object model, Object view) {
			this.model = model;
			this.view = view;
		}

		public Object getModel() {
			return model;
		}

		public Object getView() {
			return view;
		}

		public boolean equals(Object o) {
			// Two pairs are equal only when both model and view match. null matches null.
			return o instanceof MV && ComparatorUtils.equals(((MV) o).model, model) && ComparatorUtils.equals(((MV) o).view, view);
		}

		public int hashCode() {
			// Null counts as 0. The model's hash is weighted by 31, so hashes 1 and 2 give 33, and
			// swapping them gives 63.
			return (model == null ? 0 : model.hashCode()) * 31 + (view == null ? 0 : view.hashCode());
		}
	}
}
