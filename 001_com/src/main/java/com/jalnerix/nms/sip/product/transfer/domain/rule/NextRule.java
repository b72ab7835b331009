/*
 * Reuses InitRule's load, merge and save for structures of the NEXT_RULE node type.
 */
package com.jalnerix.nms.sip.product.transfer.domain.rule;

import com.jalnerix.nms.sip.model.enums.NodeType;

public class NextRule extends InitRule {
    @Override
    String getRuleType() {
        return NodeType.NEXT_RULE.code();
    }
}
