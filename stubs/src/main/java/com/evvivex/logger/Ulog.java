// Stands in for the absent framework: the log facade its callers use, handing on to SLF4J.
package com.evvivex.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ulog {

    private static final Logger LOG = LoggerFactory.getLogger("Ulog");

    public static void info(Object msg) {
        if (msg instanceof Throwable) {
            LOG.info(((Throwable) msg).getMessage(), (Throwable) msg);
        } else {
            LOG.info(String.valueOf(msg));
        }
    }

    public static void warn(Object msg) {
        if (msg instanceof Throwable) {
            LOG.warn(((Throwable) msg).getMessage(), (Throwable) msg);
        } else {
            LOG.warn(String.valueOf(msg));
        }
    }

    public static void debug(Object msg) {
        if (msg instanceof Throwable) {
            LOG.debug(((Throwable) msg).getMessage(), (Throwable) msg);
        } else {
            LOG.debug(String.valueOf(msg));
        }
    }

    public static void error(Object msg) {
        if (msg instanceof Throwable) {
            LOG.error(((Throwable) msg).getMessage(), (Throwable) msg);
        } else {
            LOG.error(String.valueOf(msg));
        }
    }
}
