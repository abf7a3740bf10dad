package com.fr.chart.condition;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;

import java.util.ArrayList;
import java.util.List;

/**
 * Attributes of series or points, at most one of each class, with the condition a series or
 * point must meet to take them (none for the default attributes). Written as a ConditionAttr
 * element: its name, its Condition and an element for each attribute.
 */
public class ConditionAttr implements XMLable {
	private String name = "";
	private Condition condition;
	/**
	 * addDataSeriesCondition keeps at most one attribute per class. readXML appends without that
	 * check.
	 */
	private List attrs = new ArrayList();

	public ConditionAttr() {
	}

	public ConditionAttr(String name, Condition condition) {
		this.name = name;
		this.condition = condition;
	}

	public Condition getCondition() {
		return condition;
	}

	/**
	 * Adds the attribute in place of the one of its class that there is.
	 */
	public void addDataSeriesCondition(DataSeriesCondition attr) {
		// The new attribute replaces the old one at the same index, so the order of attrs, and of
		// the written XML, stays the same.
		DataSeriesCondition old = getExisted(attr.getClass());
		if (old != null) {
			attrs.set(attrs.indexOf(old), attr);
		} else {
			attrs.add(attr);
		}
	}

	/**
	 * @return the attribute of that class, null when there is none
	 */
	public DataSeriesCondition getExisted(Class attrClass) {
		for (int i = 0; i < attrs.size(); i++) {
			// Only an exact class match counts. An attribute of a subclass is not returned.
			if (attrs.get(i).getClass() == attrClass) {
				return (DataSeriesCondition) attrs.get(i);
			}
		}
		return null;
	}

	public void remove(DataSeriesCondition attr) {
		// List.remove goes by equals, so the first equal attribute is removed, not necessarily
		// this instance.
		attrs.remove(attr);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			name = reader.getAttrAsString("name", "");
		} else if ("Condition".equals(reader.getTagName())) {
			condition = (Condition) BaseXMLUtils.readXMLable(reader);
		} else if ("AttrList".equals(reader.getTagName())) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader child) {
					if (child.isChildNode()) {
						try {
							// The tag name is taken as a class name in this package, so AttrColor
							// gives com.fr.chart.condition.AttrColor. That class needs a
							// no-argument constructor. Renaming an attribute class stops saved XML
							// from reading, and an unknown tag throws IllegalArgumentException.
							attrs.add(child.readXMLObject((XMLReadable) Class.forName(ConditionAttr.class.getPackage().getName() + "." + child.getTagName())
									.getDeclaredConstructor().newInstance()));
						} catch (Exception e) {
							throw new IllegalArgumentException("no chart attribute " + child.getTagName(), e);
						}
					}
				}
			});
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ConditionAttr").attr("name", name);
		// The condition is written under a Condition tag, which readXML reads back.
		BaseXMLUtils.writeXMLable(writer, condition, "Condition");
		writer.startTAG("AttrList");
		for (int i = 0; i < attrs.size(); i++) {
			((DataSeriesCondition) attrs.get(i)).writeXML(writer);
		}
		// The first end closes AttrList and the second closes ConditionAttr, matching how readXML
		// nests them.
		writer.end();
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		ConditionAttr cloned = (ConditionAttr) super.clone();
		// The default attributes have no condition, so null is kept as null.
		if (condition != null) {
			cloned.condition = (Condition) condition.clone();
		}
		// Each attribute is cloned into a new list, so changing the clone's attributes leaves this
		// one alone.
		cloned.attrs = new ArrayList();
		for (int i = 0; i < attrs.size(); i++) {
			cloned.attrs.add(((DataSeriesCondition) attrs.get(i)).clone());
		}
		return cloned;
	}

	public boolean equals(Object o) {
		// Equal needs the same name, the same condition, and the same attributes in the same
		// order.
		return o instanceof ConditionAttr && ComparatorUtils.equals(((ConditionAttr) o).name, name)
				&& ((ConditionAttr) o).attrs.equals(attrs) && ComparatorUtils.equals(((ConditionAttr) o).condition, condition);
	}
}
