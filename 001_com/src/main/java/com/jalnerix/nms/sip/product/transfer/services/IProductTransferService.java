package com.jalnerix.nms.sip.product.transfer.services;

import com.jalnerix.nms.sip.model.SipProductSyncTask;
import com.evvivex.msg.ReturnMsg;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * Synchronous product transfer operations that return their results inside a ReturnMsg.
 */
public interface IProductTransferService {
    /**
     * 产品导出
     * @param productList
     * @return
     */
    ReturnMsg exportProduct(List<Map<String,Object>> productList);

    /**
     * 产品导入
     * @param file
     * @param type
     * @return
     */
    ReturnMsg importProduct(MultipartFile file, String type, String md5);

    /**
     * 产品信息比对
     * @param file
     * @return
     */
    ReturnMsg compareProduct(MultipartFile file);

    /**
     * 承保试算数据比对
     * @param file
     * @param type
     * @return
     * @throws Exception
     */
    ReturnMsg importPropose(MultipartFile file, String type) throws Exception;

    /**
     * 费率表文件导出
     * @param ruleId
     * @return
     */
    ReturnMsg transferRule(String ruleId);


    /**
     * Looks up product sync task records using the fields set on the given task.
     */
    ReturnMsg querySyncTask(SipProductSyncTask task);

}
