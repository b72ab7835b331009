/*
 * Maps one row of the sip_product_material table. A row describes a material by id, category and
 * sub-category, names, file and archive paths, file type, source, rich text, version, display
 * order and a dynamic flag. Each setter stores its value and records the matching Field on the
 * instance's single Where through setChangeColumn. dataFlag has no setter: it starts at "1" from
 * its initializer and can otherwise change only through Jackson. select, setOrderBy and groupBy
 * chain query options on the same instance, and n() wraps the constructors.
 */
package com.jalnerix.nms.sip.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 *  产品资料 SipProductMaterial
 */
@Table( name="sip_product_material" )
public class SipProductMaterial extends AbsModel 
{
	/**
	 * AbsModel's no-arg constructor decides the base setup; this class's where and groupby are
	 * still built by their field initializers.
	 */
	public SipProductMaterial(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipProductMaterial( boolean appendWhere ){
		// Only AbsModel sees this flag. The where and groupby fields declared here are initialized
		// after super returns, in either case.
		super(appendWhere);
	}


	//============================================================
	//============== SipProductMaterial 属性字段 ====
	//====== 以下是【产品资料】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[资料编码]*/
	@Column(name="material_id")
	@JsonProperty("material_id") 
	private String materialId ;
	/**
	 *  设置资料编码 materialId
	 *  @param pMaterialId (String)资料编码
	 */
	public SipProductMaterial setMaterialId( String pMaterialId ){
		// Assigns, records MATERIAL_ID on the Where, and returns this. Every setter below follows
		// the same three steps in the same order.
		materialId=pMaterialId;
		where().setChangeColumn( MATERIAL_ID );
		return this;
	}
	/**
	 * 获取资料编码【类型：(String)】
	 */
	public String getMaterialId(){
		return materialId;
	}
	/**本字段对应表格字段为[资料类别]*/
	@Column(name="material_code")
	@JsonProperty("material_code") 
	private String materialCode ;
	/**
	 *  设置资料类别 materialCode
	 *  @param pMaterialCode (String)资料类别
	 */
	public SipProductMaterial setMaterialCode( String pMaterialCode ){
		materialCode=pMaterialCode;
		where().setChangeColumn( MATERIAL_CODE );
		return this;
	}
	/**
	 * 获取资料类别【类型：(String)】
	 */
	public String getMaterialCode(){
		return materialCode;
	}
	/**本字段对应表格字段为[资料子类别]*/
	@Column(name="material_sub_code")
	@JsonProperty("material_sub_code") 
	private String materialSubCode ;
	/**
	 *  设置资料子类别 materialSubCode
	 *  @param pMaterialSubCode (String)资料子类别
	 */
	public SipProductMaterial setMaterialSubCode( String pMaterialSubCode ){
		// Like the other setters, this records the column even for null. For example,
		// setMaterialSubCode(null) still marks MATERIAL_SUB_CODE as changed.
		materialSubCode=pMaterialSubCode;
		where().setChangeColumn( MATERIAL_SUB_CODE );
		return this;
	}
	/**本字段对应表格字段为[资料类别名称]*/
	@Column(name="material_name")
	@JsonProperty("material_name") 
	private String materialName ;
	/**
	 *  设置资料类别名称 materialName
	 *  @param pMaterialName (String)资料类别名称
	 */
	public SipProductMaterial setMaterialName( String pMaterialName ){
		materialName=pMaterialName;
		where().setChangeColumn( MATERIAL_NAME );
		return this;
	}
	/**本字段对应表格字段为[资料名称]*/
	@Column(name="material_aliasing")
	@JsonProperty("material_aliasing") 
	private String materialAliasing ;
	/**
	 *  设置资料名称 materialAliasing
	 *  @param pMaterialAliasing (String)资料名称
	 */
	public SipProductMaterial setMaterialAliasing( String pMaterialAliasing ){
		materialAliasing=pMaterialAliasing;
		where().setChangeColumn( MATERIAL_ALIASING );
		return this;
	}
	/**
	 * 获取资料名称【类型：(String)】
	 */
	public String getMaterialAliasing(){
		return materialAliasing;
	}
	/**本字段对应表格字段为[资料地址]*/
	@Column(name="material_path")
	@JsonProperty("material_path") 
	private String materialPath ;
	/**
	 *  设置资料地址 materialPath
	 *  @param pMaterialPath (String)资料地址
	 */
	public SipProductMaterial setMaterialPath( String pMaterialPath ){
		// material_path and material_zip_path are separate columns; setting the file path leaves
		// the archive path and its change mark as they were.
		materialPath=pMaterialPath;
		where().setChangeColumn( MATERIAL_PATH );
		return this;
	}
	/**
	 * 获取资料地址【类型：(String)】
	 */
	public String getMaterialPath(){
		return materialPath;
	}
	/**本字段对应表格字段为[资料压缩包地址]*/
	@Column(name="material_zip_path")
	@JsonProperty("material_zip_path") 
	private String materialZipPath ;
	/**
	 *  设置资料压缩包地址 materialZipPath
	 *  @param pMaterialZipPath (String)资料压缩包地址
	 */
	public SipProductMaterial setMaterialZipPath( String pMaterialZipPath ){
		materialZipPath=pMaterialZipPath;
		where().setChangeColumn( MATERIAL_ZIP_PATH );
		return this;
	}
	/**本字段对应表格字段为[资料文件类型]*/
	@Column(name="material_type")
	@JsonProperty("material_type") 
	private String materialType ;
	/**
	 *  设置资料文件类型 materialType
	 *  @param pMaterialType (String)资料文件类型
	 */
	public SipProductMaterial setMaterialType( String pMaterialType ){
		materialType=pMaterialType;
		where().setChangeColumn( MATERIAL_TYPE );
		return this;
	}
	/**
	 * 获取资料文件类型【类型：(String)】
	 */
	public String getMaterialType(){
		return materialType;
	}
	/**本字段对应表格字段为[资料来源]*/
	@Column(name="material_source")
	@JsonProperty("material_source") 
	private String materialSource ;
	/**
	 *  设置资料来源 materialSource
	 *  @param pMaterialSource (String)资料来源
	 */
	public SipProductMaterial setMaterialSource( String pMaterialSource ){
		materialSource=pMaterialSource;
		where().setChangeColumn( MATERIAL_SOURCE );
		return this;
	}
	/**本字段对应表格字段为[来源资料编码]*/
	@Column(name="material_source_id")
	@JsonProperty("material_source_id") 
	private String materialSourceId ;
	/**
	 *  设置来源资料编码 materialSourceId
	 *  @param pMaterialSourceId (String)来源资料编码
	 */
	public SipProductMaterial setMaterialSourceId( String pMaterialSourceId ){
		materialSourceId=pMaterialSourceId;
		where().setChangeColumn( MATERIAL_SOURCE_ID );
		return this;
	}
	/**本字段对应表格字段为[富文本内容]*/
	@Column(name="material_text")
	@JsonProperty("material_text") 
	private String materialText ;
	/**
	 *  设置富文本内容 materialText
	 *  @param pMaterialText (String)富文本内容
	 */
	public SipProductMaterial setMaterialText( String pMaterialText ){
		// The whole rich-text body is kept as one String; no length or format rule is applied
		// here.
		materialText=pMaterialText;
		where().setChangeColumn( MATERIAL_TEXT );
		return this;
	}
	/**
	 * 获取富文本内容【类型：(String)】
	 */
	public String getMaterialText(){
		return materialText;
	}
	/**本字段对应表格字段为[版本号]*/
	@Column(name="version")
	@JsonProperty("version") 
	private String version ;
	/**
	 *  设置版本号 version
	 *  @param pVersion (String)版本号
	 */
	public SipProductMaterial setVersion( String pVersion ){
		version=pVersion;
		where().setChangeColumn( VERSION );
		return this;
	}
	/**本字段对应表格字段为[展示顺序]*/
	@Column(name="display_order")
	@JsonProperty("display_order") 
	private Integer displayOrder ;
	/**
	 *  设置展示顺序 displayOrder
	 *  @param pDisplayOrder (Integer)展示顺序
	 */
	public SipProductMaterial setDisplayOrder( Integer pDisplayOrder ){
		// The field is an Integer, so null is accepted. setDisplayOrder(null) stores null and
		// still records DISPLAY_ORDER.
		displayOrder=pDisplayOrder;
		where().setChangeColumn( DISPLAY_ORDER );
		return this;
	}
	/**本字段对应表格字段为[是否动态资料]*/
	@Column(name="is_dynamic")
	@JsonProperty("is_dynamic") 
	private String isDynamic ;
	/**
	 *  设置是否动态资料 isDynamic
	 *  @param pIsDynamic (String)是否动态资料
	 */
	public SipProductMaterial setIsDynamic( String pIsDynamic ){
		// The flag is a String, and any value, including null, is stored without checks.
		isDynamic=pIsDynamic;
		where().setChangeColumn( IS_DYNAMIC );
		return this;
	}
	/**
	 * 获取是否动态资料【类型：(String)】
	 */
	public String getIsDynamic(){
		return isDynamic;
	}
	/**本字段对应表格字段为[有效性标志]*/
	@Column(name="data_flag")
	@JsonProperty("data_flag") 
	private String dataFlag = "1" ;

	//============================================================
	// ======== SipProductMaterial 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipProductMaterial 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipProductMaterial select(Field...fields){
		// Returns this as SipProductMaterial, so a chain such as n().select(MATERIAL_ID,
		// MATERIAL_PATH) can continue with this class's own methods.
		super.select(fields);
		return this;
	}
	// 		======== SipProductMaterial 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipProductMaterial> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<SipProductMaterial> where() {
		// Returns the single Where made at construction; the setters write their column marks into
		// this same object.
		return where;
	}
	//		======== SipProductMaterial 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipProductMaterial> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<SipProductMaterial> groupBy() {
		// The one GroupBy created for this instance, returned on each call.
		return groupby;
	}
	@Override
	@JsonIgnore
	public SipProductMaterial setOrderBy(Sort.Order...orders){
		// Hands the orders to AbsModel, then returns this typed as SipProductMaterial so chaining
		// goes on.
		super.setOrderBy(orders);
		return this;
	}
	/**
	 * Shorthand for new SipProductMaterial().
	 */
	@JsonIgnore
	public static SipProductMaterial n(){
		return new SipProductMaterial();
	}
	@JsonIgnore
	public static SipProductMaterial n(boolean appendWhere){
		return new SipProductMaterial(appendWhere);
	}
	//============================================================
	//============== SipProductMaterial 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field MATERIAL_ID = new Field( "materialId" , "material_id" ) ;
	@Transient
	public final static Field MATERIAL_CODE = new Field( "materialCode" , "material_code" ) ;
	@Transient
	public final static Field MATERIAL_SUB_CODE = new Field( "materialSubCode" , "material_sub_code" ) ;
	@Transient
	public final static Field MATERIAL_NAME = new Field( "materialName" , "material_name" ) ;
	@Transient
	public final static Field MATERIAL_ALIASING = new Field( "materialAliasing" , "material_aliasing" ) ;
	@Transient
	public final static Field MATERIAL_PATH = new Field( "materialPath" , "material_path" ) ;
	@Transient
	public final static Field MATERIAL_ZIP_PATH = new Field( "materialZipPath" , "material_zip_path" ) ;
	@Transient
	public final static Field MATERIAL_TYPE = new Field( "materialType" , "material_type" ) ;
	@Transient
	public final static Field MATERIAL_SOURCE = new Field( "materialSource" , "material_source" ) ;
	@Transient
	public final static Field MATERIAL_SOURCE_ID = new Field( "materialSourceId" , "material_source_id" ) ;
	@Transient
	public final static Field MATERIAL_TEXT = new Field( "materialText" , "material_text" ) ;
	/**
	 * Here the Java name and the column name are the same string, "version".
	 */
	@Transient
	public final static Field VERSION = new Field( "version" , "version" ) ;
	@Transient
	public final static Field DISPLAY_ORDER = new Field( "displayOrder" , "display_order" ) ;
	@Transient
	public final static Field IS_DYNAMIC = new Field( "isDynamic" , "is_dynamic" ) ;
	/**
	 * DATA_FLAG is the only constant in this class that no setter passes to setChangeColumn, since
	 * dataFlag has no setter.
	 */
	@Transient
	public final static Field DATA_FLAG = new Field( "dataFlag" , "data_flag" ) ;

}
