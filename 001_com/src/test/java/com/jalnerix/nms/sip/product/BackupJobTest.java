/*
 * Runs the manual backup handler and checks its results in the object store and the scheduled task
 * table. A successful run uploads a dump under obs.obs-path plus db_backup/, today's yyyy/MM/dd
 * and the dump's file name, and marks its task Y. Failing runs leave a task row marked N whose
 * error_info names the cause. backupWith changes one field on the unproxied service for a single
 * call and restores it in finally, so later tests see the original setting.
 */
package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnerix.base.utils.hwobs.HWYObsSDKUtis;
import com.jalnerix.nms.sip.product.schedul.service.BackUpService;
import com.evvivex.utils.DateUtils;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/** P19: database backup to the object storage (/backUp/mManualCall). */
class BackupJobTest extends ObjectStoreJobTest {

    @Autowired
    private BackUpService backUpService;

    @Autowired
    private HWYObsSDKUtis hwyObsSDKUtis;

    @Test
    void manualBackupStoresTheDumpInTheObjectStore() throws Exception {
        JsonNode answer = call("/backUp/mManualCall", null);
        assertEquals("000000", code(answer));
        JsonNode defmap = answer.path("defmap");
        assertEquals("0", defmap.path("exitValue").asText());
        String file = defmap.path("filePath").asText();
        // The object key ends with the dump's file name, taken after the last '/' of the answered
        // path.
        String name = file.substring(file.lastIndexOf('/') + 1);
        String key = env.getProperty("obs.obs-path") + "db_backup/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + name;
        // The dump text must contain the DDL of sip_scheduled_task, which shows a real dump
        // reached the store.
        assertTrue(new String(hwyObsSDKUtis.getObject(key).readAllBytes()).contains("CREATE TABLE `sip_scheduled_task`"));
        JsonNode task = defmap.path("scheduledTask");
        assertTrue(task.path("file_path").asText().endsWith(name), task.toString());
        assertEquals("Y", jdbcTemplate.queryForObject("select task_state from sip_scheduled_task where serno = ?", String.class,
                task.path("serno").asText()));
    }

    /** A dump of an unknown database (the tool exits with an error) and a dump tool that does not start. */
    @Test
    void failingDumpToolLeavesATaskSayingN() throws Exception {
        // A name unique to this run, so the LIKE lookup in backupWith matches only this run's task
        // row.
        String database = "no_such_db_" + System.nanoTime();
        Map<String, Object> row = backupWith("database", database);
        assertEquals("N", row.get("task_state"));
        assertEquals("100000", row.get("answer_code"));
        assertTrue(row.get("error_info").toString().contains("Unknown database"), row.toString());

        // A path to a dump command that does not exist. The tool cannot start, and the error names
        // the path.
        String command = "/no/such/dump-" + System.nanoTime();
        row = backupWith("dumpCommand", command);
        assertEquals("N", row.get("task_state"));
        assertTrue(row.get("error_info").toString().contains(command), row.toString());
    }

    /** Runs the backup with one setting changed and answers the task row whose error names the value, with the answer's code. */
    private Map<String, Object> backupWith(String setting, String value) throws Exception {
        // The fields are set on the target behind any Spring proxy, because setting them on the
        // proxy would not reach the running service.
        Object service = AopTestUtils.getTargetObject(backUpService);
        Object old = ReflectionTestUtils.getField(service, setting);
        ReflectionTestUtils.setField(service, setting, value);
        JsonNode answer;
        try {
            answer = call("/backUp/mManualCall", null);
        } finally {
            // Restored even when the call throws, so the changed setting never leaks into other
            // tests.
            ReflectionTestUtils.setField(service, setting, old);
        }
        // queryForMap throws unless exactly one row matches, so the value must appear in just one
        // error_info.
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from sip_scheduled_task where error_info like ?", "%" + value + "%");
        row.put("answer_code", code(answer));
        return row;
    }
}
