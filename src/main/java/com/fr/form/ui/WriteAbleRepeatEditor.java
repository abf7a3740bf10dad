package com.fr.form.ui;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * An editor of options, from a dictionary or data of its own, in which a value that is no option
 * may also be written; repeated options are shown once unless noRepeat is false.
 */
public abstract class WriteAbleRepeatEditor extends FieldEditor implements DictionaryContainer {
	private boolean removeRepeat = true;

	public boolean isRemoveRepeat() {
		return removeRepeat;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Looked for at each child node after the parent's own reading of it.
		if (reader.isChildNode() && "noRepeat".equals(reader.getTagName())) {
			removeRepeat = Boolean.valueOf(reader.getElementValue()).booleanValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Only the non-default false is written, so a file without a noRepeat element reads back
		// with removeRepeat true.
		if (!removeRepeat) {
			writer.startTAG("noRepeat").textNode("false").end();
		}
	}
}
