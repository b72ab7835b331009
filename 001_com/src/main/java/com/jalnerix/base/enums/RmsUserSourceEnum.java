/*
 * Lists user account sources, each pairing a string code with a display name.
 */
package com.jalnerix.base.enums;

public enum RmsUserSourceEnum {
    xt("1","系统账号"),
    fj("2","分级运营平台"),
    sx("3","寿险统一登陆"),
    yg("4","集团一体化运营管理平台");
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so these setters change the value for every
     * caller.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    RmsUserSourceEnum(String code,String name){
        this.code = code;
        this.name = name;
    }
}
