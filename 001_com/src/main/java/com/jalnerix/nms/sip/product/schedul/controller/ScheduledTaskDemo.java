/*
 * Shows how to use ScheduledTaskUtils. A timed job takes the DBBACKUP lock, simulates work by
 * sleeping, and writes a SipScheduledTask row with state Y. If the sleep is interrupted, it writes
 * state N with the interruption message instead. Because the lock key matches the backup task
 * type, concurrent callers on other instances contend for the same lock.
 */
package com.jalnerix.nms.sip.product.schedul.controller;

import com.jalnerix.nms.sip.model.SipScheduledTask;
import com.jalnerix.nms.sip.product.schedul.IScheduledFunction;
import com.jalnerix.nms.sip.product.schedul.ScheduledTaskUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.logger.Ulog;
import com.evvivex.repository.core.AbsModelRepository;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScheduledTaskDemo {
    @Autowired
    private AbsModelRepository dao;

    @Autowired
    private ScheduledTaskUtils scheduledTaskUtils;


    public void demo(){
        // Waits 5 seconds for the lock and leases it for 600 seconds. The 60-second sleep fits
        // well inside the lease, so the lock stays held for the whole run. A second caller
        // arriving during the run gives up after 5 seconds without running the callback.
        scheduledTaskUtils.addTask("DBBACKUP",5,600, new IScheduledFunction() {
            @Override
            public void scheduledTaskFunction() {
                Ulog.info("定时任务开始"+Thread.currentThread().getId());
                // Sets a thread-id-based User in the thread-local context before any save, as the
                // manual backup endpoint does.
                User user = new User();
                user.setUserCode(String.valueOf(Thread.currentThread().getId()));
                user.setPkUuid(String.valueOf(Thread.currentThread().getId()));
                ThreadLocalContext.get().setUser(user);
                try {
                    Thread.sleep(60000);
                    SipScheduledTask scheduledTask =  new SipScheduledTask();
                    scheduledTask.setTaskType("DBBACKUP");
                    scheduledTask.setFinishDate(new Date());
                    scheduledTask.setTaskState("Y");
                    dao.save(scheduledTask);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    SipScheduledTask scheduledTask =  new SipScheduledTask();
                    scheduledTask.setTaskType("DBBACKUP");
                    scheduledTask.setFinishDate(new Date());
                    scheduledTask.setTaskState("N");
                    scheduledTask.setErrorInfo(e.getMessage());
                    dao.save(scheduledTask);
                }

                Ulog.info("定时任务结束"+Thread.currentThread().getId());
            }
        });
    }
}
