/*
 * Spring Boot binds properties under the syaccount prefix into these string fields. Lombok's @Data
 * generates their accessors, equals, hashCode and toString.
 */
package com.jalnerix.nms.sip.product.conf;

import java.io.Serializable;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import lombok.Data;

@Data
@Component
@ConfigurationProperties(prefix = "syaccount")
public class PrdSyAccountConf implements Serializable {

    private static final long serialVersionUID = -6012325496138810160L;
    private String    endpoint;
    private String    namespace;
    private String    accessKey;
    private String    secretKey;
    /**
     * A second, parallel set of endpoint, namespace and key values, bound from its own rl-prefixed
     * property names.
     */
    private String    rlEndpoint;
    private String    rlNamespace;
    private String    rlAccessKey;
    private String    rlSecretKey;
    private String    obsUrl;
    private String    uploadUrl;

}
