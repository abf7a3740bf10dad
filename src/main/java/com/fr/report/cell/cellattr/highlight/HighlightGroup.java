/*
 * Keeps an ordered list of highlights and runs them against a cell in that order. Reading the XML
 * clears the list on the attribute pass. It then builds one highlight per Highlight element from
 * that element's Condition and HighlightAction children. Writing nests the Highlight elements
 * inside one HighlightList element. Equality, hashing and cloning all follow the list and its
 * entries.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * The highlights of a cell: each has a name, a condition and the actions that run when the
 * condition holds. Conditions and actions are read by the class their XML names.
 */
public class HighlightGroup implements XMLable {
	/**
	 * List order is execution order, so a later highlight's style or value change lands on top of
	 * an earlier one's.
	 */
	private List<Highlight> highlights = new ArrayList<Highlight>();

	public int size() {
		return highlights.size();
	}

	/**
	 * Runs the actions of each highlight whose condition holds for the cell's value; a highlight
	 * without a condition always holds.
	 */
	public void execute(CellElement cellElement, Calculator calculator) {
		for (int i = 0; i < highlights.size(); i++) {
			Highlight highlight = highlights.get(i);
			// A condition that is present but is not a Condition is never evaluated, so its
			// highlight is skipped. Conditions see the cell's current value, so a value changed by
			// an earlier highlight's action is what later conditions test.
			if (highlight.condition == null
					|| highlight.condition instanceof Condition && ((Condition) highlight.condition).eval(cellElement.getValue(), calculator)) {
				for (int j = 0; j < highlight.actions.size(); j++) {
					highlight.actions.get(j).action(cellElement, calculator);
				}
			}
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// The list is cleared when the attributes are reported, so reading into a group that
			// already holds highlights replaces them instead of appending.
			highlights.clear();
		} else if ("Highlight".equals(reader.getTagName())) {
			// The name may be null if the attribute is absent. The variable is final so the
			// anonymous reader below can fill in its condition and actions.
			final Highlight highlight = new Highlight(reader.getAttrAsString("name", null));
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader child) {
					if (child.isChildNode() && "Condition".equals(child.getTagName())) {
						// If an element has several Condition children, each one replaces the
						// last, so only the final one is kept.
						highlight.condition = BaseXMLUtils.readXMLable(child);
					} else if (child.isChildNode() && "HighlightAction".equals(child.getTagName())) {
						AbstractHighlightAction action = (AbstractHighlightAction) BaseXMLUtils.readXMLable(child);
						// An action the reader could not build comes back null and is dropped
						// here, so execute never calls action on null.
						if (action != null) {
							highlight.actions.add(action);
						}
					}
				}
			});
			// The highlight is added only after its children are read, so the XML order of
			// Highlight elements becomes the execution order.
			highlights.add(highlight);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("HighlightList");
		for (int i = 0; i < highlights.size(); i++) {
			Highlight highlight = highlights.get(i);
			writer.startTAG("Highlight").attr("name", highlight.name);
			// No Condition element is written for a null condition. It then reads back as null,
			// which execute treats as always holding.
			if (highlight.condition != null) {
				BaseXMLUtils.writeXMLable(writer, highlight.condition, "Condition");
			}
			for (int j = 0; j < highlight.actions.size(); j++) {
				BaseXMLUtils.writeXMLable(writer, highlight.actions.get(j), "HighlightAction");
			}
			// This end closes the Highlight element opened in the loop; the end after the loop
			// closes HighlightList.
			writer.end();
		}
		writer.end();
	}

	public boolean equals(Object o) {
		// List equality is positional, so two groups with the same highlights in a different order
		// are not equal.
		return o instanceof HighlightGroup && ((HighlightGroup) o).highlights.equals(highlights);
	}

	public int hashCode() {
		return highlights.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		HighlightGroup cloned = (HighlightGroup) super.clone();
		cloned.highlights = new ArrayList<Highlight>();
		for (int i = 0; i < highlights.size(); i++) {
			// Each highlight is cloned as well, so adding or removing actions on the clone leaves
			// this group's highlights untouched.
			cloned.highlights.add((Highlight) highlights.get(i).clone());
		}
		return cloned;
	}

	/**
	 * A named condition with its actions.
	 */
	public static class Highlight implements Cloneable, java.io.Serializable {
		private final String name;
		/**
		 * The condition is typed as XMLable, but only instances of Condition are ever evaluated by
		 * execute.
		 */
		private XMLable condition;
		private List<AbstractHighlightAction> actions = new ArrayList<AbstractHighlightAction>();

		public Highlight(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public XMLable getCondition() {
			return condition;
		}

		public void setCondition(XMLable condition) {
			this.condition = condition;
		}

		public boolean equals(Object o) {
			return o instanceof Highlight && ComparatorUtils.equals(((Highlight) o).name, name)
					&& ComparatorUtils.equals(((Highlight) o).condition, condition) && ((Highlight) o).actions.equals(actions);
		}

		public int hashCode() {
			// Hashing by name alone fits equals, because highlights that are equal have equal
			// names.
			return name == null ? 0 : name.hashCode();
		}

		protected Object clone() throws CloneNotSupportedException {
			// The name and the condition object stay shared with the original; only the actions
			// list and each action in it are copied.
			Highlight cloned = (Highlight) super.clone();
			cloned.actions = new ArrayList<AbstractHighlightAction>();
			for (int i = 0; i < actions.size(); i++) {
				cloned.actions.add((AbstractHighlightAction) actions.get(i).clone());
			}
			return cloned;
		}
	}
}
