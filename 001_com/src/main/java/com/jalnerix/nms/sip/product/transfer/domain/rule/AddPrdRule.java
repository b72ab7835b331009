/*
 * Reuses InitRule's load, merge and save for structures of the ADD_PRD_RULE node type.
 */
package com.jalnerix.nms.sip.product.transfer.domain.rule;

import com.jalnerix.nms.sip.model.enums.NodeType;

public class AddPrdRule extends InitRule {
    @Override
    String getRuleType() {
        return NodeType.ADD_PRD_RULE.code();
    }
}
