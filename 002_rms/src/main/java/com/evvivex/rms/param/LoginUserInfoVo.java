/*
 * Serializable bean holding a login's access token, directLogin value and app id; Lombok generates
 * its accessors.
 */
package com.evvivex.rms.param;

import lombok.Data;

import java.io.Serializable;

/**
 * <p>用户信息传输对象</p>
 */
@Data
public class LoginUserInfoVo implements Serializable {

    private static final long serialVersionUID = 4262610841937905909L;

    private String accessToken;

    private Integer directLogin;

    private String appId;

}
