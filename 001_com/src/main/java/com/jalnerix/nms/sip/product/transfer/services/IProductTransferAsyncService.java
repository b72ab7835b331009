package com.jalnerix.nms.sip.product.transfer.services;

import com.evvivex.context.pojo.User;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Import and export operations that run off the request thread; each method receives the user and
 * serial number explicitly because the calling thread's context is not carried over.
 */
public interface IProductTransferAsyncService {

    /**
     * 导出产品
     * @param productList
     * @param type
     */
    void transProductAsync(List<Map<String,Object>> productList, String type, User user);

    /**
     * 导入单个产品
     * @param fileList
     * @param rateExcelList
     * @param publishList
     * @param prdUuid
     * @param serno
     */
    void importSingleProductAsync(List<File> fileList, List<File> rateExcelList, List<File> publishList, String prdUuid, String serno);

    /**
     * 导入产品
     * @param fileList
     * @param rateExcelList
     * @param publishList
     * @param user
     * @param serno
     * @param basePath
     */
    void importProductAsync(List<File> fileList, List<File> rateExcelList, List<File> publishList, User user, String serno, String basePath);

    /**
     * 导出产品
     *
     * @param products
     * @param user
     */
    void exportProductAsync(List<Map<String, Object>> products, User user);

}
