/*
 * Supplies extra menu data by posting the given object as JSON to a configured external URL and
 * parsing the JSON reply into a map. Callers get a map in every case where the method returns
 * normally.
 */
package com.evvivex.rms.expand;

import com.evvivex.logger.Ulog;
import com.evvivex.rms.config.RmsConfig;
import com.evvivex.utils.HttpUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultMenuExpandImpl implements MenuExpandInterface {

    @Autowired
    private RmsConfig nacosConfig;

    @Override
    public Map<String, Object> expandMenuInfo(Object map) {
        // Both conditions must hold. The expand flag must equal 1 under Objects.equals, so a null
        // flag skips the call. The URL must also pass StrUtils.isNull as non-empty.
        if (Objects.equals(nacosConfig.getIsExpandMenu(), 1) && !StrUtils.isNull(nacosConfig.getExpandMenuUrl())) {
            Ulog.info("======================开始调用外部接口=========================");
            String retMsg = HttpUtils.jsonPost(nacosConfig.getExpandMenuUrl(), JsonUtils.toJson(map));
            Ulog.info("======================结束外部调用接口=========================" + retMsg);
            return JsonUtils.json2Map(retMsg);
        }
        // When expansion is off, an empty HashMap is returned rather than null.
        return new HashMap<>();
    }

}
