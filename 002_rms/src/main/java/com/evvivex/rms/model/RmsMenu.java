/*
 * Maps one row of the rms_menu table to a model object. Each setter stores its value and then
 * hands the matching static Field constant to where().setChangeColumn, so the where() object is
 * told which columns were assigned through setters. checkValue applies length and presence rules
 * to the fields and reports any failure through setFailMsg on a single Return. The Field constants
 * pair each Java property with the column named in its @Column annotation. Equality and hashing
 * rest on menuId alone, so two instances with the same menu code count as the same menu in sets
 * and maps.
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

import java.util.Objects;

/**
 *  系统菜单 Rms Menu
 */
@Table( name="rms_menu" )
public class RmsMenu extends AbsModel 
{
	/**
	 * No-arg constructor; the where and groupby fields below are still built by their
	 * initializers, because Java runs field initializers for every constructor.
	 */
	public RmsMenu(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public RmsMenu( boolean appendWhere ){
		// The flag is passed to AbsModel; the where field of this class is assigned by its own
		// initializer whether the flag is true or false.
		super(appendWhere);
	}

	/**
	 * Runs every rule in turn with no early return, so several setFailMsg calls can reach the same
	 * Return. Required here are menuId, menuName, menuOrder, menuSeq, menuStatus, menuType and
	 * upMenu; the rest are optional.
	 */
	public Return checkValue() 
	{
		Return ret = new Return();

		//校验图标 menuIcon
		String _menuIcon = StrUtils.trimStr(menuIcon);
		// Optional field: only length is limited, and that length comes from the value returned by
		// trimStr, not the raw field, so 1024 passes and 1025 fails.
		if ( _menuIcon.length() > 1024 ){ ret.setFailMsg("[]不能超过[1024]位，实际为["+_menuIcon.length()+"]位"); }
		//校验菜单编码 menuId
		String _menuId = StrUtils.trimStr(menuId);
		// For required fields the length rule runs first and the presence rule second, as two
		// independent ifs rather than an if/else.
		if ( _menuId.length() > 64 ){ ret.setFailMsg("[]不能超过[64]位，实际为["+_menuId.length()+"]位"); }
		if ( StrUtils.isNull(menuId) ){ ret.setFailMsg("[]不能为空"); }
		//校验菜单名称 menuName
		String _menuName = StrUtils.trimStr(menuName);
		if ( _menuName.length() > 64 ){ ret.setFailMsg("[]不能超过[64]位，实际为["+_menuName.length()+"]位"); }
		if ( StrUtils.isNull(menuName) ){ ret.setFailMsg("[]不能为空"); }
		//校验排序号 menuOrder
		if ( StrUtils.isNull(menuOrder) ){ ret.setFailMsg("[]不能为空"); }else{
			// menuOrder is an Integer, so this tests the value as handed to StrUtils; the outer
			// branch has already ruled out null.
			if ( !StrUtils.isNull(menuOrder) && !StrUtils.isNum(menuOrder) ){ ret.setFailMsg("[]必须为数字，实际为["+menuOrder+"]"); }
		}
		//校验序列号 menuSeq
		String _menuSeq = StrUtils.trimStr(menuSeq);
		// menuSeq allows up to 1024 characters and is required.
		if ( _menuSeq.length() > 1024 ){ ret.setFailMsg("[]不能超过[1024]位，实际为["+_menuSeq.length()+"]位"); }
		if ( StrUtils.isNull(menuSeq) ){ ret.setFailMsg("[]不能为空"); }
		//校验显示标志 menuShow
		if ( !StrUtils.isNull(menuShow) && !StrUtils.isNum(menuShow) ){ ret.setFailMsg("[]必须为数字，实际为["+menuShow+"]"); }
		//校验状态 menuStatus
		String _menuStatus = StrUtils.trimStr(menuStatus);
		// Status is only checked for length and presence; the codes named in the message (EFCTIV,
		// INVLD) are not matched, so any value of eight characters or fewer passes.
		if ( _menuStatus.length() > 8 ){ ret.setFailMsg("[EFCTIV：有效 INVLD：无效]不能超过[8]位，实际为["+_menuStatus.length()+"]位"); }
		if ( StrUtils.isNull(menuStatus) ){ ret.setFailMsg("[EFCTIV：有效 INVLD：无效]不能为空"); }
		//校验菜单类型 menuType
		String _menuType = StrUtils.trimStr(menuType);
		// MENU, BUTTON and ROUTER all fit within 8; a nine-character value such as MENUITEMS
		// fails, while an unlisted short value still passes.
		if ( _menuType.length() > 8 ){ ret.setFailMsg("[菜单：MENU 按钮：BUTTON 路由：ROUTER]不能超过[8]位，实际为["+_menuType.length()+"]位"); }
		if ( StrUtils.isNull(menuType) ){ ret.setFailMsg("[菜单：MENU 按钮：BUTTON 路由：ROUTER]不能为空"); }
		//校验地址 menuUrl
		String _menuUrl = StrUtils.trimStr(menuUrl);
		// Optional address, capped at 200 characters.
		if ( _menuUrl.length() > 200 ){ ret.setFailMsg("[]不能超过[200]位，实际为["+_menuUrl.length()+"]位"); }
		//校验其他备注 otherMemo
		String _otherMemo = StrUtils.trimStr(otherMemo);
		if ( _otherMemo.length() > 1024 ){ ret.setFailMsg("[]不能超过[1024]位，实际为["+_otherMemo.length()+"]位"); }
		//校验补丁备注 patchMemo
		String _patchMemo = StrUtils.trimStr(patchMemo);
		if ( _patchMemo.length() > 1024 ){ ret.setFailMsg("[]不能超过[1024]位，实际为["+_patchMemo.length()+"]位"); }
		//校验匹配前端路由名称 routerName
		String _routerName = StrUtils.trimStr(routerName);
		// routerName is optional, with a cap of 256.
		if ( _routerName.length() > 256 ){ ret.setFailMsg("[和前端路由匹配]不能超过[256]位，实际为["+_routerName.length()+"]位"); }
		//校验上级菜单 upMenu
		String _upMenu = StrUtils.trimStr(upMenu);
		if ( _upMenu.length() > 64 ){ ret.setFailMsg("[]不能超过[64]位，实际为["+_upMenu.length()+"]位"); }
		// upMenu is required, so every menu must carry some parent value.
		if ( StrUtils.isNull(upMenu) ){ ret.setFailMsg("[]不能为空"); }
		// Returned in every case; callers must inspect it to learn whether any rule failed.
		return ret;
	}


	//============================================================
	//============== RmsMenu 属性字段 ====
	//====== 以下是【系统菜单】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[图标]*/
	@Column(name="menu_icon")
	@JsonProperty("menu_icon") 
	private String menuIcon ;
	/**
	 *  设置图标 menuIcon
	 *  @param pMenuIcon (String)图标
	 */
	public RmsMenu setMenuIcon( String pMenuIcon ){
		// Each setter assigns the field first and then marks its column through where(); assigning
		// the field by any other route skips that mark.
		menuIcon=pMenuIcon;
		where().setChangeColumn( MENU_ICON );
		// Returns this so setters can be chained, for example
		// RmsMenu.n().setMenuId(id).setMenuName(name).
		return this;
	}
	/**
	 * 获取图标【类型：(String)】
	 */
	public String getMenuIcon(){
		return menuIcon;
	}
	/**本字段对应表格字段为[菜单编码]*/
	@Column(name="menu_id")
	@JsonProperty("menu_id") 
	private String menuId ;
	/**
	 *  设置菜单编码 menuId
	 *  @param pMenuId (String)菜单编码
	 */
	public RmsMenu setMenuId( String pMenuId ){
		// Changing menuId changes equals and hashCode, so an instance already held in a HashSet or
		// used as a HashMap key should not have it reassigned.
		menuId=pMenuId;
		where().setChangeColumn( MENU_ID );
		return this;
	}
	/**
	 * 获取菜单编码【类型：(String)】
	 */
	public String getMenuId(){
		return menuId;
	}
	/**本字段对应表格字段为[菜单名称]*/
	@Column(name="menu_name")
	@JsonProperty("menu_name") 
	private String menuName ;
	/**
	 *  设置菜单名称 menuName
	 *  @param pMenuName (String)菜单名称
	 */
	public RmsMenu setMenuName( String pMenuName ){
		menuName=pMenuName;
		where().setChangeColumn( MENU_NAME );
		return this;
	}
	/**
	 * 获取菜单名称【类型：(String)】
	 */
	public String getMenuName(){
		return menuName;
	}
	/**本字段对应表格字段为[排序号]*/
	@Column(name="menu_order")
	@JsonProperty("menu_order") 
	private Integer menuOrder ;
	/**
	 *  设置排序号 menuOrder
	 *  @param pMenuOrder (Integer)排序号
	 */
	public RmsMenu setMenuOrder( Integer pMenuOrder ){
		// menuOrder is an Integer, so an unset order stays null, distinct from 0.
		menuOrder=pMenuOrder;
		where().setChangeColumn( MENU_ORDER );
		return this;
	}
	/**
	 * 获取排序号【类型：(Integer)】
	 */
	public Integer getMenuOrder(){
		return menuOrder;
	}
	/**本字段对应表格字段为[序列号]*/
	@Column(name="menu_seq")
	@JsonProperty("menu_seq") 
	private String menuSeq ;
	/**
	 *  设置序列号 menuSeq
	 *  @param pMenuSeq (String)序列号
	 */
	public RmsMenu setMenuSeq( String pMenuSeq ){
		menuSeq=pMenuSeq;
		where().setChangeColumn( MENU_SEQ );
		return this;
	}
	/**
	 * 获取序列号【类型：(String)】
	 */
	public String getMenuSeq(){
		return menuSeq;
	}
	/**本字段对应表格字段为[显示标志]*/
	@Column(name="menu_show")
	@JsonProperty("menu_show") 
	private Integer menuShow ;
	/**
	 *  设置显示标志 menuShow
	 *  @param pMenuShow (Integer)显示标志
	 */
	public RmsMenu setMenuShow( Integer pMenuShow ){
		// menuShow is an Integer left null unless set; checkValue accepts null here and tests only
		// a set value for numeric form.
		menuShow=pMenuShow;
		where().setChangeColumn( MENU_SHOW );
		return this;
	}
	/**
	 * 获取显示标志【类型：(Integer)】
	 */
	public Integer getMenuShow(){
		return menuShow;
	}
	/**本字段对应表格字段为[状态]*/
	@Column(name="menu_status")
	@JsonProperty("menu_status") 
	private String menuStatus ;
	/**
	 *  设置状态 menuStatus
	 *  @param pMenuStatus (String)状态
	 */
	public RmsMenu setMenuStatus( String pMenuStatus ){
		menuStatus=pMenuStatus;
		where().setChangeColumn( MENU_STATUS );
		return this;
	}
	/**
	 * 获取状态【类型：(String)】
	 */
	public String getMenuStatus(){
		return menuStatus;
	}
	/**本字段对应表格字段为[菜单类型]*/
	@Column(name="menu_type")
	@JsonProperty("menu_type") 
	private String menuType ;
	/**
	 *  设置菜单类型 menuType
	 *  @param pMenuType (String)菜单类型
	 */
	public RmsMenu setMenuType( String pMenuType ){
		menuType=pMenuType;
		where().setChangeColumn( MENU_TYPE );
		return this;
	}
	/**
	 * 获取菜单类型【类型：(String)】
	 */
	public String getMenuType(){
		return menuType;
	}
	/**本字段对应表格字段为[地址]*/
	@Column(name="menu_url")
	@JsonProperty("menu_url") 
	private String menuUrl ;
	/**
	 *  设置地址 menuUrl
	 *  @param pMenuUrl (String)地址
	 */
	public RmsMenu setMenuUrl( String pMenuUrl ){
		menuUrl=pMenuUrl;
		where().setChangeColumn( MENU_URL );
		return this;
	}
	/**
	 * 获取地址【类型：(String)】
	 */
	public String getMenuUrl(){
		return menuUrl;
	}
	/**本字段对应表格字段为[其他备注]*/
	@Column(name="other_memo")
	@JsonProperty("other_memo") 
	private String otherMemo ;
	/**
	 *  设置其他备注 otherMemo
	 *  @param pOtherMemo (String)其他备注
	 */
	public RmsMenu setOtherMemo( String pOtherMemo ){
		otherMemo=pOtherMemo;
		where().setChangeColumn( OTHER_MEMO );
		return this;
	}
	/**
	 * 获取其他备注【类型：(String)】
	 */
	public String getOtherMemo(){
		return otherMemo;
	}
	/**本字段对应表格字段为[补丁备注]*/
	@Column(name="patch_memo")
	@JsonProperty("patch_memo") 
	private String patchMemo ;
	/**
	 *  设置补丁备注 patchMemo
	 *  @param pPatchMemo (String)补丁备注
	 */
	public RmsMenu setPatchMemo( String pPatchMemo ){
		patchMemo=pPatchMemo;
		where().setChangeColumn( PATCH_MEMO );
		return this;
	}
	/**
	 * 获取补丁备注【类型：(String)】
	 */
	public String getPatchMemo(){
		return patchMemo;
	}
	/**本字段对应表格字段为[匹配前端路由名称]*/
	@Column(name="router_name")
	@JsonProperty("router_name") 
	private String routerName ;
	/**
	 *  设置匹配前端路由名称 routerName
	 *  @param pRouterName (String)匹配前端路由名称
	 */
	public RmsMenu setRouterName( String pRouterName ){
		routerName=pRouterName;
		where().setChangeColumn( ROUTER_NAME );
		return this;
	}
	/**
	 * 获取匹配前端路由名称【类型：(String)】
	 */
	public String getRouterName(){
		return routerName;
	}
	/**本字段对应表格字段为[上级菜单]*/
	@Column(name="up_menu")
	@JsonProperty("up_menu") 
	private String upMenu ;
	/**
	 *  设置上级菜单 upMenu
	 *  @param pUpMenu (String)上级菜单
	 */
	public RmsMenu setUpMenu( String pUpMenu ){
		upMenu=pUpMenu;
		where().setChangeColumn( UP_MENU );
		return this;
	}
	/**
	 * 获取上级菜单【类型：(String)】
	 */
	public String getUpMenu(){
		return upMenu;
	}
	/**本字段对应表格字段为[菜单链接]*/
	@Column(name="url_type")
	@JsonProperty("url_type") 
	private String urlType ;

	//============================================================
	// ======== RmsMenu 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 RmsMenu 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public RmsMenu select(Field...fields){
		// Delegates to AbsModel and returns this typed as RmsMenu, so chained calls keep the
		// concrete type.
		super.select(fields);
		return this;
	}
	// 		======== RmsMenu 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<RmsMenu> where = Where.getInstance(this);
	/**
	 * Returns the single Where built at construction; every setter on this instance writes to that
	 * same object.
	 */
	@Override
	@JsonIgnore
	public Where<RmsMenu> where() {
		return where;
	}
	//		======== RmsMenu 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<RmsMenu> groupby = GroupBy.getInstance(this);
	/**
	 * Returns the GroupBy created for this instance at construction; repeated calls give the same
	 * object.
	 */
	@JsonIgnore
	public GroupBy<RmsMenu> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public RmsMenu setOrderBy(Sort.Order...orders){
		// Ordering is handed to AbsModel; the override exists only to return RmsMenu for chaining.
		super.setOrderBy(orders);
		return this;
	}
	/**
	 * Shorthand factory, equal to new RmsMenu().
	 */
	@JsonIgnore
	public static RmsMenu n(){
		return new RmsMenu();
	}
	/**
	 * Factory that forwards appendWhere to the flagged constructor.
	 */
	@JsonIgnore
	public static RmsMenu n(boolean appendWhere){
		return new RmsMenu(appendWhere);
	}
	//============================================================
	//============== RmsMenu 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field MENU_ICON = new Field( "menuIcon" , "menu_icon" ) ;
	@Transient
	public final static Field MENU_ID = new Field( "menuId" , "menu_id" ) ;
	@Transient
	public final static Field MENU_NAME = new Field( "menuName" , "menu_name" ) ;
	@Transient
	public final static Field MENU_ORDER = new Field( "menuOrder" , "menu_order" ) ;
	@Transient
	public final static Field MENU_SEQ = new Field( "menuSeq" , "menu_seq" ) ;
	@Transient
	public final static Field MENU_SHOW = new Field( "menuShow" , "menu_show" ) ;
	@Transient
	public final static Field MENU_STATUS = new Field( "menuStatus" , "menu_status" ) ;
	@Transient
	public final static Field MENU_TYPE = new Field( "menuType" , "menu_type" ) ;
	@Transient
	public final static Field MENU_URL = new Field( "menuUrl" , "menu_url" ) ;
	@Transient
	public final static Field OTHER_MEMO = new Field( "otherMemo" , "other_memo" ) ;
	@Transient
	public final static Field PATCH_MEMO = new Field( "patchMemo" , "patch_memo" ) ;
	@Transient
	public final static Field ROUTER_NAME = new Field( "routerName" , "router_name" ) ;
	@Transient
	public final static Field UP_MENU = new Field( "upMenu" , "up_menu" ) ;
	/**
	 * Two menus are equal when their menuId values match, whatever their other fields hold; two
	 * instances whose menuId is null are also equal, because Objects.equals(null, null) is true.
	 */
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false before any cast.
		if ( !(obj instanceof RmsMenu) ){ return false; }
		RmsMenu rmsMenu = (RmsMenu) obj;
		// Reads the other side through getMenuId, which returns its field unchanged.
		return Objects.equals(this.menuId, rmsMenu.getMenuId());
	}

	@Override
	public int hashCode() {
		// Hash derives from menuId alone, keeping it consistent with equals; a null menuId hashes
		// to 0.
		return Objects.hashCode(this.menuId);
	}

}
