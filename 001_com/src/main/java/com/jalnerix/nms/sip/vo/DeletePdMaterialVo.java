package com.jalnerix.nms.sip.vo;

import java.util.List;

import lombok.Data;

/**
 * 产品资料删除及导出--参数
 */
@Data
public class DeletePdMaterialVo {

    /**
     * 资料险种关系流水号
     */
    private List<String> riskSernoList;

}
