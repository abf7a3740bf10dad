/*
 * Holds platform-wide settings kept in fsconfig.xml: whether the permission system is on, the
 * login URL, home page and first-use flag, which data control backs storage, plate configurations,
 * and title and login images stored as attachments. getInstance builds one shared instance under
 * the class lock, reads the file, then adds the process plate. An environment-change listener
 * drops that instance so the next call reads the file again. readXML handles the root attributes,
 * which reset the scalar fields and the plate list, and then each child element; writeXML writes
 * the same tags and fetches image bytes back from the attachment store.
 */
package com.fr.fs;

import com.fr.base.AttachmentSource;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.core.Attachment;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.fs.cache.CompanyRoleCache;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.cache.DepartmentCache;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.Control;
import com.fr.fs.control.dao.hsqldb.HSQLDBDAOControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.fs.web.FSConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * FS参数配置类
 */

public class FSConfig extends XMLFileManager{
	private static final String XML_TAG       = "fsconfig";
	
	private boolean useFS = false; //是否启用权限系统

	/**
	 * Shared instance, created lazily by getInstance and cleared whenever the environment changes.
	 */
	private static FSConfig SC = null;
	
    /**
     * Active control, replaced by readXML from the controlType attribute and by setControl.
     */
    private Control control = HSQLDBDAOControl.getInstance();
    /**
     * Table-data control read from the tabledataConrol child, and written back only when it has
     * table-data sync set.
     */
    private TableDataDAOControl tdControl = TableDataDAOControl.getInstance();
    
	/**
	 * Ids of all title images; their bytes are kept in AttachmentSource under the same ids.
	 */
	private JSONArray FSTitleImageIDs  = new JSONArray();
	
	private SystemManagerFavoriteAndADHOC sysManagerFvAndAD = SystemManagerFavoriteAndADHOC.getInstance();

	static{
    	// Clearing the cached instance makes the next getInstance read the configuration from the
    	// new environment.
    	FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				SC = null;
			}
		});
    }
	
	private String FSTitleImageID;
	private String FSLoginImageID;
	private String tempFSLoginImageID;
	private String FSLoginUrl;
	
	private String homePageURL;
	private boolean firstUse = true;

	public String getFSTitleImageID() {
		return FSTitleImageID;
	}

	public void setFSTitleImageID(String fsTitleImageID) {
		FSTitleImageID = fsTitleImageID;
	}

	public JSONArray getFSTitleImageIDs() {
		return FSTitleImageIDs;
	}

	public void setAllFSTitleImageIDs(JSONArray titleImageIDs) {
		FSTitleImageIDs = titleImageIDs;
	}


	/**
	 * Holds FSPlateConfig entries; addPlateConfig keeps out any entry equal to one already
	 * present.
	 */
	private List plateList = new ArrayList();
	
	public void addPlateConfig(FSPlateConfig plate){
		if(plateList.contains(plate)){
			return;
		}
		plateList.add(plate);
	}
	
	public Iterator plateConfigIterator(){
		return plateList.iterator();
	}
	
	public void clearPlateConfig(){
		plateList.clear();
	}
	
	public static synchronized FSConfig getInstance() {
		// The cached-instance check runs under the class lock, so other threads wait until the
		// instance has been fully read.
		if(SC != null){
			return SC;
		}
		// The process plate is added after reading, and is skipped if the list already contains an
		// equal config read from the file.
		refreshFSConfig();
		
		SC.addPlateConfig(
				new FSPlateConfig(FSConstants.PLATE.PROCESS, "流程管理", "com.fr.process.ProcessPlate")
				);
		
		return SC;
	}

	/**
	 * Update
	 */
	private static void refreshFSConfig() {
		// The lock is reentrant, so this succeeds when called from the synchronized getInstance.
		synchronized(FSConfig.class) {
			SC = new FSConfig(); 
			SC.readXMLFile();
		}
	}
	
	/**
	 * Constructor
	 */
	private FSConfig() {
		
	}
	
	public synchronized boolean isUseFS() {
		return useFS;
	}

	public synchronized void setUseFS(boolean useFS) {
		this.useFS = useFS;
	}
	
	/**
	 * Return the file name
	 */
	public String fileName() {
		return "fsconfig.xml";
	}

	/**
	 * read xml
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			useFS = reader.getAttrAsBoolean("useFS", false);

			FSLoginUrl = reader.getAttrAsString("loginUrl", null);

			FSTitleImageID = reader.getAttrAsString("titleImageID", null);
			// A controlType of 1 selects the table-data control; any other value, including a
			// missing attribute, selects the HSQLDB control.
			int controlType = reader.getAttrAsInt("controlType",0);
			if(controlType == 1)
				control = TableDataDAOControl.getInstance();
			else
				control = HSQLDBDAOControl.getInstance();
			// A missing homePageURL stays null here, and getHomePageURL then returns its default.
			setHomePageURL(reader.getAttrAsString("homePageURL", null));
			setFirstUse(reader.getAttrAsBoolean("firstUse", true));
			// Clearing here means the plate list holds only the PlateConfig children that follow.
			clearPlateConfig();
		}
		if (reader.isChildNode()) {
            String tag_name = reader.getTagName();
            if("titleImageIDs".equals(tag_name)){
            	// Each IM child with a non-blank id and a byte array adds its id to the title list
            	// and stores its bytes as an image attachment; other children are ignored.
            	reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader reader2) {
						if(reader2.isChildNode()){
							String tag_name = null;
							String imageID = null;
							byte[] byteArray = null;
							
							if("IM".equals(tag_name = reader2.getTagName())){
								imageID = reader2.getAttrAsString("id", null);
								byteArray = BaseXMLUtils.readByteArray(reader2);
							}
							
							if(StringUtils.isNotBlank(imageID) && byteArray != null){
								FSTitleImageIDs.put(imageID);
								AttachmentSource.putAttachment(imageID, new Attachment(imageID,"image", imageID, byteArray));
							}
						}
					}
            	});
            }else if("tabledataConrol".equals(tag_name)) {
            	reader.readXMLObject(tdControl);
            	// Initializes whichever control controlType selected, not necessarily tdControl.
            	control.init();
            }else if("systemManagerFavoriteAndADHOCReport".equals(tag_name)){
            	reader.readXMLObject(sysManagerFvAndAD);
            	sysManagerFvAndAD.init();
            }else if("PlateConfig".endsWith(tag_name)){
				FSPlateConfig config = new FSPlateConfig();
				config.readXML(reader);
				addPlateConfig(config);
				PlateFactory.putPlate2Factory(config.getPlateName(), config.toFSPlate());
			} else if(ComparatorUtils.equals("loginImage", tag_name)){
			    String imageID = reader.getAttrAsString("id", null);
                byte[] byteArray = BaseXMLUtils.readByteArray(reader);
                if(StringUtils.isNotBlank(imageID) && byteArray != null){
                	setFSLoginImageID(imageID);
                	AttachmentSource.putAttachment(imageID, new Attachment(imageID,"image",imageID, byteArray));		
                }
			} else if(ComparatorUtils.equals("tempLoginImage", tag_name)){
			    String imageID = reader.getAttrAsString("id", null);
                byte[] byteArray = BaseXMLUtils.readByteArray(reader);
                if(StringUtils.isNotBlank(imageID) && byteArray != null){
                	setTempFSLoginImageID(imageID);
                	AttachmentSource.putAttachment(imageID, new Attachment(imageID,"image",imageID, byteArray));		
                }
			}
		}
	}

	/**
	 * write xml
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		writer.attr("useFS", useFS);
		
		writer.attr("loginUrl", FSLoginUrl);
		
		if(StringUtils.isNotBlank(getFSTitleImageID())){
			writer.attr("titleImageID",getFSTitleImageID());
		}

		if(StringUtils.isNotBlank(getHomePageURL())){
			writer.attr("homePageURL",getHomePageURL());
		}

		writer.attr("firstUse", firstUse);
		// Read back by readXML, where 1 means the table-data control.
		writer.attr("controlType", control.getControlType());
		for(Iterator iter = plateList.iterator(); iter.hasNext(); ){
			((FSPlateConfig)iter.next()).writeXML(writer);
		}

		if (tdControl.hasSetTableDataSync()) {
			writer.startTAG("tabledataConrol");
			tdControl.writeXML(writer);
			writer.end();
		}	
		
		writer.startTAG("systemManagerFavoriteAndADHOCReport");
		sysManagerFvAndAD.writeXML(writer);
		writer.end();
		
		// Each id's bytes are fetched from AttachmentSource; a JSONException for one entry is
		// logged and the loop goes on to the next.
		if(getFSTitleImageIDs().length() > 0){
			writer.startTAG("titleImageIDs");
			JSONArray objs = getFSTitleImageIDs();
			for(int i=0; i<objs.length(); i++){
				try{
					writer.startTAG("IM");				
					writer.attr("id", objs.getString(i));
					BaseXMLUtils.writeByteArray(writer, AttachmentSource.getAttachment(objs.getString(i)).getBytes());
					writer.end();
				}catch(JSONException x){
					FRContext.getLogger().error(x.getMessage(), x);
				}
			}
			writer.end();
		}

		if(StringUtils.isNotBlank(getFSLoginImageID())){
			writer.startTAG("loginImage");
			writer.attr("id",getFSLoginImageID());
			BaseXMLUtils.writeByteArray(writer, AttachmentSource.getAttachment(getFSLoginImageID()).getBytes());
			writer.end();
		}

		if(StringUtils.isNotBlank(getTempFSLoginImageID())){
			writer.startTAG("tempLoginImage");
			writer.attr("id",getTempFSLoginImageID());
			BaseXMLUtils.writeByteArray(writer, AttachmentSource.getAttachment(getTempFSLoginImageID()).getBytes());
			writer.end();
		}
		writer.end();
	}

	public Control getControl() {
		return control;
	}

	/**
	 * The control is replaced before init runs; only a successful init triggers saving the whole
	 * configuration, and a failed save turns the result into false while the new control remains
	 * set.
	 */
	public boolean setControl(Control control) {
		this.control = control;
		boolean ctrl =  control.init();
		if(ctrl){
			try{
				FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
			}catch(Exception e){	
				ctrl = false;
			}
		}
		return ctrl;
	}

	public String getHomePageURL() {
		// Falls back to a fixed default page when no home page URL has been set.
		return this.homePageURL != null ? this.homePageURL : "http://www.homepage.example";
	}

	public void setHomePageURL(String homePageURL) {
		this.homePageURL = homePageURL;
	}
	/**
	 * The user cache is cleared first, outside the try; if one of the three reinitializations
	 * throws, the later ones are skipped and the error is logged.
	 */
	public void clearCache(){
		UserCache.removeAllCache();
		try {
			CustomRoleCache.reInitCache();
			CompanyRoleCache.reinitCache();
			DepartmentCache.reInit();
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}

	public String getFSLoginImageID() {
		return FSLoginImageID;
	}

	public void setFSLoginImageID(String fsLoginImageID) {
		FSLoginImageID = fsLoginImageID;
	}

	public String getFSLoginUrl() {
		return FSLoginUrl;
	}

	public void setFSLoginUrl(String fsLoginUrl) {
		FSLoginUrl = fsLoginUrl;
	}

	public String getTempFSLoginImageID() {
		return tempFSLoginImageID;
	}

	public void setTempFSLoginImageID(String tempFSLoginImageID) {
		this.tempFSLoginImageID = tempFSLoginImageID;
	}

	/**
	 * Defaults to true and is always written, so a saved file keeps its value.
	 */
	public boolean isFirstUse() {
		return firstUse;
	}

	public void setFirstUse(boolean firstUse) {
		this.firstUse = firstUse;
	}
	
}
