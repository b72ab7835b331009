/*
 * Holds one row of the rms_log table as a mutable model on the AbsModel query base, with ten
 * column fields. checkValue collects validation failures into a single Return. Each chained setter
 * stores its value and then records the matching Field constant as changed on the instance's own
 * Where. select and setOrderBy hand their work to AbsModel but return this concrete type, so query
 * calls can keep chaining. The static Field constants pair each property name with its column
 * name, and the setters and query builders refer to them.
 */
package com.evvivex.rms.model;

import com.fasterxml.jackson.annotation.JsonFormat;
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

import java.util.Date;

import org.springframework.data.domain.Sort;

/**
* 平台系统日志
*/
@Table(name="rms_log")
public class RmsLog extends AbsModel {

  /*** 构造 ***/
  public RmsLog(){
      // AbsModel's constructor runs before the where and groupby fields below are initialised,
      // because Java runs field initializers only after the superclass constructor returns.
      super();
  }
  public RmsLog(boolean appendWhere){
      // appendWhere is passed to AbsModel unchanged, and AbsModel decides what it controls.
      super(appendWhere);
  }

  /** 校验 **/
  public Return checkValue() {
  	// No check stops the method. Every rule below runs and reports through setFailMsg on this one
  	// Return, so a record with several bad fields triggers several calls.
  	Return ret = new Return();
  	// id
  	// 必填项判断
  	if(StrUtils.isNull(this.id)){
  		// A freshly built record leaves id unset, so it meets this required-field rule until setId
  		// is called.
  		ret.setFailMsg("[日志编号]不能为空");
  	}

  	// The numeric test runs only when id passes the emptiness test, so an empty id produces the
  	// required message alone, not both.
  	if(!StrUtils.isNull(this.id) && !StrUtils.isNum(this.id)){
  		ret.setFailMsg("[日志编号]必须为数字，实际为["+this.id+"]");
  	}

  	// 长度判断
  	// oper_id
  	String operId = StrUtils.trimStr(this.operId);
  	// Lengths are measured on the value StrUtils.trimStr returns, so the limit applies to the
  	// trimmed text. For example, a 101-character operator ID fails the 100 limit, while 100
  	// characters pass.
  	if(operId.length() > 100){
  		ret.setFailMsg("[操作人员ID]不能超过["+ 100 + "]位，实际为["+ operId.length()+"]位");
  	}
  	// oper_name
  	String operName = StrUtils.trimStr(this.operName);
  	// The same rule applies with a limit of 255: a name trimmed to 256 characters fails, and 255
  	// passes.
  	if(operName.length() > 255){
  		ret.setFailMsg("[操作人员名称]不能超过["+ 255 + "]位，实际为["+ operName.length()+"]位");
  	}
  	// ip
  	String ip = StrUtils.trimStr(this.ip);
  	if(ip.length() > 255){
  		ret.setFailMsg("[登录IP]不能超过["+ 255 + "]位，实际为["+ ip.length()+"]位");
  	}
  	// module
  	String module = StrUtils.trimStr(this.module);
  	if(module.length() > 100){
  		ret.setFailMsg("[操作模块]不能超过["+ 100 + "]位，实际为["+ module.length()+"]位");
  	}
  	// duration
  	String duration = StrUtils.trimStr(this.duration);
  	if(duration.length() > 100){
  		ret.setFailMsg("[耗时]不能超过["+ 20 + "]位，实际为["+ duration.length()+"]位");
  	}
  	// url
  	String url = StrUtils.trimStr(this.url);
  	if(url.length() > 100){
  		ret.setFailMsg("[请求URL]不能超过["+ 20 + "]位，实际为["+ url.length()+"]位");
  	}
  	// method_name
  	String methodName = StrUtils.trimStr(this.methodName);
  	if(methodName.length() > 100){
  		ret.setFailMsg("[请求方法名]不能超过["+ 20 + "]位，实际为["+ methodName.length()+"]位");
  	}
  	// param
  	String param = StrUtils.trimStr(this.param);
  	// Request parameters may be up to 500 trimmed characters, the widest limit in this check.
  	if(param.length() > 500){
  		ret.setFailMsg("[请求入参]不能超过["+ 500 + "]位，实际为["+ param.length()+"]位");
  	}

      // The same Return is returned on every path, and callers read its state to learn whether any
      // rule failed.
      return ret;
  }

  /*** 字段 ***/
  //[日志编号]
  @Column(name="id")
  @JsonProperty("id")
  private Integer id;
  //[操作人员ID]
  @Column(name="oper_id")
  @JsonProperty("operId")
  private String operId;
  //[操作人员名称]
  @Column(name="oper_name")
  @JsonProperty("operName")
  private String operName;
  //[登录IP]
  @Column(name="ip")
  @JsonProperty("ip")
  private String ip;
  //[操作模块]
  @Column(name="module")
  @JsonProperty("module")
  private String module;
  //[耗时]
  @Column(name="duration")
  @JsonProperty("duration")
  private String duration;
  //[方法名]
  @Column(name="method_name")
  @JsonProperty("methodName")
  private String methodName;
  //[请求URL]
  @Column(name="url")
  @JsonProperty("url")
  private String url;
  //[请求时间]
  @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
  @Column(name="oper_time")
  @JsonProperty("operTime")
  private Date operTime;
  //[请求入参]
  @Column(name="param")
  @JsonProperty("param")
  private String param;

  /*** set ***/
  public RmsLog setId(Integer id){
      // Each setter follows this pattern: assign the field, record its Field constant as a changed
      // column on this instance's Where, and return this for chaining. Assigning a field in any
      // other way does not record the change.
      this.id = id;
      where().setChangeColumn(ID);
      return this;
  }
  /*** get ***/
  public Integer getId(){
      return id;
  }
  /*** set ***/
  public RmsLog setOperId(String operId){
      this.operId = operId;
      where().setChangeColumn(OPER_ID);
      return this;
  }
  /*** get ***/
  public String getOperId(){
      return operId;
  }
  /*** set ***/
  public RmsLog setOperName(String operName){
      this.operName = operName;
      where().setChangeColumn(OPER_NAME);
      return this;
  }
  /*** get ***/
  public String getOperName(){
      return operName;
  }
  /*** set ***/
  public RmsLog setIp(String ip){
      this.ip = ip;
      where().setChangeColumn(IP);
      return this;
  }
  /*** get ***/
  public String getIp(){
      return ip;
  }
  /*** set ***/
  public RmsLog setModule(String module){
      this.module = module;
      where().setChangeColumn(MODULE);
      return this;
  }
  /*** get ***/
  public String getModule(){
      return module;
  }
  /*** set ***/
  public RmsLog setDuration(String duration){
      this.duration = duration;
      where().setChangeColumn(DURATION);
      return this;
  }
  /*** get ***/
  public String getDuration(){
      return duration;
  }
  /*** set ***/
  public RmsLog setUrl(String url){
      this.url = url;
      where().setChangeColumn(URL);
      return this;
  }
  /*** get ***/
  public String getUrl(){
      return url;
  }
  /*** set ***/
  public RmsLog setMethodName(String methodName){
      this.methodName = methodName;
      where().setChangeColumn(METHOD_NAME);
      return this;
  }
  /*** get ***/
  public String getMethodName(){
      return methodName;
  }
  /*** set ***/
  public RmsLog setOperTime(Date operTime){
      this.operTime = operTime;
      where().setChangeColumn(OPER_TIME);
      return this;
  }
  /*** get ***/
  public Date getOperTime(){
      return operTime;
  }
  /*** set ***/
  public RmsLog setParam(String param){
      this.param = param;
      where().setChangeColumn(PARAM);
      return this;
  }
  /*** get ***/
  public String getParam(){
      return param;
  }

  /*** 查询指定字段数据 ***/
  @Override
  @JsonIgnore
  public RmsLog select(Field... fields){
	  // The chosen Field constants go to AbsModel, and this is returned as RmsLog so callers can
	  // keep chaining typed calls.
	  super.select(fields);
      return this;
  }

  /**
   * The Where is created per record with this as its owner. Every setter records into it, and
   * where() returns this same object each time.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Transient
  @JsonIgnore
  private Where<RmsLog> where = Where.getInstance(this) ;
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  @JsonIgnore
  public Where<RmsLog> where(){return where;}

  /**
   * The GroupBy is built from this in the same way as the Where, and groupBy() returns this same
   * object on each call.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Transient
  @JsonIgnore
  private GroupBy<RmsLog> groupby = GroupBy.getInstance(this) ;
  @SuppressWarnings({"rawtypes", "unchecked"})
  @JsonIgnore
  public GroupBy<RmsLog> groupBy(){return groupby;}

  /*** 设置排序规则 ***/
  @Override
  @JsonIgnore
  public RmsLog setOrderBy(Sort.Order... order){
	 // The sort orders are forwarded to AbsModel, and the typed instance is returned for chaining.
	 super.setOrderBy(order);
     return this;
  }

  /*** 返回一个全新的对象 ***/
  @JsonIgnore
  public static RmsLog n(){
      // This is shorthand for the no-argument constructor and gives a record whose fields are all
      // null.
      return new RmsLog();
  }

  /** 字段常量 **/
  @Transient
  public static final Field ID = new Field("id","id");
  @Transient
  public static final Field OPER_ID = new Field("operId","oper_id");
  @Transient
  public static final Field OPER_NAME = new Field("operName","oper_name");
  @Transient
  public static final Field IP = new Field("ip","ip");
  @Transient
  public static final Field MODULE = new Field("module","module");
  @Transient
  public static final Field DURATION = new Field("duration","duration");
  @Transient
  public static final Field URL = new Field("url","url");
  @Transient
  public static final Field METHOD_NAME = new Field("methodName","method_name");
  @Transient
  public static final Field OPER_TIME = new Field("operTime","oper_time");
  @Transient
  public static final Field PARAM = new Field("param","param");

}
