/*
 * Reuses InitRule's load, merge and save for structures of the FEE_RULE node type.
 */
package com.jalnerix.nms.sip.product.transfer.domain.rule;

import com.jalnerix.nms.sip.model.enums.NodeType;

public class FeeRule extends InitRule {
    @Override
    String getRuleType() {
        return NodeType.FEE_RULE.code();
    }
}
