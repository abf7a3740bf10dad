package com.fr.main;

import com.fr.data.TableDataSource;

/**
 * A book of reports: the source of the data sets its reports use.
 */
public interface FineBook extends TableDataSource {
}
