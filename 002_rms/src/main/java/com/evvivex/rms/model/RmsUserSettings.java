/*
 * Holds one row of the rms_user_settings table: a user's value for one setting code, with its
 * name, an optional parent setting code, a validity flag that starts as "1", and a memo, each
 * serialised to JSON under its column name. Each setter stores its value and then reports the
 * matching static Field to the instance's Where, so a chain of setters also records which columns
 * were touched. select(), setOrderBy() and the n() factories return this class, so a query object
 * can be built in one chain and then read through where() and groupBy(). checkValue() applies the
 * per-column limits and returns the outcome in a single Return.
 */
package com.evvivex.rms.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.msg.Return;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;
import com.evvivex.utils.StrUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

@Table(name = "rms_user_settings")
public class RmsUserSettings extends AbsModel {

	/**
	 * [用户主键]
	 *
	 */
	@Column(name = "pk_uuid")
	@JsonProperty("pk_uuid")
	private String pkUuid;
	/**
	 * [设置项编码]
	 *
	 */
	@Column(name = "setting_id")
	@JsonProperty("setting_id")
	private String settingId;
	/**
	 * [设置项名称]
	 *
	 */
	@Column(name = "setting_name")
	@JsonProperty("setting_name")
	private String settingName;
	/**
	 * [上级设置项]
	 *
	 */
	@Column(name = "up_setting")
	@JsonProperty("up_setting")
	private String upSetting;
	/**
	 * [设置项值]
	 *
	 */
	@Column(name = "setting_value")
	@JsonProperty("setting_value")
	private String settingValue;
	/**
	 * [09.有效性标志]
	 *
	 */
	@Column(name = "data_flag")
	@JsonProperty("data_flag")
	private String dataFlag = "1";
	/**
	 * [10.数补备注]
	 *
	 */
	@Column(name = "patch_memo")
	@JsonProperty("patch_memo")
	private String patchMemo;


	public RmsUserSettings() {
	}
	
	public RmsUserSettings(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * Checks every column in turn without returning early and passes each message to setFailMsg on
	 * the same Return. Lengths are measured after trimming, so a 66-character name made of 64
	 * characters with a space at each end passes the 64 limit.
	 */
	public Return checkValue() {
		Return ret = new Return();

		//[用户主键]
		String pkUuid = StrUtils.trimStr(this.pkUuid);
		if(pkUuid.length() > 32) {
			ret.setFailMsg("[用户主键]不能超过[32]位，实际为["+pkUuid.length()+"]位");
		}
		if(StrUtils.isNull(this.pkUuid)) {
			ret.setFailMsg("[用户主键]不能为空");
		}

		//[设置项编码]
		String settingId = StrUtils.trimStr(this.settingId);
		if(settingId.length() > 32) {
			ret.setFailMsg("[设置项编码]不能超过[32]位，实际为["+settingId.length()+"]位");
		}
		if(StrUtils.isNull(this.settingId)) {
			ret.setFailMsg("[设置项编码]不能为空");
		}

		//[设置项名称]
		String settingName = StrUtils.trimStr(this.settingName);
		if(settingName.length() > 64) {
			ret.setFailMsg("[设置项名称]不能超过[64]位，实际为["+settingName.length()+"]位");
		}
		// The name is required here, while the parent code and the value below are checked only
		// for length and so may be left empty.
		if(StrUtils.isNull(this.settingName)) {
			ret.setFailMsg("[设置项名称]不能为空");
		}

		//[上级设置项]
		String upSetting = StrUtils.trimStr(this.upSetting);
		// Only the length of the parent code is checked; nothing here tests whether it names an
		// existing setting.
		if(upSetting.length() > 32) {
			ret.setFailMsg("[上级设置项]不能超过[32]位，实际为["+upSetting.length()+"]位");
		}

		//[设置项值]
		String settingValue = StrUtils.trimStr(this.settingValue);
		// The setting value shares the 32-character limit of the codes, while the memo allows
		// 1024.
		if(settingValue.length() > 32) {
			ret.setFailMsg("[设置项值]不能超过[32]位，实际为["+settingValue.length()+"]位");
		}

		//[09.有效性标志]
		String dataFlag = StrUtils.trimStr(this.dataFlag);
		// Same rule as in the roles model: at most 4 characters and required. The default "1"
		// meets both.
		if(dataFlag.length() > 4) {
			ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为["+dataFlag.length()+"]位");
		}
		if(StrUtils.isNull(this.dataFlag)) {
			ret.setFailMsg("[09.有效性标志]不能为空");
		}

		//[10.数补备注]
		String patchMemo = StrUtils.trimStr(this.patchMemo);
		if(patchMemo.length() > 1024) {
			ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为["+patchMemo.length()+"]位");
		}

		return ret;
	}

	/**
	 * Stores the key and then marks PK_UUID as changed on this instance's Where. Each setter
	 * repeats this, so a new column needs both its own field and its own Field constant.
	 */
	public RmsUserSettings setPkUuid(String pkUuid) {
		this.pkUuid = pkUuid;
		this.where().setChangeColumn(PK_UUID);
		return this;
	}

	public String getPkUuid() {
		return pkUuid;
	}

	public RmsUserSettings setSettingId(String settingId) {
		this.settingId = settingId;
		this.where().setChangeColumn(SETTING_ID);
		return this;
	}

	public String getSettingId() {
		return settingId;
	}

	public RmsUserSettings setSettingName(String settingName) {
		this.settingName = settingName;
		this.where().setChangeColumn(SETTING_NAME);
		return this;
	}

	public String getSettingName() {
		return settingName;
	}

	public RmsUserSettings setUpSetting(String upSetting) {
		this.upSetting = upSetting;
		this.where().setChangeColumn(UP_SETTING);
		return this;
	}

	public String getUpSetting() {
		return upSetting;
	}

	public RmsUserSettings setSettingValue(String settingValue) {
		this.settingValue = settingValue;
		this.where().setChangeColumn(SETTING_VALUE);
		return this;
	}

	public String getSettingValue() {
		return settingValue;
	}

	/**
	 * The initial "1" is assigned directly, not through here, so it is marked as changed only
	 * after this setter runs.
	 */
	public RmsUserSettings setDataFlag(String dataFlag) {
		this.dataFlag = dataFlag;
		this.where().setChangeColumn(DATA_FLAG);
		return this;
	}

	public String getDataFlag() {
		return dataFlag;
	}

	public RmsUserSettings setPatchMemo(String patchMemo) {
		this.patchMemo = patchMemo;
		this.where().setChangeColumn(PATCH_MEMO);
		return this;
	}

	public String getPatchMemo() {
		return patchMemo;
	}

	/**
	 * Overrides only to return this class, so the chain can go on with its setters.
	 */
	@Override
	@JsonIgnore
	public RmsUserSettings select(Field... fields) {
		super.select(fields);
		return this;
	}

	/**
	 * One builder per instance, bound to this object; where() returns it and all setters write to
	 * it.
	 */
	@Transient
	@JsonIgnore
	private Where<RmsUserSettings> where = Where.getInstance(this);

	@Override
	@JsonIgnore
	public Where<RmsUserSettings> where() {
		return where;
	}

	/**
	 * Grouping builder, created per instance from this object in the same way as the Where.
	 */
	@Transient
	@JsonIgnore
	private GroupBy<RmsUserSettings> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<RmsUserSettings> groupBy() {
		return groupby;
	}

	@Override
	@JsonIgnore
	public RmsUserSettings setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	/**
	 * Shortcuts for the two constructors, used to start a setter chain.
	 */
	@JsonIgnore
	public static RmsUserSettings n() {
		return new RmsUserSettings();
	}

	@JsonIgnore
	public static RmsUserSettings n(boolean appendWhere) {
		return new RmsUserSettings(appendWhere);
	}

	@Transient
	public final static Field PK_UUID = new Field("pkUuid", "pk_uuid", "用户主键");
	@Transient
	public final static Field SETTING_ID = new Field("settingId", "setting_id", "设置项编码");
	@Transient
	public final static Field SETTING_NAME = new Field("settingName", "setting_name", "设置项名称");
	@Transient
	public final static Field UP_SETTING = new Field("upSetting", "up_setting", "上级设置项");
	@Transient
	public final static Field SETTING_VALUE = new Field("settingValue", "setting_value", "设置项值");
	@Transient
	public final static Field DATA_FLAG = new Field("dataFlag", "data_flag", "09.有效性标志");
	@Transient
	public final static Field PATCH_MEMO = new Field("patchMemo", "patch_memo", "10.数补备注");
}
