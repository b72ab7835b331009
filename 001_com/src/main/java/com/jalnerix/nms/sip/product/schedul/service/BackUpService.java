/*
 * Contract for running a database backup and reporting its outcome in a ReturnMsg.
 */
package com.jalnerix.nms.sip.product.schedul.service;

import com.evvivex.msg.ReturnMsg;

public interface BackUpService {

    /**
     * 数据库备份：由数据库客户端的导出工具生成备份文件，返回 exitValue、errorInfo、filePath
     */
    ReturnMsg databaseBackupNonDump();
}
