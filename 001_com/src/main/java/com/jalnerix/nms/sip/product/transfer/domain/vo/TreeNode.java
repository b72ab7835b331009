package com.jalnerix.nms.sip.product.transfer.domain.vo;

import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * <p>产品对比树节点</p>
 * Children are matched across two trees by fieldId; value is what is compared (a model node
 * carries the model's JSON, which TreeComparator hashes without its base columns).
 */
@Data
public class TreeNode {

    private String fieldId;

    private String value;

    private String label;

    private String tag;

    private String status;

    private Integer displayOrder = 0;

    /**
     * Starts empty and is never null, so children can be added at once.
     */
    private List<TreeNode> children = new ArrayList<>();

    /**
     * A grouping node; its value also serves as its field id.
     */
    public TreeNode(String value, String label) {
        // fieldId equals value, and tag and status stay null.
        this(value, value, label, null, null);
    }

    /**
     * A node holding one model row, identified by fieldId (the row's serno).
     */
    public TreeNode(String fieldId, AbsModel model, CompareEnum.NodeType type) {
        // Label and tag come from the node type, and status is left null.
        this(fieldId, JsonUtils.toJson(model), type.getLable(), type.getTag(), null);
    }

    public TreeNode(String fieldId, String value, String label, String tag, String status) {
        this.fieldId = fieldId;
        this.value = value;
        this.label = label;
        this.tag = tag;
        this.status = status;
    }

}
