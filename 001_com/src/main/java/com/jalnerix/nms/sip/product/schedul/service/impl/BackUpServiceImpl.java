/*
 * Backs up the database by starting the configured dump command as a child process. Connection
 * settings come from configuration, along with the decoded datasource password. The dump goes to a
 * timestamped .sql file under backupDir. The exit value, trimmed stderr text and file path are put
 * in the returned message. Any exception is logged and returned as a failure message.
 */
package com.jalnerix.nms.sip.product.schedul.service.impl;

import com.jalnerix.nms.sip.product.schedul.service.BackUpService;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.utils.DatabasePasswordDecode;
import com.evvivex.utils.DateUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class BackUpServiceImpl implements BackUpService {

    @Autowired
    private DatabasePasswordDecode databasePasswordDecode;

    @Value("${backup.dump-command}")
    private String dumpCommand;

    @Value("${backup.host}")
    private String host;

    @Value("${backup.user}")
    private String user;

    @Value("${backup.database}")
    private String database;

    @Value("${backup.dir}")
    private String backupDir;

    @Value("${spring.datasource.password}")
    private String password;

    @Override
    public ReturnMsg databaseBackupNonDump() {
        Return msg = new Return();
        // backupDir is joined with no separator, so it must end with one. The name is the database
        // name, "_", a 14-digit timestamp and ".sql".
        String filePath = backupDir + database + "_" + DateUtils.date2String(new Date(), "yyyyMMddHHmmss") + ".sql";
        try {
            new File(backupDir).mkdirs();
            ProcessBuilder builder = new ProcessBuilder(dumpCommand, "-h" + host, "-u" + user,
                    "--result-file=" + filePath, database);
            // The decoded password travels in the MYSQL_PWD environment variable rather than in
            // the argument list.
            builder.environment().put("MYSQL_PWD", databasePasswordDecode.decodePassword(password));
            Process process = builder.start();
            // Stderr is read to its end before waitFor, so the child cannot stall on a full error
            // pipe.
            String errorInfo = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            int exitValue = process.waitFor();
            Ulog.info("数据库备份结束，exitValue:" + exitValue + "，文件：" + filePath);
            msg.getDataTable().put("exitValue", exitValue);
            msg.getDataTable().put("errorInfo", errorInfo);
            msg.getDataTable().put("filePath", filePath);
            // A non-zero exitValue still gets this success message, so callers must check
            // exitValue and errorInfo.
            msg.setSuccessMsg(new Message("000000", "成功"));
        } catch (Exception e) {
            Ulog.error(e);
            msg.setFailMsg("数据库备份失败：" + e.getMessage());
        }
        return msg.msg();
    }
}
