package com.fr.report.core.analysis;

import java.util.List;

/**
 * 同级展开树节点的访问者.
 */
public interface NodeGroupVisitor {

    /**
     * 访问节点序列中的一个节点.
     * 
     * @param node 当前节点
     * @param parent 当前节点所在的节点序列
     * @param index 当前节点在序列中的位置
     */
    public boolean visit(
        AbstractCellExpander.ExpandNode node, List parent, int index);
        
}
