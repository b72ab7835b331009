/*
 * Holds one row of the rms_login_log table on the AbsModel query base, with twelve String columns;
 * dataFlag is the only one with a preset value, "1". checkValue applies each length limit and
 * required-field rule and reports every failure through one shared Return. Setters store a value,
 * record the matching Field constant as changed on the instance's own Where, and return this.
 * select, setOrderBy and both n factories return the concrete type so calls chain. Unlike the
 * two-name constants used elsewhere, the Field constants here also carry a display label.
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

/**
* 用户访问信息表
*/
@Table(name="rms_login_log")
public class RmsLoginLog extends AbsModel {

  /*** 构造 ***/
  public RmsLoginLog(){
      super();
  }
  public RmsLoginLog(boolean appendWhere){
      super(appendWhere);
  }

  /** 校验 **/
  public Return checkValue() {
  	// The rules run strictly in sequence regardless of earlier failures, and each one calls
  	// setFailMsg on this single Return.
  	Return ret = new Return();
  	// pk_uuid
  	String pkUuid = StrUtils.trimStr(this.pkUuid);
  	// For the user key, the 32-character length rule comes before the required rule, so any length
  	// message is issued before the empty message.
  	if(pkUuid.length() > 32){
  		ret.setFailMsg("[用户主键]不能超过["+ 32 + "]位，实际为["+ pkUuid.length()+"]位");
  	}
  	// pk_uuid
  	if(StrUtils.isNull(this.pkUuid)){
  		ret.setFailMsg("[用户主键]不能为空");
  	}
  	// phone_brand
  	String phoneBrand = StrUtils.trimStr(this.phoneBrand);
  	// The device fields share a 32-character limit on the trimmed value. For example, a
  	// 33-character brand fails and a 32-character brand passes.
  	if(phoneBrand.length() > 32){
  		ret.setFailMsg("[设备品牌]不能超过["+ 32 + "]位，实际为["+ phoneBrand.length()+"]位");
  	}
  	// phone_model
  	String phoneModel = StrUtils.trimStr(this.phoneModel);
  	if(phoneModel.length() > 32){
  		ret.setFailMsg("[设备型号]不能超过["+ 32 + "]位，实际为["+ phoneModel.length()+"]位");
  	}
  	// os_version
  	String osVersion = StrUtils.trimStr(this.osVersion);
  	if(osVersion.length() > 32){
  		ret.setFailMsg("[设备使用系统]不能超过["+ 32 + "]位，实际为["+ osVersion.length()+"]位");
  	}
  	// phone_code
  	String phoneCode = StrUtils.trimStr(this.phoneCode);
  	if(phoneCode.length() > 32){
  		ret.setFailMsg("[设备号]不能超过["+ 32 + "]位，实际为["+ phoneCode.length()+"]位");
  	}
  	// mac_address
  	String macAddress = StrUtils.trimStr(this.macAddress);
  	if(macAddress.length() > 32){
  		ret.setFailMsg("[MAC地址]不能超过["+ 32 + "]位，实际为["+ macAddress.length()+"]位");
  	}
  	// resolution
  	String resolution = StrUtils.trimStr(this.resolution);
  	if(resolution.length() > 32){
  		ret.setFailMsg("[屏幕分辨率]不能超过["+ 32 + "]位，实际为["+ resolution.length()+"]位");
  	}
  	// is_jailbreak
  	String isJailbreak = StrUtils.trimStr(this.isJailbreak);
  	// The jailbreak and network-type fields are capped at 8 trimmed characters, so a value such as
  	// "true", at 4 characters, passes.
  	if(isJailbreak.length() > 8){
  		ret.setFailMsg("[设备已越狱]不能超过["+ 8 + "]位，实际为["+ isJailbreak.length()+"]位");
  	}
  	// network_types
  	String networkTypes = StrUtils.trimStr(this.networkTypes);
  	if(networkTypes.length() > 8){
  		ret.setFailMsg("[网络类型]不能超过["+ 8 + "]位，实际为["+ networkTypes.length()+"]位");
  	}
  	
  	// push_code
  	String pushCode = StrUtils.trimStr(this.pushCode);
  	// The push code is allowed 64 trimmed characters.
  	if(pushCode.length() > 64){
  		ret.setFailMsg("[推送编号]不能超过["+ 64 + "]位，实际为["+ pushCode.length()+"]位");
  	}
  	// data_flag
  	String dataFlag = StrUtils.trimStr(this.dataFlag);
  	// The default "1" is one character, well inside the limit of 4. Failing this rule needs a
  	// value of five or more trimmed characters.
  	if(dataFlag.length() > 4){
  		ret.setFailMsg("[09.有效性标志]不能超过["+ 4 + "]位，实际为["+ dataFlag.length()+"]位");
  	}
  	// data_flag
  	if(StrUtils.isNull(this.dataFlag)){
  		ret.setFailMsg("[09.有效性标志]不能为空");
  	}
  	// patch_memo
  	String patchMemo = StrUtils.trimStr(this.patchMemo);
  	// The patch memo has the largest limit here, 1024 trimmed characters.
  	if(patchMemo.length() > 1024){
  		ret.setFailMsg("[10.数补备注]不能超过["+ 1024 + "]位，实际为["+ patchMemo.length()+"]位");
  	}
      // One Return comes back on every path, and its state tells the caller whether any rule
      // failed.
      return ret;
  }

  /*** 字段 ***/
  //[用户主键]
  @Column(name="pk_uuid")
  @JsonProperty("pk_uuid")
  private String pkUuid;
  //[设备品牌]
  @Column(name="phone_brand")
  @JsonProperty("phone_brand")
  private String phoneBrand;
  //[设备型号]
  @Column(name="phone_model")
  @JsonProperty("phone_model")
  private String phoneModel;
  //[设备使用系统]
  @Column(name="os_version")
  @JsonProperty("os_version")
  private String osVersion;
  //[设备号]
  @Column(name="phone_code")
  @JsonProperty("phone_code")
  private String phoneCode;
  //[MAC地址]
  @Column(name="mac_address")
  @JsonProperty("mac_address")
  private String macAddress;
  //[屏幕分辨率]
  @Column(name="resolution")
  @JsonProperty("resolution")
  private String resolution;
  //[设备已越狱]
  @Column(name="is_jailbreak")
  @JsonProperty("is_jailbreak")
  private String isJailbreak;
  //[网络类型]
  @Column(name="network_types")
  @JsonProperty("network_types")
  private String networkTypes;
  //[推送编号]
  @Column(name="push_code")
  @JsonProperty("push_code")
  private String pushCode;

  //[09.有效性标志]
  @Column(name="data_flag")
  @JsonProperty("data_flag")
  private String dataFlag = "1";
  //[10.数补备注]
  @Column(name="patch_memo")
  @JsonProperty("patch_memo")
  private String patchMemo;
  /*** set ***/
  public RmsLoginLog setPkUuid(String pkUuid){
      // The value is assigned, PK_UUID is recorded as changed on this record's Where, and this is
      // returned for chaining. The other setters follow the same pattern.
      this.pkUuid = pkUuid;
      where().setChangeColumn(PK_UUID);
      return this;
  }
  /*** get ***/
  public String getPkUuid(){
      return pkUuid;
  }
  /*** set ***/
  public RmsLoginLog setPhoneBrand(String phoneBrand){
      this.phoneBrand = phoneBrand;
      where().setChangeColumn(PHONE_BRAND);
      return this;
  }
  /*** get ***/
  public String getPhoneBrand(){
      return phoneBrand;
  }
  /*** set ***/
  public RmsLoginLog setPhoneModel(String phoneModel){
      this.phoneModel = phoneModel;
      where().setChangeColumn(PHONE_MODEL);
      return this;
  }
  /*** get ***/
  public String getPhoneModel(){
      return phoneModel;
  }
  /*** set ***/
  public RmsLoginLog setOsVersion(String osVersion){
      this.osVersion = osVersion;
      where().setChangeColumn(OS_VERSION);
      return this;
  }
  /*** get ***/
  public String getOsVersion(){
      return osVersion;
  }
  /*** set ***/
  public RmsLoginLog setPhoneCode(String phoneCode){
      this.phoneCode = phoneCode;
      where().setChangeColumn(PHONE_CODE);
      return this;
  }
  /*** get ***/
  public String getPhoneCode(){
      return phoneCode;
  }
  /*** set ***/
  public RmsLoginLog setMacAddress(String macAddress){
      this.macAddress = macAddress;
      where().setChangeColumn(MAC_ADDRESS);
      return this;
  }
  /*** get ***/
  public String getMacAddress(){
      return macAddress;
  }
  /*** set ***/
  public RmsLoginLog setResolution(String resolution){
      this.resolution = resolution;
      where().setChangeColumn(RESOLUTION);
      return this;
  }
  /*** get ***/
  public String getResolution(){
      return resolution;
  }
  /*** set ***/
  public RmsLoginLog setIsJailbreak(String isJailbreak){
      this.isJailbreak = isJailbreak;
      where().setChangeColumn(IS_JAILBREAK);
      return this;
  }
  /*** get ***/
  public String getIsJailbreak(){
      return isJailbreak;
  }
  /*** set ***/
  public RmsLoginLog setNetworkTypes(String networkTypes){
      this.networkTypes = networkTypes;
      where().setChangeColumn(NETWORK_TYPES);
      return this;
  }
  /*** get ***/
  public String getNetworkTypes(){
      return networkTypes;
  }
  /*** set ***/
  public RmsLoginLog setPushCode(String pushCode){
      this.pushCode = pushCode;
      where().setChangeColumn(PUSH_CODE);
      return this;
  }
  /*** get ***/
  public String getPushCode(){
      return pushCode;
  }
  /*** set ***/
  public RmsLoginLog setDataFlag(String dataFlag){
      // The field initializer's "1" is assigned directly and is never recorded on the Where. Only
      // calling this setter marks data_flag as changed.
      this.dataFlag = dataFlag;
      where().setChangeColumn(DATA_FLAG);
      return this;
  }
  /*** get ***/
  public String getDataFlag(){
      return dataFlag;
  }
  /*** set ***/
  public RmsLoginLog setPatchMemo(String patchMemo){
      this.patchMemo = patchMemo;
      where().setChangeColumn(PATCH_MEMO);
      return this;
  }
  /*** get ***/
  public String getPatchMemo(){
      return patchMemo;
  }

  /*** 查询指定字段数据 ***/
  @Override
  @JsonIgnore
  public RmsLoginLog select(Field... fields){
	  // The fields to fetch are forwarded to AbsModel, and this is returned as RmsLoginLog so a
	  // query can keep chaining.
	  super.select(fields);
      return this;
  }

  /**
   * Each record owns a Where built from this. The setters record changed columns here, and where()
   * always returns this same object.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Transient
  @JsonIgnore
  private Where<RmsLoginLog> where = Where.getInstance(this) ;
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  @JsonIgnore
  public Where<RmsLoginLog> where(){return where;}

  /**
   * A per-record GroupBy is created from this, and groupBy() returns it unchanged on each call.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Transient
  @JsonIgnore
  private GroupBy<RmsLoginLog> groupby = GroupBy.getInstance(this) ;
  @SuppressWarnings({"rawtypes", "unchecked"})
  @JsonIgnore
  public GroupBy<RmsLoginLog> groupBy(){return groupby;}

  /*** 设置排序规则 ***/
  @Override
  @JsonIgnore
  public RmsLoginLog setOrderBy(Sort.Order... order){
	 // The sort orders are forwarded to AbsModel, and the typed instance is returned for chaining.
	 super.setOrderBy(order);
     return this;
  }

  /*** 返回一个全新的对象 ***/
  @JsonIgnore
  public static RmsLoginLog n(){
      // This builds a fresh record in which only dataFlag is preset, to "1".
      return new RmsLoginLog();
  }
  @JsonIgnore
  public static RmsLoginLog n(boolean appendWhere){
      // This works like n(), but appendWhere is passed through the matching constructor to
      // AbsModel.
      return new RmsLoginLog(appendWhere);
  }
  /** 字段常量 **/
  @Transient
  public static final Field PK_UUID = new Field("pkUuid","pk_uuid","用户主键");
  @Transient
  public static final Field PHONE_BRAND = new Field("phoneBrand","phone_brand","设备品牌");
  @Transient
  public static final Field PHONE_MODEL = new Field("phoneModel","phone_model","设备型号");
  @Transient
  public static final Field OS_VERSION = new Field("osVersion","os_version","设备使用系统");
  @Transient
  public static final Field PHONE_CODE = new Field("phoneCode","phone_code","设备号");
  @Transient
  public static final Field MAC_ADDRESS = new Field("macAddress","mac_address","MAC地址");
  @Transient
  public static final Field RESOLUTION = new Field("resolution","resolution","屏幕分辨率");
  @Transient
  public static final Field IS_JAILBREAK = new Field("isJailbreak","is_jailbreak","设备已越狱");
  @Transient
  public static final Field NETWORK_TYPES = new Field("networkTypes","network_types","网络类型");
  @Transient
  public static final Field PUSH_CODE = new Field("pushCode","push_code","推送编号");
  @Transient
  public static final Field DATA_FLAG = new Field("dataFlag","data_flag","09.有效性标志");
  @Transient
  public static final Field PATCH_MEMO = new Field("patchMemo","patch_memo","10.数补备注");
}
