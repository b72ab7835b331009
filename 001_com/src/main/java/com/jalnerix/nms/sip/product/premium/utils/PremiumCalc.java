/*
 * Computes premiums and insured amounts by finding one row of a rate table and evaluating a JEXL
 * expression over a context map that serves as both input and output. Each rate-based method first
 * asks queryRate for the row. queryRate gets the table name and input attribute names from
 * queryRateAttr and queryAttr, then filters the table by the context's values. The method then
 * reads the column named by rateField after ${...} substitution and binds that value under the
 * text before the first '$'. It evaluates the formula in a new engine and writes the result into
 * the context under valueKey, so later calls can read it. calcWaiverPremium first derives
 * insured_amount from main-risk and rider premiums, then delegates to the five-argument
 * calcPremium.
 */
package com.jalnerix.nms.sip.product.premium.utils;

import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.premium.services.IPremiumCalcService;
import com.evvivex.cache.CacheManager;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlSandbox;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PremiumCalc {

    /**
     * Repository behind every rate lookup; the public methods hand it to queryRate, which passes
     * it on to queryRateAttr and queryAttr.
     */
    @Autowired
    private AbsModelRepository dao;

    /**
     * Cache key prefix; queryRateAttr stores the JSON of the rate attributes under this prefix
     * plus "." plus the fee id.
     */
    private static final String FEE_KEY = PremiumCalc.class.getName() + ".callPremium.RateAttr";

    /**
     * 计算保费
     *
     * @param context   推算java所有上下文
     * @param feeId     费率id
     * @param formula   计算组成部分
     * @param rateField 对应形如${riskNo}$attr1$attr2$EqualRate $后分别为famliy_no、入参1、入参2、费率字段
     * @param valueKey  把计算出的value存入上下文中key的标识
     */
    public void calcPremium(Map<String, Object> context, String feeId, String formula, String rateField, String valueKey) {
        // The variable name for the rate comes from the raw rateField, before substitution; for
        // example "r$${age}" gives "r".
        String key = rateField.split("\\$")[0];
        // The rate row depends only on feeId, the context's risk_code and the table's input
        // attributes, not on rateField.
        Map<String, Object> rate = queryRate(context, feeId, dao);
        // Each ${name} is replaced by the context value of name; with age=30, "r$${age}" becomes
        // "r$30".
        rateField = this.replaceParam(rateField, context);
        Ulog.info(rateField);
        //创建引擎
        JexlEngine jexl = createEngine();
        //计算过程的环境信息
        JexlContext jexlContext = new MapContext();
        // Columns are looked up in lower case. queryRate returns an empty map when no row matches,
        // so a missing row and a missing column both end in the exception below.
        Object rateValue = rate.get(rateField.toLowerCase());
        if (StrUtils.isNull(rateValue)) {
            throw new BusinessException("未查找到费率");
        }
        //创建计算规则
        JexlExpression e = jexl.createExpression(formula);
        //添加参数
        for (Map.Entry<String, Object> entry : context.entrySet()) {
            // Every context entry is copied into the engine context, including those with empty
            // values.
            jexlContext.set(entry.getKey(), entry.getValue());
        }
        // This is set after the copy loop, so the rate value replaces any context entry that has
        // the same name.
        jexlContext.set(key, rateValue);//设置费率值
        Ulog.info("费率：" + key + " =  " + rateValue);
        Ulog.info("公式：" + formula + "  参数值：" + JsonUtils.toJson(context));
        // The raw result goes into the context unrounded, unlike the scaled variants.
        Object o = e.evaluate(jexlContext);
        Ulog.info("callPremium===条件解析结果 " + o + " 条件表达式 = " + e.getParsedText());
        //将结果放入环境信息中
        context.put(valueKey, o);
    }

    /**
     * 计算保费有倍数
     *
     * @param context         推算java所有上下文
     * @param feeId           费率id
     * @param divisor          被除数
     * @param unit             单位
     * @param rateField       对应形如${riskNo}$attr1$attr2$EqualRate $后分别为famliy_no、入参1、入参2、费率字段
     * @param rateCoefficient 倍数变量名
     * @param valueKey        把计算出的value存入上下文中key的标识
     */
    public void calcPremium(Map<String, Object> context, String feeId, String divisor, String unit, String rateField, String rateCoefficient, String valueKey) {
        // A scale of "0" rounds the result to a whole number.
        calcPremiumDynScale(context, feeId, divisor, unit, rateField, rateCoefficient, valueKey, "0");
    }

    /**
     * 计算保费有倍数
     *
     * @param context         推算java所有上下文
     * @param feeId           费率id
     * @param divisor          被除数变量名
     * @param unit             单位
     * @param rateField       对应形如${riskNo}$attr1$attr2$EqualRate $后分别为famliy_no、入参1、入参2、费率字段
     * @param rateCoefficient 倍数变量名
     * @param valueKey        把计算出的value存入上下文中key的标识
     * @param scale           保留几位小数
     */
    public void calcPremiumDynScale(Map<String, Object> context, String feeId, String divisor, String unit, String rateField, String rateCoefficient, String valueKey, String scale) {
        String key = rateField.split("\\$")[0];
        Map<String, Object> rate = this.queryRate(context, feeId, dao);
        rateField = this.replaceParam(rateField, context);
        Ulog.info(rateField);
        //创建引擎
        JexlEngine jexl = createEngine();
        //计算过程的环境信息
        JexlContext jexlContext = new MapContext();
        Object rateValue = rate.get(rateField.toLowerCase());
        if (StrUtils.isNull(rateValue)) {
            throw new BusinessException("未查找到费率");
        }
        // divisor and rateCoefficient name context keys, and their values are spliced into the
        // formula as literal text. A missing key makes toString throw a NullPointerException.
        divisor = context.get(divisor).toString();
        rateCoefficient = context.get(rateCoefficient).toString();
        // Example: with sa=100000, mult=2, divisor "sa", unit "1000" and coefficient "mult", the
        // formula reads "100000/1000*<rateField>/2".
        String formula = divisor + "/" + unit + "*" + rateField + "/" + rateCoefficient;
        //创建计算规则
        JexlExpression e = jexl.createExpression(formula);
        //添加参数
        for (Map.Entry<String, Object> entry : context.entrySet()) {
            jexlContext.set(entry.getKey(), entry.getValue());
        }
        jexlContext.set(key, rateValue);//设置费率值
        Ulog.info("费率：" + key + " =  " + rateValue);
        Ulog.info("公式：" + formula + "  参数值：" + JsonUtils.toJson(context));
        Object o = e.evaluate(jexlContext);
        Ulog.info("calcPremium===条件解析结果 " + o + " 条件表达式 = " + e.getParsedText());
        // The result goes through BigDecimal with HALF_UP rounding at the given scale and is
        // stored as a double. For example, 123.456 gives 123.46 at scale "2" and 123 at scale "0".
        // A non-numeric scale makes Integer.valueOf throw.
        BigDecimal b = new BigDecimal(o.toString());
        double rounded = b.setScale(Integer.valueOf(scale), BigDecimal.ROUND_HALF_UP).doubleValue();
        Ulog.info("calcPremium===四舍五入结果 " + rounded);
        //将结果放入环境信息中
        context.put(valueKey, rounded);
    }

    /**
     * 获取计数方式
     *
     * @param context 推算java所有上下文
     * @param attrNo  计数方式参数名
     */
    public String getCountWay(Map<String, Object> context, String attrNo) {
        // The value, as text from StrUtils.trimStr, is wrapped in single quotes so that it can be
        // spliced into an expression as a string literal; for example year becomes 'year'.
        String str = StrUtils.trimStr(context.get(attrNo));
        return "'" + str + "'";
    }

    /**
     * 获取费率
     *
     * @param context   推算java所有上下文
     * @param feeId     费率id
     * @param rateField 对应形如${riskNo}$attr1$attr2$EqualRate $后分别为famliy_no、入参1、入参2、费率字段
     */
    public String getRate(Map<String, Object> context, String feeId, String rateField) {
        // Unlike the calculation methods, rateField is used as given here; it is only lowercased
        // and gets no ${...} substitution.
        Map<String, Object> rate = queryRate(context, feeId, dao);
        Object rateValue =  rate.get(rateField.toLowerCase());
        if (StrUtils.isNull(rateValue)) {
            throw new BusinessException("未查找到费率");
        }
        // The rate is returned as text, not as a number.
        return StrUtils.trimStr(rateValue);
    }

    /**
     * 动态计算保费
     *
     * @param context  推算java所有上下文
     * @param valueKey 把计算出的value存入上下文中key的标识
     * @param args     参数
     */
    public void calcDynamicPremium(Map<String, Object> context, String valueKey, String... args) {
        // A scale of "0" rounds the result to a whole number.
        calcDynamicPremiumScale(context, valueKey, "0", args);
    }

    /**
     * 动态计算保费
     *
     * @param context  推算java所有上下文
     * @param valueKey 把计算出的value存入上下文中key的标识
     * @param scale    保留几位小数
     * @param args     参数
     */
    public void calcDynamicPremiumScale(Map<String, Object> context, String valueKey, String scale, String... args) {
        //创建引擎
        JexlEngine jexl = createEngine();
        //计算过程的环境信息
        JexlContext jexlContext = new MapContext();
        // The formula is the args joined with no separator, so operators and literals must be args
        // of their own.
        StringBuffer sb = new StringBuffer();
        for (String arg : args) {
            sb.append(arg);
            // An arg is bound as a variable only when it is also a context key with a non-empty
            // value, and it is bound as text. For example, args sa,/,1000,*,rate with sa=100000
            // and rate=0.5 give "sa/1000*rate", with sa and rate bound.
            if (!StrUtils.isNull(StrUtils.trimStr(context.get(arg)))) {
                jexlContext.set(arg, StrUtils.trimStr(context.get(arg)));
            }
        }
        String formula = sb.toString();
        //创建计算规则
        JexlExpression e = jexl.createExpression(formula);
        Ulog.info("公式：" + formula + "  参数值：" + JsonUtils.toJson(context));
        Object o = e.evaluate(jexlContext);
        Ulog.info("calcDynamicPremium===条件解析结果 " + o + " 条件表达式 = " + e.getParsedText());
        //将结果放入环境信息中
        BigDecimal b = new BigDecimal(o.toString());
        double rounded = b.setScale(Integer.valueOf(scale), BigDecimal.ROUND_HALF_UP).doubleValue();
        Ulog.info("calcDynamicPremium===四舍五入结果 " + rounded);
        context.put(valueKey, rounded);
    }

    /**
     * 计算保额
     *
     * @param context         推算java所有上下文
     * @param feeId           费率id
     * @param divisor          被除数
     * @param unit             单位
     * @param rateField       对应形如${riskNo}$attr1$attr2$EqualRate $后分别为famliy_no、入参1、入参2、费率字段
     * @param rateCoefficient 倍数变量名
     * @param valueKey        把计算出的value存入上下文中key的标识
     */
    public void calcAmount(Map<String, Object> context, String feeId, String divisor, String unit, String rateField, String rateCoefficient, String valueKey) {
        // A scale of "0" rounds the result to a whole number.
        calcAmountDynScale(context, feeId, divisor, unit, rateField, rateCoefficient, valueKey, "0");
    }

    /**
     * 计算保额
     *
     * @param context         推算java所有上下文
     * @param feeId           费率id
     * @param divisor          被除数
     * @param unit             单位
     * @param rateField       对应形如${riskNo}$attr1$attr2$EqualRate $后分别为famliy_no、入参1、入参2、费率字段
     * @param rateCoefficient 倍数变量名
     * @param valueKey        把计算出的value存入上下文中key的标识
     * @param scale           保留几位小数
     */
    public void calcAmountDynScale(Map<String, Object> context, String feeId, String divisor, String unit, String rateField, String rateCoefficient, String valueKey,String scale) {
        String key = rateField.split("\\$")[0];
        Map<String, Object> rate = this.queryRate(context, feeId, dao);
        rateField = this.replaceParam(rateField, context);
        Ulog.info(rateField);
        //创建引擎
        JexlEngine jexl = createEngine();
        //计算过程的环境信息
        JexlContext jexlContext = new MapContext();
        Object rateValue = rate.get(rateField.toLowerCase());
        if (StrUtils.isNull(rateValue)) {
            throw new BusinessException("未查找到费率");
        }
        // Unlike calcPremiumDynScale, divisor and rateCoefficient go into the formula as given, so
        // JEXL resolves them as variable names or literals. For example, "sa", "1000" and "mult"
        // give "sa/1000*<rateField>/mult".
        String formula = divisor + "/" + unit + "*" + rateField + "/" + rateCoefficient;
        //创建计算规则
        JexlExpression e = jexl.createExpression(formula);
        //添加参数
        for (Map.Entry<String, Object> entry : context.entrySet()) {
            // Only context entries with non-empty values are bound, so a variable whose value is
            // empty stays unbound.
            if(!StrUtils.isNull(StrUtils.trimStr(entry.getValue()))){
                jexlContext.set(entry.getKey(), entry.getValue());
            }
        }
        jexlContext.set(key, rateValue);//设置费率值
        Ulog.info("费率：" + key + " =  " + rateValue);
        Ulog.info("公式：" + formula + "  参数值：" + JsonUtils.toJson(context));
        Object o = e.evaluate(jexlContext);
        Ulog.info("calcAmount===条件解析结果 " + o + " 条件表达式 = " + e.getParsedText());
        BigDecimal b = new BigDecimal(o.toString());
        double rounded = b.setScale(Integer.valueOf(scale), BigDecimal.ROUND_HALF_UP).doubleValue();
        Ulog.info("calcAmount===四舍五入结果 " + rounded);
        //将结果放入环境信息中
        context.put(valueKey, rounded);
    }

    /**
     * 替换文本中的特殊格式占位符
     *
     * @param text  需要替换的文本
     * @param param 格式占位符中存在的参数
     */
    private static JexlEngine createEngine() {
        // A new engine is built on every call, so nothing carries over between evaluations.
        return new JexlBuilder().sandbox(new JexlSandbox(false)).create();
    }

    private String replaceParam(String text, Map<String, Object> param) {
        // The lazy group makes "${a}x${b}" match as two placeholders. replace() swaps every
        // occurrence of the matched placeholder text for the context value converted by
        // StrUtils.trimStr.
        Pattern p = Pattern.compile("\\$\\{(.*?)\\}");
        Matcher m = p.matcher(text);
        while (m.find()) {
            text = text.replace(m.group(0), StrUtils.trimStr(param.get(m.group(1))));
        }
        return text;
    }


    /**
     * 根据试算参数获取费率表
     *
     * @param context 推算java所有上下文
     * @param feeId   费率id
     * @param dao     AbsModelRepository对象
     * @return 查询费率结果
     */
    private Map<String, Object> queryRate(Map<String, Object> context, String feeId, AbsModelRepository dao) {
        // risk_code, together with feeId, selects which rate table definition applies.
        String riskCode = StrUtils.trimStr(context.get("risk_code"));
        Map<String, List<String>> rateAttr;
        rateAttr = queryRateAttr(feeId, riskCode, dao);
        // The table name comes from the rate node's relate table. "WHERE 1=1" lets every later
        // condition start with AND.
        StringBuilder querySql = new StringBuilder("select * from " + rateAttr.get("tableName").get(0) + " WHERE 1=1 ");
        AbsModelRepository.Args args = dao.args();
        List<String> input = rateAttr.get("input");
        Map<String, Object> map = new HashMap<>();
        // This lowercased copy lets attribute names match context keys regardless of case. If two
        // keys differ only in case, the one iterated last wins.
        for (String key : context.keySet()) {
            map.put(key.toLowerCase(), context.get(key));
        }
        for (String name : input) {
            // Attributes ending in _gt or _lt form a range. The context value, cast to an integer,
            // must lie between columns <base>_gt and <base>_lt. For inputs age_gt, age_lt, gender
            // with age=30 and gender=M, the range clause is added once for each of the two names,
            // and the bind args are 30, 30, M.
            if (name.endsWith("_gt") || name.endsWith("_lt")) {
                String originInput = name.replaceAll("_gt","").replaceAll("_lt","");
                // A context key that is absent makes toString throw a NullPointerException. An
                // empty value skips the condition, so that column is not filtered.
                if (!StrUtils.isNull(map.get(originInput.toLowerCase()).toString())) {
                    querySql.append(" AND CAST(? AS INTEGER) BETWEEN " + originInput + "_gt" + " AND " + originInput + "_lt");
                    args.args().add(map.get(originInput.toLowerCase()));
                }
            } else {
                if (!StrUtils.isNull(map.get(name.toLowerCase()).toString())) {
                    querySql.append(" AND " + name.toLowerCase() + " = ?");
                    args.args().add(map.get(name.toLowerCase()));
                }
            }
        }
        querySql.append(" ＃NOTCHECK");
        // Only the first returned row is used. The query has no ORDER BY, so when several rows
        // match, which one comes first is up to the database.
        List<Map<String, Object>> mapList = dao.findAll(querySql.toString(), args);
        // No match gives an empty map rather than an error; callers raise "未查找到费率" when the column
        // is missing.
        if (mapList.isEmpty()) {
            return new HashMap<>();
        }
        return mapList.get(0);
    }

    /**
     * 根据试算参数从redis中获取费率表
     *
     * @param context 推算java所有上下文
     * @param feeId   费率id
     * @param dao     AbsModelRepository对象
     * @return 查询费率结果
     */
    private Map<String, Object> queryRateFromRedis(Map<String, Object> context, String feeId, AbsModelRepository dao) {
        // 查询redis中形如 dsn_rate_*费率编号 的键
        Set<String> keys = CacheManager.keys("dsn_rate_*" + feeId);
        // An empty key set throws before any hash is read.
        if (keys.isEmpty()) {
            throw new BusinessException("未查询到费率信息");
        }
        Map<String, List<String>> rateAttr = new HashMap<>();
        // The first key in the set's iteration order is used as the hash name for every later
        // read.
        List<String> tableNameKeys = new ArrayList<>(keys);
        rateAttr.put("tableName", tableNameKeys);
        // The input and output attribute lists are fields of that same hash.
        List inputKeys = CacheManager.getHash(tableNameKeys.get(0), "input", List.class);
        rateAttr.put("input", inputKeys);
        List outputKeys = CacheManager.getHash(tableNameKeys.get(0), "output", List.class);
        rateAttr.put("output", outputKeys);
        //拼接key
        StringJoiner sj = new StringJoiner("_");
        List rateList = null;
        // The lookup key grows one input value at a time, joined by "_", and only the last lookup
        // is kept. With inputs age, gender and values 30, M, it reads "30" and then "30_M". A
        // missing context value throws a NullPointerException.
        for (Object input : inputKeys) {
            String inputKey = StrUtils.trimStr(input);
            sj.add(context.get(inputKey).toString());
            rateList = CacheManager.getHash(tableNameKeys.get(0), sj.toString(), List.class);
        }
        // A JSON round trip turns the cached list into maps, and the first map is returned.
        List<Map> mapList = JsonUtils.json2List(JsonUtils.toJson(rateList), Map.class);
        if (mapList.isEmpty()) {
            return new HashMap<>();
        }
        return mapList.get(0);
    }

    /**
     * 根据费率id和riskCode获取对应费率表
     *
     * @param feeId    费率id
     * @param riskCode 险种编码
     * @param dao      AbsModelRepository对象
     * @return 费率表
     */
    private Map<String, List<String>> queryRateAttr(String feeId, String riskCode, AbsModelRepository dao) {
        // The dynamic-data record is matched on field2=feeId and field5=riskCode, related to
        // dsn_structure.node_no. Its relateFk is the rate node number.
        DsnDynamicData ddd = new DsnDynamicData(true);
        ddd.setField2(feeId);
        ddd.setRelateTab("dsn_structure");
        ddd.setRelateField("node_no");
        ddd.setField5(riskCode);
        ddd = dao.findOne(ddd);
        String nodeNo = ddd.getRelateFk();
        DsnStructure ds = new DsnStructure(true);
        ds.setUpNode(nodeNo);
        // Children of the rate node are grouped by node type. An "input" group and an "output"
        // group must both exist, or the get(0) calls fail, and only the first node of each is
        // used.
        List<DsnStructure> dsList = dao.findAll(ds);
        Map<String, List<DsnStructure>> dsGroup = dsList.stream().collect(Collectors.groupingBy(DsnStructure::getNodeType));
        List<String> input = queryAttr(dsGroup.get("input").get(0), dao);
        List<String> output = queryAttr(dsGroup.get("output").get(0), dao);
        Map<String, List<String>> rate = new HashMap<>();
        rate.put("input", input);
        rate.put("output", output);
        // The rate node itself is loaded by its node number to read the table name from relateTab.
        DsnStructure rateNode = new DsnStructure(true);
        rateNode.setNodeNo(nodeNo);
        rateNode = dao.findOne(rateNode);
        List<String> tableName = new ArrayList<>();
        tableName.add(rateNode.getRelateTab());
        rate.put("tableName", tableName);
        // This entry is written on every call, but queryRateAttr still queries the repository each
        // time.
        CacheManager.put(FEE_KEY + "." + feeId, JsonUtils.toJson(rate));//缓存费率id对应的费率属性
        return rate;
    }

    /**
     * 根据输入、输出节点获取对应的属性
     *
     * @param node 输入、输出节点
     * @param dao  AbsModelRepository对象
     * @return 对应的属性对象
     */
    private List<String> queryAttr(DsnStructure node, AbsModelRepository dao) {
        // Attribute rows are joined by biz_uuid = node_no and limited to node_type attr4Rate and
        // node_seq starting with the given node's node_seq. Ordering by display_order fixes the
        // order of queryRate's conditions and bind args.
        String sql = "SELECT dba.* FROM dsn_structure ds, dsn_biz_attribute dba " +
                "      WHERE ds.node_no = dba.biz_uuid " +
                "        AND ds.node_type = ? " +
                "        AND ds.node_seq like ? " +
                "ORDER BY dba.display_order";
        List<DsnBizAttribute> dsnList = dao.findAll(sql, DsnBizAttribute.class, false, dao.args("attr4Rate", node.getNodeSeq() + "%"));
        return dsnList.stream().map(DsnBizAttribute::getAttrNo).collect(Collectors.toList());
    }


    /**
     * 计算保费
     *
     * @param context    推算java所有上下文
     * @param feeId      费率id
     * @param formula    计算组成部分
     * @param rateField  对应形如${riskNo}$attr1$attr2$EqualRate $后分别为famliy_no、入参1、入参2、费率字段
     * @param valueKey   把计算出的value存入上下文中key的标识
     * @param recFee     不为空时按公式重新计算主险保额及保费
     * @param sumFee     汇总保额的表达式
     * @param sumCdtions 筛选附加险的条件表达式
     */
    public void calcWaiverPremium(Map<String, Object> context, String feeId, String formula, String rateField, String valueKey, String recFee, String sumFee, String sumCdtions) {
        String key = rateField.split("\\$")[0];
        // The rate lookup runs before bbr is merged. The final calcPremium call queries again,
        // using the merged context.
        Map<String, Object> rate = queryRate(context, feeId, dao);

        // The context must hold "allRisk", a list of risk maps, and "bbr", a map whose entries
        // overwrite same-named context keys.
        List<Map<String, Object>> allRisk = (List<Map<String, Object>>) context.get("allRisk");
        Map<String, Object> bbr = (Map<String, Object>) context.get("bbr");
        context.putAll(bbr);
        String mainRiskCode = StrUtils.trimStr(context.get("mainRiskCode"));
        // The main risk is the first whose polCode equals mainRiskCode; if none matches, get()
        // throws NoSuchElementException.
        Map<String, Object> mainRisk = allRisk.stream().filter(risk -> mainRiskCode.equals(risk.get("polCode"))).findFirst().get();
        // The premium falls back from premium to initial_premium to "0"; for example, an empty
        // premium with initial_premium 120.5 gives "120.5".
        String premium = Stream.of(StrUtils.trimStr(mainRisk.get("premium")), StrUtils.trimStr(mainRisk.get("initial_premium")), "0").filter(v -> ! StrUtils.isNull(v)).findFirst().get();
        // A non-empty recFee recomputes the main risk's insured amount from the formula before its
        // premium is used.
        if(! StrUtils.isNull(recFee)) {
            getImIpMap(allRisk, null);
            // The recalculation below works on newMainRisk, the map returned by
            // ClassUtils.cloneMap.
            Map<String, Object> newMainRisk = ClassUtils.cloneMap(mainRisk);

            //创建引擎
            JexlEngine jexl = createEngine();
            //计算过程的环境信息
            JexlContext jexlContext = new MapContext();

            // The rate column is found the same way as in calcPremium: rateField after
            // substitution, in lower case.
            Object rateValue = rate.get(this.replaceParam(rateField, context).toLowerCase());
            if (StrUtils.isNull(rateValue)) {
                throw new BusinessException("未查找到费率");
            }

            //创建计算规则
            JexlExpression e = jexl.createExpression(formula);
            //添加参数
            for (Map.Entry<String, Object> entry : context.entrySet()) {
                jexlContext.set(entry.getKey(), entry.getValue());
            }
            jexlContext.set(key, rateValue);//设置费率值
            Ulog.info("费率：" + key + " =  " + rateValue);
            Ulog.info("公式：" + formula + "  参数值：" + JsonUtils.toJson(context));
            Object o = e.evaluate(jexlContext);
            Ulog.info("callPremium===条件解析结果 " + o + " 条件表达式 = " + e.getParsedText());

            String ia = StrUtils.trimStr(o);
            // The new amount is kept as text, and a non-positive result is set to "0"; for
            // example, -3.2 becomes "0". Non-numeric text makes parseDouble throw.
            if(Double.parseDouble(ia) <= 0) {
                ia = "0";
            }
            // This is a string equality test, so the premium service is called whenever the stored
            // insured_amount is not the same text.
            if(ia.equals(newMainRisk.get("insured_amount"))) {}
            else {
                // Face amount and initial premium are removed so that the premium service works
                // from the new insured_amount. bbr, this bean and a new Return are passed along
                // with the risk.
                newMainRisk.remove("faceAmnt");
                newMainRisk.remove("initial_premium");
                newMainRisk.put("insured_amount", ia);
                IPremiumCalcService pcs = SpringContext.getBean(IPremiumCalcService.class);
                Return msg = new Return();
                pcs.calcPremium(bbr, SpringContext.getBean(PremiumCalc.class), msg, newMainRisk, null);
            }
            // The premium is read back from newMainRisk with the same fallback order.
            // initial_premium was removed above, so only premium or "0" can apply there.
            premium = Stream.of(StrUtils.trimStr(newMainRisk.get("premium")), StrUtils.trimStr(newMainRisk.get("initial_premium")), "0").filter(v -> ! StrUtils.isNull(v)).findFirst().get();
        }
        // 以主险保费作为保额存入上下文
        context.put("insured_amount",premium);

        // sumFee为空不需要计算 , 取主险保费
        if(!StrUtils.isNull(sumFee)) {
            // Riders are every risk except the main one. sumCdtions filters them, and their ia@
            // and ip@ entries are the names available to sumFee.
            List newRiskList = allRisk.stream().filter(risk -> ! mainRiskCode.equals(risk.get("polCode"))).collect(Collectors.toList());
            Map<String, String> imIpMap = getImIpMap(newRiskList, sumCdtions);
            // The main risk's entry is set to the premium computed above, overwriting any value
            // taken from allRisk.
            imIpMap.put("ip@" + mainRiskCode, premium);
            String sumIp = StrUtils.trimStr(eval(imIpMap, sumFee));
            // A negative or zero sum is set to "0", as the recalculated amount is above.
            if(Double.parseDouble(sumIp) <= 0) {
                sumIp = "0";
            }
            context.put("insured_amount", sumIp);
        }
        // Whatever the source, insured_amount is stored as text made from a Double, for a uniform
        // numeric form.
        Double insured_amount = Double.parseDouble(context.get("insured_amount").toString());
        context.put("insured_amount", StrUtils.trimStr(insured_amount));

        // The ordinary calculation runs last, using the prepared insured_amount and the merged
        // context.
        calcPremium(context, feeId, formula, rateField, valueKey);
    }

    /**
     * One map is built per risk: {"ia@B":"10000","ip@B":"50"} for polCode B with faceAmnt 10000
     * and premium 50. When sumCdtions is set and evaluates to Boolean false, the risk adds an
     * empty map; any other result keeps it.
     */
    private Map<String, String> getImIpMap(List<Map<String, Object>> allRisk, String sumCdtions) {
        return allRisk.stream().map(risk -> {
            if(! StrUtils.isNull(sumCdtions)) {
                Object o = eval(risk, sumCdtions);
                if(o instanceof Boolean && ((Boolean) o) == false) {
                    return new HashMap<String, String>();
                }
            }
            String polCode = StrUtils.trimStr(risk.get("polCode"));
            Map<String, String> map = new HashMap<>();
            // ip falls back from premium to initial_premium to "0"; im falls back from faceAmnt to
            // insured_amount to "0".
            String ip = Stream.of(StrUtils.trimStr(risk.get("premium")), StrUtils.trimStr(risk.get("initial_premium")), "0").filter(v -> ! StrUtils.isNull(v)).findFirst().get();
            String im = Stream.of(StrUtils.trimStr(risk.get("faceAmnt")), StrUtils.trimStr(risk.get("insured_amount")),"0").filter(v -> ! StrUtils.isNull(v)).findFirst().get();
            map.put("ia@" + polCode, im);
            map.put("ip@" + polCode, ip);
            return map;
        }).reduce((m1, m2) -> { m2.putAll(m1); return m2; }).get();
    }

    /**
     * General-purpose evaluator: it binds every entry of the given map as a variable and returns
     * the raw, unrounded result.
     */
    private Object eval(Map<String, ?> context, String formula) {
        //创建引擎
        JexlEngine jexl = createEngine();
        //计算过程的环境信息
        JexlContext jexlContext = new MapContext();
        //创建计算规则
        JexlExpression e = jexl.createExpression(formula);
        //添加参数
        for (Map.Entry<String, ?> entry : context.entrySet()) {
            jexlContext.set(entry.getKey(), entry.getValue());
        }
        Object o = e.evaluate(jexlContext);
        Ulog.info("callPremium===条件解析结果 " + o + " 条件表达式 = " + e.getParsedText());
        return o;
    }

    /**
     * 计算保费
     *
     * @param context   推算java所有上下文
     * @param feeId     费率id
     * @param divisor    被除数
     * @param unit       除数
     * @param rateField 对应形如${riskNo}$attr1$attr2$EqualRate $后分别为famliy_no、入参1、入参2、费率字段
     * @param rateCoefficient 乘数
     * @param valueKey  把计算出的value存入上下文中key的标识
     */
    public void calcPremiumXJG(Map<String, Object> context, String feeId, String divisor, String unit, String rateField, String rateCoefficient, String valueKey) {
        String key = rateField.split("\\$")[0];
        Map<String, Object> rate = this.queryRate(context, feeId, dao);
        rateField = this.replaceParam(rateField, context);
        Ulog.info(rateField);
        //创建引擎
        JexlEngine jexl = createEngine();
        //计算过程的环境信息
        JexlContext jexlContext = new MapContext();
        Object rateValue = rate.get(rateField.toLowerCase());
        if (StrUtils.isNull(rateValue)) {
            throw new BusinessException("未查找到费率");
        }
        // Unlike calcPremiumDynScale, this multiplies by rateCoefficient, and both operands go in
        // as given. For example, "sa", "1000" and "1.2" give "sa/1000*<rateField>*1.2".
        String formula = divisor + "/" + unit + "*" + rateField + "*" + rateCoefficient;
        //创建计算规则
        JexlExpression e = jexl.createExpression(formula);
        //添加参数
        for (Map.Entry<String, Object> entry : context.entrySet()) {
            jexlContext.set(entry.getKey(), entry.getValue());
        }
        jexlContext.set(key, rateValue);//设置费率值
        Ulog.info("费率：" + key + " =  " + rateValue);
        Ulog.info("公式：" + formula + "  参数值：" + JsonUtils.toJson(context));
        Object o = e.evaluate(jexlContext);
        Ulog.info("calcPremium===条件解析结果 " + o + " 条件表达式 = " + e.getParsedText());
        //将结果放入环境信息中
        BigDecimal b = new BigDecimal(o.toString());
        // The scale is fixed at 2 decimal places, HALF_UP.
        double rounded = b.setScale(Integer.valueOf(2), BigDecimal.ROUND_HALF_UP).doubleValue();
        Ulog.info("calcPremium===四舍五入结果 " + rounded);
        context.put(valueKey, rounded);
    }

    /**
     * 计算保费
     *
     * @param context   推算java所有上下文
     * @param feeId     费率id
     * @param unit       计算基数
     * @param rateField 对应形如${riskNo}$attr1$attr2$EqualRate $后分别为famliy_no、入参1、入参2、费率字段
     * @param valueKey  把计算出的value存入上下文中key的标识
     */
    public void calcPremium389(Map<String, Object> context, String feeId, String unit, String rateField, String valueKey) {
        String key = rateField.split("\\$")[0];
        Map<String, Object> rate = this.queryRate(context, feeId, dao);
        rateField = this.replaceParam(rateField, context);
        Ulog.info(rateField);
        //创建引擎
        JexlEngine jexl = createEngine();
        //计算过程的环境信息
        JexlContext jexlContext = new MapContext();
        Object rateValue = rate.get(rateField.toLowerCase());
        if (StrUtils.isNull(rateValue)) {
            throw new BusinessException("未查找到费率");
        }
        // The formula is just unit times rate; unit "sa" gives "sa*<rateField>". The result is
        // rounded to 2 decimal places.
        String formula = unit + "*" + rateField;
        //创建计算规则
        JexlExpression e = jexl.createExpression(formula);
        //添加参数
        for (Map.Entry<String, Object> entry : context.entrySet()) {
            jexlContext.set(entry.getKey(), entry.getValue());
        }
        jexlContext.set(key, rateValue);//设置费率值
        Ulog.info("费率：" + key + " =  " + rateValue);
        Ulog.info("公式：" + formula + "  参数值：" + JsonUtils.toJson(context));
        Object o = e.evaluate(jexlContext);
        Ulog.info("calcPremium===条件解析结果 " + o + " 条件表达式 = " + e.getParsedText());
        //将结果放入环境信息中
        BigDecimal b = new BigDecimal(o.toString());
        double rounded = b.setScale(Integer.valueOf(2), BigDecimal.ROUND_HALF_UP).doubleValue();
        Ulog.info("calcPremium===四舍五入结果 " + rounded);
        context.put(valueKey, rounded);
    }

}
