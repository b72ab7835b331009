package com.evvivex.rms.expand;

import java.util.Map;

/**
 * Description: 菜单拓展接口类
 **/
public interface MenuExpandInterface {
    /**
     * 拓展菜单数据
     *
     * @param map 菜单数据
     * @return 拓展后的菜单数据
     */
    Map<String, Object> expandMenuInfo(Object map);
}
