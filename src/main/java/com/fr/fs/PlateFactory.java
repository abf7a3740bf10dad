/*
 * Process-wide static registry from plate name to FSPlate, held in a single HashMap. The
 * forwarding getters look up the plate by name and delegate to it, so they expect the name to be
 * registered already. Iterating over names follows HashMap order, not the order of registration.
 */
package com.fr.fs;

import com.fr.data.dao.DAOSession;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlateFactory {

	private static Map plateMap = new HashMap();

	private PlateFactory() {
	}

    public static Iterator plateNameIterator() {
        return plateMap.keySet().iterator();
    }

    // 空实现
    public static void registerRelationClassWithPlateName(String plateName){

    }

    /**
     * Precondition: plateName must be registered, because the lookup returns null for unknown
     * names.
     */
    public static Class getRelationClassWithPlateName(String plateName) {
		return getPlateWithPlateName(plateName).getRelationClass();
	}

	public static TableDataDAOControl.ColumnColumn[] getTableDataColumnsWithPlateName(String plateName) {
		return getPlateWithPlateName(plateName).getTableDataColumns();
	}

	/**
	 * Null plates are ignored. Putting a plate under an existing name replaces the earlier plate.
	 */
	public static void putPlate2Factory(String plateName, FSPlate plate) {
		if (plate != null) {
			plateMap.put(plateName, plate);
		}
	}

	public static FSPlate getPlateWithPlateName(String plateName) {
		return (FSPlate) plateMap.get(plateName);
	}

	public static RelationFCMapper getRelationFCMapper4Company(String plateName) {
		return getPlateWithPlateName(plateName).getRelationFCMapper4Company();
	}

	public static RelationFCMapper getRelationFCMapper4Custom(String plateName) {
		return getPlateWithPlateName(plateName).getRelationFCMapper4Custom();
	}

	public static Object createPrivilegeObject4Plate(long schemeID, String plateName) {
		return getPlateWithPlateName(plateName).createPrivilegeObject(schemeID);
	}

	/**
	 * Saves one module entity per registered plate, each built from the same id.
	 */
	public static void savePlate2Module(DAOSession session, long id) {
		for (Iterator it2 = plateNameIterator(); it2.hasNext(); ) {
			FSPlate otherPlate = PlateFactory.getPlateWithPlateName((String) it2.next());
			session.save(otherPlate.plate2EntityModule(id));
		}
	}

	/**
	 * 判断平台是否存在
	 * @param plateName
	 * @return
	 */
	public static boolean containsPlate(String plateName){
		return plateMap.containsKey(plateName);
	}
}
