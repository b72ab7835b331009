/*
 * Reuses InitRule's load, merge and save for structures of the CANCEL_RISK_RULE node type.
 */
package com.jalnerix.nms.sip.product.transfer.domain.rule;

import com.jalnerix.nms.sip.model.enums.NodeType;

public class CancelRiskRule extends InitRule {
    @Override
    String getRuleType() {
        return NodeType.CANCEL_RISK_RULE.code();
    }
}
