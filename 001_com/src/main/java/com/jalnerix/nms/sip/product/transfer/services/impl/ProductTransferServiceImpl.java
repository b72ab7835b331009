/*
 * Moves insurance products between environments as zip packages and rebuilds rule links in the
 * design structure. Export writes each product's JSON, its channel publish rows and its rate
 * tables as Excel into a timestamped folder, then zips that folder. Import, compare and propose
 * each unzip an upload into a fresh timestamped folder and sort its files with getAllFiles; then
 * import hands off to the async service under a sync task, compare builds diff trees against the
 * database, and propose merges into existing products and saves them. transferRule rewrites
 * dsn_rules relate keys and replaces rule-type structure nodes with DsnStructureRules rows.
 * importData truncates a table and batch-inserts spreadsheet rows after checking each column
 * against the schema.
 */
package com.jalnerix.nms.sip.product.transfer.services.impl;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.nms.sip.design.utils.ListUtil;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.DsnStructureRules;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProductSyncTask;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipProductsChannel;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.product.rate.services.IRateService;
import com.jalnerix.nms.sip.product.transfer.domain.product.Product;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.services.IProductTransferAsyncService;
import com.jalnerix.nms.sip.product.transfer.services.IProductTransferService;
import com.jalnerix.nms.sip.product.transfer.utils.TreeComparator;
import com.jalnerix.nms.sip.product.utils.EasyExcelUtil;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.logger.Env;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.utils.SqlMapper;
import com.evvivex.utils.CodecUtils;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.FileUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring service bean; all queries, updates and deletes go through the shared repository field,
 * and product import work is passed to the async service.
 */
@EnableAsync
@Service
public class ProductTransferServiceImpl implements IProductTransferService {

	/**
	 * Shared repository used by every method here for model queries, raw SQL, saves and the JDBC
	 * template.
	 */
	@Autowired
	private AbsModelRepository dao;

	@Autowired
	private IRateService rateService;

	/**
	 * Receives the unzipped file lists of an import so the upload request can return before the
	 * products are written.
	 */
	@Autowired
	private IProductTransferAsyncService transferAsyncService;

	/**
	 * Serves both as the extension of the export archive and as the only extension the upload
	 * check accepts.
	 */
	private static final String ALLOW_SUFFIX = ".zip";

	@Override
	public ReturnMsg exportProduct(List<Map<String, Object>> products) {
		Return msg = new Return();
		String currentTimeMillis = String.valueOf(System.currentTimeMillis());
		String basePath = Env.env().baseDir() +
				"product/export/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/"
				+ currentTimeMillis + "/";
		List<String> list;
		// Each map must carry a product_uuid; one product JSON, its rate Excel files and one
		// publish JSON are written per entry.
		for (Map<String, Object> prd : products) {
			Product p = new Product();
			String prdUuid = (String) prd.get("product_uuid");
			p.load(prdUuid);
			// The list is rebuilt per product, so each JSON file holds exactly one serialized
			// product.
			list = new ArrayList<>();
			list.add(JsonUtils.toJson(p));

			FileUtils.writeFile(basePath + "/" + prdUuid + ".json", list);
			this.loadRateExcel(basePath + "/", prdUuid);
			List<String> publishList = new ArrayList<>();
			// The publish file holds every SipProductsChannel row of the product as one JSON array
			// line.
			publishList.add(JsonUtils.toJson(dao.findAll(SipProductsChannel.n().where().addEq(SipProductsChannel.PRODUCT_UUID, prdUuid).model())));
			FileUtils.writeFile(basePath + "/" + prdUuid + "_publish" + ".json", publishList);
		}
		String target = Env.env().baseDir() +
				"product/export/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/"
				+ currentTimeMillis + ALLOW_SUFFIX;
		Ulog.info("basePath----" + basePath);
		Ulog.info("target----" + target);
		// Only .json and .xlsx files from the folder go into the archive.
		String zip = FileUtils.zip(basePath, target, new String[]{".json", ".xlsx"});
		Ulog.info("zip----" + zip);

		// The computed target path is returned to the caller, not the value returned by zip, which
		// is only logged.
		msg.getDataTable().put("zipPath", target);
		return msg.msg();
	}

	@Override
	public ReturnMsg querySyncTask(SipProductSyncTask task) {
		Return r = new Return();
		if (!StrUtils.isNull(task.getProductUuid())) {
			task.where().addLike(SipProductSyncTask.PRODUCT_UUID, task.getProductUuid());
		}
		if (!StrUtils.isNull(task.getTaskType())) {
			task.where().addEq(SipProductSyncTask.TASK_TYPE, task.getTaskType());
		}
		task.setOrderBy(SipProductSyncTask.MDF_DATE.desc());
		r.setDataTable(new Object[]{dao.findOne(task)});
		return r.msg();
	}

	/**
	 * 费率excel导出
	 *
	 * @param path    导出路径
	 * @param prdUuid 产品uuid
	 */
	public void loadRateExcel(String path, String prdUuid) {

		// Step one gathers the risk uuids bound to the product; they are treated as the main
		// risks.
		SipProductRisks sipProductRisks = new SipProductRisks();
		sipProductRisks.select(SipProductRisks.RISK_UUID)
				.where()
				.addIn(SipProductRisks.PRODUCT_UUID, new String[]{prdUuid});

		List<SipProductRisks> sipProductRisksList = (List<SipProductRisks>) dao.findAll(sipProductRisks);
		List<String> mainRiskList = sipProductRisksList.stream().map(r -> r.getRiskUuid()).collect(Collectors.toList());

		// Without main risks there is nothing to export and no Excel file is written.
		if (CollectionUtils.isEmpty(mainRiskList)) {
			Ulog.info("产品uuid--" + prdUuid + "下没有主险信息");
			return;
		}

		// Step two reads every risk related to a main risk, together with its relation type.
		SipRiskRelation sipRiskRelation = new SipRiskRelation();
		sipRiskRelation.select(SipRiskRelation.RISK_UUID, SipRiskRelation.RELATION_TYPE)
				.where()
				.addIn(SipRiskRelation.MAIN_RISK, mainRiskList);

		List<SipRiskRelation> sipRiskRelationList = (List<SipRiskRelation>) dao.findAll(sipRiskRelation);
		List<String> otherRiskList = new ArrayList<>();
		List<String> accyRiskList = new ArrayList<>();
		for (SipRiskRelation srr : sipRiskRelationList) {
			String riskUuid = srr.getRiskUuid();
			// Each related risk is kept, and those of type ADDED are also collected to follow one
			// more level down.
			if ("ADDED".equals(srr.getRelationType())) {
				accyRiskList.add(riskUuid);
			}
			otherRiskList.add(riskUuid);
		}
		// Step three reads the risks related to the ADDED risks, so the walk reaches at most two
		// hops from the main risks.
		if (CollectionUtils.isNotEmpty(accyRiskList)) {
			SipRiskRelation relation = new SipRiskRelation();
			relation.select(SipRiskRelation.RISK_UUID, SipRiskRelation.RELATION_TYPE)
					.where()
					.addIn(SipRiskRelation.MAIN_RISK, accyRiskList);

			List<SipRiskRelation> accyRiskRelationList = (List<SipRiskRelation>) dao.findAll(relation);
			if (CollectionUtils.isNotEmpty(accyRiskRelationList)) {
				otherRiskList.addAll(accyRiskRelationList.stream().map(r -> r.getRiskUuid()).collect(Collectors.toList()));
			}
		}

		List<String> allRiskList = new ArrayList<>(mainRiskList);
		allRiskList.addAll(otherRiskList);

		// Main, related and second-level risks can overlap, so duplicates are dropped before
		// querying.
		allRiskList = allRiskList.stream().distinct().collect(Collectors.toList());

		// Only risks that have a risk number can map to a rate table.
		SipRisks sipRisk = new SipRisks();
		sipRisk.select(SipRisks.RISK_NO)
				.where()
				.addIsNotNull(SipRisks.RISK_NO)
				.addIn(SipRisks.RISK_UUID, allRiskList);
		List<SipRisks> sipRisksList = (List<SipRisks>) dao.findAll(sipRisk);

		if (CollectionUtils.isEmpty(sipRisksList)) {
			Ulog.info("产品uuid--" + prdUuid + "下没有risk_no不为空的险种");
			return;
		}

		// Risk numbers are lower-cased both for the FIELD_5 match below and for building table
		// names.
		List<String> allRiskNoList = sipRisksList.stream().map(r -> r.getRiskNo().toLowerCase()).collect(Collectors.toList());

		// Each DsnDynamicData row names one rate table through FIELD_5 and FIELD_2, and RELATE_FK
		// becomes the sheet name and part of the file name.
		DsnDynamicData dsnDynamicData = new DsnDynamicData();
		dsnDynamicData.select(DsnDynamicData.FIELD_5, DsnDynamicData.FIELD_2, DsnDynamicData.RELATE_FK)
				.where()
				.addIn(DsnDynamicData.FIELD_5, allRiskNoList);

		List<DsnDynamicData> dsnDynamicDataList = (List<DsnDynamicData>) dao.findAll(dsnDynamicData);

		// Audit columns that are left out of the Excel header.
		List<String> removeList = Arrays.asList("serno", "crt_date", "mdf_date", "crt_user", "mdf_user", "data_flag", "patch_memo", "rn");
		if (CollectionUtils.isNotEmpty(dsnDynamicDataList)) {
			for (DsnDynamicData ddd : dsnDynamicDataList) {
				String riskNo = ddd.getField5().toLowerCase();
				String relateFk = ddd.getRelateFk();
				// Table name pattern: with risk number "abc" and FIELD_2 "01" the table read is
				// dsn_rate_abc_01.
				String fileName = "dsn_rate_" + riskNo + "_" + ddd.getField2();
				List<Map<String, Object>> excelDate = new ArrayList<>();
				List<Map<String, Object>> excelColumnDate = new ArrayList<>();
				// A failing query is only printed, leaving both lists empty, so that table is
				// skipped and the loop goes on with the next one.
				try {
					SqlMapper sqlMapper = new SqlMapper();
					sqlMapper.setSql("select *from " + fileName);
					excelDate = dao.findAll(sqlMapper.getSql() + " \uff03NOTCHECK", dao.args(sqlMapper.getValue()));

					SqlMapper columnSqlMapper = new SqlMapper();
					columnSqlMapper.setSql("select column_name  from Information_schema.columns where table_Name = ? ");
					List<Object> fileNameList = new ArrayList<>();
					fileNameList.add(fileName);
					columnSqlMapper.setValue(fileNameList);
					// Column names come from information_schema for the same table name, bound as
					// a parameter.
					excelColumnDate = dao.findAll(columnSqlMapper.getSql() + " \uff03NOTCHECK", dao.args(columnSqlMapper.getValue()));
					if (CollectionUtils.isNotEmpty(excelColumnDate)) {
						excelColumnDate = excelColumnDate.stream().distinct().collect(Collectors.toList());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A table with no rows produces no file, even when its columns were found.
				if (CollectionUtils.isNotEmpty(excelDate)) {
					excelDate.removeAll(removeList);

					// Column names minus the audit columns are used both as header names and as
					// map keys for the rows.
					List<String> fieldList = new ArrayList<>();
					for (Map<String, Object> map : excelColumnDate) {
						String columnName = map.get("column_name").toString();
						if (!removeList.contains(columnName)) {
							fieldList.add(columnName);
						}
					}

					// File name example: table dsn_rate_abc_01, product P1, relate key R9 gives
					// dsn_rate_abc_01-P1-R9.xlsx, with one sheet named R9.
					EasyExcelUtil.writeExcel(null, path + fileName + "-" + prdUuid + "-" + relateFk + ".xlsx", relateFk,
							fieldList, fieldList, excelDate);
				}
			}
		}
	}

	@Override
	public ReturnMsg importProduct(MultipartFile file, String md5, String taskType) {
		// Marks the request source on the thread context before any other work.
		ThreadLocalContext.get().setRqstSource("insure");
		//文件目录
		String basePath = Env.env().baseDir() +
				"product/import/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + System.currentTimeMillis()
				+ "/";

		//Import product zip package
		Return msg = unzipFile(file, md5, basePath);
		// A failed size, suffix or md5 check returns straight away and no task is created.
		if (!msg.isSuccessflag()) {
			msg.setFailMsg("上传失败");
			return msg.msg();
		}

		File importDir = new File(basePath);
		List<File> fileList = new ArrayList<>();
		List<File> rateExcelList = new ArrayList<>();
		List<File> publishList = new ArrayList<>();

		//Recursive address
		getAllFiles(importDir, fileList, rateExcelList, publishList);

		// The user is read here on the request thread because the thread-local context belongs to
		// that thread; it is passed on to the async call.
		User user = ThreadLocalContext.get().getUser();

		// Product uuids are file names without extension, e.g. P1.json gives P1.
		List<String> uuidList = fileList.stream().map(p -> p.getName().substring(0, p.getName().lastIndexOf("."))).collect(Collectors.toList());
		SipProducts product = SipProducts.n();
		product.where().addIn(SipProducts.PRODUCT_UUID, uuidList);
		// Only products already in the database add their name and uuid to the task, so new
		// products in the package do not show up in it.
		List<SipProducts> sipProductsList = (List<SipProducts>) dao.findAll(product);

		StringJoiner nameJoiner = new StringJoiner(",");
		StringJoiner uuidJoiner = new StringJoiner(",");

		sipProductsList.forEach(p -> {
			nameJoiner.add(p.getProductName());
			uuidJoiner.add(p.getProductUuid());
		});

		// The task is saved with state ING before the async call, and its serno is handed over so
		// the async work can report against this row.
		SipProductSyncTask task = new SipProductSyncTask();
		task.setTaskName(nameJoiner.toString());
		task.setProductUuid(uuidJoiner.toString());
		task.setFuncModule("PRODUCT");
		task.setTaskType("IMP");
		task.setTaskState("ING");
		task.setIsZipDel("1");
		String serno = UUID.uuid();
		task.setSerno(serno);
		dao.save(task);
		transferAsyncService.importProductAsync(fileList, rateExcelList, publishList, user, serno, basePath);

		return msg.msg();
	}

	@Override
	public ReturnMsg compareProduct(MultipartFile newFile) {
		String basePath = Env.env().baseDir() +
				"product/import/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + System.currentTimeMillis()
				+ "/";
		//Import product zip package
		Return msg = unzipFile(newFile, null, basePath);
		if (!msg.isSuccessflag()) {
			msg.setFailMsg("上传失败");
			return msg.msg();
		}
		File importDir = new File(basePath);
		List<File> fileList = new ArrayList<>();
		List<File> rateExcelList = new ArrayList<>();
		List<File> publishList = new ArrayList<>();
		//Recursive address
		getAllFiles(importDir, fileList, rateExcelList, publishList);
		Return ret = new Return();
		// one diff tree per product (a list of them when the package holds several), one diff list for all
		List<TreeNode> diffTrees = new ArrayList<>();
		// Difference rows from all products build up in this one list.
		List<Map<String, Object>> diffData = new ArrayList<>();
		for (File file : fileList) {
			String pdrUuid = file.getName().substring(0, file.getName().lastIndexOf("."));
			// 方法：文件读流转换为字符串
			StringBuffer buffer = new StringBuffer();
			// Lines are joined with no separator, which keeps valid JSON intact; any read error
			// aborts the whole comparison.
			try (InputStream inputStream = new FileInputStream(file); BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
				String line = reader.readLine();
				while (line != null) {
					buffer.append(line);
					line = reader.readLine();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			String result = buffer.toString();

			// 方法：转换字符串为java对象
			Product importProduct = JsonUtils.json2Class(result, Product.class);

			String imports = JsonUtils.toJson(importProduct);
			System.out.println("导入的产品信息》》》》》》》》》》》》》》》》》》》：" + imports);

			//查询该产品在数据库中的数据，匹配差异
			Product dbProduct = new Product();
			// Loads the current database state of the same uuid to compare against.
			dbProduct.load(pdrUuid);

			String dbPrd = JsonUtils.toJson(dbProduct);
			System.out.println("查询出的产品信息》》》》》》》》》》》》》》》》》》》：" + dbPrd);

			//Compare the differences between structure node and database node
			TreeNode diffTree = TreeComparator.buildDiffTree(importProduct.fetchTreeNode(), dbProduct.fetchTreeNode(), diffData);
			diffTrees.add(diffTree);
			// Rewritten on each pass; after the loop one product yields the tree itself and
			// several yield the list; an empty package leaves both keys unset.
			ret.getDataTable().put("diffTree", diffTrees.size() == 1 ? diffTree : diffTrees);
			ret.getDataTable().put("diffData", diffData);

		}
		return ret.msg();
	}

	@Override
	public ReturnMsg importPropose(MultipartFile file, String md5) throws Exception {
		String basePath = Env.env().baseDir() +
				"product/import/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + System.currentTimeMillis()
				+ "/";

		//Import product zip package
		Return msg = unzipFile(file, md5, basePath);
		if (!msg.isSuccessflag()) {
			msg.setFailMsg("上传失败");
			return msg.msg();
		}
		File importDir = new File(basePath);
		List<File> fileList = new ArrayList<>();
		List<File> rateExcelList = new ArrayList<>();
		List<File> publishList = new ArrayList<>();

		//Recursive address
		getAllFiles(importDir, fileList, rateExcelList, publishList);

		//按照产品维度还原数据，产品在数据库中需已存在，合并导入数据后保存
		for (File aProduct : fileList) {
			String pdrUuid = aProduct.getName().substring(0, aProduct.getName().lastIndexOf("."));
			SipProducts prd = new SipProducts();
			prd.where().addEq(SipProducts.PRODUCT_UUID, pdrUuid);
			// A product with no serno stops the whole import with a business exception; products
			// handled earlier in the loop stay saved.
			if (StrUtils.isNull((dao.findOne(prd).getSerno())))
				throw new BusinessException(new Message("2016027", "分公司产品策略删除成功"));

			StringBuffer buffer = new StringBuffer();
			try (InputStream inputStream = new FileInputStream(aProduct); BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
				String line = reader.readLine();
				while (line != null) {
					buffer.append(line);
					line = reader.readLine();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			String result = buffer.toString();

			// 方法：转换字符串为java对象
			Product importProduct = JsonUtils.json2Class(result, Product.class);

			String imports = JsonUtils.toJson(importProduct);
			System.out.println("导入的产品信息》》》》》》》》》》》》》》》》》》》：" + imports);

			Product dbProduct = new Product();
			dbProduct.load(pdrUuid);
			String dbPrd = JsonUtils.toJson(dbProduct);
			System.out.println("查询出的产品信息》》》》》》》》》》》》》》》》》》》：" + dbPrd);
			// The database copy is the merge target, so what it holds beyond the import is kept
			// before saving.
			dbProduct.merge(importProduct);
			dbPrd = JsonUtils.toJson(dbProduct);
			System.out.println("merger后的的产品信息》》》》》》》》》》》》》》》》》》》：" + dbPrd);
			dbProduct.save();
		}
		msg.setSuccessMsg("上传成功");
		return msg.msg();
	}

	@Override
	public ReturnMsg transferRule(String delFlag) {
		Return msg = new Return();
		if ("1".equals(delFlag)) {
			delTransferRule();
		} else {
			addTransferRule();
		}
		msg.setSuccessMsg("转换成功");
		return msg.msg();

	}

	/**
	 * Converts active rules not yet in dsn_structure_rules whose structure node has type "rule"
	 * and whose parent node has one of the event types below.
	 */
	private ReturnMsg addTransferRule() {
		Return msg = new Return();

		List<String> sqlParam = new ArrayList<>();
		sqlParam.add("1");
		// The NOT IN subquery skips rules that already have a structure-rule row, so repeat runs
		// only add new ones.
		String sql = "select dr.* from dsn_rules dr  where dr.data_flag = ? and dr.rule_id not in (select rule_id from dsn_structure_rules)";
		List<DsnRules> dsnRulesList = dao.findAll(sql, DsnRules.class, dao.args(sqlParam));

		if (CollectionUtils.isEmpty(dsnRulesList)) {
			msg.setSuccessMsg("数据为空");
			return msg.msg();
		}

		// Event node types allowed as the parent of a rule node; the parent type becomes the event
		// type.
		List<String> strings = Arrays.asList(
				"init_rule",
				"value_change_rule",
				"select_risk_rule",
				"cancel_risk_rule",
				"add_prd_rule",
				"del_prd_rule",
				"fee_rule",
				"fee_finish_rule",
				"next_rule"
		);
		List<DsnStructureRules> dsnStructureRulesList = new ArrayList<>();
		for (DsnRules rules : dsnRulesList) {
			DsnStructureRules dsnStructureRules = new DsnStructureRules();
			String ruleId = rules.getRuleId();
			String relateFk = rules.getRelateFk();
			DsnStructure dsnStructure = new DsnStructure();
			dsnStructure.where().addEq(DsnStructure.NODE_NO, relateFk);
			DsnStructure dsnStructureDb = dao.findOne(dsnStructure);

			if (dsnStructureDb != null && "rule".equals(dsnStructureDb.getNodeType())) {
				String upNode = dsnStructureDb.getUpNode();
				dsnStructure = new DsnStructure();
				dsnStructure.where().addEq(DsnStructure.NODE_NO, upNode);
				DsnStructure dsnStructureUp = dao.findOne(dsnStructure);
				if (dsnStructureUp != null && strings.contains(dsnStructureUp.getNodeType())) {
					String nodeType = dsnStructureUp.getNodeType();
					String nodeSeq = dsnStructureUp.getNodeSeq();

					//切割 取出险种节点
					String[] split = nodeSeq.split("\\.");
					String selectRiskUuidNodeRisk = split[split.length - 3];
					String selectRiskUuidNodeAttr = split.length > 5 ? split[split.length - 5] : "";
					// The rule is re-attached to the event node's parent, the grandparent of the
					// rule node.
					String nodeNo = dsnStructureUp.getUpNode();
					DsnStructure detail = new DsnStructure();
					// An n_risk_detail child under the risk node marks the rule as risk-owned;
					// failing that, one under the attr node marks it attr-owned.
					detail.where().addEq(DsnStructure.UP_NODE, selectRiskUuidNodeRisk);
					detail.where().addEq(DsnStructure.NODE_TYPE, "n_risk_detail");
					detail = dao.findOne(detail);
					dsnStructureRules.setRuleBelongs("risk");
					if (detail == null) {
						detail = new DsnStructure();
						detail.where().addEq(DsnStructure.UP_NODE, selectRiskUuidNodeAttr);
						detail.where().addEq(DsnStructure.NODE_TYPE, "n_risk_detail");
						detail = dao.findOne(detail);
						dsnStructureRules.setRuleBelongs("attr");
					}
					// Rules with neither detail node are skipped, with their dsn_rules row left
					// unchanged.
					if (detail == null) {
						Ulog.info("ruleId--" + ruleId + "未找到险种明细节点");
						continue;
					}
					// Points dsn_rules.relate_fk at the grandparent, matching on both the rule id
					// and the old relate key.
					DsnRules rulesUpdate = new DsnRules();
					rulesUpdate.setRelateFk(nodeNo);
					rulesUpdate.where().addEq(DsnRules.RULE_ID, ruleId);
					rulesUpdate.where().addEq(DsnRules.RELATE_FK, relateFk);
					dao.update(rulesUpdate);

					dsnStructureRules.setRiskUuid(detail.getNodeNo());
					dsnStructureRules.setRuleName(dsnStructureDb.getNodeName());
					dsnStructureRules.setEventType(nodeType);
					dsnStructureRules.setNodeNo(nodeNo);
					dsnStructureRules.setRuleId(ruleId);
					dsnStructureRules.setStartDate(rules.getStartDate());
					dsnStructureRules.setEndDate(rules.getEndDate());
					dsnStructureRules.setScheduleOrder(rules.getScheduleOrder());
					dsnStructureRules.setStatus(rules.getStatus());
					dsnStructureRules.setUseScene(rules.getUseScene());
					// Organ, channel, quote flag and event object are fixed values for every
					// converted rule.
					dsnStructureRules.setOrganId("1000000");
					dsnStructureRules.setChannelNo("ALL");
					dsnStructureRules.setIsQuote("N");
					dsnStructureRules.setEventObject("SELF");
					dsnStructureRulesList.add(dsnStructureRules);
					continue;
				} else {
					Ulog.info("ruleId--" + ruleId + "上级不正常");
				}
			}
		}
		// When at least one rule was converted, every structure node of an event type or "rule"
		// type is deleted, not only the converted ones, and then the new rows are saved.
		if (CollectionUtils.isNotEmpty(dsnStructureRulesList)) {
			DsnStructure dsnStructure = new DsnStructure();
			List<String> stringsDel = Arrays.asList(
					"init_rule",
					"value_change_rule",
					"select_risk_rule",
					"cancel_risk_rule",
					"add_prd_rule",
					"del_prd_rule",
					"fee_rule",
					"fee_finish_rule",
					"next_rule",
					"rule"
			);
			dsnStructure.where().addIn(DsnStructure.NODE_TYPE, stringsDel);
			dao.delete(dsnStructure);
			dao.save(dsnStructureRulesList);
		}
		return null;
	}

	/**
	 * Rebuilds structure rules from all active rules, including converted ones, and at the end
	 * deletes all active structure-rule rows before saving the new set.
	 */
	private ReturnMsg delTransferRule() {
		Return msg = new Return();

		DsnRules dsnRules = new DsnRules();
		dsnRules.where().addEq(DsnRules.DATA_FLAG, "1");
		List<DsnRules> dsnRulesList = (List<DsnRules>) dao.findAll(dsnRules);

		if (CollectionUtils.isEmpty(dsnRulesList)) {
			msg.setSuccessMsg("数据为空");
			return msg.msg();
		}

		List<String> strings = Arrays.asList(
				"init_rule",
				"value_change_rule",
				"select_risk_rule",
				"cancel_risk_rule",
				"add_prd_rule",
				"del_prd_rule",
				"fee_rule",
				"fee_finish_rule",
				"next_rule"
		);
		List<DsnStructureRules> dsnStructureRulesList = new ArrayList<>();
		for (DsnRules rules : dsnRulesList) {
			DsnStructureRules dsnStructureRules = new DsnStructureRules();
			String ruleId = rules.getRuleId();
			String relateFk = rules.getRelateFk();
			String nodeNo = relateFk;
			DsnStructure dsnStructure = new DsnStructure();
			dsnStructure.where().addEq(DsnStructure.NODE_NO, relateFk);
			DsnStructure dsnStructureDb = dao.findOne(dsnStructure);
			// Rules whose relate key matches no structure node are skipped.
			if (dsnStructureDb == null) {
				continue;
			} else if (!"n_rule".equals(dsnStructureDb.getNodeType())) {
				String upNode = dsnStructureDb.getUpNode();
				dsnStructure = new DsnStructure();
				dsnStructure.where().addEq(DsnStructure.NODE_NO, upNode);
				DsnStructure dsnStructureUp = dao.findOne(dsnStructure);
				if (dsnStructureUp == null) {
					continue;
				}
				String nodeType = dsnStructureUp.getNodeType();
				String nodeSeq = dsnStructureUp.getNodeSeq();

				//切割 取出险种节点
				String[] split = nodeSeq.split("\\.");
				String selectRiskUuidNodeRisk = split[split.length - 3];
				String selectRiskUuidNodeAttr = split.length > 5 ? split[split.length - 5] : "";
				// Set from the parent here but can be replaced by the stored event type in the
				// n_rule branch below.
				dsnStructureRules.setEventType(nodeType);
				// Under an event parent the rule moves to the grandparent, with offsets three and
				// five from the end as in the add path.
				if (strings.contains(nodeType)) {
					nodeNo = dsnStructureUp.getUpNode();
				} else if ("n_rule".equals(nodeType)) {
					nodeNo = upNode;
					selectRiskUuidNodeRisk = split[split.length - 2];
					selectRiskUuidNodeAttr = split.length > 4 ? split[split.length - 4] : "";
					this.setDsnStructureRules(ruleId, dsnStructureRules);
				} else {
					continue;
				}

				// The detail lookup runs after the copy, so its riskUuid, ruleName and ruleBelongs
				// replace any copied values.
				DsnStructure detail = new DsnStructure();
				detail.where().addEq(DsnStructure.UP_NODE, selectRiskUuidNodeRisk);
				detail.where().addEq(DsnStructure.NODE_TYPE, "n_risk_detail");
				detail = dao.findOne(detail);
				dsnStructureRules.setRuleBelongs("risk");
				if (detail == null) {
					detail = new DsnStructure();
					detail.where().addEq(DsnStructure.UP_NODE, selectRiskUuidNodeAttr);
					detail.where().addEq(DsnStructure.NODE_TYPE, "n_risk_detail");
					detail = dao.findOne(detail);
					dsnStructureRules.setRuleBelongs("attr");
				}
				if (detail == null) {
					Ulog.info("ruleId--" + ruleId + "未找到险种明细节点");
					continue;
				}

				dsnStructureRules.setRiskUuid(detail.getNodeNo());
				dsnStructureRules.setRuleName(dsnStructureDb.getNodeName());

				// Only rules that passed the parent and detail checks get their relate_fk
				// rewritten.
				DsnRules rulesUpdate = new DsnRules();
				rulesUpdate.setRelateFk(nodeNo);
				rulesUpdate.where().addEq(DsnRules.RULE_ID, ruleId);
				rulesUpdate.where().addEq(DsnRules.RELATE_FK, relateFk);
				dao.update(rulesUpdate);
			} else {
				this.setDsnStructureRules(ruleId, dsnStructureRules);
			}

			dsnStructureRules.setNodeNo(nodeNo);
			dsnStructureRules.setRuleId(ruleId);
			dsnStructureRules.setStartDate(rules.getStartDate());
			dsnStructureRules.setEndDate(rules.getEndDate());
			dsnStructureRules.setScheduleOrder(rules.getScheduleOrder());
			dsnStructureRules.setStatus(rules.getStatus());
			dsnStructureRules.setUseScene(rules.getUseScene());
			dsnStructureRules.setOrganId("1000000");
			dsnStructureRules.setChannelNo("ALL");
			dsnStructureRules.setIsQuote("N");
			dsnStructureRules.setEventObject("SELF");
			dsnStructureRulesList.add(dsnStructureRules);
		}
		// Saves only when some row was built; then all active structure rules and all event and
		// rule nodes are removed before the new rows go in.
		if (CollectionUtils.isNotEmpty(dsnStructureRulesList)) {
			DsnStructureRules delete = new DsnStructureRules();
			delete.where().addEq(DsnStructureRules.DATA_FLAG, "1");
			dao.delete(delete);
			DsnStructure dsnStructure = new DsnStructure();
			List<String> stringsDel = Arrays.asList(
					"init_rule",
					"value_change_rule",
					"select_risk_rule",
					"cancel_risk_rule",
					"add_prd_rule",
					"del_prd_rule",
					"fee_rule",
					"fee_finish_rule",
					"next_rule",
					"rule"
			);
			dsnStructure.where().addIn(DsnStructure.NODE_TYPE, stringsDel);
			dao.delete(dsnStructure);
			dao.save(dsnStructureRulesList);
		}
		return null;
	}

	/**
	 * Copies event type, risk uuid, rule name and ruleBelongs from the first stored row with this
	 * rule id; if none exists the target stays unchanged.
	 */
	private void setDsnStructureRules(String ruleId, DsnStructureRules dsnStructureRules) {
		DsnStructureRules selectStructureRules = new DsnStructureRules();
		selectStructureRules.where().addEq(DsnStructureRules.RULE_ID, ruleId);
		selectStructureRules = dao.findOne(selectStructureRules);
		if (selectStructureRules != null) {
			dsnStructureRules.setEventType(selectStructureRules.getEventType());
			dsnStructureRules.setRiskUuid(selectStructureRules.getRiskUuid());
			dsnStructureRules.setRuleName(selectStructureRules.getRuleName());
			dsnStructureRules.setRuleBelongs(selectStructureRules.getRuleBelongs());
		}
	}

	/**
	 * Replaces the whole content of a table with spreadsheet rows; each row map is column name to
	 * cell value.
	 */
	public void importData(List<Map<String, Object>> excelData, String tableName) {
		String timestamp = DateUtils.date2String(new Date(), "yyyy-MM-dd HH:mm:ss");
		Set<String> tableColumns = this.queryTableColumns(tableName);
		// An empty column set means the schema has no table of that name, so nothing is truncated.
		if (tableColumns.isEmpty()) {
			throw new IllegalArgumentException("table not found: " + tableName);
		}
		Map<String, List<Object[]>> insertMap = new LinkedHashMap<>();
		String delSql = "TRUNCATE " + tableName;//清空表的sql

		//生成插入数据的sql
		excelData.forEach(map -> {
			StringBuilder sql = new StringBuilder("INSERT INTO " + tableName + " (serno, crt_user, mdf_user, data_flag, crt_date, mdf_date");
			StringBuilder value = new StringBuilder(" VALUES(?, ?, ?, ?, ?, ?");
			List<Object> args = new ArrayList<>();
			// Each row gets a new short id, the current user as creator and modifier, flag "1" and
			// one timestamp shared by the whole import.
			args.add(UUID.shortUUID());
			args.add(ThreadLocalContext.get().getUser().getPkUuid());
			args.add(ThreadLocalContext.get().getUser().getPkUuid());
			args.add("1");
			args.add(timestamp);
			args.add(timestamp);
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				String column = entry.getKey();
				// Column names are matched against the lower-cased schema set, so case differences
				// are allowed but null or unknown keys throw.
				if (column == null || !tableColumns.contains(column.toLowerCase())) {
					throw new IllegalArgumentException("unknown column: " + column);
				}
				sql.append(", " + column);
				value.append(", ?");
				// Non-null values are stored as their String form.
				args.add(entry.getValue() == null ? null : String.valueOf(entry.getValue()));
			}
			// Rows with the same keys in the same order share one SQL text and thus one batch
			// group; LinkedHashMap keeps first-seen order.
			insertMap.computeIfAbsent(sql.append(") ").append(value).append(")").toString(), k -> new ArrayList<>())
					.add(args.toArray());
		});
		// With empty input the table is still truncated and nothing is inserted.
		dao.getJdbcTemplate().update(delSql);
		int groupCount = 0;
		for (List<Object[]> rows : insertMap.values()) {
			// Ceiling of rows/1000 per group: 2500 rows of one shape give 3 batches, of 1000, 1000
			// and 500.
			groupCount += (rows.size() + 999) / 1000;
		}
		Ulog.info("数据总量为===>" + excelData.size() + "  分组数量为===>" + groupCount);
		for (Map.Entry<String, List<Object[]>> insert : insertMap.entrySet()) {
			List<Object[]> rows = insert.getValue();
			for (int i = 0; i < rows.size(); i += 1000) {
				dao.getJdbcTemplate().batchUpdate(insert.getKey(), rows.subList(i, Math.min(i + 1000, rows.size())));
			}
		}
	}

	/**
	 * Returns the table's column names lower-cased; no rows or a null result give an empty set.
	 */
	private Set<String> queryTableColumns(String tableName) {
		SqlMapper columnSqlMapper = new SqlMapper();
		columnSqlMapper.setSql("select column_name  from Information_schema.columns where table_Name = ? ");
		List<Object> tableNameList = new ArrayList<>();
		tableNameList.add(tableName);
		columnSqlMapper.setValue(tableNameList);
		List<Map<String, Object>> columnList = dao.findAll(columnSqlMapper.getSql() + " \uff03NOTCHECK", dao.args(columnSqlMapper.getValue()));
		Set<String> columns = new HashSet<>();
		if (columnList != null) {
			for (Map<String, Object> map : columnList) {
				Object columnName = map.get("column_name");
				if (columnName != null) {
					columns.add(columnName.toString().toLowerCase());
				}
			}
		}
		return columns;
	}

	/**
	 * Returns the check result unchanged on a bad name or size; otherwise unzips into path,
	 * creating it first.
	 */
	private Return unzipFile(MultipartFile file, String md5, String path) {
		String fileName = file.getOriginalFilename();
		long fileSize = file.getSize();
		Return msg = checkFile(fileName, fileSize);
		if (!msg.isSuccessflag()) {
			return msg;
		}
		try {
			// The md5 is always computed and logged, but it is compared only when the caller
			// supplies one.
			String s = CodecUtils.md5(file.getInputStream());
			Ulog.info("文件md5值--" + s);
			if (!StrUtils.isNull(md5) && !md5.equals(s)) {
				msg.setFailMsg("上传文件不完整，请重新上传");
				return msg;
			}
			File destFile = new File(path);
			if (!destFile.exists()) {
				destFile.mkdirs();
			}
			// The upload stream is opened a second time for unzipping after the checksum read used
			// up the first one.
			FileUtils.unzip(file.getInputStream(), path);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return msg;
	}

	/**
	 * The suffix is the text after the last dot, lower-cased, and must be found in ".zip": "a.ZIP"
	 * passes, "a.rar" fails; size must be above zero.
	 */
	private Return checkFile(String fileName, long fileSize) {
		Return msg = new Return();
		if (fileName.indexOf(".") < 0) {
			msg.setFailMsg("只能上传扩展名为[" + ALLOW_SUFFIX + "]的文件");
		}
		String suffix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();// 扩展名

		if (ALLOW_SUFFIX.indexOf(suffix) == -1) {
			msg.setFailMsg("只能上传扩展名为[" + ALLOW_SUFFIX + "]的文件");
		}
		if (fileSize <= 0) {
			msg.setFailMsg("文件必须大于0KB");
		}
		return msg;

	}

	/**
	 * Walks dir recursively; dir must be an existing directory, since listFiles returns null
	 * otherwise.
	 */
	public void getAllFiles(File dir, List<File> file, List<File> rateFile, List<File> publishList) {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				getAllFiles(files[i], file, rateFile, publishList);
			} else {
				String name = files[i].getName();
				// The _publish.json test comes first because those names also end in .json and
				// would otherwise join the product list.
				if (name.endsWith("_publish.json")) {
					File publishFile = files[i];
					publishList.add(publishFile);
				} else if (name.endsWith(".json")) {
					File jsonFile = files[i];
					file.add(jsonFile);
				}
				// Names starting with "~" are skipped so that Excel lock files are not read as
				// rate tables.
				if (name.endsWith(".xlsx") && !name.startsWith("~")) {
					File excelFile = files[i];
					rateFile.add(excelFile);
				}
				Ulog.info(files[i]);
			}
		}
	}


	/**
	 * Splits a sample dotted sequence and logs the part count and the fifth part from the end;
	 * String.split drops the trailing empty part after the final dot.
	 */
	public static void main(String[] args) {
		String nodeSeq = "aV7Q8ESF.2M0ouiK6.9ioZTxhh.00PkTTHV.9ON51jay.ENWb5ms2.j5KQpXwA.XzCzkFPw.zy0JDlZU.";
		String[] split = nodeSeq.split("\\.");
		Ulog.info(split.length);
		String selectRiskUuidNode = split[split.length - 5];
		Ulog.info(selectRiskUuidNode);
	}
}
