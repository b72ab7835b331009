/*
 * Premium calculation contract used by PremiumCalcController. One calcPremium returns a ReturnMsg
 * from maps, an overload writes into a caller-supplied PremiumCalc and Return, and two methods
 * read the HTTP request directly.
 */
package com.jalnerix.nms.sip.product.premium.services;

import com.jalnerix.nms.sip.product.premium.utils.PremiumCalc;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;

import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

public abstract interface IPremiumCalcService
{
  public abstract ReturnMsg calcPremium(Map<String, Object> paramMap1, Map<String, Object> paramMap2, List<Map<String, Object>> paramList);
  
  public abstract void calcPremium(Map<String, Object> paramMap1, PremiumCalc premFutCalc, Return rtn, Map<String, Object> paramMap2, List<Map<String, Object>> paramList);
  
  public abstract ReturnMsg calcProductPremium(HttpServletRequest request);
  
  public abstract ReturnMsg calcProductPremiumList(HttpServletRequest request);
}
