/*
 * Manages hierarchical dictionary entries (SysEnum), where each entry points to its parent through
 * upEnum and top-level entries use the parent value "root". The add, modify and delete methods
 * write through the shared repository and then clear the "dicType" cache. queryDicByCode reads
 * that cache first and refills it from SQL on a miss, so any new write path must also clear it to
 * keep code lookups current. queryDic builds the whole tree by calling getChild recursively, which
 * issues one repository query per tree level.
 */
package com.evvivex.rms.dic.servers.impl;

import com.evvivex.cache.CacheManager;
import com.evvivex.model.sys.SysEnum;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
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
    public ReturnMsg addDic(SysEnum sysEnum) {
        Return msg = new Return();
        // The new id is set on the caller's object before any check, so the object placed in the
        // data table carries it.
        sysEnum.setEnumId(UUID.shortUUID());
        // The required-field checks only record failures and do not return. The method exits later
        // at the isSuccessflag check, but the duplicate-code check below returns at once.
        if (StrUtils.isNull(sysEnum.getEnumCode()))
            msg.setFailMsg("字典编码不能为空");
        if (StrUtils.isNull(sysEnum.getEnumName()))
            msg.setFailMsg("字典名称不能为空");
        if (StrUtils.isNull(sysEnum.getUpEnum()))
            msg.setFailMsg("父级节点不能为空");
        // Looks for an existing entry with the same parent and code, so a code must be unique
        // among siblings but may repeat under different parents.
        SysEnum menus = dao.findOne(SysEnum
                .n(true)
                .setUpEnum(sysEnum.getUpEnum())
                .setEnumCode(sysEnum.getEnumCode()));
        if (!StrUtils.isNull(menus)) {
            msg.setFailMsg("同一父节点下，字典编码不能重复");
            return msg.msg();
        }

        // With no order supplied, the new entry gets one more than the highest order among active
        // siblings (data flag "1"). For example, siblings ordered 0, 3 and 5 give 6, while no
        // siblings or an empty max give 0.
        if (StrUtils.isNull(sysEnum.getEnumOrder())) {
            SysEnum anEnum = new SysEnum();
            anEnum.where()
                    .addEq(SysEnum.DATA_FLAG, "1")
                    .addEq(SysEnum.UP_ENUM, sysEnum.getUpEnum());
            anEnum.groupBy().max(SysEnum.ENUM_ORDER);
            anEnum = dao.findOne(anEnum);
            // The maximum is read back as the extra property "max_enum_order" produced by the
            // group-by, not from the entity's own order field.
            sysEnum.setEnumOrder(null != anEnum.getOtherProperty("max_enum_order")
                    ? !StrUtils.isNull(anEnum.getOtherProperty("max_enum_order").toString())
                    ? Integer.parseInt(anEnum.getOtherProperty("max_enum_order").toString()) + 1
                    : 0
                    : 0);
        }
        if (!msg.isSuccessflag())
            return msg.msg();
        // The entity's own checkValue results are merged into the same result. The cache is
        // cleared and the row saved only if every check passed.
        msg.addReturn(sysEnum.checkValue());
        if (!msg.isSuccessflag())
            return msg.msg();
        // Clearing the cache before the save makes the next queryDicByCode reload its lists from
        // the database.
        CacheManager.removeHash("dicType");
        dao.save(sysEnum);
        msg.setDataTable(new Object[]{sysEnum});
        return msg.msg();
    }

    @Override
    public ReturnMsg delDic(SysEnum menu) {
        Return msg = new Return();
        // Existence is checked by id first, so an unknown id returns a failure message instead of
        // a delete that matches nothing.
        SysEnum menus = dao.findOne(SysEnum.n(true).setEnumId(menu.getEnumId()));
        if (StrUtils.isNull(menus)) {
            msg.setFailMsg("数据不存在");
            return msg.msg();
        }
        dao.delete(menu.where()
                .addEq(SysEnum.ENUM_ID, menu.getEnumId())
                .model());
        CacheManager.removeHash("dicType");
        return msg.msg();
    }

    @Override
    public ReturnMsg mdfDic(SysEnum menu) {
        // The result of the entity's own checkValue becomes the response. The update is then
        // limited to the row with the given id.
        Return msg = menu.checkValue();
        if (!msg.isSuccessflag())
            return msg.msg();
        menu.where()
                .addEq(SysEnum.ENUM_ID, menu.getEnumId());
        dao.update(menu);
        CacheManager.removeHash("dicType");
        return msg.msg();
    }

    @Override
    public ReturnMsg queryDic(SysEnum sysEnum) {
        // Only root-level entries are fetched here. Code, name and type filters use like matching
        // and are added only when non-blank. Descendants are attached afterwards.
        SysEnum dic = SysEnum
                .n(true)
                .setUpEnum("root");
        if(!StrUtils.isNull(sysEnum.getEnumCode()))
            dic.where().addLike(SysEnum.ENUM_CODE,sysEnum.getEnumCode());
        if(!StrUtils.isNull(sysEnum.getEnumName()))
            dic.where().addLike(SysEnum.ENUM_NAME,sysEnum.getEnumName());
        if(!StrUtils.isNull(sysEnum.getEnumType()))
            dic.where().addLike(SysEnum.ENUM_TYPE,sysEnum.getEnumType());
        dic.where().setCheckWhere(false);
        dic.setOrderBy(new Sort.Order[]{SysEnum.ENUM_ORDER.asc()});
        List<SysEnum> menus = (List<SysEnum>) dao.findAll(dic,true);
      
        // getChild changes these same objects in place, so the returned list carries the key,
        // title and children properties.
        getChild(menus);
        Return msg = new Return();
        msg.setDataList(menus, SysEnum.class);
        return msg.msg();
    }

    /**
     * Recursively attaches key/title and sorted children to each node.
     */
    private void getChild(List<SysEnum> menus) {
        // Collects this level's ids so that all their children come back in one IN query instead
        // of one query per node.
        List<String> ids = menus
                .stream()
                .map(SysEnum::getEnumId)
                .collect(Collectors.toList());
        List<SysEnum> child = dao.findAll(SysEnum
                .n()
                .where()
                .setCheckWhere(false)
                .addIn(SysEnum.UP_ENUM, ids)
                .model());
        // Children are grouped by parent id. The map stays empty when nothing came back, so the
        // loop below never meets a null map.
        Map<String, List<SysEnum>> groupByMenu = new HashMap<>();
        if (!CollectionUtils.isEmpty(child)) {
            groupByMenu =
                    child
                            .stream()
                            .collect(Collectors.groupingBy(SysEnum::getUpEnum));
        }
        // The lambda needs an effectively final reference, and groupByMenu is reassigned above.
        Map<String, List<SysEnum>> finalGroupByMenu = groupByMenu;
        menus
                .forEach(
                        menu -> {
                            menu.putOtherProperty("key", menu.getEnumId());
                            menu.putOtherProperty("title", menu.getEnumName());
                            if (!CollectionUtils.isEmpty(finalGroupByMenu)) {
                                List<SysEnum> sysEnumList = finalGroupByMenu.get(menu.getEnumId());
                                if (!CollectionUtils.isEmpty(sysEnumList)) {
                                    // Recursion goes one level deeper per call and stops at nodes
                                    // without children. Each subtree is built before its list is
                                    // sorted by enum order, ascending.
                                    getChild(sysEnumList);
                                    sysEnumList.sort(Comparator.comparing(SysEnum::getEnumOrder));
                                    menu.putOtherProperty("children", sysEnumList);
                                }
                            }
                        }
                );
    }

    @Override
    public ReturnMsg queryDicNoPage() {
        SysEnum dic = SysEnum
                .n(true)
                .setUpEnum("root");
        dic.setOrderBy(new Sort.Order[]{SysEnum.ENUM_ORDER.asc()});
        // Unlike queryDic, this returns only active root entries and loads no children, giving a
        // flat list of dictionary types.
        dic.where().addEq(SysEnum.DATA_FLAG,"1");
        List<SysEnum> menus = (List<SysEnum>) dao.findAll(dic);
        menus
                .forEach(
                        menu -> {
                            menu.putOtherProperty("key", menu.getEnumId());
                            menu.putOtherProperty("title", menu.getEnumName());
                        }
                );
        Return msg = new Return();
        msg.setDataList(menus, SysEnum.class);
        return msg.msg();
    }

    @Override
    public ReturnMsg queryDicByCode(String enumCode) {
        Return msg = new Return();
        // A blank code returns an empty success result without touching the cache or the database.
        if(StrUtils.isNull(enumCode))
            return msg.msg();
        // The "dicType" hash is keyed by a parent's code and holds that parent's child rows as
        // column maps.
        List<Map<String,Object>> list = (List<Map<String,Object>>)CacheManager.getHash("dicType",enumCode);
        // An empty cached list counts as a miss, so a code with no children is queried again on
        // every call.
        if(CollectionUtils.isEmpty(list)){
            List<String> args = new ArrayList<>(Arrays.asList("1",enumCode));
            // The subquery picks active parents with this code, and the outer query returns all
            // their children by order. Because codes are unique only per parent, children of
            // several same-coded parents come back merged.
            String sql = "select * from sys_enum e " +
                    "where e.up_enum in (select  m.enum_id from sys_enum m where m.data_flag = ? and m.enum_code = ?) " +
                    "order by e.enum_order ";
            list = dao.findAll(sql,false,dao.args(args));
            CacheManager.putHash("dicType",enumCode,list);
        }
        msg.setDataList(list);
        return msg.msg();
    }

    @Override
    public ReturnMsg delDicList(List<String> ids) {
        Return msg = new Return();
        if(CollectionUtils.isEmpty(ids))
            msg.setFailMsg("字典id列表不能为空");
        if(!msg.isSuccessflag())
            return msg.msg();
        dao.delete(SysEnum.n(true)
                .where()
                .addIn(SysEnum.ENUM_ID,ids)
                .model());
        // Clears the dicType cache after the bulk delete so that code lookups reload.
        CacheManager.remove("dicType");
        return msg.msg();
    }

    @Override
    public ReturnMsg queryDicList(List<String> codes) {
        Return msg = new Return();
        if(CollectionUtils.isEmpty(codes))
            msg.setFailMsg("字典code列表不能为空");
        if(!msg.isSuccessflag())
            return msg.msg();
        // The first pass loads only the code and id of active entries whose code is in the list.
        List<SysEnum> sysEnums = dao.findAll(SysEnum.n(true)
                .select(SysEnum.ENUM_CODE,SysEnum.ENUM_ID)
                .where()
                .addEq(SysEnum.DATA_FLAG,"1")
                .addIn(SysEnum.ENUM_CODE,codes)
                .model()
                .setOrderBy(SysEnum.ENUM_ORDER.asc()));
        Map<String,Object> m = new HashMap<>();
        // Issues one child query per matched entry, and the result map is keyed by code. Codes [a,
        // b] give {a: children of a, b: children of b}, and a repeated code keeps only the last
        // entry's children.
        for(SysEnum s : sysEnums){
            m.put(s.getEnumCode(),dao.findAll(
                    SysEnum.n(true)
                    .where()
                    .addEq(SysEnum.UP_ENUM,s.getEnumId())
                    .model()
                    .setOrderBy(SysEnum.ENUM_ORDER.asc())));
        }
        msg.setDataTable(m);
        return msg.msg();
    }
}
