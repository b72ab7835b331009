/*
 * Reuses InitRule's load, merge and save for structures of the DEL_PRD_RULE node type.
 */
package com.jalnerix.nms.sip.product.transfer.domain.rule;

import com.jalnerix.nms.sip.model.enums.NodeType;

public class DelPrdRule extends InitRule {
    @Override
    String getRuleType() {
        return NodeType.DEL_PRD_RULE.code();
    }
}
