/*
 * Adds a node to the product structure tree, then builds that node's default subtree from menu
 * templates. The new node gets a short uuid, a path made by appending the uuid to the parent's
 * path, and a display order one past the largest among its siblings. Children come from
 * SysTreeMenu rows whose up_menu equals the parent's node type. They are saved as a batch and then
 * expanded the same way, recursively.
 */
package com.jalnerix.nms.sip.product.structure.service.imp;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.structure.service.IStructureManagerService;
import com.jalnerix.nms.sys.model.SysTreeMenu;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class StructureManagerManagerServiceImpl implements IStructureManagerService {

	@Autowired
	private AbsModelRepository dao;

	@Override
	public ReturnMsg doStructureTreeNodeAdd(Map<String, Object> param) {
		Return ret = new Return();
		DsnStructure ds = new DsnStructure();
		
		String nodeNo = UUID.shortUUID();
		ds.setNodeNo(nodeNo);									// 节点编号
		ds.setUpNode(StrUtils.trimStr(param.get("node_no"))); 	// 父节点编号
		ds.setNodeType(StrUtils.trimStr(param.get("node_type"))); // 节点类型
		// Path example: a parent node_seq of "a1.b2." and a generated number "c3" give
		// "a1.b2.c3.". The caller must therefore send the parent's path including its trailing
		// dot.
		ds.setNodeSeq(StrUtils.trimStr(param.get("node_seq")) + nodeNo +"."); // 节点全路径
		ds.setNodeName(StrUtils.trimStr(param.get("node_name"))); // 节点名称

        int maxDisplayOrder = getMaxDisplayorder(ds.getUpNode());
		ds.setDisplayOrder(maxDisplayOrder+1);							// 显示顺序
		
		// The parent row is saved before its children, so each child's up_node refers to a node
		// that is already stored.
		dao.save(ds);
		
		// 插入子节点
		this.saveChildNode(ds);

		ret.setDataTable(new Object[] { JsonUtils.toJson(ds) });

		return ret.msg();
	}

	/**
	 * 保存子节点信息
     */
	private void saveChildNode(DsnStructure ds) {

        // Recursion stops at a node whose type has no menu templates. The template menus must not
        // form a cycle, or this recursion never ends.
        List<DsnStructure> nextNodeList = queryChildNode(ds.getNodeType(),ds.getNodeNo(), ds.getNodeSeq());
		if(!nextNodeList.isEmpty()){
			dao.save(nextNodeList);

			for(DsnStructure dsNew :nextNodeList){
				this.saveChildNode(dsNew);
			}
		}
	}

    /**
     * 根据父节点查询最大的显示顺序
     */
    public int getMaxDisplayorder(String upNodeNo) {
        DsnStructure maxOrder = new DsnStructure();
        maxOrder.where().addEq(DsnStructure.UP_NODE, upNodeNo);
        maxOrder.groupBy().max(DsnStructure.DISPLAY_ORDER);
        maxOrder = dao.findOne(maxOrder);
        // The max aggregate is read back under the alias max_display_order. With no siblings the
        // value is null, the method returns 0, and the new node gets order 1.
        Object maxDisplayOrder = maxOrder.getOtherProperty("max_display_order", String.class);
        return Integer.parseInt(StrUtils.isNull(maxDisplayOrder) ? "0" :maxDisplayOrder.toString()) ;
    }

    /**
     * 根据当前信息查询子节点信息
     */
    private List<DsnStructure> queryChildNode(String nodeType, String parentNodeNo, String parentNodeSeq) {
        if (StrUtils.isNull(nodeType)) return new ArrayList<>();
        SysTreeMenu queryNode = new SysTreeMenu();
        queryNode.where()
                .addEq(SysTreeMenu.UP_MENU, nodeType);
        queryNode.where().addEq(SysTreeMenu.MENU_TYPE, "node");
        queryNode.setOrderBy(new Sort.Order[]{SysTreeMenu.DISPLAY_ORDER.asc()});
        return dao.findAll(queryNode, false).stream().map(node ->{
            DsnStructure nextNode = new DsnStructure();
            String nodeNo = UUID.shortUUID();
            nextNode.setNodeNo(nodeNo);
            nextNode.setNodeName(node.getMenuName());
            nextNode.setNodeType(node.getNodeType());
            nextNode.setUpNode(parentNodeNo);
            // Generated children keep the template's display order rather than one computed from
            // their siblings.
            nextNode.setDisplayOrder(node.getDisplayOrder());
            nextNode.setNodeSeq(parentNodeSeq + nodeNo + ".");
            return nextNode;
        }).collect(Collectors.toList());
    }
}
