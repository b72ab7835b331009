/*
 * Implements the dictionary service over a tree of SysEnum rows, where each row points to its
 * parent through upEnum and top-level rows carry the parent value "root". All reads and writes go
 * through the injected AbsModelRepository. queryDicByCode also caches its results in the "dicType"
 * hash of CacheManager, keyed by code. Every method that changes rows removes the whole "dicType"
 * entry, so cached child lists are rebuilt on the next read. The tree queries attach key, title
 * and children as extra properties on the returned rows.
 */
package com.evvivex.rms.dic.servers.impl;

import com.evvivex.cache.CacheManager;
import com.evvivex.model.sys.SysEnum;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.Field;
import com.evvivex.rms.dic.servers.IDicService;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class IDicServiceImpl implements IDicService {

	@Autowired
	private AbsModelRepository dao;

	@Override
	public ReturnMsg addDic(SysEnum menu) {
		Return msg = new Return();
		menu.setEnumId(UUID.shortUUID());
		// Validation failures are recorded on msg without returning at once, so the duplicate
		// check and the order lookup still run. The failure is returned at the success check
		// further down.
		if (StrUtils.isNull(menu.getEnumCode())) {
			msg.setFailMsg("字典编码不能为空");
		}
		if (StrUtils.isNull(menu.getEnumName())) {
			msg.setFailMsg("字典名称不能为空");
		}
		if (StrUtils.isNull(menu.getUpEnum())) {
			msg.setFailMsg("父级节点不能为空");
		}
		// Codes only have to be unique among siblings, and a match on the same parent and code
		// stops the insert immediately.
		SysEnum menus = dao.findOne(SysEnum.n(true).setUpEnum(menu.getUpEnum()).setEnumCode(menu.getEnumCode()));
		if (!StrUtils.isNull(menus)) {
			msg.setFailMsg("同一父节点下，字典编码不能重复");
			return msg.msg();
		}
		// no order given: take the max order found plus one, or 0
		if (StrUtils.isNull(menu.getEnumOrder())) {
			// Asks for the largest enumOrder among the siblings, which comes back as the extra
			// property max_enum_order. For example, sibling orders 0, 1 and 4 give 4, so the new
			// entry gets 5; a missing or blank maximum gives 0.
			SysEnum anEnum = new SysEnum();
			anEnum.where().addEq(SysEnum.UP_ENUM, menu.getUpEnum());
			anEnum.groupBy().max(SysEnum.ENUM_ORDER);
			anEnum = dao.findOne(anEnum);
			menu.setEnumOrder(null != anEnum.getOtherProperty("max_enum_order")
					? !StrUtils.isNull(anEnum.getOtherProperty("max_enum_order").toString())
							? Integer.parseInt(anEnum.getOtherProperty("max_enum_order").toString()) + 1
							: 0
					: 0);
		}
		if (!msg.isSuccessflag()) {
			return msg.msg();
		}
		// checkValue runs the model's own field checks, and its result is added to msg and checked
		// again before saving.
		msg.addReturn(menu.checkValue());
		if (!msg.isSuccessflag()) {
			return msg.msg();
		}
		// The cache is dropped before the save, so a later queryDicByCode rereads from the
		// database.
		CacheManager.remove("dicType");
		this.dao.save(menu);
		msg.setDataTable(new Object[] { menu });
		return msg.msg();
	}

	@Override
	public ReturnMsg delDic(SysEnum menu) {
		Return msg = new Return();
		SysEnum menus = dao.findOne(SysEnum.n(true).setEnumId(menu.getEnumId()));
		if (StrUtils.isNull(menus)) {
			msg.setFailMsg("数据不存在");
			return msg.msg();
		}
		// The existence check and the delete both match on enumId, so only the row with that id is
		// removed.
		dao.delete(menu.where().addEq(SysEnum.ENUM_ID, menu.getEnumId()).model());
		CacheManager.remove("dicType");
		return msg.msg();
	}

	@Override
	public ReturnMsg mdfDic(SysEnum menu) {
		// The update is gated only by checkValue and targets the row whose enumId matches; there
		// is no existence or duplicate-code check here.
		Return msg = menu.checkValue();
		if (!msg.isSuccessflag()) {
			return msg.msg();
		}
		menu.where().addEq(SysEnum.ENUM_ID, menu.getEnumId());
		this.dao.update(menu);
		CacheManager.remove("dicType");
		return msg.msg();
	}

	@Override
	public ReturnMsg queryDic(SysEnum menu) {
		// Starts from the top-level rows and adds a LIKE condition for each non-empty filter;
		// empty filters add no condition.
		SysEnum dic = SysEnum.n(true).setUpEnum("root");
		if (!StrUtils.isNull(menu.getEnumCode())) {
			dic.where().addLike(SysEnum.ENUM_CODE, menu.getEnumCode());
		}
		if (!StrUtils.isNull(menu.getEnumName())) {
			dic.where().addLike(SysEnum.ENUM_NAME, menu.getEnumName());
		}
		if (!StrUtils.isNull(menu.getEnumType())) {
			dic.where().addLike(SysEnum.ENUM_TYPE, menu.getEnumType());
		}
		dic.where().setCheckWhere(false);
		dic.setOrderBy(SysEnum.ENUM_ORDER.asc());
		// getChild then fills in every level below these rows before they are returned.
		List<SysEnum> menus = dao.findAll(dic, true);
		getChild(menus);
		Return msg = new Return();
		msg.setDataList(menus, SysEnum.class);
		return msg.msg();
	}

	/**
	 * Builds the subtree under the given rows with one query for all rows whose parent is among
	 * their ids, grouped by upEnum. Each row gets key and title, and also a children list sorted
	 * by enumOrder when it has any. It recurses into each child list, so it issues one more query
	 * for every row that has children and stops at rows with none.
	 */
	private void getChild(List<SysEnum> menus) {
		List<String> ids = menus.stream().map(SysEnum::getEnumId).collect(Collectors.toList());
		List<SysEnum> child = dao.findAll(SysEnum.n().where().setCheckWhere(false).addIn(SysEnum.UP_ENUM, ids).model());
		Map<String, List<SysEnum>> groupByMenu = new HashMap<>();
		if (!CollectionUtils.isEmpty(child)) {
			groupByMenu = child.stream().collect(Collectors.groupingBy(SysEnum::getUpEnum));
		}
		// The map is copied into an effectively final variable so the lambda below can read it.
		Map<String, List<SysEnum>> finalGroupByMenu = groupByMenu;
		menus.forEach(menu -> {
			menu.putOtherProperty("key", menu.getEnumId());
			menu.putOtherProperty("title", menu.getEnumName());
			if (!CollectionUtils.isEmpty(finalGroupByMenu)) {
				List<SysEnum> sysEnumList = finalGroupByMenu.get(menu.getEnumId());
				if (!CollectionUtils.isEmpty(sysEnumList)) {
					getChild(sysEnumList);
					sysEnumList.sort(Comparator.comparing(SysEnum::getEnumOrder));
					menu.putOtherProperty("children", sysEnumList);
				}
			}
		});
	}
	
	@Override
	public ReturnMsg queryDicNoPage() {
		// Same top-level selection and ordering as queryDic, but with no filters and no child
		// lookup.
		SysEnum dic = SysEnum.n(true).setUpEnum("root");
		dic.setOrderBy(SysEnum.ENUM_ORDER.asc());
		List<SysEnum> menus =  dao.findAll(dic);
		menus.forEach(menu -> {
			menu.putOtherProperty("key", menu.getEnumId());
			menu.putOtherProperty("title", menu.getEnumName());
		});
		Return msg = new Return();
		msg.setDataList(menus, SysEnum.class);
		return msg.msg();
	}
	
	@Override
	public ReturnMsg queryDicByCode(String enumCode) {
		Return msg = new Return();
		// A blank code returns the default msg with no data.
		if (StrUtils.isNull(enumCode)) {
			return msg.msg();
		}
		// On a cache hit the stored list is used as it is; a missing or empty entry falls through
		// to the database.
		List<Map<String, Object>> list = (List<Map<String, Object>>)CacheManager.getHash("dicType",enumCode);
		if(CollectionUtils.isEmpty(list)) {
			List<String> args = new ArrayList<>(Arrays.asList("1",enumCode));
			// Selects the children of the entry with this code whose data_flag is 1, ordered by
			// enum_order. The result is cached under the code even when it is empty, but an empty
			// list is read as a miss next time.
			String sql = "select * from sys_enum e where e.up_enum in (select  m.enum_id from sys_enum m where m.data_flag = ? and m.enum_code = ?) order by e.enum_order ";
			list = dao.findAll(sql,false, dao.args(args));
			CacheManager.putHash("dicType",enumCode,list);
		}
		msg.setDataList(list);
		return msg.msg();
	}

	@Override
	public ReturnMsg delDicList(List<String> ids) {
		Return msg = new Return();
		// An empty id list fails before any delete is issued.
		if (CollectionUtils.isEmpty(ids)) {
			msg.setFailMsg("字典id列表不能为空");
		}
		if (!msg.isSuccessflag()) {
			return msg.msg();
		}
		dao.delete(SysEnum.n(true).where().addIn(SysEnum.ENUM_ID, ids).model());
		CacheManager.remove("dicType");
		return msg.msg();
	}

	@Override
	public ReturnMsg queryDicList(List<String> codes) {
		Return msg = new Return();
		if (CollectionUtils.isEmpty(codes)) {
			msg.setFailMsg("字典code列表不能为空");
		}
		if (!msg.isSuccessflag()) {
			return msg.msg();
		}
		// Loads only code and id for the requested parent rows, then runs one query per parent for
		// its ordered children. The data table maps each code found to its child list, and codes
		// with no matching row are left out.
		List<SysEnum> sysEnums = dao.findAll(SysEnum.n(true).select(SysEnum.ENUM_CODE,SysEnum.ENUM_ID).where().addIn(SysEnum.ENUM_CODE, codes).model().setOrderBy(SysEnum.ENUM_ORDER.asc()));
		Map<String, Object> m = new HashMap<>();
		for (SysEnum s : sysEnums) {
			m.put(s.getEnumCode(), dao.findAll(SysEnum.n(true).where().addEq(SysEnum.UP_ENUM, s.getEnumId()).model().setOrderBy(SysEnum.ENUM_ORDER.asc())));
		}
		msg.setDataTable(m);
		return msg.msg();
	}
}
