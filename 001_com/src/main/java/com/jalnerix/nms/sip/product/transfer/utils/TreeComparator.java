/*
 * Compares an old and a new tree of TreeNode and builds a tree that holds only the paths where
 * they differ. At the same time it appends flat change records (link_uuid, origin/new, status) to
 * the caller's diffData list. Children are paired by field id and ordered by display order. Node
 * values that look like JSON objects are compared by an MD5 hash taken after the bookkeeping
 * columns are removed at every nesting level. Plain values are compared as they are.
 * recursiveAddTree expands subtrees that exist only on the new side, and removeFieldFromJson and
 * removeFieldRecursively do the column stripping.
 */
package com.jalnerix.nms.sip.product.transfer.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.evvivex.utils.CodecUtils;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;

public class TreeComparator {

    /**
     * These six columns are removed from every object level before hashing, so two records that
     * differ only in them count as equal.
     */
    private static final String[] baseClmList = {
            "serno",
            "crt_user",
            "crt_date",
            "mdf_user",
            "mdf_date",
            "rn"
    };

    private static final Set<String> baseClmSet = new HashSet<>(Arrays.asList("serno", "crt_user", "crt_date", "mdf_user", "mdf_date","rn"));

    /**
     * Applied to the whole value: only text that starts with { and ends with } counts as JSON.
     * Because . does not match line breaks here, a JSON value that spans several lines is compared
     * as raw text.
     */
    private static final String JSON_PATTERN = "^\\{.*\\}$";
    /**
     * 对比两个树，输出差异
     */
    public static TreeNode buildDiffTree(TreeNode node1, TreeNode node2, List<Map<String, Object>> diffData) {
        // Returns null when this subtree has no difference. diffData is only appended to, and the
        // input trees are changed in place because null children are removed from them.
        if (node1 == null && node2 == null) {
            return null;
        }
        // A part the product lacks (a risk without rule folder, say) comes as a null child: no node.
        Stream.of(node1, node2).filter(Objects::nonNull).forEach(n -> n.getChildren().removeIf(Objects::isNull));
        // With both sides present, the node counts as modified when the stripped hashes differ.
        // Otherwise it can only appear as a path to changed descendants.
        if (node1 != null  && node2 != null ) {
            if (!getMd5(node1.getValue()).equals(getMd5(node2.getValue()))) {
                TreeNode tempNode = node1 == null ? node2 : node1;
                String uuid = tempNode.getValue();
                // Values longer than 64 characters are replaced by a freshly generated id, and the
                // diff row and the diff node share that id. Example: a 300-character JSON value
                // gets a new UUID, while a 32-character uuid is kept as it is.
                if (uuid.length() > 64) {
                    uuid = com.evvivex.utils.UUID.uuid();
                }
                String finalUuid = uuid;
                diffData.add(new HashMap<String, Object>(){{
                    put("link_uuid", finalUuid);
                    put("origin", node1.getValue());
                    put("new", node2.getValue());
                    put("status", CompareEnum.Status.M.getType());
                }});
                TreeNode diffNode = new TreeNode(node2.getFieldId(), uuid, node2.getLabel(), node2.getTag(), CompareEnum.Status.M.getType());
                // Child lists are merged by field id. When both sides have the same id, the first
                // entry, node1's, is kept, and the result is sorted by display order. A repeated
                // field id within one side is reduced to its first child.
                List<TreeNode> mergedList = Stream.concat(node1.getChildren().stream(), node2.getChildren().stream())
                        .collect(Collectors.toMap(
                                TreeNode::getFieldId,
                                Function.identity(),
                                (existing, replacement) -> existing))
                        .values()
                        .stream().sorted(Comparator.comparing(TreeNode::getDisplayOrder))
                        .collect(Collectors.toList());
                for (int i = 0; i < mergedList.size(); i++) {
                    int finalI = i;
                    // For each merged field id, the matching child is looked up on each side. A
                    // side without it passes null, and the recursive call then reports that child
                    // as added or deleted.
                    List<TreeNode> collect1 = node1.getChildren().stream().filter(p -> p.getFieldId().equals(mergedList.get(finalI).getFieldId())).collect(Collectors.toList());
                    TreeNode child1 = collect1.isEmpty() ?  null : collect1.get(0);
                    List<TreeNode> collect2 = node2.getChildren().stream().filter(p -> p.getFieldId().equals(mergedList.get(finalI).getFieldId())).collect(Collectors.toList());
                    TreeNode child2 = collect2.isEmpty() ?  null : collect2.get(0);
                    TreeNode childDiff = buildDiffTree(child1, child2, diffData);
                    if (childDiff != null) {
                        diffNode.getChildren().add(childDiff);
                    }
                }
                return diffNode.getChildren().isEmpty() && node1.getValue().equals(node2.getValue()) ? null : diffNode;
            } else  {
                // The node itself is unchanged. It is returned as a bare path node, with no
                // status, only when some descendant differs, so the result shows where the change
                // sits.
                List<TreeNode> diffChildren = new ArrayList<>();
                List<TreeNode> mergedList = Stream.concat(node1.getChildren().stream(), node2.getChildren().stream())
                        .collect(Collectors.toMap(
                                TreeNode::getFieldId,
                                Function.identity(),
                                (existing, replacement) -> existing))
                        .values()
                        .stream().sorted(Comparator.comparing(TreeNode::getDisplayOrder))
                        .collect(Collectors.toList());
                for (int i = 0; i < mergedList.size(); i++) {
                    int finalI = i;
                    List<TreeNode> collect1 = node1.getChildren().stream().filter(p -> p.getFieldId().equals(mergedList.get(finalI).getFieldId())).collect(Collectors.toList());
                    TreeNode child1 = collect1.isEmpty() ?  null : collect1.get(0);
                    List<TreeNode> collect2 = node2.getChildren().stream().filter(p -> p.getFieldId().equals(mergedList.get(finalI).getFieldId())).collect(Collectors.toList());
                    TreeNode child2 = collect2.isEmpty() ?  null : collect2.get(0);
                    TreeNode childDiff = buildDiffTree(child1, child2, diffData);
                    if (childDiff != null) {
                        diffChildren.add(childDiff);
                    }
                }
                if (!diffChildren.isEmpty()){
                    TreeNode pathNode = new TreeNode(node1.getValue(), node1.getLabel());
                    pathNode.setChildren(diffChildren);
                    return pathNode;
                }
            }
        } else {    // 新增项 | 删除项
            // Exactly one side is present: node1 alone means deleted and node2 alone means added.
            TreeNode tempNode = node1 == null ? node2 : node1;
            String uuid = tempNode.getValue();
            if (uuid.length() > 64) {
                uuid = com.evvivex.utils.UUID.uuid();
            }
            TreeNode treeNode = new TreeNode(uuid, node1 == null ? node2.getLabel() : node1.getLabel());
            treeNode.setTag(node1 == null ? node2.getTag() : node1.getTag());
            // A deletion is recorded once, for this node only. Its children are not walked, so a
            // deleted subtree shows up as a single node.
            if (node1 != null) {
                String finalUuid = uuid;
                diffData.add(new HashMap<String, Object>() {{
                    put("link_uuid", finalUuid);
                    put("origin", tempNode.getValue());
                    put("status", CompareEnum.Status.D.getType());
                }});
                treeNode.setStatus(CompareEnum.Status.D.getType());
            } else {
                treeNode.setStatus(CompareEnum.Status.A.getType());
                // An added leaf is recorded here. An added node that has children is not recorded
                // itself: recursiveAddTree records its leaves and builds the whole subtree under
                // treeNode with status A.
                if (CollectionUtils.isEmpty(node2.getChildren())) {
                    String finalUuid = uuid;
                    diffData.add(new HashMap<String, Object>(){{
                        put("link_uuid", finalUuid);
                        put("new", tempNode.getValue());
                        put("status", CompareEnum.Status.A.getType());
                    }});
                }else {
                    recursiveAddTree(node2,treeNode,diffData);
                }
            }
            return treeNode;
        }
        // Reached when both sides hash equal and no descendant differs.
        return null;
    }

    /**
     * 用于可视化
     */
    public static void printTree(TreeNode node, int indent) {
        // Prints each node's value on its own line, indented by two spaces per level of depth.
        if (node != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < indent; i++) {
                sb.append("  ");
            }
            String spaces = sb.toString();
            System.out.println(spaces +  node.getValue());

            for (TreeNode child : node.getChildren()) {
                printTree(child, indent + 1);
            }
        }
    }

    /**
     * 递归遍历origin树，将数据添加到新树
     */
    public static void recursiveAddTree(TreeNode originTree,TreeNode diffTree,List<Map<String, Object>> diffData){
        // Every descendant becomes an A-status node under diffTree, but only leaves produce
        // diffData rows. Example: an added folder holding two rules adds two rows, one for each
        // rule.
        originTree.getChildren().removeIf(Objects::isNull);
        for (TreeNode child : originTree.getChildren()){
            String uuid = child.getValue();
            // Same 64-character rule as in buildDiffTree, so a child's diff node and its diffData
            // row carry the same id.
            if (uuid.length() > 64) {
                uuid = com.evvivex.utils.UUID.uuid();
            }
            if (CollectionUtils.isEmpty(child.getChildren())) {
                String finalUuid = uuid;
                diffData.add(new HashMap<String, Object>(){{
                    put("link_uuid", finalUuid);
                    put("new", child.getValue());
                    put("status", CompareEnum.Status.A.getType());
                }});
            }
            TreeNode childDiff = new TreeNode(child.getFieldId(),uuid,child.getLabel(),child.getTag(),CompareEnum.Status.A.getType());
            diffTree.getChildren().add(childDiff);
            recursiveAddTree(child, childDiff,diffData);
        }
    }

    public static String getMd5(String jsonString) {
        // Non-JSON values are returned unchanged, so the caller compares the raw strings. Jackson
        // keeps the input's field order, so the same fields in a different order produce a
        // different hash.
        if (!jsonString.matches(JSON_PATTERN)) {
            return jsonString;
        }
        String json = removeFieldFromJson(jsonString);
        return CodecUtils.md5(json);
    }


    /**
     * 从 JSON 字符串中删除基础字段。
     * @param jsonString 原始 JSON 字符串
     * @return 删除基础字段后的 JSON 字符串
     */
    public static String removeFieldFromJson(String jsonString) {
        // A new mapper is created on every call, and this method runs once for each JSON-valued
        // node compared.
        ObjectMapper mapper = new ObjectMapper();
        try {
            // 将 JSON 字符串读取为 JsonNode
            JsonNode rootNode = mapper.readTree(jsonString);

            // 检查是否为对象节点
            if (!rootNode.isObject()) {
                return jsonString;
            }

            // 删除基础字段
            for (String removeField : baseClmList) {
                ((ObjectNode) rootNode).remove(removeField);
            }

            // 迭代处理所有子节点
            ((ObjectNode) rootNode).fieldNames().forEachRemaining(key -> {
                removeFieldRecursively(rootNode.get(key));
            });

            // 将处理后的 JsonNode 转换回 JSON 字符串并返回
            return mapper.writeValueAsString(rootNode);
        } catch (Exception e) {
            throw new RuntimeException("Invalid JSON string: " + jsonString, e);
        }
    }

    /**
     * 递归删除子节点中的基础字段。
     * @param node 当前处理的 JsonNode
     */
    private static void removeFieldRecursively(JsonNode node) {
        // Objects lose the bookkeeping columns and are descended into, and arrays are walked
        // element by element. Scalars stop the recursion.
        if (node.isObject()) {
            // 删除基础字段
            for (String removeField : baseClmList) {
                ((ObjectNode) node).remove(removeField);
            }

            // 迭代处理所有子节点
            ((ObjectNode) node).fieldNames().forEachRemaining(key -> {
                removeFieldRecursively(node.get(key));
            });
        } else if (node.isArray()) {
            // 迭代处理数组中的每个元素
            node.forEach(childNode -> removeFieldRecursively(childNode));
        }
    }



    /**
     * 测试
     */
    public static void main(String[] args) {
        // Manual check: prints whether the sample matches the JSON pattern, then prints the sample
        // with the bookkeeping columns removed at every level.
        String jsonString = "{\"serno\":\"422520269456707584\",\"collection\":\"\",\"fmNodeList\":\"\",\"fmNodeTemplateList\":\"\",\"fmRouterList\":\"\",\"fmTemplateList\":\"\",\"scpzMaterialTagsRelationList\":[{\"serno\":\"456542070696218624\",\"scpzTags\":{\"serno\":\"376782786886799360\",\"crt_user\":\"login_user\",\"mdf_user\":\"login_user\",\"crt_date\":\"2025-06-03 10:24:46\",\"mdf_date\":\"2025-06-03 10:24:46\",\"data_flag\":\"1\",\"patch_memo\":\"\",\"tag_categories\":\"eTong\",\"tag_id\":\"VOydYgCP\",\"tag_name\":\"178\",\"rn\":1},\"crt_user\":\"login_user\",\"mdf_user\":\"login_user\",\"crt_date\":\"2025-06-03 10:24:03\",\"mdf_date\":\"2025-06-03 10:24:03\",\"data_flag\":\"1\",\"patch_memo\":\"\",\"relation_field\":\"flow_uuid\",\"relation_fk\":\"21ca8fed33f14b7c8705e97d6dd6d7b6\",\"relation_tab\":\"fm_flow\",\"relation_uuid\":\"81bf1c712dd94fc7ac7b3163a686369c\",\"tag_belongs\":\"flow\",\"tag_id\":\"VOydYgCP\",\"rn\":1}],\"wtIssueList\":\"\",\"tags\":\"\",\"fmFlowRelations\":\"\",\"childFmFlows\":\"\",\"crt_user\":\"login_user\",\"mdf_user\":\"login_user\",\"crt_date\":\"2024-08-13 18:24:42\",\"mdf_date\":\"2025-06-03 10:23:59\",\"data_flag\":\"1\",\"channel\":\"1\",\"coll_id\":\"59952bce85644bbb86aa37b0d2cf6eab\",\"flow_desc\":\"\",\"flow_name\":\"主流程-master\",\"flow_no\":\"1\",\"flow_url\":\"staticData/flow/2025/04/18/1744966798462.png\",\"flow_uuid\":\"21ca8fed33f14b7c8705e97d6dd6d7b6\",\"patch_memo\":\"\",\"delivery_platform\":\"eTong\",\"is_master\":\"Y\",\"is_enable\":\"N\"}";
        System.out.println(jsonString.matches(JSON_PATTERN));
        String json = removeFieldFromJson(jsonString);
        System.out.println(json);
    }

}
