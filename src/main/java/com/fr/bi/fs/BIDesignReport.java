/*
 * Wraps a BIDesignSetting as an ad hoc file: save writes the setting as XML to the given output
 * stream, and getSuffix supplies the file extension.
 */
package com.fr.bi.fs;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.fs.adhoc.ADHOCFile;

import java.io.OutputStream;

public class BIDesignReport extends ADHOCFile {
    
    private BIDesignSetting setting;
    
    public BIDesignReport(BIDesignSetting setting) {
        this.setting = setting;
    }

    // 保存 bi 模板到 xml
    @Override
    protected void save(OutputStream outputStream) throws Exception {
        // A null setting makes save throw a RuntimeException, so nothing is written to the stream.
        if(setting != null) {
            BaseXMLUtils.writeXMLFile(outputStream, setting);
        } else {
            throw new RuntimeException("setting is null");
        }
    }

    // bi模板的后缀名为 ".fbi"
    @Override
    public String getSuffix() {
        return ".fbi";
    }
}
