/*
 * Maps rows of sys_tree_menu in the same way: five columns, where each setter records its Field on
 * the instance's Where through setChangeColumn and returns this. Typed overrides of select, where
 * and setOrderBy keep chains in this type. For example,
 * SysTreeMenu.n().setMenuName("m").setUpMenu("u") sets menuName and upMenu and reports MENU_NAME
 * and UP_MENU, while displayOrder, menuType and nodeType stay null.
 */
package com.jalnerix.nms.sys.model;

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
 * 结构树菜单模板 SysTreeMenu
 */
@Table(name = "sys_tree_menu")
public class SysTreeMenu extends AbsModel {
	/** 显示顺序 */
	@Column(name="display_order")
	@JsonProperty("display_order")
	private Integer displayOrder;

	/** 菜单名称 */
	@Column(name="menu_name")
	@JsonProperty("menu_name")
	private String menuName;

	/** 菜单类型 */
	@Column(name="menu_type")
	@JsonProperty("menu_type")
	private String menuType;

	/** 节点类型 */
	@Column(name="node_type")
	@JsonProperty("node_type")
	private String nodeType;

	/** 上级菜单 */
	@Column(name="up_menu")
	@JsonProperty("up_menu")
	private String upMenu;

	public SysTreeMenu() {
	}

	/**
	 * The flag goes straight to AbsModel.
	 */
	public SysTreeMenu(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * 设置字段 显示顺序(display_order) <br/>
	 * 对应数据库字段 【sys_tree_menu.display_order】
	 */
	public SysTreeMenu setDisplayOrder(Integer displayOrder) {
		// displayOrder is an Integer and may be null. Passing null still marks DISPLAY_ORDER as
		// changed, because the column is reported whatever the value.
		this.displayOrder = displayOrder;
		where().setChangeColumn(DISPLAY_ORDER);
		return this;
	}

	/**
	 * 获取字段 显示顺序(display_order)
	 */
	public Integer getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * 设置字段 菜单名称(menu_name) <br/>
	 * 对应数据库字段 【sys_tree_menu.menu_name】
	 */
	public SysTreeMenu setMenuName(String menuName) {
		this.menuName = menuName;
		where().setChangeColumn(MENU_NAME);
		return this;
	}

	/**
	 * 获取字段 菜单名称(menu_name)
	 */
	public String getMenuName() {
		return menuName;
	}

	/**
	 * 设置字段 菜单类型(menu_type) <br/>
	 * 对应数据库字段 【sys_tree_menu.menu_type】
	 */
	public SysTreeMenu setMenuType(String menuType) {
		this.menuType = menuType;
		where().setChangeColumn(MENU_TYPE);
		return this;
	}

	/**
	 * 获取字段 菜单类型(menu_type)
	 */
	public String getMenuType() {
		return menuType;
	}

	/**
	 * 设置字段 节点类型(node_type) <br/>
	 * 对应数据库字段 【sys_tree_menu.node_type】
	 */
	public SysTreeMenu setNodeType(String nodeType) {
		this.nodeType = nodeType;
		where().setChangeColumn(NODE_TYPE);
		return this;
	}

	/**
	 * 获取字段 节点类型(node_type)
	 */
	public String getNodeType() {
		return nodeType;
	}

	/**
	 * 设置字段 上级菜单(up_menu) <br/>
	 * 对应数据库字段 【sys_tree_menu.up_menu】
	 */
	public SysTreeMenu setUpMenu(String upMenu) {
		// upMenu is kept as plain text; nothing here checks it against other rows.
		this.upMenu = upMenu;
		where().setChangeColumn(UP_MENU);
		return this;
	}

	/**
	 * 获取字段 上级菜单(up_menu)
	 */
	public String getUpMenu() {
		return upMenu;
	}

	@Override
	@JsonIgnore
	public SysTreeMenu select(Field... fields) {
		super.select(fields);
		return this;
	}

	/**
	 * One Where per object, created at construction with this object as its owner. Every setter
	 * writes into it, so it must exist before any setter runs.
	 */
	@Transient
	@JsonIgnore
	private Where<SysTreeMenu> where = Where.getInstance(this);

	@Override
	@JsonIgnore
	public Where<SysTreeMenu> where() {
		return this.where;
	}

	/**
	 * GroupBy is likewise bound to this object and kept out of both mapping and JSON.
	 */
	@Transient
	@JsonIgnore
	private GroupBy<SysTreeMenu> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<SysTreeMenu> groupBy() {
		return this.groupby;
	}

	@Override
	@JsonIgnore
	public SysTreeMenu setOrderBy(Sort.Order... order) {
		// Hands the sort orders to AbsModel, then returns this so ordering can sit inside a chain.
		super.setOrderBy(order);
		return this;
	}

	/**
	 * n() and n(flag) mirror the two constructors.
	 */
	@JsonIgnore
	public static SysTreeMenu n() {
		return new SysTreeMenu();
	}

	@JsonIgnore
	public static SysTreeMenu n(boolean appendWhere) {
		return new SysTreeMenu(appendWhere);
	}

	@Transient
	public static final Field DISPLAY_ORDER = new Field("displayOrder", "display_order");
	@Transient
	public static final Field MENU_NAME = new Field("menuName", "menu_name");
	@Transient
	public static final Field MENU_TYPE = new Field("menuType", "menu_type");
	@Transient
	public static final Field NODE_TYPE = new Field("nodeType", "node_type");
	@Transient
	public static final Field UP_MENU = new Field("upMenu", "up_menu");
}
