/*
 * Reuses InitRule's load, merge and save for structures of the VALUE_CHANGE_RULE node type.
 */
package com.jalnerix.nms.sip.product.transfer.domain.rule;

import com.jalnerix.nms.sip.model.enums.NodeType;

public class ValueChangeRule extends InitRule {
    @Override
    String getRuleType() {
        return NodeType.VALUE_CHANGE_RULE.code();
    }
}
