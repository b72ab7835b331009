/*
 * Holds paired string constants for service responses: each MSG_CODE_n value is the digits of its
 * own name, and most codes have a MSG_REMARK_n giving the Chinese message returned with it.
 * Callers pick a pair and hand both to the response, so a new case needs both constants added
 * together. The first digit does not by itself mark failure: 2010000 and 2016000 are successes,
 * 2016027 and 2016031 also carry success wording, and the 1 and 3 prefixes appear on only one code
 * each.
 */
package com.jalnerix.nms.sip.product.const1;

/**
 * @Description 异常码配置
 */
public class ErrorConst {

	/**
	 * Private constructor, because the class is only a holder for static constants.
	 */
	private ErrorConst() {
		// Throwing here also stops instances made through reflection, which bypasses the private
		// modifier.
		throw new IllegalStateException("ErrorConst class");
    }
	/** 2010000 成功*/
	public static final String MSG_CODE_2010000 = "2010000";
	/**
	 * Same success text as 2016000, so callers can tell the two outcomes apart only by code.
	 */
	public static final String MSG_REMARK_2010000 = "成功";
	
	/** 2016000 成功*/
	public static final String MSG_CODE_2016000 = "2016000";
	public static final String MSG_REMARK_2016000 = "成功";
	/** 2016001 入参分组类型group_type为空 */
	public static final String MSG_CODE_2016001 = "2016001";
	/**
	 * Reports a request that arrived without its group_type value.
	 */
	public static final String MSG_REMARK_2016001 = "入参分组类型group_type为空";
	/** 2016002 AES解密入参为空 */
	public static final String MSG_CODE_2016002 = "2016002";
	public static final String MSG_REMARK_2016002 = "AES解密入参为空content";
	/** 1016001 查询产品列表异常 */
	public static final String MSG_CODE_1016001 = "1016001";
	public static final String MSG_REMARK_1016001 = "产品列表查询异常";
	/** 2016003 险种数据系统异常 */
	public static final String MSG_CODE_2016003 = "2016003";
	public static final String MSG_REMARK_2016003 = "险种数据系统异常，请联系管理员";
	/** 2016004 附加险配置的主险不存在。 */
	public static final String MSG_CODE_2016004 = "2016004";
	public static final String MSG_REMARK_2016004 = "附加险配置的主险不存在。";
	/** 2016005 通用附加险模板的risk_no未配置 */
	public static final String MSG_CODE_2016005 = "2016005";
	/**
	 * This remark and the ones for 2016009 and 2016010 ask the user to contact an administrator,
	 * because they report missing template setup rather than bad user input.
	 */
	public static final String MSG_REMARK_2016005 = "请联系管理员，需要配置通用附加险模板的risk_no。";
	/** 2016006 该机构没有可选择的产品列表 */
	public static final String MSG_CODE_2016006 = "2016006";
	public static final String MSG_REMARK_2016006 = "该机构没有可选择的产品列表";
	/** 2016007 产品详情节点不能为空 */
	public static final String MSG_CODE_2016007 = "2016007";
	public static final String MSG_REMARK_2016007 = "产品详情节点不能为空。";
	/** 2016008 产品详情节点只能是List格式 */
	public static final String MSG_CODE_2016008 = "2016008";
	public static final String MSG_REMARK_2016008 = "产品详情节点只能是List格式。";
	/** 2016009 模板的product_no为空 */
	public static final String MSG_CODE_2016009 = "2016009";
	public static final String MSG_REMARK_2016009 = "请联系管理员，需要配置模板的product_no。";
	/** 2016010 模板的risk_no为空 */
	public static final String MSG_CODE_2016010 = "2016010";
	public static final String MSG_REMARK_2016010 = "请联系管理员，需要配置模板的risk_no。";
	/** 2016011 产品编码不能为空 */
	public static final String MSG_CODE_2016011 = "2016011";
	public static final String MSG_REMARK_2016011 = "产品编码不能为空";
	/** 2016012 产品配置服务异常 */
	public static final String MSG_CODE_2016012 = "2016012";
	/**
	 * Used when the product configuration service itself fails, not when the request content is
	 * invalid.
	 */
	public static final String MSG_REMARK_2016012 = "产品配置服务【n3s-insure-sip】异常，请联系管理员。";
	/** 2016013 复制产品失败 */
	public static final String MSG_CODE_2016013 = "2016013";
	public static final String MSG_REMARK_2016013 = "复制产品失败。";
	/** 2016014 险种属性节点只能是List格式 */
	public static final String MSG_CODE_2016014 = "2016014";
	public static final String MSG_REMARK_2016014 = "[险种属性]节点只能是List格式。";
	/** 2016015 修改属性详情异常 */
	public static final String MSG_CODE_2016015 = "2016015";
	public static final String MSG_REMARK_2016015 = "修改属性详情失败。";
	/** 2016016 修改属性详情时属性名称不能为空 */
	public static final String MSG_CODE_2016016 = "2016016";
	public static final String MSG_REMARK_2016016 = "attr_name属性名称不能为空。";
	/** 2016017 新增属性异常 */
	public static final String MSG_CODE_2016017 = "2016017";
	public static final String MSG_REMARK_2016017 = "添加属性节点失败。";
	/** 2016018 复制险种模板失败 */
	public static final String MSG_CODE_2016018 = "2016018";
	public static final String MSG_REMARK_2016018 = "复制险种模板失败。";
	/** 2016019 添加已复制险种异常 */
	public static final String MSG_CODE_2016019 = "2016019";
	public static final String MSG_REMARK_2016019 = "添加已复制险种失败。";
	/** 2016020 规则下拉选初始化发生异常 */
	public static final String MSG_CODE_2016020 = "2016020";
	public static final String MSG_REMARK_2016020 = "规则下拉选初始化发生异常";
	/** 2016021 分公司节点编码不能为空 */
	public static final String MSG_CODE_2016021 = "2016021";
	public static final String MSG_REMARK_2016021 = "分公司节点编码不能为空。";
	/** 2016022 该规则节点编码不存在 */
	public static final String MSG_CODE_2016022 = "2016022";
	public static final String MSG_REMARK_2016022 = "该规则节点编码不存在";
	/** 2016023 组合产品年龄范围不能组合出单,请确认后重新选择*/
	public static final String MSG_CODE_2016023 = "2016023";
	/**
	 * Reported when the age ranges of the products in a combination cannot be issued together.
	 */
	public static final String MSG_REMARK_2016023 = "组合产品年龄范围不能组合出单，请确认后重新选择";
	/** 2016024 该产品已在相同机构、相同渠道下配置入库，请直接点击修改按钮进行修改*/
	public static final String MSG_CODE_2016024 = "2016024";
	/**
	 * Reported for a duplicate: the same product already configured for the same organisation and
	 * channel, so the user is sent to edit the existing entry instead.
	 */
	public static final String MSG_REMARK_2016024 = "该产品已在相同机构、相同渠道下配置入库，请直接点击修改按钮进行修改";
	/** 3016023 用户信息ACE加密发生异常*/
	public static final String MSG_CODE_3016023 = "3016023";
	/**
	 * One of the few codes with a 3 prefix; it reports a failure while encrypting user
	 * information.
	 */
	public static final String MSG_REMARK_3016023 = "用户信息ACE加密发生异常";
	/** 2016025 产品详情查询为空*/
	public static final String MSG_CODE_2016025 = "2016025";
	public static final String MSG_REMARK_2016025 = "产品详情查询为空";
	/** 2016026 分公司产品信息修改保存失败*/
	public static final String MSG_CODE_2016026 = "2016026";
	public static final String MSG_REMARK_2016026 = "分公司产品信息修改保存失败";
	/** 2016027 分公司产品策略删除成功*/
	public static final String MSG_CODE_2016027 = "2016027";
	/**
	 * Success wording under a 2016 code, so a 2016 prefix alone does not mean an error.
	 */
	public static final String MSG_REMARK_2016027 = "分公司产品策略删除成功";
	/** 2016028 分公司产品策略删除失败*/
	public static final String MSG_CODE_2016028 = "2016028";
	public static final String MSG_REMARK_2016028 = "分公司产品策略删除失败";
	/** 2016029 不能大于或互斥总公司配置的被保险人性别 */
	public static final String MSG_CODE_2016029 = "2016029";
	/**
	 * This check and the age check under 2016030 keep branch settings within the head-office
	 * limits for insured gender and for minimum and maximum age.
	 */
	public static final String MSG_REMARK_2016029 = "不能大于或互斥总公司配置的被保险人性别，请修改";
	/** 2016030 不能小于总公司配置的最小投保年龄或大于最大投保年龄 */
	public static final String MSG_CODE_2016030 = "2016030";
	public static final String MSG_REMARK_2016030 = "不能小于总公司配置的最小投保年龄或大于最大投保年龄，请修改";
	/** 2016031 分公司组合产品删除成功*/
	public static final String MSG_CODE_2016031 = "2016031";
	public static final String MSG_REMARK_2016031 = "分公司组合产品删除成功";
	public static final String MSG_CODE_2016032 = "2016032";
	/** 2016033 使用场景不能为空。*/
	public static final String MSG_CODE_2016033 = "2016033";
	public static final String MSG_REMARK_2016033 = "使用场景不能为空，请选择。";
	/** 2016034 产品列表必须是List格式数据*/
	public static final String MSG_CODE_2016034 = "2016034";
	public static final String MSG_REMARK_2016034 = "产品列表必须是List格式数据";
}
