/*
 * Holds rms enum constants; BusinessStatus gives each constant a status code, EFCTIV or INVLD,
 * which getType returns as text.
 */
package com.evvivex.rms.constants;

/**
 * <p>rms 枚举常量</p>
 */
public class RmsEnum {

    /**
     * 业务状态 [EFCTIV：有效 INVLD：无效]
     */
    public enum BusinessStatus {
        /** 有效 */
        EFCTIV("EFCTIV"),
        /** 无效 */
        INVLD("INVLD");

        private final String type;

        BusinessStatus(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
