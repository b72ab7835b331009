package com.jalnerix.nms.sip.vo;

import java.util.Date;

import lombok.Data;

/**
 * 险种结构树规则新增及修改--参数
 */
@Data
public class DsnStructureRulesVo {

    /**
     * 属性节点编码
     */
    private String attrNode;

    /**
     * 规则节点编码
     */
    private String nodeNo;

    /**
     * 规则编码
     */
    private String ruleId;

    /**
     * 规则名称
     */
    private String ruleName;

    /**
     * 规则归属
     */
    private String ruleBelongs;

    /**
     * 险种编码
     */
    private String riskUuid;

    /**
     * 事件类型
     */
    private String eventType;

    /**
     * 事件对象
     */
    private String eventObject;

    /**
     * 机构代码
     */
    private String organId;

    /**
     * 渠道代码
     */
    private String channelNo;

    /**
     * 开始时间
     */
    private Date startDate;

    /**
     * 结束时间
     */
    private Date endDate;

    /**
     * 执行顺序
     */
    private Integer scheduleOrder;

    /**
     * 状态
     */
    private String status;

    /**
     * 使用场景
     */
    private String useScene;

    /**
     * 上级属性
     */
    private String upAttr;

    /**
     * 版本号
     */
    private String versionNo;

}
