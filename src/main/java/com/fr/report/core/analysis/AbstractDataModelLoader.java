/*
 * Resolves data set names to DataModel objects for a report calculation. It either shares live
 * data models through liveDataModelMap and the inherited getLiveDataModel, or builds fresh ones
 * under extra parameters. Names beginning with "=" pass through dealwithDsName first.
 * releaseTableData releases every shared model and empties the map.
 */
package com.fr.report.core.analysis;

import com.fr.base.FRContext;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.impl.DBTableData;
import com.fr.report.ResultECReport;
import com.fr.report.block.ResultBlock;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.script.ParameterMapNameSpace;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.SynchronizedLiveDataModelUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractDataModelLoader
  extends SynchronizedLiveDataModelUtils
  implements SynchronizedLiveDataModelUtils.DataModelCreator, Serializable
{
  protected Calculator calculator;
  protected CalculatorMap parameterMap;
  protected Map liveDataModelMap = new HashMap();

  public AbstractDataModelLoader(Map parameterMap) {
    this.parameterMap = CalculatorMap.create(parameterMap);
  }
  /**
   * A formula that evaluates to null returns the empty data model at once; otherwise the resolved
   * name goes to the shared lookup.
   */
  protected DataModel __us_name2ResultSet(String dsName)
  {
    Object[] ds = dealwithDsName(dsName);
    dsName = (String)ds[0];
    if (ds[1] != null) {
      return (DataModel)ds[1];
    }
    return __s_name2ResultSet(dsName);
  }

  protected DataModel __s_name2ResultSet(String ds)
  {
    // calculator is not assigned in this class; it must be set before any lookup runs.
    TableDataSource ttds = 
      (TableDataSource)this.calculator.getAttribute(TableDataSource.class);
    return getLiveDataModel(this.liveDataModelMap, this.calculator, ttds, ds);
  }

  protected DataModel __us_name2New_ResultSet(String dsName, Map parameterMap)
  {
    Object[] ds = dealwithDsName(dsName);
    dsName = (String)ds[0];
    if (ds[1] != null) {
      return (DataModel)ds[1];
    }
    // The parameter namespace is pushed only around the createDataModel call and removed
    // afterwards, so the fresh model sees these parameters and later evaluations do not.
    ParameterMapNameSpace pns = ParameterMapNameSpace.create(parameterMap);
    this.calculator.pushNameSpace(pns);
    TableDataSource ttds = 
      (TableDataSource)this.calculator.getAttribute(TableDataSource.class);
    TableData jt = getSourceTableData(ttds, dsName);
    DataModel dmm = jt.createDataModel(this.calculator);
    this.calculator.removeNameSpace(pns);
    return dmm;
  }

  // a name starting with "=" is a formula whose value is the data set name
  protected Object[] dealwithDsName(String dsName)
  {
    // Slot 0 holds the name to use; slot 1 holds a ready data model or null.
    Object[] result = new Object[2];
    if (dsName.startsWith("=")) {
      try {
        Object value = this.calculator.evalValue(dsName.substring(1));
        if (value == null) {
          result[1] = DataModel.EMPTY_DATAMODEL;
        } else {
          String tmp = value.toString();
          dsName = tmp;
        }
      } catch (UtilEvalError e) {
        String errorStr = 
          new StringBuffer().append("error happens at resovle TableData\nformula expression is ").append(dsName).append("\nerror message is ").append(e.getMessage()).toString();
        FRContext.getLogger().error(errorStr, e);
      }
    }
    result[0] = dsName;
    return result;
  }

  protected void releaseTableData()
  {
    for (Iterator iterator = this.liveDataModelMap.keySet().iterator(); iterator.hasNext(); ) {
      Object key = iterator.next();
      DataModel o = (DataModel)this.liveDataModelMap.get(key);
      if (o != null)
        try {
          o.release();
        } catch (Exception ex) {
          FRContext.getLogger().error(ex.getMessage(), ex);
        }
    }
    this.liveDataModelMap.clear();
    SynchronizedLiveDataModelUtils.put(null);
  }

  public DataModel createDBDataModel(DBTableData dbtableData, String dsName) {
    return createDefaultDBDataModel(dbtableData, dsName);
  }

  /**
   * Base defaults: these hooks return null or the current time and do nothing else.
   */
  public Calculator getCurrentCalculator() {
    return null;
  }

  protected ResultECReport execute4ECReport(int row, long time)
  {
    return null;
  }

  protected ResultBlock execute4Poly(int row, long time)
  {
    return null;
  }

  protected long execute4Expand(int row) {
    return System.currentTimeMillis();
  }
}
