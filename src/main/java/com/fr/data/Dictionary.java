package com.fr.data;

import com.fr.base.XMLable;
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
	 * A stored value and the value shown for it.
	 */
	public static class MV {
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
	}
}
