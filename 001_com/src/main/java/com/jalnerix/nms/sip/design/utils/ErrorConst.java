/*
 * Defines message codes and their texts as paired String constants. Each MSG_CODE_n holds the
 * string n, and MSG_REMARK_n holds the matching Chinese text, so a caller reports an outcome by
 * using the two constants that share a suffix. Codes come in six- and seven-digit forms. Because
 * they are strings rather than numbers, leading zeros such as those in 000000 are kept. The class
 * carries only constants and is not meant to be instantiated.
 */
package com.jalnerix.nms.sip.design.utils;

/**
 * 产品配置系统消息码常量类
 */
public class ErrorConst {

	/**
	 * The constructor is private, so code outside the class cannot call new.
	 */
	private ErrorConst() {
		// Throwing here also makes creation through reflection fail, so no instance of this
		// constant holder ever exists.
		throw new IllegalStateException("ErrorConst class");
	}
	

	/**
	 * 0-成功
	 */
	public static final String MSG_CODE_000000 = "000000";
	/**
	 * 0-成功
	 */
	public static final String MSG_REMARK_000000 = "成功";
	/**
	 * 系统异常
	 */
	public static final String MSG_CODE_100000 = "100000";
	/**
	 * 系统异常
	 */
	public static final String MSG_REMARK_100000 = "系统异常";
	/**
	 * 用户未登录
	 */
	public static final String MSG_CODE_100001 = "100001";
	/**
	 * 用户未登录
	 */
	public static final String MSG_REMARK_100001 = "用户未登录";
	/**
	 * 参数不能为空
	 */
	public static final String MSG_CODE_100002 = "100002";
	/**
	 * 参数不能为空
	 */
	public static final String MSG_REMARK_100002 = "参数不能为空";
	/**
	 * 请检查参数
	 */
	public static final String MSG_CODE_100003 = "100003";
	/**
	 * 请检查参数
	 */
	public static final String MSG_REMARK_100003 = "请检查参数";

	/**
	 * "分公司产品信息修改保存失败"
	 */
	public static final String MSG_CODE_2016026 = "2016026";

	/**
	 * "分公司产品信息修改保存失败"
	 */
	public static final String MSG_REMARK_2016026 = "分公司产品信息修改保存失败";

	/**
	 * "分公司产品策略删除成功"
	 */
	public static final String MSG_CODE_2016027 = "2016027";

	/**
	 * "分公司产品策略删除成功"
	 */
	public static final String MSG_REMARK_2016027 = "分公司产品策略删除成功";
	
	/**
	 * "当前用户无保存此使用场景规则权限"
	 */
	public static final String MSG_CODE_2016032 = "2016032";

	/**
	 * "当前用户无保存此使用场景规则权限"
	 */
	public static final String MSG_REMARK_2016032 = "当前用户无保存此使用场景规则权限";
	
	/**
	 * "使用场景不能为空，请选择。"
	 */
	public static final String MSG_CODE_2016033 = "2016033";

	/**
	 * "使用场景不能为空，请选择。"
	 */
	public static final String MSG_REMARK_2016033 = "使用场景不能为空，请选择。";

	/**
	 * "成功"
	 */
	public static final String MSG_CODE_2016000 = "2016000";
	/**
	 * "成功"
	 */
	public static final String MSG_REMARK_2016000 = "成功";
	/**
	 * 入参分组类型group_type为空
	 */
	public static final String MSG_CODE_2016001 = "2016001";
	/**
	 * 入参分组类型group_type为空
	 */
	public static final String MSG_REMARK_2016001 = "入参分组类型group_type为空";
	/**
	 * AES解密入参为空content
	 */
	public static final String MSG_CODE_2016002 = "2016002";
	/**
	 * AES解密入参为空content
	 */
	public static final String MSG_REMARK_2016002 = "AES解密入参为空content";
	
	/**
	 * 产品列表查询异常
	 */
	public static final String MSG_CODE_1016001 = "1016001";

	/**
	 * 产品列表查询异常
	 */
	public static final String MSG_REMARK_1016001 = "产品列表查询异常";
	
	/**
	 * 险种数据系统异常，请联系管理员
	 */
	public static final String MSG_CODE_2016003 = "2016003";
	/**
	 * 险种数据系统异常，请联系管理员
	 */
	public static final String MSG_REMARK_2016003 = "险种数据系统异常，请联系管理员";
	/**
	 * 附加险配置的主险不存在。
	 */
	public static final String MSG_CODE_2016004 = "2016004";
	/**
	 * 附加险配置的主险不存在。
	 */
	public static final String MSG_REMARK_2016004 = "附加险配置的主险不存在。";
	/**
	 * 请联系管理员，需要配置通用附加险模板的risk_no。
	 */
	public static final String MSG_CODE_2016005 = "2016005";
	/**
	 * 请联系管理员，需要配置通用附加险模板的risk_no。
	 */
	public static final String MSG_REMARK_2016005 = "请联系管理员，需要配置通用附加险模板的risk_no。";
	/**
	 * 该机构没有可选择的产品列表
	 */
	public static final String MSG_CODE_2016006 = "2016006";
	/**
	 * 该机构没有可选择的产品列表
	 */
	public static final String MSG_REMARK_2016006 = "该机构没有可选择的产品列表";
	/**
	 * 产品详情节点不能为空。
	 */
	public static final String MSG_CODE_2016007 = "2016007";
	/**
	 * 产品详情节点不能为空。
	 */
	public static final String MSG_REMARK_2016007 = "产品详情节点不能为空。";
	/**
	 * 产品详情节点只能是List格式。
	 */
	public static final String MSG_CODE_2016008 = "2016008";
	/**
	 * 产品详情节点只能是List格式。
	 */
	public static final String MSG_REMARK_2016008 = "产品详情节点只能是List格式。";
	/**
	 * 请联系管理员，需要配置模板的product_no。
	 */
	public static final String MSG_CODE_2016009 = "2016009";
	/**
	 * 请联系管理员，需要配置模板的product_no。
	 */
	public static final String MSG_REMARK_2016009 = "请联系管理员，需要配置模板的product_no。";
	/**
	 * 请联系管理员，需要配置模板的risk_no。
	 */
	public static final String MSG_CODE_2016010 = "2016010";
	/**
	 * 请联系管理员，需要配置模板的risk_no。
	 */
	public static final String MSG_REMARK_2016010 = "请联系管理员，需要配置模板的risk_no。";
	/**
	 * product_no产品编码不能为空
	 */
	public static final String MSG_CODE_2016011 = "2016011";
	/**
	 * product_no产品编码不能为空
	 */
	public static final String MSG_REMARK_2016011 = "产品编码不能为空";
	/**
	 * 产品配置服务【n3s-insure-sip】异常，请联系管理员。
	 */
	public static final String MSG_CODE_2016012 = "2016012";
	/**
	 * 产品配置服务【n3s-insure-sip】异常，请联系管理员。
	 */
	public static final String MSG_REMARK_2016012 = "产品配置服务【n3s-insure-sip】异常，请联系管理员。";
	/**
	 * 复制产品失败。
	 */
	public static final String MSG_CODE_2016013 = "2016013";
	/**
	 * 复制产品失败。
	 */
	public static final String MSG_REMARK_2016013 = "复制产品失败。";
	/**
	 * [险种属性]节点只能是List格式。
	 */
	public static final String MSG_CODE_2016014 = "2016014";
	/**
	 * [险种属性]节点只能是List格式。
	 */
	public static final String MSG_REMARK_2016014 = "[险种属性]节点只能是List格式。";
	/**
	 * 修改属性详情失败。
	 */
	public static final String MSG_CODE_2016015 = "2016015";
	/**
	 * 修改属性详情失败。
	 */
	public static final String MSG_REMARK_2016015 = "修改属性详情失败。";
	/**
	 * attr_name属性名称不能为空。
	 */
	public static final String MSG_CODE_2016016 = "2016016";
	/**
	 * attr_name属性名称不能为空。
	 */
	public static final String MSG_REMARK_2016016 = "attr_name属性名称不能为空。";
	/**
	 * 添加属性节点失败。
	 */
	public static final String MSG_CODE_2016017 = "2016017";
	/**
	 * 添加属性节点失败。
	 */
	public static final String MSG_REMARK_2016017 = "添加属性节点失败。";
	/**
	 * 复制险种模板失败。
	 */
	public static final String MSG_CODE_2016018 = "2016018";
	/**
	 * 复制险种模板失败。
	 */
	public static final String MSG_REMARK_2016018 = "复制险种模板失败。";
	/**
	 * 添加已复制险种失败。
	 */
	public static final String MSG_CODE_2016019 = "2016019";
	/**
	 * 添加已复制险种失败。
	 */
	public static final String MSG_REMARK_2016019 = "添加已复制险种失败。";
	/**
	 * 规则下拉选初始化发生异常
	 */
	public static final String MSG_CODE_2016020 = "2016020";
	/**
	 * 规则下拉选初始化发生异常
	 */
	public static final String MSG_REMARK_2016020 = "规则下拉选初始化发生异常";
	/**
	 * 分公司节点编码不能为空
	 */
	public static final String MSG_CODE_2016021 = "2016021";
	/**
	 * 分公司节点编码不能为空
	 */
	public static final String MSG_REMARK_2016021 = "分公司节点编码不能为空。";
	/**
	 * 该规则节点编码不存在
	 */
	public static final String MSG_CODE_2016022 = "2016022";
	/**
	 * 该规则节点编码不存在
	 */
	public static final String MSG_REMARK_2016022 = "该规则节点编码不存在";
	/**
	 * 组合产品年龄范围不能组合出单，请确认后重新选择
	 */
	public static final String MSG_CODE_2016023 = "2016023";
	/**
	 * 组合产品年龄范围不能组合出单，请确认后重新选择
	 */
	public static final String MSG_REMARK_2016023 = "组合产品年龄范围不能组合出单，请确认后重新选择";
	
	/**
	 * 该产品已在相同机构下发布，请直接进行修改
	 */
	public static final String MSG_CODE_2016024 = "2016024";
	
	/**
	 * 该产品已在相同机构下发布，请直接进行修改
	 */
	public static final String MSG_REMARK_2016024 = "该产品已在相同机构下发布，请直接进行修改";
	
	/**
	 * 用户信息ACE加密发生异常
	 */
	public static final String MSG_CODE_3016023 = "3016023";
	
	/**
	 * 用户信息ACE加密发生异常
	 */
	public static final String MSG_REMARK_3016023 = "用户信息ACE加密发生异常";
	
	/**
	 * 产品详情查询为空
	 */
	public static final String MSG_CODE_2016025 = "2016025";
	
	/**
	 * Text paired with MSG_CODE_2016025; as with every remark constant, the code string identifies
	 * the case and this string is only its wording.
	 */
	public static final String MSG_REMARK_2016025 = "产品详情查询为空";
	
	/**
	 * 请填写配置信息
	 */
	public static final String MSG_CODE_200901 = "200901";	
	/**
	 * Text for MSG_CODE_200901. This pair and the next two use six-digit codes starting 2009,
	 * separate from the seven-digit 2016 series above.
	 */
	public static final String MSG_REMARK_200901 = "请填写配置信息";
	
	/**
	 * 同一渠道同一机构同一投放平台不可重复上架,请先下架相关配置
	 */
	public static final String MSG_CODE_200902 = "200902";
	
	/**
	 * Text for MSG_CODE_200902. It says the same channel, organisation and placement platform may
	 * not be listed twice until the earlier configuration is taken down.
	 */
	public static final String MSG_REMARK_200902 = "同一渠道同一机构同一投放平台不可重复上架,请先下架相关配置";
	
	/**
	 * 无上架数据
	 */
	public static final String MSG_CODE_200903 = "200903";
	
	/**
	 * Text for MSG_CODE_200903, for the case where there is no listing data.
	 */
	public static final String MSG_REMARK_200903 = "无上架数据";
	
	/**
	 * 请选择险种名称！
	 */
	public static final String MSG_CODE_300001 = "300001";
	
	/**
	 * Text for MSG_CODE_300001. The 3000xx pairs from here through 300022 cover entering and
	 * managing material (资料), and each of their texts ends in a full-width exclamation mark.
	 */
	public static final String MSG_REMARK_300001 = "请选择险种名称！";
	
	/**
	 * 请选择所属平台！
	 */
	public static final String MSG_CODE_300002 = "300002";
	
	/**
	 * Text for MSG_CODE_300002, asking the user to choose the owning platform.
	 */
	public static final String MSG_REMARK_300002 = "请选择所属平台！";
	
	/**
	 * 请选择资料类别！
	 */
	public static final String MSG_CODE_300003 = "300003";
	
	/**
	 * Text for MSG_CODE_300003, asking for the material category; the next pair, 300004, asks for
	 * its sub-category.
	 */
	public static final String MSG_REMARK_300003 = "请选择资料类别！";
	
	/**
	 * 请选择子级类别！
	 */
	public static final String MSG_CODE_300004 = "300004";
	
	/**
	 * Text for MSG_CODE_300004, asking for the child-level category under the category of 300003.
	 */
	public static final String MSG_REMARK_300004 = "请选择子级类别！";
	
	/**
	 * 请输入资料名称！
	 */
	public static final String MSG_CODE_300005 = "300005";
	
	/**
	 * Text for MSG_CODE_300005, asking for the material name.
	 */
	public static final String MSG_REMARK_300005 = "请输入资料名称！";
	
	/**
	 * 请输入版本号！
	 */
	public static final String MSG_CODE_300006 = "300006";
	
	/**
	 * Text for MSG_CODE_300006, asking for the version number.
	 */
	public static final String MSG_REMARK_300006 = "请输入版本号！";
	
	/**
	 * 请选择资料来源！
	 */
	public static final String MSG_CODE_300007 = "300007";
	
	/**
	 * Text for MSG_CODE_300007, asking for the material source.
	 */
	public static final String MSG_REMARK_300007 = "请选择资料来源！";
	
	/**
	 * 请选择上传资料！
	 */
	public static final String MSG_CODE_300008 = "300008";
	
	/**
	 * Text for MSG_CODE_300008, asking for the material to upload.
	 */
	public static final String MSG_REMARK_300008 = "请选择上传资料！";
	
	/**
	 * 请输入富文本内容！
	 */
	public static final String MSG_CODE_300009 = "300009";
	
	/**
	 * Text for MSG_CODE_300009, asking for the rich-text content.
	 */
	public static final String MSG_REMARK_300009 = "请输入富文本内容！";
	
	/**
	 * 请选择已有资料！
	 */
	public static final String MSG_CODE_300010 = "300010";
	
	/**
	 * Text for MSG_CODE_300010, asking the user to choose existing material.
	 */
	public static final String MSG_REMARK_300010 = "请选择已有资料！";
	
	/**
	 * 请输入展示顺序！
	 */
	public static final String MSG_CODE_300011 = "300011";
	
	/**
	 * Text for MSG_CODE_300011, asking for the display order.
	 */
	public static final String MSG_REMARK_300011 = "请输入展示顺序！";
	
	/**
	 * 请选择要更新的资料！
	 */
	public static final String MSG_CODE_300012 = "300012";
	
	/**
	 * Text for MSG_CODE_300012, asking which material to update.
	 */
	public static final String MSG_REMARK_300012 = "请选择要更新的资料！";
	/**
	 * 富文本转html失败！
	 */
	public static final String MSG_CODE_300013 = "300013";
	
	/**
	 * Text for MSG_CODE_300013, reporting that converting rich text to HTML failed.
	 */
	public static final String MSG_REMARK_300013 = "富文本转html失败！";
	
	/**
	 * 资料已经启用，不可进行编辑！
	 */
	public static final String MSG_CODE_300014 = "300014";
	
	/**
	 * Text for MSG_CODE_300014. The pairs 300014, 300016 and 300022 share the same
	 * enabled-material condition and differ only in the refused action: edit, delete or update.
	 */
	public static final String MSG_REMARK_300014 = "资料已经启用，不可进行编辑！";
	
	/**
	 * 请选择要删除的资料！
	 */
	public static final String MSG_CODE_300015 = "300015";
	
	/**
	 * Text for MSG_CODE_300015, asking which material to delete.
	 */
	public static final String MSG_REMARK_300015 = "请选择要删除的资料！";
	
	/**
	 * 资料已经启用，不可进行删除！
	 */
	public static final String MSG_CODE_300016 = "300016";
	
	/**
	 * Text for MSG_CODE_300016, refusing to delete material that is already enabled.
	 */
	public static final String MSG_REMARK_300016 = "资料已经启用，不可进行删除！";
	
	/**
	 * 请选择要导出的资料！
	 */
	public static final String MSG_CODE_300017 = "300017";
	
	/**
	 * Text for MSG_CODE_300017, asking which material to export.
	 */
	public static final String MSG_REMARK_300017 = "请选择要导出的资料！";
	/**
	 * 文件上传失败！
	 */
	public static final String MSG_CODE_300018 = "300018";
	
	/**
	 * Text for MSG_CODE_300018, reporting that the file upload failed.
	 */
	public static final String MSG_REMARK_300018 = "文件上传失败！";
	
	/**
	 * 请选择要预览的资料！
	 */
	public static final String MSG_CODE_300019 = "300019";
	
	/**
	 * Text for MSG_CODE_300019, asking which material to preview.
	 */
	public static final String MSG_REMARK_300019 = "请选择要预览的资料！";
	/**
	 * 获取动态资料内容失败！
	 */
	public static final String MSG_CODE_300020 = "300020";
	
	/**
	 * Text for MSG_CODE_300020, reporting that fetching dynamic material content failed.
	 */
	public static final String MSG_REMARK_300020 = "获取动态资料内容失败！";
	/**
	 * 参数不能为空！
	 */
	public static final String MSG_CODE_300021 = "300021";
	
	/**
	 * Text for MSG_CODE_300021. It differs from MSG_REMARK_100002 only by the trailing exclamation
	 * mark, and the two codes are distinct strings, so a caller comparing codes tells them apart.
	 */
	public static final String MSG_REMARK_300021 = "参数不能为空！";
	/**
	 * 资料已经启用，不可进行更新！
	 */
	public static final String MSG_CODE_300022 = "300022";
	
	/**
	 * Text for MSG_CODE_300022, refusing to update material that is already enabled; it is the
	 * third of the enabled-material messages.
	 */
	public static final String MSG_REMARK_300022 = "资料已经启用，不可进行更新！";
	
	/**
	 * 所选删除的规则存在被引用的规则，请先取消引用后再进行删除！
	 */
	public static final String MSG_CODE_8000001 = "8000001";
	
	/**
	 * Text for MSG_CODE_8000001, the only code here starting with 8. It asks the user to remove
	 * references to a selected rule before deleting it.
	 */
	public static final String MSG_REMARK_8000001 = "所选删除的规则存在被引用的规则，请先取消引用后再进行删除！";
	
}
