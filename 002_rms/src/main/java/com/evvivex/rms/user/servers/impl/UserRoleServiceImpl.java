/*
 * Manages which roles a user holds and which resource data the user may see. Role links are stored
 * as rms_user_roles rows, and data grants as RmsResourcesAuth rows tied to rms_user through
 * pk_uuid. Every write first passes checkUserROle, which fails on a blank user key or an empty id
 * list. Role queries run SQL through AbsModelRepository with a row callback that adds a display
 * label, and AuthComponent further limits the exclusion query. Data grants are read against the
 * tree from IResourceService and written by deleting the user's grants for a type and then saving
 * the new set.
 */
package com.evvivex.rms.user.servers.impl;

import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.rms.component.AuthComponent;
import com.evvivex.rms.model.RmsResourcesAuth;
import com.evvivex.rms.model.RmsUserRoles;
import com.evvivex.rms.resource.servers.IResourceService;
import com.evvivex.rms.user.servers.IUserRoleService;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class UserRoleServiceImpl implements IUserRoleService {

	@Autowired
	private AbsModelRepository dao;
	@Autowired
	private IResourceService resSrv;
	@Autowired
	private AuthComponent authComponent;
	@Override
	public ReturnMsg queryRole(String pkUuid) {
		Return msg = new Return();
		if(StrUtils.isNull(pkUuid)) {
			msg.setFailMsg("用户编码不能为空");
			return msg.msg();
		}
		
		// The implicit join keeps only roles that still exist in rms_role and returns every
		// rms_role column along with the user key.
		String sql = "SELECT rur.pk_uuid, rr.* FROM rms_user_roles rur, rms_role rr " +
				"      WHERE rur.role_id = rr.role_id AND rur.pk_uuid = ?";
		List<RowCallback> callbacks = new ArrayList<>();
		// Adds role_type_name to each row: ADMIN gets the administrator label, and any other
		// value, null included, gets the ordinary user label.
		callbacks.add((row, columns, index) -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) row;
			if (Objects.equals(map.get("role_type"), "ADMIN")) {
				map.put("role_type_name", "管理员");
			} else {
				map.put("role_type_name", "普通用户");
			}
		});
		List<Map<String, Object>> roles = dao.findAll(sql, false, callbacks, dao.args(pkUuid));
		msg.setDataList(roles);
		return msg.msg();
	}
	
	@Override
	public ReturnMsg queryExclusionRole(RmsUserRoles param) {
		Return msg = new Return();
		// param must be non-null, and only its key is checked.
		String pkUuid = param.getPkUuid();
		if(StrUtils.isNull(pkUuid)) {
			msg.setFailMsg("用户编码不能为空");
			return msg.msg();
		}
		
		// The NOT IN subquery drops roles the user already holds, so only roles that can still be
		// granted are listed.
		StringBuilder sql = new StringBuilder("SELECT rr.role_id, rr.role_name,rr.role_type FROM rms_role rr " +
				"WHERE rr.role_id NOT IN (SELECT rur.role_id FROM rms_user_roles rur WHERE rur.pk_uuid = ?)");
		
		// Arguments must stay in placeholder order: pkUuid first, then the optional name pattern.
		AbsModelRepository.Args list = dao.args();
		list.add(pkUuid);
		if (!StrUtils.isNull(param.getOtherProperty("role_name", String.class))) {
			sql.append(" and rr.role_name like ?");
			// Matches the name anywhere in role_name; for example, adm becomes %adm%.
			list.add("%" + param.getOtherProperty("role_name", String.class) + "%");
		}
		
		
		// Applied after every filter is appended, because the returned builder replaces sql and
		// any later append would land on the wrapped query.
		sql = authComponent.wrapperAuthLimitSql(sql, "grantRole", "role_id");
		
		List<RowCallback> callbacks = new ArrayList<>();
		callbacks.add((row, columns, index) -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) row;
			if (Objects.equals(map.get("role_type"), "ADMIN")) {
				map.put("role_type_name", "管理员");
			} else {
				map.put("role_type_name", "普通用户");
			}
		});
		List<Map<String, Object>> users = dao.findAll(sql.toString(), true, callbacks, list);
		msg.setDataList(users);
		return msg.msg();
	}

	@Override
	public ReturnMsg addRole(String pkUuid, List<String> roleList) {
		Return msg = checkUserROle(pkUuid, roleList, "角色列表");
		if(!msg.isSuccessflag()) {
			return msg.msg();
		}
		
		// Builds one link row per role id, in list order.
		List<RmsUserRoles> rurs = roleList.stream().map(roleId -> RmsUserRoles.n().setRoleId(roleId).setPkUuid(pkUuid)).collect(Collectors.toList());
		dao.save(rurs);
		return msg.msg();
	}

	@Override
	public ReturnMsg delRole(String pkUuid, List<String> roleList) {
		Return msg = checkUserROle(pkUuid, roleList, "角色列表");
		if(!msg.isSuccessflag()) {
			return msg.msg();
		}
		
		// A single delete limited to this user and the listed role ids, so roles not listed are
		// kept.
		dao.delete(RmsUserRoles.n().where().addEq(RmsUserRoles.PK_UUID, pkUuid).addIn(RmsUserRoles.ROLE_ID, roleList).model());
		return msg.msg();
	}


	@Override
	public ReturnMsg queryDataAuth(String pkUuid, String resourceType) {
		// The resource tree is loaded first, and if that fails its message is returned unchanged
		// without reading any grants.
		ReturnMsg msg = resSrv.loadResource(resourceType);
		if(!msg.isSuccessflag()) return msg;
		// Finds this user's grants for the type by matching the relate table, relate field and
		// relate key columns.
		List<RmsResourcesAuth> authList = dao.findAll(RmsResourcesAuth.n(true).setRelateTab("rms_user")
				.setRelateField("pk_uuid").setRelateFk(pkUuid).setResourceType(resourceType), false);
		List<String> checkedList = authList.stream().map(auth -> auth.getDataId()).collect(Collectors.toList());
		List<Map<String, Object>> resourceMap  = msg.getDataList();
		// Strips parent ids so that checkedKeys keeps only nodes without children. For example,
		// stored ids A and B, where A has child B, leave just B.
		removeParentId(resourceMap, checkedList);
		
		// checkedList was shortened in place, so the reply carries the filtered ids.
		msg.getDataTable().put("checkedKeys", checkedList);
		return msg;
	}

	@Override
	public ReturnMsg addDataAuth(String pkUuid, String resourceType, List<String> dataList,
			List<String> halfCheckList) {
		Return msg = checkUserROle(pkUuid, dataList, "资源数据");
		if(!msg.isSuccessflag()) {
			return msg.msg();
		}
		
		// Every earlier grant of this type for the user is deleted first, so the saved list
		// replaces the old one rather than merging with it.
		dao.delete(RmsResourcesAuth.n(true).setRelateTab("rms_user")
				.setRelateField("pk_uuid").setRelateFk(pkUuid).setResourceType(resourceType));
		
		List<RmsResourcesAuth> rurs = dataList.stream().map(dataId -> {
			RmsResourcesAuth ur = RmsResourcesAuth.n();
			ur.setRelateTab("rms_user");
			ur.setRelateField("pk_uuid");
			ur.setRelateFk(pkUuid);
			ur.setResourceType(resourceType);
			ur.setDataId(dataId);
			// A data id listed in halfCheckList is stored as Y. For example, dataList A,B with
			// halfCheckList A gives A=Y and B=N, and a null or empty halfCheckList marks every id
			// N.
			if(!CollectionUtils.isEmpty(halfCheckList) && halfCheckList.contains(dataId)) {
				ur.setIsHalfCheck("Y");
			} else {
				ur.setIsHalfCheck("N");
			}
			// Every saved grant is marked as displayed.
			ur.setIsDisplay("Y");
			return ur;
		}).collect(Collectors.toList());
		dao.save(rurs);
		// On success the reply carries its own message code and text asking the user to log in
		// again to see the new permissions.
		return msg.setSuccessMsg(new Message("666", "用户权限已改变，请重新登录查看最新的权限")).msg();
	}
	
	/**
	 * Both checks always run, so when both fail the list message is set after the user message.
	 * type names the list in that message.
	 */
	private Return checkUserROle(String pkUuid, List<String> roleList, String type) {
		Return msg = new Return();
		if(StrUtils.isNull(pkUuid)) {
			msg.setFailMsg("用户编码不能为空");
		}
		if(CollectionUtils.isEmpty(roleList)) {
			msg.setFailMsg(type + "不能为空");
		}
		return msg;
	}
	
	
	/**
	 * 从选中列表中递归移除含有子节点的父节点数据
	 */
	@SuppressWarnings ("unchecked")
	private void removeParentId(List<Map<String, Object>> sourceList, List<String> checkedList) {
		// Walks the tree depth first. A node whose children list is non-empty loses its data_id
		// from checkedList and has its children searched, while leaf nodes are left alone.
		// List.remove drops only the first matching id.
		for (Map<String, Object> map : sourceList) {
			if(null != map.get("children") && !((Collection<Object>)map.get("children")).isEmpty()) {
				checkedList.remove(map.get("data_id"));
				Ulog.info("删除不需要的父节点数据" +map.get("data_id"));
				removeParentId((List<Map<String, Object>>)map.get("children"), checkedList);
			}
		}
	}
	
}
