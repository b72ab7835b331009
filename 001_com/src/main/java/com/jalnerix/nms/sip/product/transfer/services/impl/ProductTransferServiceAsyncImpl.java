/*
 * Runs product transfer work in the background: exporting products to a zip, sending an export to
 * a remote import endpoint, and importing unpacked product files back into the database. Each
 * public async method first puts the caller's user into the thread-local context, because it runs
 * on a different thread from the request. Export builds one JSON file and the rate Excel files per
 * product, then zips them. Import takes three file lists and processes them product by product.
 * Progress is recorded in SipProductSyncTask rows keyed by serno, which are updated to FINISH,
 * FAIL or N.
 */
package com.jalnerix.nms.sip.product.transfer.services.impl;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSONObject;
import com.jalnerix.base.config.ObsConfig;
import com.jalnerix.base.utils.hwobs.HWYObsSDKUtis;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProductSyncTask;
import com.jalnerix.nms.sip.model.SipProductsChannel;
import com.jalnerix.nms.sip.product.rate.services.IRateService;
import com.jalnerix.nms.sip.product.transfer.domain.product.Product;
import com.jalnerix.nms.sip.product.transfer.services.IProductTransferAsyncService;
import com.jalnerix.nms.sip.product.transfer.services.IProductTransferService;
import com.jalnerix.nms.sip.product.transfer.utils.FileHttpUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.utils.EasyExcelUtil;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.logger.Env;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.FileUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

@Service
@EnableAsync
public class ProductTransferServiceAsyncImpl implements IProductTransferAsyncService {

    @Autowired
    private AbsModelRepository dao;
    @Autowired
    private IRateService rateService;

    /**
     * Base URL of the remote service; "/importProduct.do" is appended to it when an export is
     * posted.
     */
    @Value("${gradedOpBasicUrl}")
    private String gradedOpBasicUrl;
    @Autowired
    private ObsConfig obsConfig;

    @Autowired
    private HWYObsSDKUtis hwyObsSDKUtis;

    @Override
    @Async
    public void transProductAsync(List<Map<String,Object>> productList,String taskType, User user) {
        // Downstream services read the user from the thread-local context, so it has to be set on
        // this worker thread before any other call.
        ThreadLocalContext.get().setUser(user);
        // The transfer service is looked up from the Spring context instead of being injected, and
        // the call goes through the bean's proxy.
        IProductTransferService productTransferService = (IProductTransferService) SpringContext.getBean(IProductTransferService.class);
        //生成产品文件
        ReturnMsg msg = productTransferService.exportProduct(productList);
        ProductQueryUtils productQueryUtils = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);
        productQueryUtils.clearProductUtilsCache();
        // Expects the export result's data table to hold "zipPath"; if it is absent, building the
        // File from null fails with a NullPointerException.
        String zipPath = (String)msg.getDataTable().get("zipPath");
        File file = new File(zipPath);
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("md5","");
        jsonObject.put("taskType",taskType);
        try {
            //发送请求
            FileHttpUtils.sendHttpPostRequest(gradedOpBasicUrl + "/importProduct.do", jsonObject, file);
        } catch (IOException e) {
            e.printStackTrace();
            Ulog.info("请求运营平台服务失败" + e.getMessage());
            // Only a failed POST writes records here: one row per product, with state N and the
            // exception message. A successful send writes nothing in this method.
            for (Map<String,Object> product : productList) {
                //保存同步记录
                SipProductSyncTask task = new SipProductSyncTask();
                task.setProductUuid(StrUtils.trimStr(product.get("product_uuid")));
                task.setTaskType(taskType);
                task.setFinishDate(new Date());
                task.setTaskState("N");
                task.setErrorInfo(e.getMessage());
                dao.save(task);
            }
        }
    }

    @Override
    public void importSingleProductAsync(List<File> fileList, List<File> rateExcelList, List<File> publishList, String prdUuid,String serno) {
        try {
            //读取产品基础信息
            ThreadLocalContext.get().setRqstSource("insure");
            for (File aProduct : fileList) {
                // The product uuid is the file name without its extension, so "P001.json" gives
                // "P001". A name with no dot makes substring throw, and the outer catch handles
                // that.
                String pdrUuid = aProduct.getName().substring(0, aProduct.getName().lastIndexOf("."));
                if (!prdUuid.equals(pdrUuid)) {
                    continue;
                }
                //读取产品信息
                StringBuffer buffer = new StringBuffer();
                try (InputStream inputStream = new FileInputStream(aProduct);
                     BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                    String line = reader.readLine();
                    while (line != null) {
                        buffer.append(line);
                        line = reader.readLine();
                    }
                } catch (Exception e) {
                    // Wrapping the error lets the outer catch turn any read failure into a FAIL
                    // task record.
                    throw new RuntimeException(e);
                }
                // Reads lines as UTF-8. Line breaks
                // are dropped when lines are joined.
                String result = buffer.toString();
                //导入数据对象
                Product importProduct = JsonUtils.json2Class(result, Product.class);
                String imports = JsonUtils.toJson(importProduct);
                System.out.println("导入的产品信息》》》》》》》》》》》》》》》》：" + imports);
                //当前库中的数据
                Product dbProduct = new Product();
                // Loads the current database state first, so merge applies the imported fields on
                // top of it before save writes the result back.
                dbProduct.load(pdrUuid);
                String dbPrd = JsonUtils.toJson(dbProduct);
                System.out.println("查询出的产品信息》》》》》》》》》》》》》》》》：" + dbPrd);

                //合并数据
                dbProduct.merge(importProduct);
                dbPrd = JsonUtils.toJson(dbProduct);
                System.out.println("merger后的的产品信息》》》》》》》》》》》》》》》》：" + dbPrd);
                dbProduct.save();
            }
            //导入费率表excel
            if (CollectionUtils.isNotEmpty(rateExcelList)) {
                for (File rateExcel : rateExcelList) {
                    // The rate file name must have the form table-uuid-node, so
                    // "rate_tbl-P001-N3.xlsx" gives table rate_tbl, uuid P001 and node N3. Fewer
                    // than three dash-separated parts throws, and a uuid that contains a dash
                    // shifts the parts.
                    String[] split = rateExcel.getName().substring(0, rateExcel.getName().lastIndexOf(".")).split("-");
                    String tableName = split[0];
                    String pdrUuid = split[1];
                    String nodeNo = split[2];
                    if (!prdUuid.equals(pdrUuid)) {
                        continue;
                    }
                    DsnStructure node = new DsnStructure();
                    node.setNodeNo(nodeNo);
                    rateService.rateDetailQuery(node);
                    List<Map<String, Object>> maps = EasyExcelUtil.readExcel(rateExcel);
                    ProductTransferServiceImpl productTransferService = (ProductTransferServiceImpl) SpringContext.getBean(ProductTransferServiceImpl.class);
                    // Rows read from the sheet are written into the table named by the file's
                    // first name part.
                    productTransferService.importData(maps, tableName);
                }
            }
            //导入渠道信息
            for (File aProduct:publishList){
                // Channel files are named uuid + "_publish", so "P001_publish.json" gives "P001".
                // Without that suffix, lastIndexOf returns -1 and substring throws.
                String pdrUuid = aProduct.getName().substring(0, aProduct.getName().lastIndexOf("_publish"));
                if (!prdUuid.equals(pdrUuid)) {
                    continue;
                }
                //读取渠道信息
                StringBuffer buffer = new StringBuffer();
                try (InputStream inputStream = new FileInputStream(aProduct);
                     BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                    String line = reader.readLine();
                    while (line != null) {
                        buffer.append(line);
                        line = reader.readLine();
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                String result = buffer.toString();
                List<SipProductsChannel> organProductsList = JsonUtils.json2List(result, SipProductsChannel.class);
                // Existing channel rows for the product are deleted before the imported list is
                // saved, so a repeated import replaces them instead of adding duplicates.
                dao.delete(SipProductsChannel.n().where().addEq(SipProductsChannel.PRODUCT_UUID, prdUuid).model());
                dao.save(organProductsList);
            }
        } catch (Exception e) {
            // On any failure, the task with this serno is marked FAIL using the thread's current
            // user, and the error is rethrown as a BusinessException carrying the same message.
            e.printStackTrace();
            //保存同步记录
            SipProductSyncTask task = new SipProductSyncTask();
            task.setTaskState("FAIL");
            task.setFinishDate(new Date());
            task.setSerno(serno);
            task.where().addEq(SipProductSyncTask.SERNO, serno);
            updateSyncTask(task, ThreadLocalContext.get().getUser());
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Runs in the background for a whole unpacked upload. The caller passes the directory the
     * files were unpacked into.
     */
    @Override
    @Async
    public void importProductAsync(List<File> fileList, List<File> rateExcelList, List<File> publishList, User user, String serno, String basePath) {
        ThreadLocalContext.get().setUser(user);
        //prdSet:产品uuid集合
        Set<String> prdSet = fileList.stream().map(p -> p.getName().substring(0, p.getName().lastIndexOf("."))).collect(Collectors.toSet());
        for (String prdUuid : prdSet) {
            // Each call scans all three lists again for its own uuid. A thrown BusinessException
            // ends this method, so the directory is not deleted and no FINISH is written.
            importSingleProductAsync(fileList,rateExcelList,publishList,prdUuid,serno);
        }
        //删除解压后的文件
        FileUtil.del(basePath);
        //保存同步记录
        SipProductSyncTask task = new SipProductSyncTask();
        task.setTaskState("FINISH");
        task.setFinishDate(new Date());
        task.setSerno(serno);
        task.where().addEq(SipProductSyncTask.SERNO, serno);
        // Updates the existing task row matched by serno; it does not insert a new one.
        dao.update(task);
    }

    /**
     * Sets the user on the running thread before saving, so the save happens under that user.
     */
    @Async
    public void saveSyncTask(SipProductSyncTask task, User user) {
        ThreadLocalContext.get().setUser(user);
        dao.save(task);
    }

    @Async
    public void updateSyncTask(SipProductSyncTask task, User user) {
        ThreadLocalContext.get().setUser(user);
        dao.update(task);
    }

    @Override
    @Async
    public void exportProductAsync(List<Map<String, Object>> products,User user) {
        //存放产品的目录
        ThreadLocalContext.get().setUser(user);
        // One timestamp names both the working directory and the zip, which pairs each archive
        // with its own export run.
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        // The path is the base dir, then product/export, then the date as yyyy/MM/dd, then the
        // timestamp.
        String basePath = Env.env().baseDir() + "product/export/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + currentTimeMillis + "/";
        for (Map<String,Object> prdMap:products){
            //根据产品编号导出单个产品JSON、产品费率表excel
            Product p = new Product();
            String prdUuid = (String) prdMap.get("product_uuid");
            p.load(prdUuid);
            List<String> list = new ArrayList<>();
            list.add(JsonUtils.toJson(p));
            FileUtils.writeFile(basePath + "/" + prdUuid + ".json", list);
            ProductTransferServiceImpl productTransferService = (ProductTransferServiceImpl) SpringContext.getBean(ProductTransferServiceImpl.class);
            // Writes the product's rate table Excel files into the same directory as its JSON.
            productTransferService.loadRateExcel(basePath + "/", prdUuid);
        }
        String fileName = "export/"+ DateUtils.date2String(new Date(),"yyyy/MM/dd")+"/" + currentTimeMillis + ".zip";
        String target = Env.env().baseDir() + "product/" + fileName;
        Ulog.info("basePath----"+basePath);
        Ulog.info("target----"+target);
        // Only .json and .xlsx files from the directory go into the archive.
        FileUtils.zip(basePath, target, new String[]{".json", ".xlsx"});
        //删除临时导出目录
        FileUtil.del(basePath);
        //记录任务状态信息
        SipProductSyncTask task = new SipProductSyncTask();
        task.setFinishDate(new Date());
        task.setTaskState("FINISH");
        task.setZipPath(target);
        // The whole batch shares one task, identified by the serno of the first product map. With
        // an empty list, this line throws after an empty zip has been made.
        task.where().addEq(SipProductSyncTask.SERNO,StrUtils.trimStr(products.get(0).get("serno")));
        dao.update(task);
    }
}
