/*
 * Holds two code tables as nested enums, each constant pairing a code string with a Chinese
 * description. A private constructor fills the pair, and getters and public setters expose it. No
 * lookup by code is provided, so a caller holding a code must scan values() itself to find the
 * constant.
 */
package com.jalnerix.nms.sip.product.enums;

public class CompareEnum {

    // 比较状态
    public static enum Status {
        /**
         * Each code is the same single letter as its constant name, so name() and getType() give
         * equal strings unless a setter changes the code. The descriptions read added, deleted and
         * modified.
         */
        A("A", "新增"), D("D", "删除"), M("M", "修改");

        private String type;
        private String desc;

        public String getType() {
            return type;
        }

        /**
         * Setting a field changes the one shared constant, so every user of Status in the JVM sees
         * the new value.
         */
        public void setType(String type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        private Status(String type, String desc) {
            this.type = type;
            this.desc = desc;
        }
    }

    // 节点类型
    public static enum NodeType {
        /**
         * A tag is not always spelled like its constant name, so match stored tags against
         * getTag() rather than name() or valueOf().
         */
        PRODUCT("PRDOUCT", "产品"), DETAIL("DETAIL", "详情"), STRUCTURE("STRUCTURE", "结构"),
        RULE("RULE", "规则"), RISK("RISK", "险种"), ATTRIBUTE("ATTRIBUTE", "属性"), MAIN_RISK("MAIN_RISK", "主险"),
        PRODUCT_MAIN_RISK("PRODUCT_MAIN_RISK", "产品与主险关系"), ACCY_RISK("ACCY_RISK", "附加险"),
        EXEMPT_RISK("EXEMPT_RISK", "豁免险"), LIABILITY_RISK("LIABILITY_RISK", "责任险"),
        ATTRIBUTES("ATTRIBUTES", "属性数组"), BIZ_ATTRIBUTE("BIZ_ATTRIBUTE", "业务属性"),
        BIZ_ATTRIBUTE_PARAM("BIZ_ATTRIBUTE_PARAM", "业务属性参数"), ALL_ATTRIBUTE("ALL_ATTRIBUTE", "所有属性"),
        ALL_ATTRIBUTE_PARAM("ALL_ATTRIBUTE_PARAM", "所有属性参数"), ATTRIBUTE_PARAM("ATTRIBUTE_PARAM", "属性参数"),
        RULE_ARRAY("RULE_ARRAY", "规则数组"), RULE_DETAIL("RULE_DETAIL", "规则详情"),
        RULE_BODY("RULE_BODY", "规则体"), INFO("INFO", "信息"), CONSTANT_ARRAY("CONSTANT_ARRAY", "常量数组"),
        CONSTANT("CONSTANT", "常量"), PARAM_ARRAY("PARAM_ARRAY", "参数数组"), PARAM("PARAM", "参数"),
        RISK_ATTRIBUTE("RISK_ATTRIBUTE", "险种属性"), ACCY_RISK_ARRAY("ACCY_RISK_ARRAY", "附加险数组"),
        MAIN_RISK_ARRAY("MAIN_RISK_ARRAY", "主险数组"), LIABILITY_RISK_ARRAY("LIABILITY_RISK_ARRAY", "责任险数组"),
        EXEMPT_RISK_ARRAY("EXEMPT_RISK_ARRAY", "豁免险数组"), FEE_RATE("FEE_RATE", "费率"),
        FEE_RATE_GROUP("FEE_RATE_GROUP", "费率组"), FEE_RATE_DETAIL("FEE_RATE_DETAIL", "具体费率"),
        DYNAMIC_TABLE("DYNAMIC_TABLE", "动态表"), INPUT("INPUT", "输入"), OUTPUT("OUTPUT", "输出"),
        PARAM_ITEM("PARAM_ITEM", "参数项"), BIZ_ATTRIBUTE_ARRAY("BIZ_ATTRIBUTE_ARRAY", "业务属性数组"),
        INCOME_DEMO("INCOME_DEMO", "利益演示"), RISK_RESPONSIBILITY("RISK_RESPONSIBILITY", "险种责任"),
        BIZ_ATTRIBUTE_PARAM_ARRAY("BIZ_ATTRIBUTE_PARAM_ARRAY", "业务属性参数数组"),
        ALL_ATTRIBUTE_PARAM_ARRAY("ALL_ATTRIBUTE_PARAM_ARRAY", "所有属性参数数组");

        private String tag;
        private String lable;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getLable() {
            return lable;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }

        /**
         * The type argument is stored in tag and the desc argument in lable.
         */
        private NodeType(String type, String desc) {
            this.tag = type;
            this.lable = desc;
        }
    }
}
