/*
 * Lists products with data flag 1, optionally filtered by name, number and master flag, newest
 * modification first. Callbacks rewrite each returned row: the master flag becomes 是 or 否, the
 * product uuid is exposed as true_product_uuid and node_no, a structure lookup adds prd_node_no,
 * and state and open state pass through RepEnum callbacks.
 */
package com.jalnerix.nms.sip.product.main.services.impl;

import com.jalnerix.nms.insure.model.enums.YNType;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.product.main.services.IProductMainService;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.RepEnum;
import com.evvivex.utils.StrUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class ProductMainServiceImpl implements IProductMainService {
    @Autowired
    private AbsModelRepository dao;

    @Override
    public ReturnMsg queryProduct(String prdName, String prdNo, String isTemplate) {
        //产品信息查询结果封装
        Return msg;
        SipProducts prd = SipProducts.n();
        prd.where().addEq(SipProducts.DATA_FLAG, "1");    //仅查询数据标志为“1”的数据
        // Null or empty arguments add no condition; name and number use addLike, while isTemplate
        // must equal the stored is_master code, such as the Y code, not the 是 or 否 shown in
        // results.
        if (!StrUtils.isNull(prdName)) {
            prd.where().addLike(SipProducts.PRODUCT_NAME, prdName);
        }
        if (!StrUtils.isNull(prdNo)) {
            prd.where().addLike(SipProducts.PRODUCT_NO, prdNo);
        }
        if (!StrUtils.isNull(isTemplate)) {
            prd.where().addEq(SipProducts.IS_MASTER, isTemplate);
        }
        prd.setOrderBy(SipProducts.MDF_DATE.desc());

        prd.where().addCallback(new RowCallback<SipProducts>() {
            @Override
            public void callback(SipProducts sipProducts, List<? extends SipProducts> list, int i) {
                // Any value other than the Y code, including null, is shown as 否.
                if (YNType.Y.code().equals(sipProducts.getIsMaster())) {
                    sipProducts.setIsMaster("是");
                } else {
                    sipProducts.setIsMaster("否");
                }
                //添加关联信息
                sipProducts.putOtherProperty("true_product_uuid", sipProducts.getProductUuid());
                sipProducts.putOtherProperty("node_no", sipProducts.getProductUuid());
                // Every row runs one extra lookup. It expects a structure node whose number equals
                // the product uuid, and its up_node is exposed as prd_node_no; a product without one
                // gets no prd_node_no.
                DsnStructure dsnStructure = dao.findOne(DsnStructure.n().where()
                        .addEq(DsnStructure.NODE_NO, sipProducts.getProductUuid())
                        .model()
                );
                if (dsnStructure != null) {
                    sipProducts.putOtherProperty("prd_node_no", dsnStructure.getUpNode());
                }
            }
        });
        prd.where().addCallback((RowCallback) new RepEnum("prdStatus", SipProducts.STATE));
        prd.where().addCallback((RowCallback) new RepEnum("open_state", SipProducts.OPEN_STATE));
        List<SipProducts> resultList = dao.findAll(prd);
        msg = new Return();
        msg.setDataList(resultList, SipProducts.class);
        return msg.msg();
    }
}
