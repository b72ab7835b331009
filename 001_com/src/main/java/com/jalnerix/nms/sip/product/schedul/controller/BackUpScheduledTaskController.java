/*
 * Exposes a POST endpoint that runs the database backup on demand and stores a SipScheduledTask
 * record of type DBBACKUP marked Y or N. The service result is checked in two stages: first the
 * ReturnMsg success flag, then the exitValue in its data table. Only a backup that passes both
 * checks is uploaded to OBS, and its returned URL is saved on the record. The response is the
 * service's ReturnMsg as JSON, with the saved record added on success.
 */
package com.jalnerix.nms.sip.product.schedul.controller;

import com.jalnerix.base.config.ObsConfig;
import com.jalnerix.base.utils.hwobs.HWYObsSDKUtis;
import com.jalnerix.nms.sip.model.SipScheduledTask;
import com.jalnerix.nms.sip.product.schedul.service.BackUpService;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.web.utils.RequestUtils;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("backUp")
public class BackUpScheduledTaskController {
    @Autowired
    private AbsModelRepository dao;

    @Autowired
    private BackUpService backUpService;

    @Autowired
    private ObsConfig obsConfig;

    @Autowired
    private HWYObsSDKUtis hwyObsSDKUtis;

    @PostMapping("/mManualCall")
    public String mManualCall(){
        Ulog.info("手动调用数据库备份定时任务开始"+Thread.currentThread().getId());
        // Before the service runs, puts a User into the thread-local context whose code and id are
        // both the current thread id.
        User user = new User();
        user.setUserCode(String.valueOf(Thread.currentThread().getId()));
        user.setPkUuid(String.valueOf(Thread.currentThread().getId()));
        ThreadLocalContext.get().setUser(user);
        ReturnMsg msg = backUpService.databaseBackupNonDump();
        // When the service itself reports failure, the record's error text comes from the first
        // message in msgList, so that list must hold at least one entry.
        if(!msg.isSuccessflag()){
            SipScheduledTask scheduledTask =  new SipScheduledTask();
            scheduledTask.setTaskType("DBBACKUP");
            scheduledTask.setFinishDate(new Date());
            scheduledTask.setTaskState("N");
            scheduledTask.setErrorInfo(((Message) msg.getMsgList().get(0)).getMsgInfo());
            dao.save(scheduledTask);
            Ulog.info("手动调用数据库备份定时任务结束"+Thread.currentThread().getId());
            return RequestUtils.return2Json(msg);
        }

            SipScheduledTask scheduledTask =  new SipScheduledTask();
            scheduledTask.setTaskType("DBBACKUP");
            scheduledTask.setFinishDate(new Date());
            // The backup process may have run yet still failed. Only an exitValue that trims to
            // "0" counts as success; any other value saves an N record with errorInfo and turns
            // the response into a failure carrying the same text.
            if(!"0".equals(StrUtils.trimStr(msg.getDataTable().get("exitValue")))){
                scheduledTask.setTaskState("N");
                scheduledTask.setErrorInfo(StrUtils.trimStr(msg.getDataTable().get("errorInfo")));
                dao.save(scheduledTask);
                msg.setFailMessage(new Message(StrUtils.trimStr(msg.getDataTable().get("errorInfo"))));
                return RequestUtils.return2Json(msg);
            }

            scheduledTask.setTaskState("Y");
            // 完成之后，将数据库备份->存放obs地址
            String filePath = StrUtils.trimStr(msg.getDataTable().get("filePath"));
            // The object key is the configured OBS path, then db_backup, then today's date as
            // yyyy/MM/dd, then the file name with its leading slash. For example, /data/bak/db.sql
            // becomes db_backup/<yyyy>/<MM>/<dd>/db.sql. filePath must contain a slash:
            // lastIndexOf returns -1 otherwise, and substring(-1) throws.
            String obsFilePath = "db_backup/" + DateUtils.date2String(new Date(), "yyyy/MM/dd")
                    + filePath.substring(filePath.lastIndexOf("/"));
            String key = obsConfig.getObsPath() + obsFilePath;
            // The URL returned by the upload, not the local path, is what gets stored as the
            // record's filePath.
            String url= hwyObsSDKUtis.putObject(key, filePath, "Y");
            Ulog.info("手动调用数据库备份存放obs地址"+url);
            scheduledTask.setFilePath(url);
            dao.save(scheduledTask);
            Ulog.info("手动调用定时任务结束"+Thread.currentThread().getId());
            // On success the saved record is returned to the client inside the data table.
            msg.getDataTable().put("scheduledTask",scheduledTask);
            return RequestUtils.return2Json(msg);
    }
}
