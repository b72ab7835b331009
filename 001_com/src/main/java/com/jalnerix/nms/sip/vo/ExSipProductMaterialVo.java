package com.jalnerix.nms.sip.vo;

import com.jalnerix.nms.sip.model.SipProductMaterialRelation;
import java.util.List;

import lombok.Data;

/**
 * 产品资料导出及导入
 */
@Data
public class ExSipProductMaterialVo {

    /**
     * 资料编码
     */
    private String materialId;

    /**
     * 资料类别
     */
    private String materialCode;

    /**
     * 资料子类别
     */
    private String materialSubCode;

    /**
     * 资料类别名称
     */
    private String materialName;

    /**
     * 资料名称
     */
    private String materialAliasing;

    /**
     * 资料地址
     */
    private String materialPath;

    /**
     * 资料压缩包地址
     */
    private String materialZipPath;

    /**
     * 资料文件类型
     */
    private String materialType;

    /**
     * 资料来源
     */
    private String materialSource;

    /**
     * 来源资料编码
     */
    private String materialSourceId;

    /**
     * 富文本内容
     */
    private String materialText;

    /**
     * 版本号
     */
    private String version;

    /**
     * 展示顺序
     */
    private Integer displayOrder;

    /**
     * 是否动态资料
     */
    private String isDynamic;

    /**
     * 资料险种关系
     */
    private List<SipProductMaterialRelation> spmrList;

}
