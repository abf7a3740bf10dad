/*
 * Groups code constants into nested static holder classes so callers compare and store named codes
 * instead of raw numbers. BIDataColumn stores a database field kind from CLASS as its classType
 * and compares its role code against COLUMN values in isNumber and isCalculator. The holders keep
 * no state and have no methods; each value only means something where other code stores or
 * compares it.
 */
package com.fr.bi.data;

public class BIConstant {
	/**
	 * Database field kinds, kept as a column's classType; the trailing comments give the display
	 * category each kind falls under.
	 */
	public static class CLASS {
		public final static int INTEGER = 0;// number
		public final static int LONG = 1;// number
		public final static int DOUBLE = 2;// number
		public final static int FLOAT = 3;// number
		public final static int DATE = 4;// date
		public final static int STRING = 5;// string
		public final static int BOOLEAN = 6;// string
		public final static int TIMESTAMP = 7;//number
		public final static int DECIMAL = 8;// number
		public final static int TIME = 9;// number
	}

	
	public static class WIDGET {
		public final static int TABLE = 0;
		public final static int CHART = 1;
		public final static int TEXT = 2;
		public final static int SELECTOR = 3;
		public final static int MODEL_WIDGET = 4;
	} 
	
	
	/**
	 * Role codes held in BIDataColumn.type: isNumber checks for NUMBER (0) and isCalculator checks
	 * for CALCULATOR (2).
	 */
	public static class COLUMN {
		public final static int NUMBER = 0;
		public final static int STRING = 1;
		public final static int CALCULATOR = 2;
		public final static int DATE = 3;
		public final static int FIELDSCALCULATOR = 4;
		public final static int NORMAL = 5;
	}
	
	/**
	 * Sort directions are strings rather than int codes, so they compare by text.
	 */
	public static class SORT {
				public final static String INCREASE= "INCREASE";
				public final static String DECREASE= "DECREASE";
	}
	
	public static class DATA {
		public final static int ABC = -1;
		public final static int SORT = 0;
		public final static int GROUP = 1;
		public final static int CALCULATOR = 2;
		public final static int OCUPIED = 3;
	}
	
	public static class DATE {
		public final static int YEAR = 0;
		public final static int SEASON = 1;
		public final static int MONTH = 2;
		public final static int WEEK = 3;
	}
	
	public static class DATAFIELD {
		public final static int ROW = 0;
		public final static int COLUMN = 1;
		public final static int SUMARY = 2;
	}
	
		
	/**
	 * Cube index file naming. basePath, the cube folder under the server folder, begins with the
	 * machine's separator.
	 */
	public static class CUBEINDEX{
		public final static int rows = 7;
		public final static int indexLength = 64;
		/**
		 * Set at class load from java.io.File.separator, so it reads \Cubes on Windows and /Cubes
		 * on Unix-like systems.
		 */
		public final static String basePath = java.io.File.separator + "Cubes";
		public final static String groupPath = "group_";
		public final static String indexPath = "index_";
		public final static String mainPath = "main";
		public final static String otherPath = "other";
		public final static String Suffix = ".fcube";
	}

}
