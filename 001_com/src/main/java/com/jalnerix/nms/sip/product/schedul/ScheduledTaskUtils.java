/*
 * Runs a callback under a Redisson distributed lock named by the caller, so only the instance
 * holding that lock runs it. A caller that cannot get the lock within the wait time skips the
 * callback and gets no error.
 */
package com.jalnerix.nms.sip.product.schedul;

import com.evvivex.cache.redis.RedisPasswordDecode;
import com.evvivex.logger.Ulog;

import java.util.concurrent.TimeUnit;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScheduledTaskUtils {
    @Autowired
    private RedisPasswordDecode decode;

    @Autowired
    private RedissonClient redissonClient;


    public void addTask(String lockKey,int waitTimeout,int leaseTime,IScheduledFunction function){
        RLock rLock = redissonClient.getLock(lockKey);

        try {
            // Waits up to waitTimeout seconds for the lock. Once acquired, the lock expires on its
            // own after leaseTime seconds, so a callback that runs longer than that is no longer
            // exclusive.
            boolean res = rLock.tryLock(waitTimeout, leaseTime, TimeUnit.SECONDS);
            if (res) {
                function.scheduledTaskFunction();
            }
        } catch (Exception e) {
            // Failures in getting the lock and exceptions thrown by the callback both end up here,
            // and both leave as a RuntimeException with the same fixed message.
            Ulog.info("捕获异常"+e.getMessage());
            e.printStackTrace();
            throw new RuntimeException("aquire lock fail");
        } finally {
            //无论如何, 最后一定要记得释放锁
            if (rLock != null && rLock.isHeldByCurrentThread()) {
                // The isHeldByCurrentThread check stops unlock from running when the lock was
                // never acquired or its lease has already run out.
                rLock.unlock();
            }
        }
    }

}
