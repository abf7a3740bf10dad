package com.fr.report.cell;


/**
 * A cell of a template.
 */
public interface TemplateCellElement extends CellElement, WidgetAttrElem, DynamicAttrElem, InsertAttrElem, ExpandAttrElem {
}
