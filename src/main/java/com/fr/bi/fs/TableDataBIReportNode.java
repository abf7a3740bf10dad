/*
 * Table-data view of a BI report node that also carries the last modify time and the bid of the BI
 * node. getBIReportNode turns it back into a BIReportNode under a given parent.
 */
package com.fr.bi.fs;

import com.fr.fs.cache.tabledata.TableDataADHOCReportNode;

import java.util.Date;

public class TableDataBIReportNode extends TableDataADHOCReportNode {
    
    private Date modifyTime;
    private long bid = -1;//共享节点对应的bi节点的id

    public TableDataBIReportNode(long id) {
        super(id);
    }

    /**
     * After the base constructor takes the path and node, the BI node's last modify time and bid
     * are copied in.
     */
    public TableDataBIReportNode(String path, BIReportNode biReportNode) {
        super(path, biReportNode);
        this.setModifyTime(biReportNode.getLastModifyTime());
        this.setBid(biReportNode.getBid());
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public BIReportNode getBIReportNode(long parentId) {
        BIReportNode node = new BIReportNode(parentId, this);
        // Carries this node's id over to the rebuilt node.
        node.setId(this.getId());
        return node;
    }
    
    public long getBid() {
        return this.bid;
    }
    
    public void setBid(long bid) {
        this.bid = bid;
    }
}
