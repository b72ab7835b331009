/*
 * Computes insurance premiums for a policy's risks in two ways. The local way runs fee rules,
 * loaded from the structure and rule tables, through a rule engine on each risk map. The remote
 * way builds a policy request, posts it as JSON to the configured calculation URL and writes the
 * returned premium and amount back onto the caller's risk maps. The local way evaluates ordinary
 * risks before waiver risks, because a waiver's covered amount is derived from the premium already
 * computed on the risk it waives. The remote paths log each request and response through the
 * trade-log endpoint under one shared transaction number. When they produce results, both ways
 * append per-polCode total rows to the list they return, whose maps are the caller's own, changed
 * in place.
 */
package com.jalnerix.nms.sip.product.premium.services.impl;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.base.service.RuleUsedService;
import com.jalnerix.base.utils.SysTradeLog;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.DsnStructureRules;
import com.jalnerix.nms.sip.product.enums.SmsEnum;
import com.jalnerix.nms.sip.product.premium.services.IPremiumCalcService;
import com.jalnerix.nms.sip.product.premium.utils.PremiumCalc;
import com.evvivex.cache.CacheManager;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.rule.engine.Engine;
import com.evvivex.rule.engine.Rule;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.HttpUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;
import com.evvivex.web.utils.RequestUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring service bean; all instances share the two static lookup maps below, which the static
 * initializer fills once and the methods only read.
 */
@Service
public class PremiumCalcServiceImpl implements IPremiumCalcService {


	// 险种类型映射(M:主险，A:附加险)
	private static Map<String, String>  mappre;
	// 职业
	private static Map<String, String>  mapjob;

	/**
	 * Repository behind the structure-node and structure-rule lookups that queryInsuranceRule uses
	 * to find a risk's fee rules.
	 */
	@Autowired
	private AbsModelRepository dao;

	/**
	 * Resolves a rule id to its stored rule; when that lookup reports failure, queryInsuranceRule
	 * throws a BusinessException carrying the first returned message.
	 */
	@Autowired
	private RuleUsedService ruleUsedService;

	/**
	 * Endpoint both remote calculation paths post the built body to; its JSON reply must carry a
	 * boolean success and, on success, a result.policy.coverages list.
	 */
	@Value("${cacl.CaclUrl}")
	private String caclUrl;
	/**
	 * Endpoint insertSysETradeLog posts each request or response log entry to, wrapped under the
	 * key sys_trade_log.
	 */
	@Value("${ETong.insertLog}")
    private String insertLog;

	/**
	 * Runs the rule engine over each risk and returns the same risk maps, now holding the results,
	 * with total rows appended. Entries with risk_type P are dropped before anything else, while
	 * entries with calc_premium N are skipped but still returned. Failures from any risk are
	 * recorded on one shared Return and the loop moves on to the next risk.
	 */
	@Override
	public ReturnMsg calcPremium(Map<String, Object> bbr, Map<String, Object> tbr, List<Map<String, Object>> originalRiskList) {
		// Fetched from the Spring context once and registered with every engine below as the $prem
		// function, so rule expressions can call it.
		PremiumCalc calcPrem = SpringContext.getBean(PremiumCalc.class);
		Return msg = new Return();

		//存一份所有的数据，方便豁免计算保费直接根据引用进行计算
		Map<String, Map<String, Object>> allListMap = new HashMap<>();
		List<Map<String, Object>> waiverList = new ArrayList<>();
		//去掉险种类型为P的，其余先进行计算
		List<Map<String, Object>> riskList = originalRiskList.stream().filter(p -> !"P".equals(p.get("risk_type"))).collect(Collectors.toList());
		// First pass: every non-waiver risk in list order, so each waiver target has its premium
		// before the second pass starts.
		for (Map<String,Object> aRisk: riskList) {

			//不用计算继续计算下一个
			if ("N".equals(aRisk.get("calc_premium"))) {
				continue;
			}
			//险种类型是豁免的
			if ("W".equals(StrUtils.trimStr(aRisk.get("risk_type")))) {
				//先存着后面计算
				waiverList.add(aRisk);
				continue;
			}
			// 不是豁免的险种直接进行计算，这样豁免可以引用传回去的参数
			calcPremium(bbr, calcPrem, msg, aRisk, null);
			// 计算完的数据塞到集合中，进行后面引用
			allListMap.put(StrUtils.trimStr(aRisk.get("policy_code")), aRisk);
		}

		// Second pass: waivers only. A waiver whose target is not in allListMap, for example
		// because the target had calc_premium N, is left unchanged.
		for (Map<String, Object> aRisk: waiverList) {
			// The waived risk is the last id in parent_node_seq, e.g. R0,R1,R2 looks up
			// policy_code R2.
			String[] parentNodeSeqs = StrUtils.trimStr(aRisk.get("parent_node_seq")).split(",");
			String waiveredRiskNo = parentNodeSeqs[parentNodeSeqs.length - 1];
			Map<String, Object> waiveredRisk = allListMap.get(waiveredRiskNo);
			if (waiveredRisk == null) {
				continue;
			}
			// The waiver is evaluated on a copy made by cloneMap, and the finished copy is merged
			// back into aRisk afterwards.
			Map<String, Object>  newRisk = ClassUtils.cloneMap(aRisk);
			// 被豁免险种的保费按 1/rate_coefficient 向上取整的倍数折算为豁免险的保额
			String rateCoefficient = StrUtils.trimStr(StrUtils.isNull(waiveredRisk.get("rate_coefficient")) ? 1 : waiveredRisk.get("rate_coefficient"));
			String initialPremium = StrUtils.trimStr(waiveredRisk.get("initial_premium"));
			// Worked example: rate_coefficient 0.3 gives 1/0.3 = 3.33, rounded up to 4; with
			// initial_premium 1000 the waiver's cvr_amount becomes 4000.0. Without a
			// rate_coefficient the factor is 1 and the amount equals the target's premium.
			int multiRate = (int) Math.ceil(1d / Double.parseDouble(rateCoefficient));
			Double yearPremium = Double.valueOf(initialPremium) * multiRate;
			newRisk.put("cvr_amount",yearPremium);
			// waiver_type 为TBR时，用投保人的数据算保费
			if("TBR".equals(newRisk.get("waiver_type"))){
				calcPremium(tbr, calcPrem, msg, newRisk, riskList);
			}else{
                calcPremium(bbr, calcPrem, msg, newRisk, riskList);
            }
			// Copying back puts the computed values, and the merged person fields, into the entry
			// that riskList holds, which is what the caller receives.
			aRisk.putAll(newRisk);
		}

		 // sumPremium appends one total row per polCode to riskList, so the returned list holds
		 // the risks followed by those rows.
		 sumPremium(riskList);

		msg.setDataList(riskList);

		return msg.msg();
	}

	/**
	 * Evaluates one risk: merges the person map into aRisk, loads the fee rules for its risk_uuid
	 * and runs a new Engine on aRisk. The engine's return value is only logged, so any result must
	 * land in aRisk itself. A missing risk_uuid, an empty rule list or an engine exception is
	 * recorded on msg and the method returns normally; exceptions from the rule lookup are not
	 * caught here.
	 */
	@Override
	public void calcPremium(Map<String, Object> bbr,
							PremiumCalc calcPrem,Return msg, Map<String, Object> aRisk, List<Map<String, Object>> allRisk) {
		// The empty check comes before the merge, so an empty risk stays empty instead of being
		// filled with the person fields.
		if (aRisk.isEmpty()) {
			return;
		}
		// 传入BBR
		aRisk.putAll(bbr);
		String riskUuid = StrUtils.trimStr(aRisk.get("risk_uuid"));
		if (StrUtils.isNull(riskUuid)) {
			msg.setFailMsg(aRisk.get("subPolName") + "的risk_uuid不能为空");
			return;
		}
		
		// Rules are read from the repository on every call, once per risk evaluated.
		List<Rule> ruleList = queryInsuranceRule(riskUuid);

		if (ruleList.isEmpty()) {
			msg.setFailMsg(aRisk.get("subPolName") + "保费计算规则未配置");
			return;
		}
		Engine engine = new Engine(ruleList);

		engine.addFunction("$prem", calcPrem);
		Object obj = null;
		try {
			// For waivers, the person map and the full risk list are put on the risk under the
			// keys bbr and allRisk for this run, then removed so they do not travel back in the
			// returned risk data.
			if(allRisk == null){
				obj = engine.run(aRisk);
			}else{
				aRisk.put("bbr", bbr);
				aRisk.put("allRisk", allRisk);
				obj = engine.run(aRisk);
				aRisk.remove("bbr");
				aRisk.remove("allRisk");
			}
			Ulog.info(JsonUtils.toJson(obj));
		} catch (Exception e) {
			msg.setFailMsg(e.getMessage());
		}
	}

	/**
	 * Request entry for a single insured. The body carries premium_flag, the insured bbr whose
	 * riskMap.value holds the risk list, and the policyholder tbr. Flag 1 computes locally through
	 * calcPremium; flag 2 builds a policy request for the external calculator; any other flag
	 * returns an empty result.
	 */
	@Override
	 public ReturnMsg calcProductPremium(HttpServletRequest request) {
		Return msg = new Return();
		Map mp = RequestUtils.getRequestMap(request);
		Date now = new Date();
		String premiumFlag = (String) mp.get("premium_flag");
		Map<String, Object> bbr = (Map<String, Object>) mp.get("bbr");
        Map<String, Object> tbr = (Map<String, Object>) mp.get("tbr");
        // riskMap is taken out of bbr before bbr is merged into each risk, so risks do not receive
        // a copy of the whole risk list.
        Map<String, Object> riskMap = (Map<String, Object>) bbr.get("riskMap");
        bbr.remove("riskMap");
        List<Map<String, Object>> riskList = (List<Map<String, Object>>) riskMap.get("value");
    	// Risks of type P are left out of prdList, and so also out of the returned data.
    	List<Map<String, Object>> prdList= riskList.stream().filter(p -> !"P".equals(p.get("risk_type"))).collect(Collectors.toList());
        // SimpleDateFormat keeps internal state, so each call builds its own instead of sharing
        // one.
        DateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
        if("1".equals(premiumFlag)){
			ReturnMsg msgcacl = calcPremium(bbr, tbr, prdList);
			msg.setDataList(msgcacl.getDataList());
		}else if("2".equals(premiumFlag)){
			// 外部调取接口
	        Map<String, Object> bodyMap = new HashMap<>();
	        // The body is policy with customers, made of the policyholder first, then the insured,
	        // then any per-risk job-class copies, and coverages, one per eligible risk.
	        Map<String, Object> policy = new HashMap<>();
	        List<Map<String, Object>> coverages = new ArrayList<>();
	        List<Map<String, Object>> customers = new ArrayList<>();
	        Map<String, Object> customerstbr = new HashMap<>();
	        String idtbr = (String) tbr.get("party_uuid");
	        customerstbr.put("gender",tbr.get("sex")); //性别  F: 女, M: 男 ,U: 未知
	        customerstbr.put("birthDate",tbr.get("birthdate")); //出生日期 需要格式：yyyy-MM-dd
	        customerstbr.put("socialSecurity",tbr.get("social_security")); //社保标志 1:有，2:无，3:未知
	        customerstbr.put("customerId",idtbr); //客户id
	        customers.add(customerstbr);
	        Map<String, Object> customersbbr = new HashMap<>();
	        String idbbr = (String) bbr.get("party_uuid");
	        Integer order = (Integer) bbr.get("display_order");
	        customersbbr.put("gender",bbr.get("sex"));//性别  F: 女, M: 男 ,U: 未知
	        customersbbr.put("birthDate",bbr.get("birthdate")); //出生日期 需要格式：yyyy-MM-dd
	        customersbbr.put("socialSecurity",bbr.get("social_security")); //社保标志 1:有，2:无，3:未知
	        customersbbr.put("customerId",idbbr); //客户id
	        customers.add(customersbbr);
	        // validateDate ends up as the start_date of the last coverage processed; start_date
	        // must be a value DateFormat.format accepts, such as a Date.
	        String validateDate = "";
	        // masterId lives outside the loop, so a main risk that follows a rider is sent with
	        // the value that rider set.
	        String masterId = "";
			for (Map<String, Object> coverage : prdList) {
				//险种类型是P的不传
				String riskType = StrUtils.isNull((String) coverage.get("risk_type")) ? "" : (String) coverage.get("risk_type");
				if(!(StrUtils.isNull(riskType)) && !(riskType.equals("")) && riskType.equals("P")){
					continue;
	            }
				Map<String, Object> cov = new HashMap<>();
	        	//duty_type为WN的不参与保费计算
				String dutyType = StrUtils.isNull((String) coverage.get("duty_type")) ? "" : (String) coverage.get("duty_type");
				// Risks with duty_type WN are not sent and keep their input values.
				if(dutyType.equals("WN")){
					continue;
	            }
				String payPeriod = StrUtils.isNull((String) coverage.get("pay_period")) ? "" : (String) coverage.get("pay_period");
				String payYear = StrUtils.isNull((String) coverage.get("pay_year")) ? "" : (String) coverage.get("pay_year");
				String endPeriod = StrUtils.isNull((String) coverage.get("payout_duration_mode")) ? "" : (String) coverage.get("payout_duration_mode");
				String payEnsure = StrUtils.isNull((String) coverage.get("pay_ensure")) ? "" : (String) coverage.get("pay_ensure");
				String payType = StrUtils.isNull((String) coverage.get("payout_type")) ? "" : (String) coverage.get("payout_type");
				validateDate = StrUtils.isNull(coverage.get("start_date")) ? "" : dateFmt.format((coverage.get("start_date")));
				String calcWay = StrUtils.isNull((String) coverage.get("count_way")) ? "" : (String) coverage.get("count_way");
				String insType = StrUtils.isNull((String) coverage.get("is_main_risk")) ? "" : (String) coverage.get("is_main_risk");
				// is_main_risk W marks a waiver coverage.
				String isWaiver = insType.equals("W") ? "Y":"N";
				// Numeric fields arrive as strings: each is parsed only when present and
				// non-empty, otherwise sent as null, and a non-numeric or non-String value throws.
				// renewal alone defaults to 1.
				Integer unit = null;
				if(!(Objects.isNull(coverage.get("intial_number_of_units"))) && !(coverage.get("intial_number_of_units").equals(""))){
					unit = Integer.valueOf((String) coverage.get("intial_number_of_units"));
                }
				Double amount = null;
				if(!(Objects.isNull(coverage.get("cvr_amount"))) && !(coverage.get("cvr_amount").equals(""))){
					amount = Double.valueOf((String) coverage.get("cvr_amount"));
                }
				Double premium = null;
				if(!(Objects.isNull(coverage.get("initial_premium"))) && !(coverage.get("initial_premium").equals(""))){
					premium = Double.valueOf((String) coverage.get("initial_premium"));
                }
				Integer premiumYear = null;
				if(!(Objects.isNull(coverage.get("payment_duration"))) && !(coverage.get("payment_duration").equals(""))){
					premiumYear = Integer.valueOf((String) coverage.get("payment_duration"));
                }
				String chargePeriod = StrUtils.isNull((String) coverage.get("payment_duration_mode")) ? "" : (String) coverage.get("payment_duration_mode");
				// chargeYear is read from the same payment_duration field as premiumYear, so both
				// carry the same value.
				Integer chargeYear = null;
				if(!(Objects.isNull(coverage.get("payment_duration"))) && !(coverage.get("payment_duration").equals(""))){
	                chargeYear = Integer.valueOf((String) coverage.get("payment_duration"));
	            }
				String coveragePeriod = StrUtils.isNull((String) coverage.get("benefit_duration_mode")) ? "" : (String) coverage.get("benefit_duration_mode");
				Integer coverageYear = null;
				if(!(Objects.isNull(coverage.get("benefit_duration"))) && !(coverage.get("benefit_duration").equals(""))){
					coverageYear = Integer.valueOf((String) coverage.get("benefit_duration"));
                }
				Integer chargeType = null;
				if(!(Objects.isNull(coverage.get("charge_type"))) && !(coverage.get("charge_type").equals(""))){
					chargeType = Integer.valueOf((String) coverage.get("charge_type"));
                }
				Integer benefitLevel = null;
				if(!(Objects.isNull(coverage.get("premium_rate_level"))) && !(coverage.get("premium_rate_level").equals(""))){
					benefitLevel = Integer.valueOf((String) coverage.get("premium_rate_level"));
                }
				String itemId = StrUtils.isNull((String) coverage.get("risk_code")) ? "" : (String) coverage.get("risk_code");
				Integer renewal = 1;
				if(!(Objects.isNull(coverage.get("renewal"))) && !(coverage.get("renewal").equals(""))){
	                renewal = Integer.valueOf((String) coverage.get("renewal"));
	            }
				String socialSecurity = StrUtils.isNull((String) coverage.get("social_security")) ? "" : (String) coverage.get("social_security");
				String internalId = StrUtils.isNull((String) coverage.get("policy_id")) ? "" : (String) coverage.get("policy_id");
				String jobType = StrUtils.isNull((String) coverage.get("job_type_cls")) ? "" : (String) coverage.get("job_type_cls");
                String nodeSeq = StrUtils.isNull((String) coverage.get("node_seq")) ? "" : (String) coverage.get("node_seq");
                // node_seq is a comma-separated path of node ids, and index 1 is read below, so it
                // must hold at least two ids or get(1) throws IndexOutOfBoundsException.
                String[] nodeList = nodeSeq.split(",");
                List<String> nodeIdList = Arrays.asList(nodeList);
				BigDecimal payRate = null;
				if(!(Objects.isNull(coverage.get("pay_rate"))) && !(coverage.get("pay_rate").equals(""))){
					payRate = new BigDecimal((String) coverage.get("pay_rate"));
                }
                System.out.println(nodeIdList.get(1));
                // Any risk whose is_main_risk is not M takes the raw node id at index 1 as
                // masterId, e.g. node_seq R0,R1,R2 gives R1.
                if(!insType.equals("M")){
                    masterId = nodeIdList.get(1);
                }
                cov.put("payPeriod",payPeriod);
                cov.put("payYear",payYear);
                cov.put("endPeriod",endPeriod);
                cov.put("payEnsure",payEnsure);
                cov.put("payType",payType);
                cov.put("validateDate",validateDate);
                // count_way 3 is sent as 4; every other value passes through unchanged.
                cov.put("calcWay",calcWay.equals("3") ? "4" : calcWay);
                // insType is the mappre code: M gives 1 and A gives 2. Any other value maps to
                // null, and Integer.valueOf then throws NumberFormatException.
                cov.put("insType", Integer.valueOf(mappre.get(insType)));
                cov.put("isWaiver",isWaiver);
                cov.put("unit",unit);
                cov.put("amount",amount);
                cov.put("premium",premium);
                cov.put("premiumYear",premiumYear);
                cov.put("chargePeriod",chargePeriod);
                cov.put("chargeYear",chargeYear);
                cov.put("coveragePeriod",coveragePeriod);
                cov.put("coverageYear",coverageYear);
                cov.put("chargeType",chargeType);
                cov.put("itemId",itemId);
                cov.put("masterId",masterId);
                cov.put("renewal",renewal);
                cov.put("socialSecurity",socialSecurity);
                cov.put("applyDate",dateFmt.format(now));
                cov.put("internalId",internalId);
                cov.put("payRate",payRate);
                cov.put("benefitLevel",benefitLevel);
                Map<String,Object> customersbbrjob = new HashMap<>();
                String idbbrjob = "";
                // A job class adds a separate customer copy of the insured with id party_uuid plus
                // a short UUID and jobCate read from bbr under the mapjob key, e.g. job_type_cls 2
                // reads bbr's hCls. The coverage's insured then points at that copy instead of the
                // plain insured.
                if(!(StrUtils.isNull(jobType)) && !(jobType.equals(""))){
					idbbrjob = (String) bbr.get("party_uuid") + UUID.shortUUID();
					customersbbrjob.put("gender",bbr.get("sex")); //性别  F: 女, M: 男 ,U: 未知
					customersbbrjob.put("birthDate",bbr.get("birthdate")); //出生日期 需要格式：yyyy-MM-dd
					customersbbrjob.put("socialSecurity",bbr.get("social_security")); //社保标志 1:有，2:无，3:未知
					customersbbrjob.put("customerId",idbbrjob); //客户id
					customersbbrjob.put("jobCate",bbr.get(mapjob.get(jobType)));
					customers.add(customersbbrjob);
	            }
				List<Map<String, Object>> insureds = new ArrayList<>();
				Map<String, Object> insured = new HashMap<>();
				// customersbbrjob is never null here; a non-empty map means the job-class copy was
				// created above.
				if(customersbbrjob != null && customersbbrjob.size() > 0){
					insured.put("customerId", idbbrjob);
				}else{
					insured.put("customerId", idbbr);
				}
				// insuredSeq is the insured's display_order, which must arrive as an Integer or
				// the cast above throws.
				insured.put("insuredSeq", order);
				insureds.add(insured);
				cov.put("insureds",insureds);
				coverages.add(cov);
	        }
            // No request is sent when every risk was filtered out, though sumPremiumFactory below
            // still runs on prdList.
            if(coverages.size() > 0){
            	policy.put("customers", customers);
            	policy.put("coverages", coverages);
            	policy.put("applyDate", dateFmt.format(now));
            	policy.put("validateDate", validateDate);
            	bodyMap.put("policy", policy);
            	bodyMap.put("requestTime", now);  //请求时间
            	bodyMap.put("calcType", "1"); //计算类型: 1:自动带出适用计算规则的保费, 2:传入计算规则
            	bodyMap.put("requestId", java.util.UUID.randomUUID()); //请求的关联id
            	String resultStr = "";
				//存日志入参
                SysTradeLog sysTradeLog = new SysTradeLog();
                String transno = UUID.shortUUID();
                sysTradeLog.setInterfaceNo(SmsEnum.abutmentInterface.abutmentBFJS.getType());
                sysTradeLog.setSystemNo(SmsEnum.callSystem.SystemeTong.getType());
                sysTradeLog.setParamData(JsonUtils.toJson(bodyMap));
                sysTradeLog.setTransNo(transno);
                sysTradeLog.setParamType(SmsEnum.paramType.paramTypeReq.getType());
                // insertSysETradeLog throws BusinessException when a required field is empty,
                // which stops the calculation before the HTTP call.
                insertSysETradeLog(sysTradeLog);
            	// 调接口
            	resultStr = HttpUtils.jsonPost(caclUrl, JsonUtils.toJson(bodyMap));
            	// 处理结果
            	Map<String, Object> result = JsonUtils.json2Map(resultStr);
            	//存结果日志
            	sysTradeLog.setParamData(resultStr);
            	sysTradeLog.setParamType(SmsEnum.paramType.paramTypeRes.getType());
            	insertSysETradeLog(sysTradeLog);
            	// success must be present as a boolean, since a missing key makes the unboxing
            	// throw NullPointerException. On failure each message string becomes a Message on
            	// the result and no premiums are written back.
            	boolean success = (boolean) result.get("success");
            	if(success == false){
                    List<String> messages = new ArrayList<>();
            		messages = (List<String>) result.get("messages");
                    List<Message> fail = new ArrayList<>();
                    for (String message : messages) {
                        Message m = new Message();
                        System.out.println(message);
                    	m.setMsgRemark(message);
                        fail.add(m);
                    };
                    msg.setFailMsg(fail);
                    return msg.msg();
	            }
            	// Write-back: for each requested risk, any response coverage whose internalId
            	// equals its policy_id supplies initial_premium and cvr_amount. If several match,
            	// the last one wins; unmatched risks keep their input values.
            	Map<String, Object> date = (Map<String, Object>) result.get("result");
            	List<Map<String, Object>> rescoverages = new ArrayList<>();
        		Map<String, Object> respolicy = new HashMap<>();
        		respolicy = (Map<String, Object>) date.get("policy");
        		rescoverages = (List<Map<String, Object>>) respolicy.get("coverages");
    			for (Map<String, Object> coverage : prdList) {
		        	//duty_type为WN的不参与保费计算
    				String dutyType = StrUtils.isNull((String) coverage.get("duty_type")) ? "" : (String) coverage.get("duty_type");
    				if(dutyType.equals("WN")){
		        		continue;
		            }
    				String internalId = StrUtils.isNull((String) coverage.get("policy_id")) ? "" : (String) coverage.get("policy_id");
        			for (Map<String, Object> factory : rescoverages) {
        				String riskno = StrUtils.isNull((String) factory.get("internalId")) ? "" : (String) factory.get("internalId");
        				if(!(StrUtils.isNull(riskno)) && !(riskno.equals("")) && internalId.equals(riskno)){
        					coverage.put("initial_premium", factory.get("premium"));
            				coverage.put("cvr_amount", factory.get("amount"));
        				}
        			}
    			}
            }
			//需要汇总金额保费 返回整个集合
			sumPremiumFactory(prdList);
			msg.setDataList(prdList);
		}
		return msg.msg();
	}
	
	// 存接口表
	public void insertSysETradeLog(SysTradeLog entry){
		SysTradeLog sysTradeLogin = new SysTradeLog();
		sysTradeLogin.setBusinessId(UUID.shortUUID());

		// Side effect: the current thread's user pkUuid is overwritten with the entry's crtUser,
		// or with login_user when that is empty, and it keeps that value after the call.
		if (!(StrUtils.isNull(entry.getCrtUser()))) {
			ThreadLocalContext.get().getUser().setPkUuid(entry.getCrtUser());
		}else{
			ThreadLocalContext.get().getUser().setPkUuid("login_user");
		}
		if (!(StrUtils.isNull(entry.getTransNo()))) {
			sysTradeLogin.setTransNo(entry.getTransNo());
		}else{
			throw new BusinessException("接口类型关联编码不能为空");
		}
		if (!(StrUtils.isNull(entry.getInterfaceNo()))) {
			sysTradeLogin.setInterfaceNo(entry.getInterfaceNo());
		}else{
			throw new BusinessException("接口编码不能为空");
		}
		if (!(StrUtils.isNull(entry.getSystemNo()))) {
			sysTradeLogin.setSystemNo(entry.getSystemNo());
		}else{
			throw new BusinessException("对接系统编码不能为空");
		}
		if (!(StrUtils.isNull(entry.getParamData()))) {
			sysTradeLogin.setParamData(entry.getParamData());
		}else{
			throw new BusinessException("对接接口入参参数不能为空");
		}
		if (!(StrUtils.isNull(entry.getParamType()))) {
			sysTradeLogin.setParamType(entry.getParamType());
		}else{
			throw new BusinessException("对接接口类型不能为空");
		}
		if (!(StrUtils.isNull(entry.getAgentId()))) {
			sysTradeLogin.setAgentId(entry.getAgentId());
		}
		Ulog.info(JsonUtils.toJson(sysTradeLogin));
		String msgProduct = "";	
		Map<String, Object> param = new HashMap<String, Object>(); 
		param.put("sys_trade_log", sysTradeLogin);
		msgProduct = HttpUtils.jsonPost(insertLog, JsonUtils.toJson(param));
	}
	
	/**
	 * Request entry for several insureds. bbr is a list of customers, each optionally carrying
	 * riskMap.value, and tbr is the policyholder. Only premium_flag 2 does anything; other flags
	 * return an empty result. One policy request covers every customer; shared coverages are
	 * merged and waivers deduplicated before a single post, and premiums are then written back
	 * into each customer's risks.
	 */
	@Override
	public ReturnMsg calcProductPremiumList(HttpServletRequest request) {
		// 外部调取接口
		Return msg = new Return();
		Map mp = RequestUtils.getRequestMap(request);
		Date now = new Date();
		String premiumFlag = (String) mp.get("premium_flag");
		List<Map<String, Object>> bbr = (List<Map<String, Object>>) mp.get("bbr");
        Map<String, Object> tbr = (Map<String, Object>) mp.get("tbr");
        Ulog.info("保费计算接口开始" + (String) tbr.get("party_uuid"));
        DateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
        if("2".equals(premiumFlag)){
			Map<String, Object> bodyMap = new HashMap<>();
	        Map<String, Object> policy = new HashMap<>();
	        List<Map<String, Object>> coverages = new ArrayList<>();
	        List<Map<String, Object>> customers = new ArrayList<>();
	        Map<String, Object> customerstbr = new HashMap<>();
	        String idtbr = (String) tbr.get("party_uuid");
	        customerstbr.put("gender",tbr.get("sex")); //性别  F: 女, M: 男 ,U: 未知
	        customerstbr.put("birthDate",tbr.get("birthdate")); //出生日期 需要格式：yyyy-MM-dd
	        customerstbr.put("socialSecurity",tbr.get("social_security")); //社保标志 1:有，2:无，3:未知
	        customerstbr.put("customerId",idtbr); //客户id
	        customers.add(customerstbr);
	        String validateDate = "";
	        // deWeight turns Y once a customer with ismerge_checked Y joins an existing merged
	        // coverage, and it decides which waiver dedupe rule runs further down.
	        String deWeight = "N";
	        // Each customer entry is added to customers before its risks are scanned, so a jobCate
	        // set later on customersbbr still reaches the request.
	        for (Map<String, Object> customer : bbr) {
	        	Map<String, Object> customersbbr = new HashMap<>();
		        String idbbr = (String) customer.get("party_uuid");
		        Integer order = (Integer) customer.get("display_order");
		        // age must be an Integer; it is carried on the customer for the two-insured
		        // ordering further down.
		        Integer age = (Integer) customer.get("age");
		        customersbbr.put("age",age);
		        customersbbr.put("gender",customer.get("sex"));//性别  F: 女, M: 男 ,U: 未知
		        customersbbr.put("birthDate",customer.get("birthdate")); //出生日期 需要格式：yyyy-MM-dd
		        customersbbr.put("socialSecurity",customer.get("social_security")); //社保标志 1:有，2:无，3:未知
		        customersbbr.put("customerId",idbbr); //客户id
		        customers.add(customersbbr);
		        Map<String, Object> riskMap = (Map<String, Object>) customer.get("riskMap");
		        // A customer without a riskMap still appears in customers but adds no coverages.
		        if(riskMap == null){
		        	continue;
		        }
		        String ismerge = StrUtils.isNull(customer.get("ismerge_checked")) ? "" : (String) customer.get("ismerge_checked");
		        // These keys are deleted from the caller's riskMap, and that riskMap is part of
		        // what the response returns.
		        riskMap.remove("disabled");
		        riskMap.remove("hidden");
		        riskMap.remove("message");
		        riskMap.remove("optional"); 
		        List<Map<String, Object>> riskList = (List<Map<String, Object>>) riskMap.get("value");
		        List<Map<String, Object>> prdList= riskList.stream().filter(p -> !"P".equals(p.get("risk_type"))).collect(Collectors.toList());
		        String masterId = "";
		        // covlate holds the existing coverage this customer takes over when
		        // ismerge_checked is Y; it keeps its value for the rest of this customer's risks.
		        Map<String, Object> covlate = new HashMap<>();
		        for (Map<String, Object> coverage : prdList) {
		        	//险种类型是P的不传
					String riskType = StrUtils.isNull((String) coverage.get("risk_type")) ? "" : (String) coverage.get("risk_type");
					if(!(StrUtils.isNull(riskType)) && !(riskType.equals("")) && riskType.equals("P")){
						continue;
		            }
		        	//duty_type为WN的不参与保费计算
		        	String dutyType = StrUtils.isNull((String) coverage.get("duty_type")) ? "" : (String) coverage.get("duty_type");
		        	if(dutyType.equals("WN")){
		        		continue;
		            }
		        	String mergeCalcFlag  = StrUtils.isNull((String) coverage.get("merge_calc_flag")) ? "" : (String) coverage.get("merge_calc_flag");
		        	String internalId = StrUtils.isNull((String) coverage.get("policy_id")) ? "" : (String) coverage.get("policy_id");

		        	String jobType = StrUtils.isNull((String) coverage.get("job_type_cls")) ? "" : (String) coverage.get("job_type_cls");
		        	// count records what happened to a merge risk. 0, the value without
		        	// merge_calc_flag Y or without an earlier coverage for this policy_id, builds
		        	// a new coverage. A positive count below 100 means this customer joined that
		        	// coverage as an extra insured, so the risk is skipped. 100 means
		        	// ismerge_checked is Y and a new coverage replaces the existing one, keeping
		        	// its insured list.
		        	int count = 0;
		        	if(mergeCalcFlag.equals("Y")){
		        		for (Map<String, Object> risk : coverages) {
		        			String riskcode = (String) risk.get("internalId");
		        			if(internalId.equals(riskcode)){
		        				if(!(StrUtils.isNull(jobType)) && !(jobType.equals(""))){
		        					customersbbr.put("jobCate",customer.get(mapjob.get(jobType)));
		        				}
		        				List<Map<String, Object>> insureds = new ArrayList<>();
		        				insureds = (List<Map<String, Object>>) risk.get("insureds");
		        				Map<String, Object> insured = new HashMap<>();
			        			insured.put("customerId", idbbr);
			        			insured.put("insuredSeq", order);
			        			// The insured is appended to the existing coverage's own list
			        			// object, so the coverage already held in coverages sees the new
			        			// insured.
			        			insureds.add(insured);
		        				count++;
		        				if(!(StrUtils.isNull(ismerge)) && !(ismerge.equals("")) && ismerge.equals("Y")){
			        				deWeight = "Y";
			        				covlate = risk;
			        				count = 100;
			        			}
		        			}
		        		}
		        	}
		        	if(count != 0 && count != 100){
		        		continue;
		        	}
		            String payPeriod = StrUtils.isNull((String) coverage.get("pay_period")) ? "" : (String) coverage.get("pay_period");
		            String payYear = StrUtils.isNull((String) coverage.get("pay_year")) ? "" : (String) coverage.get("pay_year");
		            String endPeriod = StrUtils.isNull((String) coverage.get("payout_duration_mode")) ? "" : (String) coverage.get("payout_duration_mode");
		            Integer endYear = null;
		            // payout_duration is trimmed before parsing, unlike the other numeric fields.
		            if(!(Objects.isNull(coverage.get("payout_duration"))) && !(StrUtils.isNull(coverage.get("payout_duration")))){
		        		endYear = Integer.valueOf(StrUtils.trimStr(coverage.get("payout_duration")));
		            }
		            String payEnsure = StrUtils.isNull((String) coverage.get("pay_ensure")) ? "" : (String) coverage.get("pay_ensure");
		            String payType = StrUtils.isNull((String) coverage.get("payout_type")) ? "" : (String) coverage.get("payout_type");
		            validateDate = StrUtils.isNull(coverage.get("start_date")) ? "" : dateFmt.format((coverage.get("start_date")));
		            String calcWay = StrUtils.isNull((String) coverage.get("count_way")) ? "" : (String) coverage.get("count_way");
		            String insType = StrUtils.isNull((String) coverage.get("is_main_risk")) ? "" : (String) coverage.get("is_main_risk");
		            String isWaiver = insType.equals("W") ? "Y":"N";
		            Integer unit = null;
		            if(!(Objects.isNull(coverage.get("intial_number_of_units"))) && !(coverage.get("intial_number_of_units").equals(""))){
		            	unit = Integer.valueOf((String) coverage.get("intial_number_of_units"));
		            }
		            Double amount = null;
		            if(!(Objects.isNull(coverage.get("cvr_amount"))) && !(coverage.get("cvr_amount").equals(""))){
		            	amount = Double.valueOf((String) coverage.get("cvr_amount"));
		            }
		            Double premium = null;
		            if(!(Objects.isNull(coverage.get("initial_premium"))) && !(coverage.get("initial_premium").equals(""))){
		            	premium = Double.valueOf((String) coverage.get("initial_premium"));
		            }
		            Integer premiumYear = null;
		            if(!(Objects.isNull(coverage.get("payment_duration"))) && !(coverage.get("payment_duration").equals(""))){
		            	premiumYear = Integer.valueOf((String) coverage.get("payment_duration"));
		            }
		            String chargePeriod = StrUtils.isNull((String) coverage.get("payment_duration_mode")) ? "" : (String) coverage.get("payment_duration_mode");
		            Integer chargeYear = null;
		            if(!(Objects.isNull(coverage.get("payment_duration"))) && !(coverage.get("payment_duration").equals(""))){
		            	chargeYear = Integer.valueOf((String) coverage.get("payment_duration"));
		            }
		            String coveragePeriod = StrUtils.isNull((String) coverage.get("benefit_duration_mode")) ? "" : (String) coverage.get("benefit_duration_mode");
		            Integer coverageYear = null;
		            if(!(Objects.isNull(coverage.get("benefit_duration"))) && !(coverage.get("benefit_duration").equals(""))){
		            	coverageYear = Integer.valueOf((String) coverage.get("benefit_duration"));
		            }
		            Integer chargeType = null;
		            if(!(Objects.isNull(coverage.get("charge_type"))) && !(coverage.get("charge_type").equals(""))){
		            	chargeType = Integer.valueOf((String) coverage.get("charge_type"));
		            }
		            Integer benefitLevel = null;
		            // benefitLevel is read from scheme here, where the single-insured path reads
		            // premium_rate_level.
		            if(!(Objects.isNull(coverage.get("scheme"))) && !(coverage.get("scheme").equals(""))){
		            	benefitLevel = Integer.valueOf((String) coverage.get("scheme"));
		            }
		            Integer renewal = 1;
		            if(!(Objects.isNull(coverage.get("renewal"))) && !(coverage.get("renewal").equals(""))){
		            	renewal = Integer.valueOf((String) coverage.get("renewal"));
		            }
		            String socialSecurity = StrUtils.isNull((String) coverage.get("social_security")) ? "" : (String) coverage.get("social_security");
		            String nodeSeq = StrUtils.isNull((String) coverage.get("node_seq")) ? "" : (String) coverage.get("node_seq");
		            String[] nodeList = nodeSeq.split(",");
		            List<String> nodeIdList = Arrays.asList(nodeList);
		            BigDecimal payRateInt = null;
		            BigDecimal payRate = null;
		            if(!(Objects.isNull(coverage.get("pay_rate"))) && !(coverage.get("pay_rate").equals(""))){
		            	payRateInt = new BigDecimal((String) coverage.get("pay_rate"));
		            	// 豁免比例下发时除以100
		            	payRate = payRateInt.divide(BigDecimal.valueOf(100));
		            }
		            Integer insuredNum = null;
		            if(!(Objects.isNull(coverage.get("insured_num"))) && !(coverage.get("insured_num").equals(""))){
		            	insuredNum = Integer.valueOf((String) coverage.get("insured_num"));
		            }
		            String waiverPartyUuid = StrUtils.isNull((String) coverage.get("waiver_party_uuid")) ? "" : (String) coverage.get("waiver_party_uuid");
		            // 有豁免被保险人或是附加险时，itemId带上主险节点
		            String itemId = null;
		            if(!StrUtils.isNull(waiverPartyUuid) && !waiverPartyUuid.equals("")){
		            	itemId = internalId + "," + nodeIdList.get(1) + "," + waiverPartyUuid;
		            }else if(riskType.equals("A")){
		            	itemId = internalId + "," + nodeIdList.get(1) + "," + idbbr;
		            }else{
		            	itemId = internalId + "," + idbbr;
		            }
		            
                    BigDecimal exceptValue = null;
                    if(!(Objects.isNull(coverage.get("except_value"))) && !(coverage.get("except_value").equals(""))){
                    	exceptValue = new BigDecimal((String) coverage.get("except_value"));
                    }
                    
		            String internalIdmas = "";
		            // masterId is the itemId of the coverage already built for the node at index
		            // 1, so a main risk must be processed before its riders; otherwise masterId
		            // keeps an earlier risk's value for this customer, or stays empty.
		            if(!insType.equals("M")){
		            	internalIdmas = nodeIdList.get(1);
			            for (Map<String, Object> risk : coverages) {
			            	String riskcode = (String) risk.get("internalId");
			                if(internalIdmas.equals(riskcode)){
			                	masterId = (String) risk.get("itemId");
			                }
			            }
		            }
		            
		            String waivedItem = "";
		            String internalIdwai = "";
		            // 被豁免的险种是附加险时，itemId追加被豁免险种及其被保险人
                    if(isWaiver.equals("Y")){
						int index = nodeIdList.indexOf(internalId);
                        if(index != -1){
                        	internalIdwai = nodeIdList.get(index - 1);
                        }

						// Coverages are copies of the raw risk maps, so risk_type and party_uuid
						// can be read from them. When the waived coverage is a rider, its
						// internalId and party_uuid are appended to the waiver's itemId, e.g.
						// W5,R1,W3 becomes W5,R1,W3,R4,P9.
						for (Map<String, Object> risk : coverages) {
							String riskcode = (String) risk.get("internalId");
							if (internalIdwai.equals(riskcode)) {
								waivedItem = (String) risk.get("itemId");
								String upRiskType = (String) risk.get("risk_type");
								if(upRiskType.equals("A")){
									itemId = itemId + "," +  internalIdwai + "," + (String) risk.get("party_uuid");
								}
							}
						}
					}
                    
		        	// Starting from a copy of the raw risk keeps merge_calc_flag, node_seq,
		        	// risk_type and party_uuid on the coverage, and the later passes over
		        	// coverages read those fields.
		        	Map<String,Object> cov = new HashMap<>(coverage); // 复制原险种数据
		        	cov.put("payPeriod",payPeriod);
		        	cov.put("payYear",payYear);
		        	cov.put("endPeriod",endPeriod);
		        	cov.put("payEnsure",payEnsure);
		        	// payEnsure is sent as pay_ensure minus pay_year when that is positive, e.g.
		        	// 20 and 5 give 15; when the difference is zero or negative, or either field
		        	// is empty, pay_ensure is sent unchanged.
		        	if(!(StrUtils.isNull(payYear)) && !(StrUtils.isNull(payEnsure))){
		        		int payEnsure2 = Integer.valueOf(StrUtils.trimStr(payEnsure))
		        				- Integer.valueOf(StrUtils.trimStr(payYear));
		        		if(StrUtils.isNull(payEnsure2) || payEnsure2 <= 0){
		        			cov.put("payEnsure",payEnsure);	
		        		}else{
		                    cov.put("payEnsure",String.valueOf(payEnsure2));			        			
		        		}
		            }else{
		            	cov.put("payEnsure",payEnsure);	
		            }
		            cov.put("payType",payType);
		            cov.put("validateDate",validateDate);
		            cov.put("calcWay",calcWay.equals("3") ? "4" : calcWay);
		            // insType is computed directly here: M gives 1 and everything else gives 2, so
		            // riders and waivers both send 2.
		            cov.put("insType",insType.equals("M") ? 1 : 2);
		            cov.put("isWaiver",isWaiver);
		            cov.put("unit",unit);
		            cov.put("amount",amount);
		            cov.put("premium",premium);
		            cov.put("premiumYear",premiumYear);
		            cov.put("chargePeriod",chargePeriod);
		            cov.put("chargeYear",chargeYear);
		            cov.put("coveragePeriod",coveragePeriod);
		            cov.put("coverageYear",coverageYear);
		            cov.put("chargeType",chargeType);
		            cov.put("itemId",itemId);
		            cov.put("masterId",masterId);
		            cov.put("renewal",renewal);
		            cov.put("socialSecurity",socialSecurity);
		            cov.put("applyDate",dateFmt.format(now));
	            	cov.put("internalId",internalId);
		            cov.put("payRate",payRate);
		            cov.put("benefitLevel",benefitLevel);
                    cov.put("insuredNum",insuredNum);
                    cov.put("waivedItem",waivedItem);
                    cov.put("exceptValue",exceptValue);
		            cov.put("ismerge",ismerge);
		            cov.put("bbr",idbbr);
		            cov.put("endYear",endYear);
		            // Takeover case: the new coverage inherits covlate's insured list, which
		            // already includes this customer, and replaces covlate in coverages.
		            if(!(StrUtils.isNull(ismerge)) && !(ismerge.equals(""))
		            		&& ismerge.equals("Y") && count == 100 && !(covlate == null)){
		            	List<Map<String, Object>> insureds = new ArrayList<>();
        				insureds = (List<Map<String, Object>>) covlate.get("insureds");
        				cov.put("insureds",insureds);
		            	coverages.remove(covlate);
				        coverages.add(cov);
				    }else{
				    	// Normal case: one insured per coverage, with insuredSeq fixed at 1 until
				    	// the two-insured ordering below may renumber merged coverages.
				    	Map<String,Object> customersbbrjob = new HashMap<>();
	                    String idbbrjob = "";
	                    // The job-class customer copy uses the waiver party's id when one is set,
	                    // else the customer's, plus a short UUID; its age, sex, birthdate and
	                    // social security still come from the current customer.
	                    if(!(StrUtils.isNull(jobType)) && !(jobType.equals(""))){
	                    	// 有豁免被保险人时用豁免被保险人的id
	                    	if(!(StrUtils.isNull(waiverPartyUuid))){
	                    		idbbrjob = waiverPartyUuid + UUID.shortUUID();
	                    	}else{
	                    		idbbrjob = (String) customer.get("party_uuid") + UUID.shortUUID();
	                    	}
							Integer agejob = (Integer) customer.get("age");
							customersbbrjob.put("age", agejob);
							customersbbrjob.put("gender",customer.get("sex")); //性别  F: 女, M: 男 ,U: 未知
							customersbbrjob.put("birthDate",customer.get("birthdate")); //出生日期 需要格式：yyyy-MM-dd
							customersbbrjob.put("socialSecurity",customer.get("social_security")); //社保标志 1:有，2:无，3:未知
							customersbbrjob.put("customerId",idbbrjob); //客户id
							customersbbrjob.put("jobCate",customer.get(mapjob.get(jobType)));
							customers.add(customersbbrjob);
	                    }
	                    List<Map<String, Object>> insureds = new ArrayList<>();
	                    Map<String, Object> insured = new HashMap<>();
	                    if(customersbbrjob != null && customersbbrjob.size() > 0){
	                    	insured.put("customerId", idbbrjob);
	                    }else if(!StrUtils.isNull(waiverPartyUuid)){
							insured.put("customerId", waiverPartyUuid);
						}else{
							insured.put("customerId", idbbr);
	                    }
	                    // insuredSeq 都传1
	                    insured.put("insuredSeq", "1");
	                    insureds.add(insured);
	                    cov.put("insureds",insureds);
	                    coverages.add(cov);
				    }
				}
	        }
	        // Post-processing and the request run only when at least one coverage was built;
	        // otherwise bbr is returned as received, minus the stripped riskMap keys.
	        if(coverages.size() > 0){
	        	// 豁免险与其他险种分开，去重后再合并
	        	List<Map<String, Object>> isWaiverList = coverages.stream().filter(p -> p.get("isWaiver").equals("Y")).collect(Collectors.toList());
	        	coverages = coverages.stream().filter(p -> !(p.get("isWaiver").equals("Y"))).collect(Collectors.toList());
	        	if(isWaiverList.size() > 0){
	        		//去重只需要判断豁免险
	        		if(deWeight.equals("N")){
	        			isWaiverList = isWaiverList.stream()
	    				          .collect(Collectors.collectingAndThen(Collectors.toMap(
	    				            map-> ((Map<String, Object>)map).get("itemId"), Function.identity(), (existing, replacement) -> existing),
	    				            map -> new ArrayList<>(map.values())));
	        		//筛掉已经合并进去的豁免险种
	        		}else{
	        			// With a takeover, each pair of waivers with the same itemId but different
	        			// customers is checked: the second one is queued for removal when the
	        			// first carries ismerge Y, or when a waiver with that itemId is already
	        			// queued.
	        			List<Map<String, Object>> deleteWaiverList = new ArrayList<>();
			        	for (Map<String, Object> riskWaiver : isWaiverList) {
							String itemId1 = (String) riskWaiver.get("itemId");
							String ismerge1 = (String) riskWaiver.get("ismerge");
							String partyUuid1 = (String) riskWaiver.get("bbr");
							for (Map<String, Object> riskWaiver2 : isWaiverList) {
								String itemId2 = (String) riskWaiver2.get("itemId");
								String ismerge2 = (String) riskWaiver2.get("ismerge");
								String partyUuid2 = (String) riskWaiver2.get("bbr");
								if(itemId1.equals(itemId2) && !(partyUuid1.equals(partyUuid2))){
									if(!(StrUtils.isNull(ismerge1)) && !(ismerge1.equals("")) && ismerge1.equals("Y")){
										deleteWaiverList.add(riskWaiver2);
									}else{
										int countWaiver = 0;
										for (Map<String, Object> risk : deleteWaiverList) {
											String itemIdWaiver = (String) risk.get("itemId");
											if(itemId1.equals(itemIdWaiver)){
												countWaiver++;
											}
										}
										if(countWaiver > 0){
											deleteWaiverList.add(riskWaiver2);
										}
										
									}
								}
							}
						}
			        	if(!(deleteWaiverList == null) && deleteWaiverList.size() > 0){
			        		for (Map<String, Object> waiverrisk : deleteWaiverList) {
			        			isWaiverList.remove(waiverrisk);
							}
			        	}
	        		}
	        		
	            	coverages.addAll(isWaiverList);
	            }
	        	// 合并计算险种的被保险人排序，豁免险种关联被豁免的险种
	        	for (Map<String, Object> risk : coverages) {
	        		String mergeCalcFlag = StrUtils.isNull((String) risk.get("merge_calc_flag")) ? "" : (String) risk.get("merge_calc_flag");
	        			List<Map<String, Object>> insureds = new ArrayList<>();
        				insureds = (List<Map<String, Object>>) risk.get("insureds");
        				Integer insuredsum = insureds.size();
        				if(mergeCalcFlag.equals("Y") && insuredsum == 2){
        					Map<String, Object> insured1 = insureds.get(0);
            				Map<String, Object> insured2 = insureds.get(1);
            				String id1 = (String) insured1.get("customerId");
            				String id2 = (String) insured2.get("customerId");
            				Map<String, Object> id1patry = customers.stream().filter(map -> id1.equals(map.get("customerId"))).findFirst().orElse(null);
            				Map<String, Object> id2patry = customers.stream().filter(map -> id2.equals(map.get("customerId"))).findFirst().orElse(null);
            				String gender1 = (String) id1patry.get("gender"); //性别  F: 女, M: 男 ,U: 未知
            				String gender2 = (String) id2patry.get("gender");
            				Integer age1 = (Integer) id1patry.get("age");
            				Integer age2 = (Integer) id2patry.get("age");
            				if(!gender1.equals(gender2)){
            					if(gender1.equals("F")){
            						insured1.put("insuredSeq", "1");
                    				insured2.put("insuredSeq", "2");
            					}else{
            						insured1.put("insuredSeq", "2");
                    				insured2.put("insuredSeq", "1");
            					}
            				}else{
            					if(age1 < age2){
            						// 年龄小的排1
            						insured1.put("insuredSeq", "1");
                    				insured2.put("insuredSeq", "2");
            					}else{
            						insured1.put("insuredSeq", "2");
                    				insured2.put("insuredSeq", "1");
            					}
            				}
        				}
	        		// Second waiver pass, now over the final coverages: waivedItem is recomputed
	        		// from the node before the waiver's own id. A non-waiver non-rider target
	        		// matches by internalId alone, a rider target only when its party_uuid equals
	        		// the waiver's, and with no match waivedItem becomes empty.
	        		String isWaiver = StrUtils.isNull((String) risk.get("isWaiver")) ? "": (String) risk.get("isWaiver");
	        		String internalId = StrUtils.isNull((String) risk.get("internalId")) ? "": (String) risk.get("internalId");
	        		String partyUuid = StrUtils.isNull((String) risk.get("party_uuid")) ? "": (String) risk.get("party_uuid");
	        		Integer insType = (Integer) risk.get("insType");
	        		String internalIdwai = "";
	        		String waivedItem = "";
	        		String nodeSeq = StrUtils.isNull((String) risk.get("node_seq")) ? "" : (String) risk.get("node_seq");
		            String[] nodeList = nodeSeq.split(",");
		            List<String> nodeIdList = Arrays.asList(nodeList);
		            int index = nodeIdList.indexOf(internalId);
	        		if(isWaiver.equals("Y")){
	        			if(index != -1){
                        	internalIdwai = nodeIdList.get(index - 1);
                        }
	        			
	        			for (Map<String, Object> risk2 : coverages) {
	        				String isWaiver2 = StrUtils.isNull((String) risk2.get("isWaiver")) ? "": (String) risk2.get("isWaiver");
	        				String upRiskType = StrUtils.isNull((String) risk2.get("risk_type")) ? "" : (String) risk2.get("risk_type");
	        				if(isWaiver2.equals("Y")){
	        					continue;
	        				}
	        				String riskcode = (String) risk2.get("internalId");
	        				String partyUuid2 = (String) risk2.get("party_uuid");
							if(internalIdwai.equals(riskcode) && !upRiskType.equals("A")){
								waivedItem = (String) risk2.get("itemId");
							}else if(internalIdwai.equals(riskcode) && upRiskType.equals("A")){
								if(partyUuid.equals(partyUuid2)){
									waivedItem = (String) risk2.get("itemId");
								}
							}
						}
	        			risk.put("waivedItem", waivedItem);
	        			
	        			
	        		}
	        		// Merged two-insured coverages also get masterId recomputed from the final
	        		// coverages; a main risk, insType 1, gets an empty masterId.
	        		if(mergeCalcFlag.equals("Y") && insuredsum == 2){
	        			String internalIdmas = "";
		        		String masterId = "";
		        		if(!insType.equals(1)){
			            	internalIdmas = nodeIdList.get(1);
				            for (Map<String, Object> risk3 : coverages) {
				            	String riskcode = (String) risk3.get("internalId");
				                if(internalIdmas.equals(riskcode)){
				                	masterId = (String) risk3.get("itemId");
				                }
				            }
			            }
		        		risk.put("masterId", masterId);
	        		}
        		}
	        	policy.put("customers", customers);
	        	policy.put("coverages", coverages);
	        	policy.put("applyDate", dateFmt.format(now));
	        	policy.put("validateDate", validateDate);
	        	bodyMap.put("policy", policy);
	        	bodyMap.put("requestTime", now); //请求时间
	        	bodyMap.put("calcType", "1"); //计算类型: 1:自动带出适用计算规则的保费, 2:传入计算规则
	        	bodyMap.put("needStream","Y");
	        	bodyMap.put("requestId", java.util.UUID.randomUUID());
	            
	        	String resultStr = "";
                //存日志入参
                SysTradeLog sysTradeLog = new SysTradeLog();
                String transno = UUID.shortUUID();
                sysTradeLog.setInterfaceNo(SmsEnum.abutmentInterface.abutmentBFJS.getType());
                sysTradeLog.setSystemNo(SmsEnum.callSystem.SystemeTong.getType());
                sysTradeLog.setParamData(JsonUtils.toJson(bodyMap));
                sysTradeLog.setTransNo(transno);
                sysTradeLog.setParamType(SmsEnum.paramType.paramTypeReq.getType());
                insertSysETradeLog(sysTradeLog);
            	// 原始请求参数也存日志
            	sysTradeLog.setParamData(JsonUtils.toJson(mp));
            	insertSysETradeLog(sysTradeLog);
            	// 调接口
            	Ulog.info("保费计算接口调产品工厂开始" + idtbr);
            	resultStr = HttpUtils.jsonPost(caclUrl, JsonUtils.toJson(bodyMap));
            	Ulog.info("保费计算接口调产品工厂结束" + idtbr);
            	//存结果日志
            	sysTradeLog.setParamData(resultStr);
            	sysTradeLog.setParamType(SmsEnum.paramType.paramTypeRes.getType());
            	insertSysETradeLog(sysTradeLog);
	        	// 处理结果
	        	Map<String, Object> result = JsonUtils.json2Map(resultStr);
		        // success must be present as a boolean or the unboxing throws; on failure the
		        // messages are returned and nothing is written back.
		        boolean success = (boolean) result.get("success");
	        	if(success == false){
	                List<String> messages = new ArrayList<>();
	        		messages = (List<String>) result.get("messages");
	                List<Message> fail = new ArrayList<>();
	                for (String message : messages) {
	                    Message m = new Message();
	                	m.setMsgRemark(message);
	                    fail.add(m);
	                };
	                msg.setFailMsg(fail);
	                return msg.msg();
	            }
	        	Map<String, Object> date = (Map<String, Object>) result.get("result");
	        	List<Map<String, Object>> rescoverages = new ArrayList<>();
        		Map<String, Object> respolicy = new HashMap<>();
        		respolicy = (Map<String, Object>) date.get("policy");
        		rescoverages = (List<Map<String, Object>>) respolicy.get("coverages");
        		
        		// 按被保险人把返回的保费保额回填到对应的险种上
        		for (Map<String, Object> custom : bbr) {
		        	String idbbr = (String) custom.get("party_uuid");
		        	Map<String, Object> riskMap = (Map<String, Object>) custom.get("riskMap");
		        	if(StrUtils.isNull(riskMap)){
		        		continue;
		        	}
		        	List<Map<String, Object>> riskList = (List<Map<String, Object>>) riskMap.get("value");
    				for (Map<String, Object> peizhi : riskList) {
    					String internalId = StrUtils.isNull((String) peizhi.get("policy_id")) ? "" : (String) peizhi.get("policy_id");
    					String dutyType = StrUtils.isNull((String) peizhi.get("duty_type")) ? "" : (String) peizhi.get("duty_type");
    					String riskType = StrUtils.isNull((String) peizhi.get("risk_type")) ? "" : (String) peizhi.get("risk_type");
    					if(dutyType.equals("WN")){
	    					continue;
	    		        }
        				String nodeSeq = StrUtils.isNull((String) peizhi.get("node_seq")) ? "" : (String) peizhi.get("node_seq");
        				if(!(StrUtils.isNull(riskType)) && !(riskType.equals("")) && riskType.equals("P")){
	    					continue;
	    		        }
        				String[] nodeListWai = nodeSeq.split(",");
			            List<String> nodeIdListWai = Arrays.asList(nodeListWai);
			            String internalIdmas = "";
			            // internalIdmas is the risk's main node, at index 1 of node_seq, which
			            // needs at least two ids; internalIdwai is the waived node, the last id of
			            // parent_node_seq.
			            internalIdmas = nodeIdListWai.get(1);
			            String waiverPartyUuid = StrUtils.isNull((String) peizhi.get("waiver_party_uuid")) ? "" : (String) peizhi.get("waiver_party_uuid");
        				String parentNodeSeq = StrUtils.isNull((String) peizhi.get("parent_node_seq")) ? "" : (String) peizhi.get("parent_node_seq");
        				String[] nodeList = parentNodeSeq.split(",");
		                List<String> nodeIdList = Arrays.asList(nodeList);
		                String internalIdwai = nodeIdList.get(nodeIdList.size()-1);
		                
	    				for (Map<String, Object> factory : rescoverages) {
	    					String riskno = StrUtils.isNull((String) factory.get("internalId")) ? "" : (String) factory.get("internalId");
	    					String waivedItem = StrUtils.isNull((String) factory.get("waivedItem")) ? "" : (String) factory.get("waivedItem");
	    					String itemId = StrUtils.isNull((String) factory.get("itemId")) ? "" : (String) factory.get("itemId");
	    					// From the response itemId, the last part is read as the covered
	    					// person and the second part as the main node, matching how itemIds
	    					// were built above, e.g. R2,R1,P9 gives P9 and R1.
	    					String[] itemIdList = itemId.split(",");
	    					List<String> itemIdIdList = Arrays.asList(itemIdList);
	    					String patryUuid2 = itemIdIdList.get(itemIdIdList.size()-1);
	    					String upRisk = itemIdIdList.get(1);
		    				List<Map<String, Object>> insureds = (List<Map<String, Object>>) factory.get("insureds");
		    				for (Map<String, Object> insured : insureds) {
		    					String customeridchu = (String) insured.get("customerId");
		    					// 厂商返回的customerId按被保险人id的长度截取后再比较
		    					Integer cuslength = 0;
		    					List<Map<String, Object>> topList = new ArrayList<>();
		        				Map<String, Object> top = new HashMap<>();
		        				String risknoTop = "";
		        				Integer insType = null;
		    					if(!(StrUtils.isNull(waiverPartyUuid))){
		    						// 有豁免被保险人时按其id的长度截取
		    						cuslength = waiverPartyUuid.length();
		    						// topList.get(0) needs a response coverage whose itemId equals
		    						// waivedItem; that waived coverage's internalId and insType
		    						// decide the match below.
		    						if(!(StrUtils.isNull(waivedItem))){
		    							topList = rescoverages.stream().filter(p -> (
		    									p.get("itemId").equals(waivedItem)
		    									)).collect(Collectors.toList());
		    							top = topList.get(0);
		    							risknoTop = StrUtils.isNull((String) top.get("internalId")) ? "" : (String) top.get("internalId");
		    							insType = StrUtils.isNull(top.get("insType")) ? null : (Integer) top.get("insType");
				    				}
		    					}else{
		    						cuslength = idbbr.length();
		    					}
		    					String customerid = null;
		    					if(customeridchu.length() >= cuslength){
		    						customerid = customeridchu.substring(0,cuslength);
		    					}else{
		    						customerid = customeridchu;
		    					}
		    					
				    			// Written back when policy_id equals the coverage's internalId and
				    			// the cut customer id matches. A non-rider with no waiver party
				    			// matches on this customer. A rider also needs the itemId's main
				    			// node to equal its own. With a waiver party, the id must equal
				    			// that party and the waived coverage must be the risk's parent
				    			// node. When that waived coverage is not a main risk, the itemId's
				    			// last part must also be this customer.
				    			if(!(StrUtils.isNull(riskno)) && !(riskno.equals("")) && 
			    				(StrUtils.isNull(waiverPartyUuid)) && 
			    				internalId.equals(riskno) && customerid.equals(idbbr) && !riskType.equals("A")){
					    			peizhi.put("initial_premium", factory.get("premium"));
					    			peizhi.put("cvr_amount", factory.get("amount"));
					    			
				    			}else if(!(StrUtils.isNull(riskno)) && !(riskno.equals("")) && 
			    				(StrUtils.isNull(waiverPartyUuid)) && 
			    				internalId.equals(riskno) && customerid.equals(idbbr) && riskType.equals("A") && internalIdmas.equals(upRisk) ){
					    			peizhi.put("initial_premium", factory.get("premium"));
					    			peizhi.put("cvr_amount", factory.get("amount"));
					    			
					    		}else if(!(StrUtils.isNull(riskno)) && !(riskno.equals("")) && 
				    				!(StrUtils.isNull(waiverPartyUuid)) && 
				    				internalId.equals(riskno) && customerid.equals(waiverPartyUuid) && internalIdwai.equals(risknoTop) && insType.equals(1)){
					    			peizhi.put("initial_premium", factory.get("premium"));
					    			peizhi.put("cvr_amount", factory.get("amount"));
					    		// 被豁免险种不是主险时还需匹配被保险人
					    		}else if(!(StrUtils.isNull(riskno)) && !(riskno.equals("")) && 
			    				!(StrUtils.isNull(waiverPartyUuid)) && 
			    				internalId.equals(riskno) && customerid.equals(waiverPartyUuid) && internalIdwai.equals(risknoTop) && !insType.equals(1) && patryUuid2.equals(idbbr)){
				    			peizhi.put("initial_premium", factory.get("premium"));
				    			peizhi.put("cvr_amount", factory.get("amount"));
				    			}
		    					
				    		}
				    	}
		        		
		            }
    				// Each customer's risk list gets its own total rows appended.
    				sumPremiumFactory(riskList);
	        	}
	        }
	        // The returned data is the caller's bbr list, with premiums written into its risk
	        // maps.
	        msg.setDataList(bbr);
		}
        Ulog.info("保费计算接口结束" + (String) tbr.get("party_uuid"));
		return msg.msg();
	}
	
	private void maxAmount(){

	}
	
	/**
	 * Groups risks by trimmed polCode and reduces each group to the sum of initial_premium and the
	 * largest cvr_amount, then appends one summary row per group to riskList. Grouping happens
	 * before any row is appended, so summary rows are never summed. Example: initial_premiums 100
	 * and 250 with cvr_amounts 5000 and 10000 give totalPrem 350 and totalAmnt 10000.
	 */
	private void sumPremiumFactory(List<Map<String, Object>> riskList){
		// 按polCode汇总保费，保额取最高
		riskList.stream().collect(Collectors.groupingBy(map -> StrUtils.trimStr(map.get("polCode")))).forEach((polCode,listMap)->{
			Map risks = (Map) listMap.stream().reduce(new HashMap(),(map1,map2)->{
				Map<String,Object> map = new HashMap<>();

				// The running total lives under premium and starts from the empty identity map, so
				// the first step reads 0; each risk adds its initial_premium, empty counting as 0,
				// and values must parse as BigDecimal.
				Object map1Prem = Stream.of(map1.get("premium"), "0").filter(v -> !StrUtils.isNull(v)).findFirst().get();
				Object map2Prem = Stream.of(map2.get("initial_premium"), "0").filter(v -> !StrUtils.isNull(v)).findFirst().get();
				BigDecimal a = new BigDecimal(map1Prem.toString());
				BigDecimal b = new BigDecimal(map2Prem.toString());
				map.put("premium",(a.add(b)).toString());

				// The amount keeps the largest numeric value. map1 is the partial result so far,
				// which carries "premium" and "cvrAmount"; map2 is the next risk.
				Object cvrAmount = Stream.of(
						StrUtils.trimStr(map1.get("cvrAmount")),
						StrUtils.trimStr(map2.get("cvr_amount")),
						"0"
				).filter(v -> !StrUtils.isNull(v)).max(Comparator.comparing(Double::parseDouble)).get();
				map.put("cvrAmount",cvrAmount);
				return map;
			});

			Map<String, Object> mainRisk = new HashMap<>();
            mainRisk.put("mainRiskCode", risks.get("mainRiskCode"));
            mainRisk.put("totalAmnt", risks.get("cvrAmount")); // 最高保额
            mainRisk.put("totalPrem", risks.get("premium"));  // 保费之和
            mainRisk.put("polCode",risks.get("polCode"));
            riskList.add(mainRisk);
		});
	}

	/**
	 * Same grouping and appended rows as sumPremiumFactory, but a risk's premium comes from
	 * premium, else initial_premium, and the amount is the largest of faceAmnt and insured_amount.
	 * The running sum is stored as premium, so later steps read it back through the same lookup.
	 * Example: premiums 80 and 20 with insured_amounts 3000 and 2000 give totalPrem 100 and
	 * totalAmnt 3000.
	 */
	private void sumPremium(List<Map<String, Object>> riskList){
		// 按polCode汇总保费，保额取最高
		riskList.stream().collect(Collectors.groupingBy(map -> StrUtils.trimStr(map.get("polCode")))).forEach((polCode,listMap)->{

			Map risks = (Map) listMap.stream().reduce(new HashMap(),(map1,map2)->{
				Map<String,Object> map = new HashMap<>();

				Object map1Prem = Stream.of(map1.get("premium"),map1.get("initial_premium"), "0").filter(v -> !StrUtils.isNull(v)).findFirst().get();
				Object map2Prem = Stream.of(map2.get("premium"),map2.get("initial_premium"), "0").filter(v -> !StrUtils.isNull(v)).findFirst().get();
				BigDecimal a = new BigDecimal(map1Prem.toString());
				BigDecimal b = new BigDecimal(map2Prem.toString());
				map.put("premium",(a.add(b)).toString());

				// The comparison is numeric via Double.parseDouble, but the original string is
				// kept, so 10000 wins over 9000 although it sorts lower as text.
				Object faceAmnt = Stream.of(
						StrUtils.trimStr(map1.get("faceAmnt")),
						StrUtils.trimStr(map1.get("insured_amount")),
						StrUtils.trimStr(map2.get("faceAmnt")),
						StrUtils.trimStr(map2.get("insured_amount")),
						"0"
				).filter(v -> !StrUtils.isNull(v)).max(Comparator.comparing(Double::parseDouble)).get();
				map.put("faceAmnt",faceAmnt);
				return map;
			});

			Map<String, Object> mainRisk = new HashMap<>();
            mainRisk.put("mainRiskCode", risks.get("mainRiskCode"));
            mainRisk.put("totalAmnt", risks.get("faceAmnt")); // 最高保额
            mainRisk.put("totalPrem", risks.get("premium"));  // 保费之和
            mainRisk.put("polCode",risks.get("polCode"));
            riskList.add(mainRisk);
		});
	}

	/**
	 * Loads a risk's fee rules: the structure node whose nodeNo is riskUuid, then the n_rule node
	 * under the same upNode, then that node's rule links with status 1 and event type fee_rule;
	 * both nodes must exist. Only rearEnd rules are kept, each wrapped as an engine Rule. The list
	 * is written to the cache under INSURANCE_RULE plus riskUuid, while this method itself reads
	 * the repository each time.
	 */
	private List<Rule> queryInsuranceRule(String riskUuid){
		DsnStructure xianZhongXinXi = new DsnStructure(true);
		xianZhongXinXi.setNodeNo(riskUuid);
		xianZhongXinXi = dao.findOne(xianZhongXinXi);
		DsnStructure xianZhongGuiZe = findNode4UpNode(xianZhongXinXi.getUpNode(),"n_rule");

		List<DsnStructureRules> structureRulesList = dao.findAll(DsnStructureRules.n().where().addEq(DsnStructureRules.NODE_NO, xianZhongGuiZe.getNodeNo()).addEq(DsnStructureRules.STATUS,"1").addEq(DsnStructureRules.EVENT_TYPE,"fee_rule").model());
		List<DsnRules> ruleList1 = new ArrayList<DsnRules>();
		for (DsnStructureRules guiZe: structureRulesList) {
			// A link with isQuote Y points at a quoted rule, so its quoteRuleId is resolved
			// instead of its own ruleId.
			String ruleId = "Y".equals(guiZe.getIsQuote()) ? guiZe.getQuoteRuleId() : guiZe.getRuleId();
			ReturnMsg msg = ruleUsedService.queryRuleInfoByRuleId(ruleId);
			if (!msg.isSuccessflag()) {
				// A failed lookup aborts the whole load with the service's first message.
				throw new BusinessException((Message) msg.getMsgList().get(0));
			}
			DsnRules dsnRules = (DsnRules)msg.getDataTable().get("dsn_rules");
			// Every ,[null] sequence is removed from the rule JSON before parsing, e.g.
			// [{"fact":"age"},[null]] becomes [{"fact":"age"}].
			String ruleInfo = dsnRules.getRuleInfo().replaceAll(",\\[null\\]", "");
			dsnRules.setRuleInfo(ruleInfo);
			if ("rearEnd".equals(guiZe.getUseScene())) {
				ruleList1.add(dsnRules);
			}
		}

		List<Rule> retList = new ArrayList<>();
		ruleList1.forEach(aRule->{
			List<Map> list = JsonUtils.json2List(aRule.getRuleInfo(), Map.class);// 行数据
			// Only the first element of the rule array is used, and an empty array would throw
			// here.
			String ruleInfo = JsonUtils.toJson(list.get(0));
			Map<String, Object> rule = cutDownRule(ruleInfo);
			aRule.getOtherProperty().putAll(rule);
			// ruleInfo is cleared before serializing, so the raw rule text is not passed into Rule
			// a second time.
			aRule.setRuleInfo("");
			retList.add(new Rule(JsonUtils.toJson(aRule)));
		});

		CacheManager.put(INSURANCE_RULE + "." + riskUuid, JsonUtils.toJson(retList));

		return retList;
	}

	/**
	 * Keeps rule links set up for the current user. One of the comma-separated organ ids, with
	 * trailing 00 pairs stripped, must be a prefix of the user's organId, and the comma-separated
	 * channelNo must contain the user's branchID. Example: 110000 reduces to 11, so organId 1101
	 * matches.
	 */
	private List<DsnStructureRules> filterRulesByOrgan(List<DsnStructureRules> structureRulesList) {
		User user = ThreadLocalContext.get().getUser();
		String branchID = user.getBranchID();
		String organId = user.getOrganId();
		structureRulesList = structureRulesList.stream().filter(p -> {
			String[] organArr = p.getOrganId().split(",");
			boolean isCurOrgan = false;
			for (String organConf : organArr) {
				String organConfTemp = organConf;
				// 字符串个数大于1并且结尾为00的会1级一级的向上判断
				while (organConfTemp.length() >= 2 && "00".equals(organConfTemp.substring(organConfTemp.length() - 2))) {
					organConfTemp = organConfTemp.substring(0, organConfTemp.length() - 2);
				}
				if (organId.startsWith(organConfTemp)) {
					isCurOrgan = true;
				}
			}
			List<String> collect = Arrays.asList(p.getChannelNo().split(","))
					.stream().filter(q -> branchID.equals(q)).collect(Collectors.toList());
			return isCurOrgan && collect.size() > 0;
		}).collect(Collectors.toList());
		return structureRulesList;
	}


	/**
	 * Parses one rule JSON object and prunes it with copyKey to the condition keys.
	 */
	private Map<String, Object> cutDownRule(String ruleInfo) {
		Map<String,Object> ruleMap =  JsonUtils.json2Map(ruleInfo);
		return copyKey(ruleMap);
	}

	/**
	 * Keys copyKey keeps at every depth; any other key is dropped together with its whole value.
	 */
	private Set<String> keySet = new HashSet<>(Arrays.asList("conditions", "and", "or", "onSuccess", "onFailure", "fact", "operator", "value"));

	/**
	 * Recursive copy that keeps only keys in keySet. Map values are pruned recursively, lists are
	 * rebuilt with map elements pruned and other elements kept, and other values are copied by
	 * reference. Example: a map with fact, operator, value and path loses path, and a conditions
	 * map keyed by all becomes empty because all is not listed.
	 */
	private Map<String, Object> copyKey(Map<String, Object> map) {
		Map<String,Object> newMap = new HashMap<>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (!keySet.contains(entry.getKey())) {
				continue;
			} else if (entry.getValue() instanceof Map) {
				newMap.put(entry.getKey(), copyKey((Map<String, Object>) entry.getValue()));;
			} else if (entry.getValue() instanceof List) {
				List newList = new ArrayList();
				List list = (List) entry.getValue();
				for (Object o : list) {
					if (o instanceof Map) {
						Map<String,Object> no = (Map<String, Object>) o;
						newList.add(copyKey(no));
					}else {
						newList.add(o);
					}
				}
			    newMap.put(entry.getKey(), newList);
			} else {
			    newMap.put(entry.getKey(), entry.getValue());
			}
		}
		return newMap;
	}

	/**
	 * Builds a DsnStructure carrying upNode and nodeType and hands it to dao.findOne;
	 * queryInsuranceRule uses it to reach the n_rule node beside a risk node.
	 */
	private DsnStructure findNode4UpNode(String upNode, String nodeType) {
		DsnStructure node = new DsnStructure(true);
		node.setUpNode(upNode);
		node.setNodeType(nodeType);
		return dao.findOne(node);
	}

	/**
	 * Same probe as findNode4UpNode, but returns every node dao.findAll finds for it.
	 */
	private List<DsnStructure> findNodeList4UpNode(String upNode, String nodeType) {
		DsnStructure node = new DsnStructure(true);
		node.setUpNode(upNode);
		node.setNodeType(nodeType);
		return dao.findAll(node);
	}

	static{
		// 险种类型
		if(mappre == null) {
			// mappre gives the insType code the single-insured request sends: M is 1, A is 2.
			mappre = new HashMap<String, String>();
			mappre.put("M", "1");
			mappre.put("A", "2");
		}

		// mapjob turns job_type_cls into the key under which the person map holds the job class,
		// e.g. 3 reads mCls.
		if(mapjob == null) {
			mapjob = new HashMap<String, String>();
			mapjob.put("1", "lCls"); //一般类险种
			mapjob.put("2", "hCls"); //高危险种
			mapjob.put("3", "mCls"); //提示投保类险种
			mapjob.put("4", "eCls"); //禁止投保类险种
		}
	}

	/**
	 * Cache key prefix: the class's full name plus .queryInsuranceRule; queryInsuranceRule appends
	 * a dot and the riskUuid.
	 */
	private static final String INSURANCE_RULE = PremiumCalcServiceImpl.class.getName() + "." + "queryInsuranceRule";
}
