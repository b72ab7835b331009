/*
 * Gathers many small code tables as nested enums, each constant pairing a short code string with a
 * Chinese description. Every table has the same shape: a private constructor fills type and desc,
 * getters and public setters expose them, and a static getDescByCode finds a description from a
 * code. getDescByCode walks values() in declaration order and returns the desc of the first
 * constant whose code equals the argument. Most tables return null when nothing matches, but
 * TeamStatus and AgreementStatus return an empty string. The same code appears in several tables
 * with different meanings, so a code only means something together with its table.
 */
package com.jalnerix.nms.sip.product.enums;

public class SmsEnum {

	public static enum paramType {
		/**
		 * Descriptions are returned exactly as written, including the trailing space on the req
		 * entry, so trim before comparing description text.
		 */
		paramTypeReq("req", "入参 "), paramTypeRes("res", "反参");

		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		/**
		 * getDescByCode reads these fields, so changing a code here changes what every later
		 * lookup in the JVM matches.
		 */
		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private paramType(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		/**
		 * The match is exact and case-sensitive through String.equals. For example, "req" returns
		 * the request description, while "REQ" or null returns null. A null argument does not
		 * throw because equals(null) is false, but every constant's code must be non-null for the
		 * scan to work.
		 */
		public static String getDescByCode(String type) {
			for (paramType c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}

	}

	public static enum callSystem {
		/**
		 * Several of these descriptions, the first one included, end in a space, and getDescByCode
		 * returns them unchanged.
		 */
		SystempiccApp("piccApp", "示例APP "), SystemeService("eService", "e服务"),
		SystemeTong("eTong", "e通"), Systemfactory("factory", "产品工厂"), SystemCore("core", "核心");

		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private callSystem(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (callSystem c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}

	}

	public static enum abutmentInterface {
		/**
		 * Codes are mostly upper-case abbreviations plus one lower-case word. Because lookup is
		 * case-sensitive, "bfjs" or "Solvency" finds nothing and returns null.
		 */
		abutmentBFJS("BFJS", "保费计算 "), abutmentQTS("QTS", "起停售"),
		abutmentGT("GT", "访问令牌 "), abutmentFS("FS", "人脸识别签名 "),
		abutmentPSPT("PSPT", "OCR护照识别"), abutmentFGC("FGC", "OCR异国护照识别"),
		abutmentGP("GP", "OCRGAT通信证识别"), abutmentIC("IC", "OCR身份证识别 "),
		abutmentBK("BK", "OCR银行卡识别 "), abutmentGJ("GJ", "OCRgatJzz识别 "),
		abutmentGC("GC", "OCR出生证明识别 "), abutmentHKP("HKP", "OCR户口证明识别 "),
		abutmentSolvency("solvency", "偿付能力接口");

		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private abutmentInterface(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (abutmentInterface c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}

	}

	/**
	 * Codes are the digits 1 to 4 held as strings. A numeric value must be converted first, e.g.
	 * getDescByCode(String.valueOf(2)) returns the second entry's description.
	 */
	public static enum ProductTip {
		PRODUCT_TIP1("1", "普通型 "), PRODUCT_TIP2("2", "分红型"),
		PRODUCT_TIP3("3", "万能型"), PRODUCT_TIP4("4", "投资连结型");

		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private ProductTip(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (ProductTip c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}
	}

	public static enum TeamStatus {
		/**
		 * The codes use -1 for the pending state, alongside 1 and 0. The same three codes appear
		 * in AgreementStatus and TdoStatus.
		 */
		TO_BE_SUBMITTED("-1", "待提交"), EFFECTIVE("1", "有效"), INVALID("0", "无效");

		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private TeamStatus(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		/**
		 * Unlike most tables here, an unknown or null code yields an empty string. Callers should
		 * test with isEmpty() rather than for null.
		 */
		public static String getDescByCode(String type) {
			for (TeamStatus c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return "";
		}

	}

	public enum DataFlag {
		/**
		 * Here 0 and 1 mean invalid and valid, as in TeamStatus. In TdoStatus, however, 0 and 1
		 * mean in progress and finished.
		 */
		DISABLE("0", "无效"), ENABLE("1", "有效");
		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private DataFlag(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (DataFlag c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}
	}

	public enum MediationEffectiveStatus {
		/**
		 * Codes are lower-case words that differ from the constant names, so Enum.valueOf cannot
		 * parse a stored code. For example, valueOf("effective") throws IllegalArgumentException,
		 * and the to_be_submitted code belongs to WORK_TDO.
		 */
		EFFECTIVE("effective", "有效"), INVALID("invalid", "无效"), WORK_TDO("to_be_submitted",
				"待提交"), LOGOFF("logoff", "注销");
		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private MediationEffectiveStatus(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (MediationEffectiveStatus c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}

	}

	public enum ApprovalResult {
		/**
		 * The code "wait" also appears in WfStatus, WorkflowUrl and NodesStatus, each with its own
		 * description, so resolve it only through the table that produced it.
		 */
		SUBMITTED("submitted", "提交"), WAIT("wait", "待处理"), AGREE("agree", "通过"), CLOSE(
				"close", "关闭"), DISAGREE("disagree", "驳回");
		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private ApprovalResult(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (ApprovalResult c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}
	}

	public enum TdoStatus {
		/**
		 * -1, 0 and 1 form a pending, in progress, finished sequence. getDescByCode("2") returns
		 * null.
		 */
		WAIT("-1", "待处理"), BEING("0", "处理中"), FINISH("1", "已完成");

		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private TdoStatus(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (TdoStatus c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}
	}

	public enum WfStatus {
		/**
		 * These codes are lower-case words. getDescByCode("finish") returns the finished
		 * description, and any other casing returns null.
		 */
		WAIT("wait", "待处理"), FINISH("finish", "已完成"), REJECTED("rejected", "已驳回"), CLOSED(
				"closed", "已关闭");
		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private WfStatus(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (WfStatus c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}
	}

	public enum WorkflowUrl {
		/**
		 * Codes are short action words, e.g. getDescByCode("reject") returns the reject-handling
		 * description. Nothing here builds a URL from them.
		 */
		VIEW("view", "查看"), REJECT("reject", "驳回处理"), WAIT("wait", "审批处理");

		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private WorkflowUrl(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (WorkflowUrl c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}
	}

	public enum NodesStatus {
		/**
		 * Only two states exist, so any code other than "wait" or "finish" returns null.
		 */
		WAIT("wait", "待处理"), FINISH("finish", "已处理");
		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private NodesStatus(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (NodesStatus c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}
	}

	/**
	 * This enum has the same simple name as CompareEnum.NodeType in the same package. Code that
	 * uses both must write the outer class, as in SmsEnum.NodeType.
	 */
	public enum NodeType {
		START("start", "开始节点"), APPLY("apply", "审批节点"), END("end", "结束节点");
		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private NodeType(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (NodeType c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}
	}

	public enum StatusOrderby {
		/**
		 * Each description equals its code, so getDescByCode returns a string equal to its
		 * argument for "1" to "3", and null for anything else such as "4".
		 */
		ONE("1", "1"), TWO("2", "2"), THREE("3", "3");

		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private StatusOrderby(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (StatusOrderby c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}
	}

	public enum TeamDefaultWord {
		/**
		 * With a single entry, getDescByCode returns its description for "no" and null for every
		 * other code.
		 */
		NO("no", "无");
		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private TeamDefaultWord(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (TeamDefaultWord c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			return null;
		}
	}

	public static enum AgreementStatus {
		/**
		 * This has the same codes, descriptions and empty-string fallback as TeamStatus, but it is
		 * a separate type. Typed code cannot pass a TeamStatus where an AgreementStatus is
		 * expected.
		 */
		TO_BE_SUBMITTED("-1", "待提交"), EFFECTIVE("1", "有效"), INVALID("0", "无效");

		private String type;
		private String desc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private AgreementStatus(String type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		public static String getDescByCode(String type) {
			for (AgreementStatus c : values()) {
				if (c.getType().equals(type)) {
					return c.desc;
				}
			}
			// An unmatched code gives an empty string here, as in TeamStatus, not null as in the
			// other tables.
			return "";
		}

	}

}
