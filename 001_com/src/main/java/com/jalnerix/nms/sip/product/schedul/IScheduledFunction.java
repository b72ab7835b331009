/*
 * Callback run by ScheduledTaskUtils.addTask while its lock is held.
 */
package com.jalnerix.nms.sip.product.schedul;

public interface IScheduledFunction {
    void scheduledTaskFunction();
}
