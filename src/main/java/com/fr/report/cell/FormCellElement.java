package com.fr.report.cell;

/**
 * A cell of a form result: it may hold a widget, the editor of its value.
 */
public interface FormCellElement extends ResultCellElement, WidgetAttrElem {
}
