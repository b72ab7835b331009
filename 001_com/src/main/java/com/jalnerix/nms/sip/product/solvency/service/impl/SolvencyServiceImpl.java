/*
 * Builds the solvency detail response from data supplied by ProductMaterialService.solvencylnfo. A
 * null result becomes a failure message; otherwise the returned map becomes the response data
 * table as is. The incoming parameter map is read but does not change which data is fetched.
 */
package com.jalnerix.nms.sip.product.solvency.service.impl;

import com.jalnerix.nms.sip.product.material.service.ProductMaterialService;
import com.jalnerix.nms.sip.product.solvency.service.SolvencyService;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SolvencyServiceImpl implements SolvencyService {

    @Autowired
    private AbsModelRepository dao;

    @Autowired
    private ProductMaterialService productMaterialService;

    @Value("${core.solvencyUrl}")
    private String solvencyUrl;

    @Override
    public ReturnMsg goSolvencyDetail(Map<String, Object> map) {
        Return msg = new Return();

        Map<String,Object> resultMap = new HashMap<>();

        String  date_time = StrUtils.trimStr(map.get("date_time"));

        // The lookup takes no arguments, so every request gets the same source data whatever
        // parameters it sends.
        resultMap = productMaterialService.solvencylnfo();

        // Null is the only failure signal checked here. An empty map is treated as success and
        // returned with no rows.
        if (resultMap == null){
            msg.setFailMsg("核心系统查询异常！");
            return msg.msg();
        }

        msg.setDataTable(resultMap);
        return msg.msg();
    }
}
