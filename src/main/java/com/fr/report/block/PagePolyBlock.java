package com.fr.report.block;

/**
 * A block of the page result of a block sheet.
 */
public interface PagePolyBlock extends ResultBlock {
}
