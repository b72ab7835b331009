/*
 * Manages product materials, which are document files, and the links that tie each material to a
 * risk. It covers listing, creating, editing, re-uploading, enabling and disabling, deleting, zip
 * export and import, sync from pushed file payloads, and dynamic HTML previews. A material row in
 * sip_product_material holds the file path, and relation rows in sip_product_material_relation
 * carry the risk, platform and a state (INIT, ON or OFF); edits and deletes refuse relations that
 * are ON. A file path exists in three forms: a stored path beginning with obsConfig's split
 * prefix, a local path under a base or upload directory, and an OBS key under obsConfig's OBS
 * root. Code converts between them by swapping that prefix, writes content locally and then
 * uploads it with putObject. CacheManager holds the solvency data, the generated preview paths and
 * the material-code enums between calls.
 */
package com.jalnerix.nms.sip.product.material.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSONObject;
import com.jalnerix.base.config.ObsConfig;
import com.jalnerix.base.config.SyAccountConfig;
import com.jalnerix.base.utils.PdfPngUtils;
import com.jalnerix.base.utils.SysTradeLog;
import com.jalnerix.base.utils.SystemAbutmentUtil;
import com.jalnerix.base.utils.hwobs.HWYObsSDKUtis;
import com.jalnerix.nms.sip.model.SipProductMaterial;
import com.jalnerix.nms.sip.model.SipProductMaterialRelation;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProductSyncTask;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.SysEnumConf;
import com.jalnerix.nms.sip.model.enums.MaterialSource;
import com.jalnerix.nms.sip.product.enums.SmsEnum;
import com.jalnerix.nms.sip.product.material.param.MaterialFileInfo;
import com.jalnerix.nms.sip.product.material.param.MaterialProductInfo;
import com.jalnerix.nms.sip.product.material.param.SyncPdMaterialParam;
import com.jalnerix.nms.sip.product.material.service.ProductMaterialService;
import com.jalnerix.nms.sip.vo.AddPdMaterialVo;
import com.jalnerix.nms.sip.vo.DeletePdMaterialVo;
import com.jalnerix.nms.sip.vo.ExSipProductMaterialVo;
import com.jalnerix.nms.sip.vo.RealProductMaterialVo;
import com.jalnerix.nms.sip.vo.SipProductMaterialVo;
import com.evvivex.cache.CacheManager;
import com.evvivex.logger.Env;
import com.evvivex.logger.Ulog;
import com.evvivex.model.sys.SysEnum;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.HttpUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring service with no per-request fields; every operation builds fresh Return objects and
 * entity query models and works through the injected repository, OBS helper and configuration
 * beans.
 */
@Service
public class ProductMaterialServiceImpl implements ProductMaterialService {

	/**
	 * Repository used two ways here: raw SQL with positional arguments wrapped by dao.args, and
	 * entity models whose where() clauses select the rows to find, update or delete.
	 */
	@Autowired
	private AbsModelRepository dao;

	@Autowired
	private ObsConfig obsConfig;

	/**
	 * OBS helper: getObject is called with a stored path, and putObject uploads the file at a
	 * local path to the given key.
	 */
	@Autowired
	private HWYObsSDKUtis hwyObsSDKUtis;

	@Autowired
	private SystemAbutmentUtil systemAbutmentUtil;

	@Autowired
	private SyAccountConfig syAccountConfig;

	/**
	 * Endpoint that solvencylnfo posts to when no cached solvency data exists.
	 */
	@Value("${core.solvencyUrl}")
	private String solvencyUrl;

	@Autowired
	private PdfPngUtils pdfPngUtils;

	// 允许上传的文件扩展名
	private static final String ALLOW_SUFFIX = ".zip";

	// 同步文档类型 -> 资料类别
	private static Map<String, String> map = new HashMap<String, String>() {
		{
			// Maps the document type code sent to syncPdMaterial to the material_code stored on
			// the material and used to look up the enum name. A type that is absent here makes the
			// whole sync request fail before any file is processed.
			put("103", "insuranceTerms");//保险条款
			put("105", "insureRule");
			put("106", "insureResponsibility");//保险责任
			put("107", "exemptionLiability");//责任免除
			put("108", "productManual");//产品说明书
			put("109", "health");//健康告知
			put("110", "contractRule");//合同规则
			put("111", "annuity");//年金
			put("112", "rate");//费率
			put("113", "wbs_rate");
			put("114", "cashValue");//现金价值
			put("812", "baoquanRule");//保全规则
		}
	};


	/**
	 * 查询产品资料列表
	 */
	@Override
	public ReturnMsg queryPdMaterialList(SipProductMaterialVo sipProductMaterialVo) {
		//基础返回体信息
		Return msg = new Return();
		//SQL
		StringBuilder stringBuilder = new StringBuilder();
		//查询参数
		List<String> list = new ArrayList<String>();
		// Relations are the driving table, left-joined to materials, so each row is one
		// material-risk link; spmr.serno is aliased to risk_serno because spm.* also carries a
		// serno column.
		stringBuilder.append(
				"select spm.*,spmr.risk_no,spmr.policy_id,spmr.risk_name,spmr.risk_uuid,spmr.delivery_platform,spmr.state,spmr.stop_date,spmr.serno as risk_serno ");
		stringBuilder.append(
				"from sip_product_material_relation spmr left join sip_product_material spm on spmr.material_id = spm.material_id ");
		// Each condition appends exactly one "?" and one list entry in the same order, so list
		// positions line up with placeholders; keep that pairing when adding filters.
		stringBuilder.append("where spmr.data_flag  = ? ");
		list.add("1");
		//根据险种No查询
		if (!StrUtils.isNull(sipProductMaterialVo.getRiskNo()) && StrUtils.isNull(sipProductMaterialVo.getRiskType())) {
			// The exact risk-number filter and the riskType LIKE filter on risk_no exclude each
			// other. With riskNo "A1" and riskType empty, only "= A1" is added; with only riskType
			// "A", "like %A%" is added; when both are filled, neither is added.
			stringBuilder.append("and spmr.risk_no = ? ");
			list.add(sipProductMaterialVo.getRiskNo());
		}
		//根据资料类别查询
		if (!StrUtils.isNull(sipProductMaterialVo.getMaterialCode())) {
			stringBuilder.append("and spm.material_code = ? ");
			list.add(sipProductMaterialVo.getMaterialCode());
		}
		//根据状态查询
		if (!StrUtils.isNull(sipProductMaterialVo.getState())) {
			stringBuilder.append("and spmr.state = ? ");
			list.add(sipProductMaterialVo.getState());
		}
		//根据险种名称模糊查
		if (!StrUtils.isNull(sipProductMaterialVo.getRiskName())) {
			stringBuilder.append("and spmr.risk_name like ? ");
			// Wildcards go into the bound value, not the SQL text, so a name "abc" binds "%abc%"
			// and stays a parameter.
			list.add("%" + sipProductMaterialVo.getRiskName() + "%");
		}
		//根据资料别名模糊查
		if (!StrUtils.isNull(sipProductMaterialVo.getMaterialAliasing())) {
			stringBuilder.append("and spm.material_aliasing like ? ");
			list.add("%" + sipProductMaterialVo.getMaterialAliasing() + "%");
		}
		//版本号模糊查询
		if (!StrUtils.isNull(sipProductMaterialVo.getVersion())) {
			stringBuilder.append("and spm.version like ? ");
			list.add("%" + sipProductMaterialVo.getVersion() + "%");
		}

		//所属平台下拉
		if (!StrUtils.isNull(sipProductMaterialVo.getDeliveryPlatform())) {
			stringBuilder.append("and spmr.delivery_platform = ? ");
			list.add(sipProductMaterialVo.getDeliveryPlatform());
		}

		//险种类别筛选
		if (!StrUtils.isNull(sipProductMaterialVo.getRiskType()) && StrUtils.isNull(sipProductMaterialVo.getRiskNo())) {
			stringBuilder.append("and spmr.risk_no like ? ");
			list.add("%" + sipProductMaterialVo.getRiskType() + "%");
		}
		//排序
		stringBuilder.append("order by spm.mdf_date desc");
		// 查询
		List<Map<String, Object>> pdMaterialList;
		// allFlag "Y" passes false as findAll's second argument, and any other value, null
		// included, passes true; the rest of the call is the same.
		if ("Y".equals(sipProductMaterialVo.getAllFlag())) {
			pdMaterialList = dao.findAll(stringBuilder.toString(), false,
					new AbsModelRepository.Args[] { dao.args(list) });
		} else {
			pdMaterialList = dao.findAll(stringBuilder.toString(), true,
					new AbsModelRepository.Args[] { dao.args(list) });
		}
		//结果封装
		msg.getDataTable().put("pdMaterialList", pdMaterialList);
		//响应信息
		msg.setSuccessMsg(new Message("000000", "成功"));
		return msg.msg();
	}

	/**
	 * Searches risks with data_flag 1 that have both a risk number and a policy id. A non-empty
	 * term is matched with LIKE against name, number and policy id at once, so "12" binds "%12%"
	 * three times, and only five columns of each risk reach the response.
	 */
	@Override
	public ReturnMsg queryRiskList(String riskName) {

		// 查询参数
		List<String> list = new ArrayList<String>();
		StringBuffer stringBuffer = new StringBuffer(
				"SELECT * FROM sip_risks WHERE data_flag = ? AND risk_no IS NOT NULL AND policy_id IS NOT NULL ");
		list.add("1");

		if (!StrUtils.isNull(riskName)) {
			stringBuffer.append("AND risk_name IS NOT NULL AND (risk_name like ? or risk_no like ? or policy_id like ?)");
			String riskNameStr = "%" + riskName + "%";
			list.add(riskNameStr);
			list.add(riskNameStr);
			list.add(riskNameStr);
		}


		stringBuffer.append(" ＃NOTCHECK");
		// 查询
		List<SipRisks> riskList = dao.findAll(stringBuffer.toString(), SipRisks.class, new AbsModelRepository.Args[]{dao.args(list)});
		//响应信息
		Return msg = new Return();
		msg.setDataList4includes(riskList, SipRisks.class, new String[]{"risk_name","risk_no","is_main_risk","risk_uuid","policy_id"});
		msg.setSuccessMsg(new Message("000000", "成功"));
		return msg.msg();
	}

	/**
	 * Creates one material under a fresh UUID and one INIT relation per selected risk. The steps
	 * run in this order: validation, optional rich-text rendering, type inference, an optional
	 * copy of an existing file to a new dated location, saving the relations, optional PDF-to-HTML
	 * conversion, and finally saving the material row.
	 */
	@Override
	public ReturnMsg addPdMaterial(AddPdMaterialVo addPdMaterialVo) {
		Return msg = new Return();

		//资料信息校验
		ReturnMsg checkMsg = checkPdMaterialValue(addPdMaterialVo, "add", msg);
		// A non-null result means the check already put a failure message on msg, so it is
		// returned unchanged.
		if (checkMsg != null) {
			return checkMsg;
		}

		//资料UUID
		String materialId = UUID.uuid();
		// Captured before any branch rewrites the entity's path, so the OLD copy and the PDF
		// conversion both start from the path the caller sent.
		String newMaterialPath = addPdMaterialVo.getMaterialPath();

		//资料对象
		SipProductMaterial sipProductMaterial = new SipProductMaterial();
		BeanUtils.copyProperties(addPdMaterialVo, sipProductMaterial);
		sipProductMaterial.setMaterialId(materialId);

		//判断资料来源，信息处理
		String materialSource = addPdMaterialVo.getMaterialSource();
		//富文本转HTML
		if (MaterialSource.TEXTMapping.getCode().equals(materialSource)) {
			// Writes the wrapped rich text to a new HTML file, uploads it and sets the entity's
			// path and type to html, so the type inference below is skipped for rich text.
			textConvertHtml(sipProductMaterial, msg);
		}

		// 资料类型若不存在，按文件格式从资料路径中提取
		if (StrUtils.isNull(sipProductMaterial.getMaterialType())) {
			String materialPath = sipProductMaterial.getMaterialPath();
			// The type is the text after the last dot, so "x/y/a.pdf" gives "pdf"; with no dot,
			// lastIndexOf returns -1, the substring starts at 0 and the whole path is used.
			String materialType = materialPath.substring(materialPath.lastIndexOf(".") + 1);
			sipProductMaterial.setMaterialType(materialType);
		}

		// 已有资料时复制新的文件
		if (MaterialSource.OLDMapping.getCode().equals(materialSource)) {
			// 新资料路径组装
			String[] splitPath = newMaterialPath.split("\\.");
			// The new stored path is the split prefix, today's yyyy/MM/dd folder, the current
			// millis and the extension taken from the piece after the first dot, so copying
			// "x/a.pdf" yields prefix + "<yyyy/MM/dd>/<millis>.pdf".
			String newMaterialPathCopy = obsConfig.getObsSplitPath() + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + System.currentTimeMillis() + "." + splitPath[1];
			// 读取OBS实线文件资料
			InputStream inStreamNew = hwyObsSDKUtis.getObject(newMaterialPath);
			newMaterialPath.replace(obsConfig.getObsSplitPath(), syAccountConfig.getUploadUrl());
			newMaterialPath.replace(obsConfig.getObsSplitPath(), obsConfig.getObsPath());
			//新资料路径
			String newFileNasPathCopy = newMaterialPathCopy.replace(obsConfig.getObsSplitPath(), syAccountConfig.getUploadUrl());
			String newFileObsPathCopy = newMaterialPathCopy.replace(obsConfig.getObsSplitPath(), obsConfig.getObsPath());

			// 新资料备份
			try {
				//新资料备份
				File fileNew2 = new File(newFileNasPathCopy);
				// The copy is written locally first because putObject uploads from a local file
				// path. A failure here returns a system error before any row is saved.
				FileUtils.copyInputStreamToFile(inStreamNew, fileNew2);
				Ulog.info("nas文件路径--->" + fileNew2.getAbsolutePath());
				Ulog.info("obs文件路径--->" + newFileObsPathCopy);
				hwyObsSDKUtis.putObject(newFileObsPathCopy, newFileNasPathCopy, "N");

			} catch (Exception e) {
				msg.setFailMsg(new Message("100000", "系统异常"));
				return msg.msg();
			}

			// 回写资料新地址
			sipProductMaterial.setMaterialPath(newMaterialPathCopy);
			// Both the entity and the VO now point at the copy, so the new material references its
			// own file rather than the source file.
			addPdMaterialVo.setMaterialPath(newMaterialPathCopy);
		}

		//统筹信息及主信息保存及更新
		//险种信息组装
		List<SipProductMaterialRelation> relationList = new ArrayList<>();
		List<AddPdMaterialVo.RiskVo> riskVoList = addPdMaterialVo.getRiskVoList();
		String riskUuids = "";
		// Each relation copies its risk fields from the RiskVo and shares the new material id and
		// the request's delivery platform.
		for (AddPdMaterialVo.RiskVo riskVo : riskVoList) {
			SipProductMaterialRelation sipProductMaterialRelation = new SipProductMaterialRelation();
			BeanUtils.copyProperties(riskVo, sipProductMaterialRelation);
			sipProductMaterialRelation.setMaterialId(materialId);
			sipProductMaterialRelation.setState("INIT");
			sipProductMaterialRelation.setDeliveryPlatform(addPdMaterialVo.getDeliveryPlatform());
			relationList.add(sipProductMaterialRelation);
			// Risk UUIDs are joined with no separator, so "u1" and "u2" give "u1u2", and the
			// result is handed to the PDF conversion.
			riskUuids += riskVo.getRiskUuid();

		}
		dao.save(relationList);

		// PDF sources go through PdfPngUtils, which returns a new path; that path replaces the
		// uploaded one and the type becomes html.
		if (MaterialSource.PDFPNGHTMLMapping.getCode().equals(materialSource)) {
			String saveMaterialPath = pdfPngUtils.pdfpngAndHtml(newMaterialPath, riskUuids, addPdMaterialVo.getMaterialCode());
			sipProductMaterial.setMaterialPath(saveMaterialPath);
			sipProductMaterial.setMaterialType("html");
		}

		dao.save(sipProductMaterial);
		msg.setSuccessMsg(new Message("000000", "成功"));
		return msg.msg();
	}

	/**
	 * Edits one material and the platform of one of its relations, which are picked by materialId
	 * plus relation serno; a relation in state ON is refused. The file is copied or converted only
	 * when the submitted path differs from the stored one, so resubmitting an unchanged form keeps
	 * the current file.
	 */
	@Override
	public ReturnMsg updatePdMaterial(AddPdMaterialVo addPdMaterialVo) {
		Return msg = new Return();

		//资料校验
		if (StrUtils.isNull(addPdMaterialVo.getMaterialId()) ||
				StrUtils.isNull(addPdMaterialVo.getRiskSerno())) {
			msg.setFailMsg(new Message("300012", "请选择要更新的资料！"));
			return msg.msg();
		}

		//参数初始化
		String materialSource = addPdMaterialVo.getMaterialSource();
		String materialId = addPdMaterialVo.getMaterialId();
		String newMaterialPath = addPdMaterialVo.getMaterialPath();

		SipProductMaterialRelation sipProductMaterialSelect = new SipProductMaterialRelation();
		sipProductMaterialSelect.where().addEq(SipProductMaterialRelation.MATERIAL_ID, materialId);
		sipProductMaterialSelect.where().addEq(SipProductMaterialRelation.SERNO, addPdMaterialVo.getRiskSerno());
		// Loaded for its state, risk UUID and risk number, which drive the ON guard, the PDF
		// conversion and the common-material propagation below.
		SipProductMaterialRelation sipProductMaterialDb = dao.findOne(sipProductMaterialSelect);

		if (StrUtils.isNull(sipProductMaterialDb)) {
			msg.setFailMsg(new Message("300012", "请选择要更新的资料！"));
			return msg.msg();
		}

		//校验资料状态，启用资料不可编辑
		if ("ON".equals(sipProductMaterialDb.getState())) {
			msg.setFailMsg(new Message("300014", "资料已经启用，不可进行编辑！"));
			return msg.msg();
		}

		//更新资料组装
		//验证更新资料数据
		checkPdMaterialValue(addPdMaterialVo, "update", msg);

		// 查询资料当前地址
		SipProductMaterial sipProductMaterialOld = new SipProductMaterial();
		sipProductMaterialOld.where().addEq(SipProductMaterial.MATERIAL_ID, materialId);
		// The stored path is compared with the submitted one to decide whether a copy or a
		// conversion is needed.
		SipProductMaterial sipProductMaterialRes = dao.findOne(sipProductMaterialOld);

		// 当前文件路径
		String oldMaterialPath = sipProductMaterialRes.getMaterialPath();

		SipProductMaterial sipProductMaterial = new SipProductMaterial();
		BeanUtils.copyProperties(addPdMaterialVo, sipProductMaterial);
		// The update is keyed by material id; the fields copied from the VO become the new column
		// values.
		sipProductMaterial.where().addEq(SipProductMaterial.MATERIAL_ID, materialId);
		//富文本转HTML
		if (MaterialSource.TEXTMapping.getCode().equals(materialSource)) {
			textConvertHtml(sipProductMaterial, msg);
		}
		// 资料类型若不存在，按文件格式从资料路径中提取
		if (StrUtils.isNull(sipProductMaterial.getMaterialType())) {
			String materialPath = sipProductMaterial.getMaterialPath();
			String materialType = materialPath.substring(materialPath.lastIndexOf(".") + 1);
			sipProductMaterial.setMaterialType(materialType);
		}


		// 已有资料时复制新的文件
		if (MaterialSource.OLDMapping.getCode().equals(materialSource) && !Objects.equals(newMaterialPath, oldMaterialPath)) {
			// 新资料路径组装
			String[] splitPath = newMaterialPath.split("\\.");
			String newMaterialPathCopy = obsConfig.getObsSplitPath() + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + System.currentTimeMillis() + "." + splitPath[1];
			// 读取OBS实线文件资料
			InputStream inStreamNew = hwyObsSDKUtis.getObject(newMaterialPath);
			newMaterialPath.replace(obsConfig.getObsSplitPath(), syAccountConfig.getUploadUrl());
			newMaterialPath.replace(obsConfig.getObsSplitPath(), obsConfig.getObsPath());
			//新资料路径
			String newFileNasPathCopy = newMaterialPathCopy.replace(obsConfig.getObsSplitPath(), syAccountConfig.getUploadUrl());
			String newFileObsPathCopy = newMaterialPathCopy.replace(obsConfig.getObsSplitPath(), obsConfig.getObsPath());

			// 新资料备份
			try {
				//新资料备份
				File fileNew2 = new File(newFileNasPathCopy);
				FileUtils.copyInputStreamToFile(inStreamNew, fileNew2);
				Ulog.info("nas文件路径--->" + fileNew2.getAbsolutePath());
				Ulog.info("obs文件路径--->" + newFileObsPathCopy);
				hwyObsSDKUtis.putObject(newFileObsPathCopy, newFileNasPathCopy, "N");

			} catch (Exception e) {
				msg.setFailMsg(new Message("100000", "系统异常"));
			}

			// 回写资料新地址
			sipProductMaterial.setMaterialPath(newMaterialPathCopy);
			addPdMaterialVo.setMaterialPath(newMaterialPathCopy);
		}

		//上传pdf或者帮助文档，判断资料来源，信息处理
		if (MaterialSource.PDFPNGHTMLMapping.getCode().equals(materialSource) && !Objects.equals(newMaterialPath, oldMaterialPath)) {
			// Uses the risk UUID of the one relation being edited, not all relations of the
			// material.
			String riskUuids = sipProductMaterialDb.getRiskUuid();
			//转化HTML并查找图片信息
			String saveMaterialPath = pdfPngUtils.pdfpngAndHtml(newMaterialPath, riskUuids, addPdMaterialVo.getMaterialCode());
			sipProductMaterial.setMaterialPath(saveMaterialPath);
			sipProductMaterial.setMaterialType("html");
		}

		// 组装更新信息
		SipProductMaterialRelation sipProductMaterialRelation = new SipProductMaterialRelation();
		sipProductMaterialRelation.setDeliveryPlatform(addPdMaterialVo.getDeliveryPlatform());
		sipProductMaterialRelation.where().addEq(SipProductMaterialRelation.MATERIAL_ID, materialId);
		sipProductMaterialRelation.where().addEq(SipProductMaterialRelation.SERNO, addPdMaterialVo.getRiskSerno());
		// 更新数据库
		dao.update(sipProductMaterialRelation);
		dao.update(sipProductMaterial);
		//公共资料修改
		if(sipProductMaterialDb.getRiskNo().startsWith("common_")){
			SipProductMaterial spm=new SipProductMaterial();
			spm.where().addEq(SipProductMaterial.MATERIAL_SOURCE_ID,materialId);
			spm.where().addEq(SipProductMaterial.MATERIAL_SOURCE,MaterialSource.OLDMapping.getCode());
			spm.setMaterialPath(sipProductMaterial.getMaterialPath());
			spm.setMaterialType(sipProductMaterial.getMaterialType());
			spm.setMaterialText(sipProductMaterial.getMaterialText());
			dao.update(spm);
		}
		msg.setSuccessMsg(new Message("000000", "成功"));
		return msg.msg();
	}

	/**
	 * @descri 重新上传资料
	 */
	@Override
	public ReturnMsg renewPdMaterial(AddPdMaterialVo renewPdMaterialVo) {
		// A re-upload keeps history by copying the current material and its relation under a new
		// UUID, then swapping file contents. The original id keeps its old path, but that file
		// receives the new content, while the copy points at the new path, which receives the old
		// content. The original row is also updated from the request fields.
		Return msg = new Return();
		//资料校验
		if (StrUtils.isNull(renewPdMaterialVo.getMaterialId()) ||
				StrUtils.isNull(renewPdMaterialVo.getRiskSerno())) {
			msg.setFailMsg(new Message("300012", "请选择要更新的资料！"));
			return msg.msg();
		}
		//参数校验
		String materialId = renewPdMaterialVo.getMaterialId();
		SipProductMaterialRelation sipProductMaterialCheck = new SipProductMaterialRelation();
		sipProductMaterialCheck.where().addEq(SipProductMaterialRelation.MATERIAL_ID, materialId);
		sipProductMaterialCheck.where().addEq(SipProductMaterialRelation.SERNO, renewPdMaterialVo.getRiskSerno());
		SipProductMaterialRelation sipProductMaterialDb = dao.findOne(sipProductMaterialCheck);

		if (StrUtils.isNull(sipProductMaterialDb)) {
			msg.setFailMsg(new Message("300012", "请选择要更新的资料！"));
			return msg.msg();
		}

		//资料信息校验
		checkPdMaterialValue(renewPdMaterialVo, "renew", msg);

		//提交内容为富文本转为HTML
		if (MaterialSource.TEXTMapping.getCode().equals(renewPdMaterialVo.getMaterialSource())) {
			// This must run before the new path is read below, because it replaces the VO's path
			// with the generated HTML file.
			textConvert(renewPdMaterialVo, msg);
		}
		// 更新旧资料最新资料
		//查询资料当前地址
		SipProductMaterial newMaterial = new SipProductMaterial();
		newMaterial.where().addEq(SipProductMaterial.MATERIAL_ID, materialId);
		// The loaded row is the template for the copy; its id and path are replaced and serno is
		// cleared on both copies before they are saved.
		newMaterial = dao.findOne(newMaterial);
		// 当前文件路径
		String oldMaterialPath = newMaterial.getMaterialPath();
		// 新文件路径
		String newMaterialPath = renewPdMaterialVo.getMaterialPath();

		SipProductMaterialRelation sipProductMaterialRelation = new SipProductMaterialRelation();
		sipProductMaterialRelation.where().addEq(SipProductMaterialRelation.MATERIAL_ID, materialId);
		sipProductMaterialRelation.where().addEq(SipProductMaterialRelation.SERNO, renewPdMaterialVo.getRiskSerno());
		SipProductMaterialRelation newMaterialRelation = dao.findOne(sipProductMaterialRelation);
		// ID赋值
		String materialIdNew = UUID.uuid();
		newMaterial.setMaterialId(materialIdNew);
		newMaterialRelation.setMaterialId(materialIdNew);
		newMaterial.setMaterialPath(newMaterialPath);
		newMaterial.setSerno(null);
		newMaterialRelation.setSerno(null);
		// 复制资料数据
		dao.save(newMaterial);
		dao.save(newMaterialRelation);

		SipProductMaterial sipProductMaterialOld = new SipProductMaterial();
		BeanUtils.copyProperties(renewPdMaterialVo, sipProductMaterialOld);
		// The path is forced back to the stored one, so the original row keeps its location even
		// though the request carries the new path.
		sipProductMaterialOld.setMaterialPath(oldMaterialPath);
		// 资料类型若不存在，按文件格式从资料路径中提取
		if (StrUtils.isNull(sipProductMaterialOld.getMaterialType())) {
			String materialPath = sipProductMaterialOld.getMaterialPath();
			String materialType = materialPath.substring(materialPath.lastIndexOf(".") + 1);
			sipProductMaterialOld.setMaterialType(materialType);
		}
		sipProductMaterialOld.where().addEq(SipProductMaterial.MATERIAL_ID, materialId);
		// 更新原有信息
		dao.update(sipProductMaterialOld);

		// 读取待上传实体文件
		InputStream inStreamNew = hwyObsSDKUtis.getObject(newMaterialPath);
		String newFileNasPath = newMaterialPath.replace(obsConfig.getObsSplitPath(), syAccountConfig.getUploadUrl());
		String newFileObsPath = newMaterialPath.replace(obsConfig.getObsSplitPath(), obsConfig.getObsPath());
		// 读取当前OBS实线文件资料(更新废弃资料)
		InputStream inStreamOld = hwyObsSDKUtis.getObject(oldMaterialPath);
		String oldFileNasPath = oldMaterialPath.replace(obsConfig.getObsSplitPath(), syAccountConfig.getUploadUrl());
		String oldFileObsPath = oldMaterialPath.replace(obsConfig.getObsSplitPath(), obsConfig.getObsPath());
		// 新资料路径处理
		String[] splitNas = newFileNasPath.split("\\.");
		// The backup name inserts "_2" before the extension, built from the text before the first
		// dot and the piece after it, so "dir/a.pdf" becomes "dir/a_2.pdf".
		String newFileNasPath2 = splitNas[0] + "_2" + "." + splitNas[1];
		String[] splitOBS = newFileObsPath.split("\\.");
		String newFileObsPath2 = splitOBS[0] + "_2" + "." + splitOBS[1];

		// 新资料备份并还原至旧路径
		if (!MaterialSource.OLDMapping.getCode().equals(renewPdMaterialVo.getMaterialSource())) {
			try {
				//新资料备份
				File fileNew2 = new File(newFileNasPath2);
				// Step one keeps the new content at the _2 path, since the next step overwrites
				// the new path.
				FileUtils.copyInputStreamToFile(inStreamNew, fileNew2);
				hwyObsSDKUtis.putObject(newFileObsPath2, newFileNasPath2, "N");
				//新资料路径覆盖
				File fileNew = new File(newFileNasPath);
				Ulog.info("nas文件路径--->" + fileNew.getAbsolutePath());
				System.out.println("nas文件路径--->" + fileNew.getAbsolutePath());
				// Step two writes the old content over the new path, locally and in OBS.
				FileUtils.copyInputStreamToFile(inStreamOld, fileNew);
				Ulog.info("ODS文件路径--->" + newFileObsPath);
				hwyObsSDKUtis.putObject(newFileObsPath, newFileNasPath, "N");
				System.out.println("ODS文件路径--->" + newFileObsPath);
				//原资料废弃
				fileNew2 = new File(newFileNasPath2);
				// Step three reads the _2 backup back from disk and writes it over the old path,
				// which completes the swap.
				InputStream inStreamNew2 = new FileInputStream(fileNew2);
				File fileOld = new File(oldFileNasPath);
				Ulog.info("nas文件路径--->" + fileOld.getAbsolutePath());
				System.out.println("nas文件路径--->" + fileOld.getAbsolutePath());
				FileUtils.copyInputStreamToFile(inStreamNew2, fileOld);
				Ulog.info("ODS文件路径--->" + oldFileObsPath);
				hwyObsSDKUtis.putObject(oldFileObsPath, oldFileNasPath, "N");
				System.out.println("ODS文件路径--->" + oldFileObsPath);
			} catch (Exception e) {
				e.printStackTrace();
				Ulog.info("文件更新异常--->" + e.getMessage());
				Ulog.debug(e);
				msg.setFailMsg(new Message("100000", "系统异常"));
				return msg.msg();
			}
		}
		msg.setSuccessMsg(new Message("000000", "成功"));
		return msg.msg();
	}

	/**
	 * Deletes relation rows by serno only when none of the selected ones is ON, so a single ON
	 * relation blocks the whole batch. Material rows themselves are not removed.
	 */
	@Override
	public ReturnMsg deletePdMaterial(DeletePdMaterialVo deletePdMaterialVo) {
		//基础返回体信息
		Return msg = new Return();

		//资料校验
		if (CollectionUtils.isEmpty(deletePdMaterialVo.getRiskSernoList())) {
			msg.setFailMsg(new Message("300015", "请选择要删除的资料！"));
			return msg.msg();
		}

		// 验证资料状态，启用资料不允许删除
		SipProductMaterialRelation sipProductMaterialSelect = new SipProductMaterialRelation();
		sipProductMaterialSelect.where().addEq(SipProductMaterialRelation.STATE, "ON");
		sipProductMaterialSelect.where().addIn(SipProductMaterialRelation.SERNO, deletePdMaterialVo.getRiskSernoList());
		List<SipProductMaterialRelation> sipProductMaterialDb = dao.findAll(sipProductMaterialSelect);

		if (CollectionUtils.isNotEmpty(sipProductMaterialDb)) {
			msg.setFailMsg(new Message("300016", "资料已经启用，不可进行删除！"));
			return msg.msg();
		}

		//删除资料
		SipProductMaterialRelation sipProductMaterialDel = new SipProductMaterialRelation();
		sipProductMaterialDel.where().addIn(SipProductMaterialRelation.SERNO, deletePdMaterialVo.getRiskSernoList());
		dao.delete(sipProductMaterialDel);
		msg.setSuccessMsg(new Message("000000", "成功"));
		return msg.msg();
	}

	/**
	 * Sets the state of one relation. "OFF" stamps the current time as the stop date, and any
	 * other state clears it, so re-enabling erases the earlier stop date.
	 */
	@Override
	public ReturnMsg updateMaterialState(AddPdMaterialVo addPdMaterialVo) {

		Return msg = new Return();
		//资料校验
		String state = addPdMaterialVo.getState();
		if (StrUtils.isNull(addPdMaterialVo.getMaterialId()) ||
				StrUtils.isNull(addPdMaterialVo.getRiskSerno()) ||
				StrUtils.isNull(state)) {
			msg.setFailMsg(new Message("300012", "请选择要更新的资料！"));
			return msg.msg();
		}

		SipProductMaterialRelation sipProductMaterialRelation = new SipProductMaterialRelation();
		sipProductMaterialRelation.setState(state);

		//状态停用时记录停用时间
		if ("OFF".equals(state)) {
			sipProductMaterialRelation.setStopDate(new Date());
		} else {
			sipProductMaterialRelation.setStopDate(null);
		}

		sipProductMaterialRelation.where().addEq(SipProductMaterialRelation.MATERIAL_ID, addPdMaterialVo.getMaterialId());
		sipProductMaterialRelation.where().addEq(SipProductMaterialRelation.SERNO, addPdMaterialVo.getRiskSerno());
		dao.update(sipProductMaterialRelation);

		msg.setSuccessMsg(new Message("000000", "成功"));
		return msg.msg();
	}

	/**
	 * Exports the materials linked to the chosen relations as one zip streamed to the HTTP
	 * response, and records an EXP task as FINISH or FAIL. Once validation passes it returns null
	 * whether the export succeeds or fails, because the result travels through the response.
	 */
	@Override
	public ReturnMsg exportPdMaterial(DeletePdMaterialVo deletePdMaterialVo, HttpServletResponse response) {
		//基础信息
		Return msg = new Return();
		if (CollectionUtils.isEmpty(deletePdMaterialVo.getRiskSernoList())) {
			msg.setFailMsg(new Message("300017", "请选择要导出的资料！"));
			return msg.msg();
		}
		//导出任务
		SipProductSyncTask task = new SipProductSyncTask();
		task.setFuncModule("PDMATERIAL");
		task.setIsZipDel("0");
		task.setTaskType("EXP");


		// Collects the material aliases for the task name, for example "A,B".
		StringJoiner joiner = new StringJoiner(",");
		String zipFile = "";
		String currentTimeMillis = String.valueOf(System.currentTimeMillis());
		//定义临时文件拼装地址
		String baseAddress = Env.env().baseDir() + "temp/pdMaterial/export/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + currentTimeMillis + "/";
		StringBuilder stringBuilder = new StringBuilder();
		List<String> list = new ArrayList<String>();
		stringBuilder.append("select spm.* ");
		stringBuilder.append("from sip_product_material spm ");
		stringBuilder.append("where spm.material_id in ( ");
		stringBuilder.append("select distinct material_id from sip_product_material_relation where ");
		stringBuilder.append("serno  in ( ");
		List<String> riskSernoList = deletePdMaterialVo.getRiskSernoList();
		// Emits one placeholder per serno with commas between them, so three sernos give " ?,   ?,
		// ?  "; an empty list is already rejected above.
		for (int i = 0; i < riskSernoList.size(); i++) {
			if (i == riskSernoList.size() - 1) {
				stringBuilder.append(" ?  ");
			} else {
				stringBuilder.append(" ?,  ");
			}
			list.add(riskSernoList.get(i));
		}
		stringBuilder.append("))");

		//验证导出是否通过校验：VO，所选资料存在且数量大于等于1
		List<ExSipProductMaterialVo> materialList = dao.findAll(stringBuilder.toString(), ExSipProductMaterialVo.class, new AbsModelRepository.Args[]{dao.args(list)});
		if (CollectionUtils.isEmpty(materialList)) {
			msg.setFailMsg(new Message("300017", "请选择要导出的资料！"));
			return msg.msg();
		}

		try {
			for (ExSipProductMaterialVo sipProductMaterial : materialList) {
				String materialId = sipProductMaterial.getMaterialId();
				SipProductMaterialRelation spmr = new SipProductMaterialRelation();
				spmr.where().addEq(SipProductMaterialRelation.MATERIAL_ID, materialId);
				// Only the selected relations are attached to each material, not every relation it
				// has.
				spmr.where().addIn(SipProductMaterialRelation.SERNO, riskSernoList);
				List<SipProductMaterialRelation> spmrList = dao.findAll(spmr);
				sipProductMaterial.setSpmrList(spmrList);
				List<String> exList = new ArrayList<>();
				// The JSON snapshot holds the material columns plus spmrList, which
				// uploadPdMaterial reads back to restore both tables.
				exList.add(JsonUtils.toJson(sipProductMaterial));
				com.evvivex.utils.FileUtils.writeFile(baseAddress + "/" + materialId + "/" + materialId + ".json", exList, false);

				joiner.add(sipProductMaterial.getMaterialAliasing());


				//读取OBS的文件流，并写入本地

				String materialPath = sipProductMaterial.getMaterialPath();
				//存在zip路径时优先导出zip
				if (!StrUtils.isNull(sipProductMaterial.getMaterialZipPath())) {
					// When a zip path is stored, the zip is exported instead of the main file.
					materialPath = sipProductMaterial.getMaterialZipPath();
				}
				String basePathStr = baseAddress + "/" + materialId + "/" + "fileList" + "/";
				try {
					InputStream inStream = hwyObsSDKUtis.getObject(materialPath);
					// The file keeps its stored path beneath fileList, which lets the import
					// recover the part after the split prefix.
					String filePath = basePathStr + materialPath;
					File file = new File(filePath);
					if (!file.getParentFile().exists() || !file.isDirectory()) {
						file.getParentFile().mkdirs();
					}
					BufferedInputStream in = null;
					BufferedOutputStream out = null;
					in = new BufferedInputStream(inStream);
					out = new BufferedOutputStream(new FileOutputStream(filePath));
					int len = -1;
					byte[] b = new byte[1024];
					while ((len = in.read(b)) != -1) {
						out.write(b, 0, len);
					}
					in.close();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String materialSource = sipProductMaterial.getMaterialSource();
				//转换pdf显示用的图片和html地址
				if (MaterialSource.PDFPNGHTMLMapping.getCode().equals(materialSource)) {
					// PDF-sourced materials also get their generated images and HTML written into
					// the same folder by PdfPngUtils.export.
					pdfPngUtils.export(basePathStr, materialPath);
				}
			}
			zipFile = baseAddress + currentTimeMillis + ".zip";
			Ulog.info("zipFile----" + zipFile);
			String zip = com.evvivex.utils.FileUtils.zip(baseAddress, zipFile, new String[]{".json", ".html", "pdf", "zip", "png"});
			Ulog.info("zip----" + zip);
			File file = new File(zipFile);
			FileInputStream inputStream = new FileInputStream(file);
			// The whole zip is read into memory, sized by file.length() cast to int, before being
			// written to the response.
			byte[] data = new byte[(int) file.length()];
			inputStream.read(data);
			inputStream.close();

			response.setHeader("content-type", "application/octet-stream;charset=ISO8859-1");
			response.setContentType("application/octet-stream;charset=ISO8859-1");
			response.addHeader("Content-Length", "" + file.length());
			// The download is named "<millis>.zip", URL-encoded as UTF-8.
			response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(currentTimeMillis + ".zip", "UTF-8"));

			OutputStream stream = response.getOutputStream();
			stream.write(data);
			stream.flush();
			stream.close();

			String taskName = joiner.toString();
			task.setTaskName(taskName);
			task.setTaskState("FINISH");
			task.setFinishDate(new Date());
			task.setZipPath(zipFile);
			dao.save(task);
		} catch (Exception e) {
			e.printStackTrace();
			String taskName = joiner.toString();
			task.setTaskName(taskName);
			task.setTaskState("FAIL");
			task.setErrorInfo(e.getMessage());
			task.setFinishDate(new Date());
			dao.save(task);
		}
		return null;

	}

	/**
	 * Imports an export zip: it unzips into a temp folder, restores material and relation rows
	 * from each JSON snapshot, republishes each file to the local store and OBS, uploads the PNGs
	 * through PdfPngUtils, and records an IMP task. The first failing JSON or file step returns an
	 * import failure message, and no task is saved.
	 */
	@Override
	public ReturnMsg uploadPdMaterial(MultipartFile zipFile) {
		Return msg = new Return();
		//定义临时文件拼装地址
		String currentTimeMillis = String.valueOf(System.currentTimeMillis());
		String baseAddress = Env.env().baseDir() + "temp/pdMaterial/upload/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + currentTimeMillis + "/";
		// 上传解压文件
		msg = unzipFile(zipFile, baseAddress);
		if (!msg.isSuccessflag()) {
			msg.setFailMsg(new Message("300018", "文件上传失败！"));
			return msg.msg();
		}
		File importDir = new File(baseAddress);
		List<File> fileList = new ArrayList<>();
		List<File> jsonList = new ArrayList<>();
		List<File> pngList = new ArrayList<>();
		// Splits the extracted tree into JSON snapshots, pdf/html/zip files whose names do not
		// start with "~", and PNG images.
		getAllFiles(importDir,jsonList ,fileList,pngList);
		//解析所有文件
		Ulog.info("获取需要读取的json文件---"+JsonUtils.toJson(jsonList));
		Ulog.info("获取需要读取的其他文件---"+JsonUtils.toJson(fileList));


		StringJoiner joiner = new StringJoiner(",");
		for (File jsonFile : jsonList) {
			try (
					// 建立一个输入流对象reader
					Reader reader = new InputStreamReader(new FileInputStream(jsonFile), "utf-8")
			) {
				int ch = 0;
				StringBuilder sb = new StringBuilder();
				// Reads the UTF-8 reader one char at a time into the builder until end of stream.
				while ((ch = reader.read()) != -1) {
					sb.append((char) ch);
				}
				String jsonStr = sb.toString();
				Ulog.info("需要导入的产品资料数据为"+jsonStr);
				ExSipProductMaterialVo exSipProductMaterialVo = JsonUtils.json2Class(jsonStr, ExSipProductMaterialVo.class);
				SipProductMaterial spm = new SipProductMaterial();
				BeanUtils.copyProperties(exSipProductMaterialVo, spm);
				SipProductMaterial spmOld = new SipProductMaterial();
				joiner.add(spm.getMaterialAliasing());
				// A material is replaced by id: any row with the same id is deleted and the
				// snapshot saved, so importing the same export twice leaves one row.
				spmOld.where().addEq(SipProductMaterial.MATERIAL_ID, spm.getMaterialId()).model();
				dao.delete(spmOld);
				dao.save(spm);
				List<SipProductMaterialRelation> spmrList = exSipProductMaterialVo.getSpmrList();
				for (SipProductMaterialRelation spmr : spmrList) {
					SipProductMaterialRelation spmrOld = new SipProductMaterialRelation();
					// Relations are replaced one by one by serno, keeping the serno values from
					// the export.
					spmrOld.where().addEq(SipProductMaterialRelation.SERNO, spmr.getSerno());
					dao.delete(spmrOld);
					dao.save(spmr);

				}
			} catch (Exception e) {
				Ulog.error(e);
				e.printStackTrace();
				msg.setFailMsg("产品资料导入失败");
				return msg.msg();
			}
		}
		try {
			for (File file : fileList) {
				if (file.getName().endsWith(".zip")) {
					String path = file.getPath();
					String obsSplitPath = obsConfig.getObsSplitPath();
					// split takes a regex, and its last piece is the path after the split prefix;
					// with prefix "store/", ".../fileList/store/x/a.pdf" gives "x/a.pdf".
					String[] str = path.split(obsSplitPath);
					String filePath = str[str.length - 1];
					// A zip is expanded into the folder that held it under the base dir. Every
					// regular file there is uploaded, keyed by the OBS root plus its path with the
					// base dir removed.
					String nasPath = Env.env().baseDir() + filePath.replace(file.getName(), "");
					InputStream inputStream = new FileInputStream(file);
					unzip(inputStream, nasPath);

					List<File> files = new ArrayList<>();
					try {
						Files.walk(Paths.get(nasPath)).filter(walked -> Files.isRegularFile(walked)).forEach(walked -> {
							files.add(new File(String.valueOf(walked)));
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
					files.forEach(o -> {
						String key = obsConfig.getObsPath() + o.getPath().replace(Env.env().baseDir(), "");
						hwyObsSDKUtis.putObject(key, o.getPath(), "N");
					});
				} else {
					// Other files are copied to the base dir plus the relative path and uploaded
					// to the OBS root plus the same relative path.
					String path = file.getPath();
					String obsSplitPath = obsConfig.getObsSplitPath();
					String[] str = path.split(obsSplitPath);
					String filePath = str[str.length - 1];
					String nasPath = Env.env().baseDir() + filePath;
					InputStream inputStream = new FileInputStream(file);
					File nasFile = new File(nasPath);
					FileUtils.copyInputStreamToFile(inputStream, nasFile);
					String s = obsConfig.getObsPath() + filePath;
					hwyObsSDKUtis.putObject(s, nasPath, "N");
				}
			}
			if (CollectionUtils.isNotEmpty(pngList)) {
				pdfPngUtils.upload(pngList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Ulog.error(e);
			e.printStackTrace();
			msg.setFailMsg("产品资料导入失败");
			return msg.msg();
		}
		// The task name is the joined aliases of all imported materials.
		SipProductSyncTask task = new SipProductSyncTask();
		String taskName = joiner.toString();
		task.setFuncModule("PDMATERIAL");
		task.setIsZipDel("0");
		task.setTaskType("IMP");
		task.setTaskName(taskName);
		task.setTaskState("FINISH");
		task.setFinishDate(new Date());
		dao.save(task);
		msg.setSuccessMsg(new Message("000000", "成功"));
		return msg.msg();
	}

	/**
	 * 资料动态预览
	 *
	 * @param materialId
	 */
	@Override
	public ReturnMsg dynamicPreviewHtml(String materialId) {

		// Returns the path to preview a material under "key". A static material returns its stored
		// path. When isDynamic is "Y", placeholders in its HTML are filled with solvency figures,
		// and the result is written, uploaded and cached per path and figure set, so later calls
		// with the same figures reuse that file.
		Return msg = new Return();
		//资料校验
		if (StrUtils.isNull(materialId)) {
			msg.setFailMsg(new Message("300019", "请选择要预览的资料！"));
			return msg.msg();
		}

		SipProductMaterial spm = new SipProductMaterial();
		// Only rows with data_flag "1" can be previewed.
		spm.where().addEq(SipProductMaterial.DATA_FLAG, "1");
		spm.where().addEq(SipProductMaterial.MATERIAL_ID, materialId);
		SipProductMaterial spmDb = dao.findOne(spm);
		if (StrUtils.isNull(spmDb)) {
			msg.setFailMsg(new Message("300019", "请选择要预览的资料！"));
			return msg.msg();
		}
		String materialCode = spmDb.getMaterialCode();
		String materialPath = spmDb.getMaterialPath();
		String isDynamic = spmDb.getIsDynamic();

		if ("Y".equals(isDynamic)) {

			//调用偿二代接口返回内容
			Map<String, Object> resultMap = solvencylnfo();
			if (StrUtils.isNull(resultMap)) {
				msg.setFailMsg(new Message("300020", "获取动态资料内容失败！"));
				return msg.msg();
			}

			// Missing figures become empty strings, so their placeholders are removed instead of
			// showing "null".
			String solvencyYear = StrUtils.isNull(resultMap.get("solvencyYear")) ? "" : resultMap.get("solvencyYear").toString();
			String solvencyQuarter = StrUtils.isNull(resultMap.get("solvencyQuarter")) ? "" : resultMap.get("solvencyQuarter").toString();
			String solvencyRate = StrUtils.isNull(resultMap.get("solvencyRate")) ? "" : resultMap.get("solvencyRate").toString();
			String evaluationYear = StrUtils.isNull(resultMap.get("evaluationYear")) ? "" : resultMap.get("evaluationYear").toString();
			String evaluationQuarter = StrUtils.isNull(resultMap.get("evaluationQuarter")) ? "" : resultMap.get("evaluationQuarter").toString();
			String evaluation = StrUtils.isNull(resultMap.get("evaluation")) ? "" : resultMap.get("evaluation").toString();

			//生成预览地址
			String cacheKye = "material_list:" + materialPath + "_" + solvencyYear + "_"
					+ solvencyQuarter + "_" + solvencyRate + "_" + evaluationYear + "_"
					+ evaluationQuarter + "_" + evaluation;
			//判断缓存中是否有预览地址信息 如果有直接返回，如果没有继续往下

			Object object = CacheManager.get(cacheKye);
			if (!StrUtils.isNull(object)) {
				msg.getDataTable().put("key", object.toString());
				msg.setSuccessMsg(new Message("000000", "成功"));
				return msg.msg();
			}


			// 读取OBS实线文件资料
			InputStream inStream = hwyObsSDKUtis.getObject(materialPath);
			// readLine drops line breaks, so the HTML is rebuilt as one line; an InputStreamReader
			// without a charset uses the platform default.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inStream));
			String oldHtml = "";
			try {
				StringBuilder result = new StringBuilder();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					result.append(line);
				}

				// 返回字符串前，拼装动态数据
				oldHtml = result.toString();
			} catch (Exception e) {
				e.printStackTrace();
				Ulog.info("读取html文件异常--->" + e.getMessage());
			} finally {
				try {
					inStream.close();
					bufferedReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 替换动态占位符
			String htmls = oldHtml.replaceAll("s_year", solvencyYear).replaceAll("s_quarter", solvencyQuarter)
					.replaceAll("s_data", solvencyRate).replaceAll("e_year", evaluationYear)
					.replaceAll("e_quarter", evaluationQuarter).replaceAll("e_data", evaluation);

			// 在临时文件夹生成新的html
			List<String> htmlList = new ArrayList<>();
			htmlList.add(htmls);
			// 文件路径
			String filePath = "pdMaterial/temp/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + System.currentTimeMillis() + ".html";
			String nasPath = Env.env().baseDir() + filePath;
			File nasFile = new File(nasPath);
			com.evvivex.utils.FileUtils.writeFile(nasPath, htmlList, false);
			// 文件OBS路径
			String key = obsConfig.getObsPath() + filePath;
			hwyObsSDKUtis.putObject(key, nasPath, "N");
			// 将临时存储的新html路径返回给前台
			materialPath = key.replace(obsConfig.getObsPath(), obsConfig.getObsSplitPath());
			CacheManager.put(cacheKye, materialPath);
			// Only a freshly generated preview also returns the local path as "url" and the OBS
			// key as "imagePath"; a cache hit returns "key" alone.
			msg.getDataTable().put("url", nasPath);
			msg.getDataTable().put("imagePath", key);
		}
		msg.getDataTable().put("key", materialPath);
		msg.setSuccessMsg(new Message("000000", "成功"));
		return msg.msg();

	}

	/**
	 * 查询真实产品下险种资料
	 *
	 * @param rpmv
	 * @return
	 */
	@Override
	public ReturnMsg queryRealPdMaterials(RealProductMaterialVo rpmv) {

		//基础返回体信息
		Return msg = new Return();

		// Needs a request, a delivery platform and either explicit risks or a product uuid;
		// otherwise it fails with 300021. Only relations with data_flag 1 and state ON on that
		// platform are returned.
		if (!StrUtils.isNull(rpmv) && (!CollectionUtils.isEmpty(rpmv.getRiskVoList())||!StrUtils.isNull(rpmv.getProductUuid())) && !StrUtils.isNull(rpmv.getDeliveryPlatform())) {
			//SQL查询语句
			StringBuilder stringBuilder = new StringBuilder();
			List<String> list = new ArrayList<String>();
			stringBuilder.append(
					"select spm.material_path,spm.material_source_id,spm.material_aliasing,spm.material_name,spm.display_order,spm.material_type, ");
			stringBuilder.append("spm.material_sub_code,spm.version,spm.is_dynamic,spm.material_id,spm.filing_number,spm.material_source,spm.material_code,spm.material_text, ");
			stringBuilder.append(
					"spmr.risk_no,spmr.policy_id,spmr.risk_name,spmr.risk_uuid,spmr.delivery_platform,spmr.state,spmr.stop_date,spmr.serno as risk_serno ");
			stringBuilder.append(
					"from sip_product_material_relation spmr left join sip_product_material spm on spmr.material_id = spm.material_id ");
			//资料状态为"启用"
			stringBuilder.append("where spmr.data_flag  = ? and spmr.state = ? ");
			list.add("1");
			list.add("ON");
			//平台筛选
			stringBuilder.append("and spmr.delivery_platform = ? ");
			list.add(rpmv.getDeliveryPlatform());

			//险种id筛选:如果没传risk_uuid,根据product_uuid获取险种风险id
			stringBuilder.append("and risk_uuid  in ( ");
			// Without explicit risks, the product's risks are expanded two levels through
			// SipRiskRelation: each product risk, the risks whose main_risk is that risk, and the
			// risks whose main_risk is one of those.
			if(CollectionUtils.isEmpty(rpmv.getRiskVoList())){
				String productUuid = rpmv.getProductUuid();
				SipProductRisks sipProductRisks = new SipProductRisks();
				sipProductRisks.where().addEq(SipProductRisks.PRODUCT_UUID, productUuid);
				List<SipProductRisks> sprList = dao.findAll(sipProductRisks);
				List<String> riskUuidList=new ArrayList<>();
				if(CollectionUtils.isNotEmpty(sprList)){
					for (SipProductRisks risk : sprList) {
						riskUuidList.add(risk.getRiskUuid());
						SipRiskRelation srr=new SipRiskRelation();
						srr.where().addEq(SipRiskRelation.MAIN_RISK,risk.getRiskUuid());
						List<SipRiskRelation> srrList = dao.findAll(srr);
						if(CollectionUtils.isNotEmpty(sprList)){
							for (SipRiskRelation s :srrList) {
								riskUuidList.add(s.getRiskUuid());
								SipRiskRelation srrA=new SipRiskRelation();
								srrA.where().addEq(SipRiskRelation.MAIN_RISK,s.getRiskUuid());
								List<SipRiskRelation> srrAList = dao.findAll(srrA);
								if(CollectionUtils.isNotEmpty(srrAList)){
									for (SipRiskRelation sA :srrAList) {
										riskUuidList.add(sA.getRiskUuid());
									}
								}
							}
						}
					}
				}
				// 跳过重复的险种id，只在已添加的占位符之间加逗号
				boolean firstParam = true;
				// Duplicates are skipped by checking the whole parameter list, and a comma
				// precedes only the later placeholders, so [A, B, A] yields " ?  , ?  " bound to A
				// and B. With no risks found, " null " is written, and "in ( null )" matches no
				// rows while keeping the SQL valid.
				for (int i=0; i< riskUuidList.size();i++) {
					if(!list.contains(riskUuidList.get(i))){
						stringBuilder.append(firstParam ? " ?  " : ", ?  ");
						firstParam = false;
						list.add(riskUuidList.get(i));
					}
				}
				if (firstParam) {
					stringBuilder.append(" null ");
				}
			}else{
				List<RealProductMaterialVo.RiskVo> riskVoList = rpmv.getRiskVoList();
				// Explicit risks are bound in the order given, one placeholder each, without
				// deduplication.
				for (int i=0; i< riskVoList.size();i++) {
					if(i==riskVoList.size()-1){
						stringBuilder.append(" ?  ");
					}else{
						stringBuilder.append(" ?,  ");
					}
					list.add(riskVoList.get(i).getRiskUuid());
				}
			}
			stringBuilder.append(") ");

			//根据material_code筛选资料
			if(!StrUtils.isNull(rpmv.getMaterialCode())){
				stringBuilder.append(" and spm.material_code = ? ");
				list.add(rpmv.getMaterialCode());
			}

			//排序
			stringBuilder.append("order by spm.material_code,spm.display_order");

			// 查询
			List<Map<String, Object>> pdMaterialList = dao.findAll(stringBuilder.toString(), false, new AbsModelRepository.Args[]{dao.args(list)});
			//结果封装
			if(CollectionUtils.isNotEmpty(pdMaterialList)&& "Y".equals(rpmv.getIsGroup())){
				Map<String,List<Map<String,Object>>> pdMaterialMap=new HashMap<>();
				Map<String,Map<String,Object>> returnMap=new HashMap<>();
				//查询资料类别枚举
				String enumCode = "material_code";
				// Material-code enum entries are cached as a hash field. On a miss they are loaded
				// from sys_enum, as children of the active "material_code" enum ordered by
				// enum_order, and put back into the cache.
				List<SysEnumConf> enumList = (List<SysEnumConf>) CacheManager.getHash("enumType", enumCode);
				if (CollectionUtils.isEmpty(enumList)) {
					List<String> args = new ArrayList(Arrays.asList("1", enumCode));
					String sql = "select * from sys_enum e where e.up_enum in (select  m.enum_id from sys_enum m where m.data_flag = ? and m.enum_code = ?) order by e.enum_order ";
					enumList = dao.findAll(sql, SysEnumConf.class, false, new AbsModelRepository.Args[]{dao.args(args)});
					CacheManager.putHash("enumType", enumCode, enumList);
				}
				// Groups are keyed by String.valueOf(material_code), so a null code groups under
				// "null". The HashMap drops the SQL order between groups, while each group's list
				// keeps it.
				pdMaterialMap= pdMaterialList.stream().collect(Collectors.groupingBy(item -> String.valueOf(item.get("material_code")), HashMap::new, Collectors.toList()));
				for (Map.Entry<String, List<Map<String, Object>>> entry : pdMaterialMap.entrySet()) {
					String key = entry.getKey();
					Map<String, Object> map=new HashMap<>();
					SysEnumConf sysEnumConf = enumList.stream().filter(o -> o.getEnumCode().equals(key)).findAny().orElse(null);
					// Each group becomes {material_name: the enum name for the code, list: its
					// rows}, keyed by code in the response.
					map.put("material_name",sysEnumConf.getEnumName());
					map.put("list",entry.getValue());
					returnMap.put(key,map);
				}
				msg.getDataTable().put("pdMaterials", returnMap);
			}else{
				msg.getDataTable().put("pdMaterials", pdMaterialList);
			}

			//响应信息
			msg.setSuccessMsg(new Message("000000", "成功"));
			return msg.msg();
		} else {
			msg.setFailMsg(new Message("300021", "参数不能为空！"));
			return msg.msg();
		}
	}

	/**
	 * Creates materials from pushed files and links each one to every risk whose risk number
	 * matches an internal id in the request. It returns a JSON string with success "true" or
	 * "false" and errorMsg. A later unzip failure returns false after earlier files in the request
	 * were already saved.
	 */
	@Override
	public String syncPdMaterial(SyncPdMaterialParam param) {
		Map<String, Object> resMap = new HashMap<>();
		resMap.put("success", "false");
		List<String> risk_nos = param.getMaterialProductInfos().stream().map(MaterialProductInfo::getInternalId).collect(Collectors.toList());
		List<SipRisks> risks = dao.findAll(SipRisks.n().where().addIn(SipRisks.RISK_NO, risk_nos).model());
		// Fails only when no internal id matches a risk; ids that match nothing are ignored as
		// long as one matches.
		if (CollectionUtil.isEmpty(risks)) {
			resMap.put("errorMsg", "产品编码不能为空");
			return JsonUtils.toJson(resMap);
		}
		for (MaterialFileInfo materialFileInfo : param.getMaterialFileInfos()) {
			// Every document type is checked before any file is stored, so one unsupported type
			// rejects the whole request.
			if (map.get(materialFileInfo.getDocType()) == null) {
				resMap.put("errorMsg", "文档类型不支持");
				return JsonUtils.toJson(resMap);
			}
		}
		for (MaterialFileInfo materialFileInfo : param.getMaterialFileInfos()) {
			byte[] file1 = materialFileInfo.getContent();
			String fileName = materialFileInfo.getFileNameWithSuffix();
			String uuid = UUID.uuid();
			// The bytes are always treated as a zip; the name "<uuid>.zip" passes checkFile's
			// suffix test regardless of the caller's file name.
			String fileName1 = uuid + ".zip";
			String contentType = "application/zip";
			MultipartFile file = null;
			try {
				file = convertToMultipartFile(file1, fileName1, contentType);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String materialId = UUID.uuid();
			// Each file gets its own folder, pdMaterial/<yyyy/MM/dd>/<materialId>/ under the base
			// dir, so getHtml and getZip below only see that file's contents.
			String relativePath = "pdMaterial/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + materialId + "/";
			String absolutePath = Env.env().baseDir() + relativePath;
			Return msg = unzipFile(file, absolutePath);
			if (!msg.isSuccessflag()) {
				resMap.put("errorMsg", "文件上传失败！");
				return JsonUtils.toJson(resMap);
			}
			File importDir = new File(absolutePath);
			//获取html zip
			File html = getHtml(importDir);
			File zip = getZip(importDir);
			String htmlPath = html.getPath().replace(Env.env().baseDir(), "staticData/");
			String zipPath = zip.getPath().replace(Env.env().baseDir(), "staticData/");
			String materialCode = map.get(materialFileInfo.getDocType());
			// The material name comes from the SysEnum row whose code is the mapped material code.
			String materialName = (dao.findOne(SysEnum.n().where().addEq(SysEnum.ENUM_CODE, materialCode).model())).getEnumName();
			SipProductMaterial sipProductMaterial = new SipProductMaterial();
			sipProductMaterial.setMaterialId(materialId);
			sipProductMaterial.setMaterialCode(materialCode);
			sipProductMaterial.setMaterialName(materialName);
			sipProductMaterial.setMaterialSubCode("all");
			// The alias is the caller's file name without ".zip"; the version is today as yyyyMMdd
			// and the display order is 1.
			sipProductMaterial.setMaterialAliasing(fileName.replace(".zip", ""));
			sipProductMaterial.setMaterialPath(htmlPath);
			sipProductMaterial.setMaterialZipPath(zipPath);
			sipProductMaterial.setMaterialType("html");
			sipProductMaterial.setMaterialSource("html");
			sipProductMaterial.setVersion(DateUtils.date2String(new Date(), "yyyyMMdd"));
			sipProductMaterial.setIsDynamic("N");
			sipProductMaterial.setDisplayOrder(1);
			dao.save(sipProductMaterial);
			List<SipProductMaterialRelation> sipProductMaterialRelations = new ArrayList<>();
			// One INIT relation per matched risk; these relations get no delivery platform.
			risks.stream().forEach(o -> {
				SipProductMaterialRelation sipProductMaterialRelation = new SipProductMaterialRelation();
				sipProductMaterialRelation.setRiskUuid(o.getRiskUuid());
				sipProductMaterialRelation.setRiskNo(o.getRiskNo());
				sipProductMaterialRelation.setPolicyId(o.getPolicyId());
				sipProductMaterialRelation.setRiskName(o.getRiskName());
				sipProductMaterialRelation.setState("INIT");
				sipProductMaterialRelation.setMaterialId(materialId);
				sipProductMaterialRelations.add(sipProductMaterialRelation);
			});
			dao.save(sipProductMaterialRelations);
		}
		resMap.put("success", "true");
		resMap.put("errorMsg", "");
		return JsonUtils.toJson(resMap);
	}

	/**
	 * Wraps raw bytes as a MultipartFile so the upload path in unzipFile can be reused; the given
	 * name is both the form field name and the original filename.
	 */
	public static MultipartFile convertToMultipartFile(byte[] fileContent, String fileName, String contentType) throws IOException {
		return new MockMultipartFile(fileName, fileName, contentType, fileContent);
	}

	/**
	 * Depth-first search that returns the first ".html" file in the order listFiles yields, or
	 * null when the tree has none.
	 */
	public File getHtml(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				File found = getHtml(files[i]);
				if (found != null) {
					return found;
				}
			} else {
				String name = files[i].getName();
				if (name.endsWith(".html")) {
					File file1 = files[i];
					return file1;
				}
			}
		}
		return null;
	}

	/**
	 * The same depth-first search as getHtml, matching ".zip" files.
	 */
	public File getZip(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				File found = getZip(files[i]);
				if (found != null) {
					return found;
				}
			} else {
				String name = files[i].getName();
				if (name.endsWith(".zip")) {
					File file1 = files[i];
					return file1;
				}
			}
		}
		return null;
	}


	/**
	 * 偿二代接口获取动态数据
	 */
	@Override
	public Map<String, Object> solvencylnfo() {
		// Returns the "result" object of the solvency service response, cached under
		// "solvencyInfo". On a miss it logs the request, posts it, logs the response on the same
		// log record switched to the response type, and caches the result. An empty response
		// returns null and caches nothing, which dynamicPreviewHtml treats as failure.
		Object solvencyObject = CacheManager.get("solvencyInfo");
		Map<String, Object> resultMap = new HashMap<>();
		if (!StrUtils.isNull(solvencyObject)) {
			resultMap = (Map<String, Object>) solvencyObject;
		} else {
			JSONObject reqJson = new JSONObject();
			reqJson.put("transRefGUID", UUID.uuid());
			reqJson.put("transType", "CBS_SOL_QY_001");
			reqJson.put("transExeDate", DateUtils.date2String(new Date(), "yyyy-MM-dd"));
			reqJson.put("transExeTime", DateUtils.date2String(new Date(), "HH:mm:ss"));
			reqJson.put("consumer", "13");
			// A short id is the trade log's transaction number, separate from the request's
			// transRefGUID.
			String transno = UUID.shortUUID();
			SysTradeLog sysTradeLog = new SysTradeLog();
			sysTradeLog.setTransNo(transno);
			sysTradeLog.setParamType(SmsEnum.paramType.paramTypeReq.getType());
			sysTradeLog.setInterfaceNo(SmsEnum.abutmentInterface.abutmentSolvency.getType());
			sysTradeLog.setSystemNo(SmsEnum.callSystem.SystemCore.getType());
			sysTradeLog.setParamData(reqJson.toString());
			systemAbutmentUtil.insertSysTradeLog(sysTradeLog);

			String resultStr = HttpUtils.jsonPost(solvencyUrl, reqJson.toString());
			sysTradeLog.setParamData(resultStr);
			sysTradeLog.setParamType(SmsEnum.paramType.paramTypeRes.getType());
			systemAbutmentUtil.insertSysTradeLog(sysTradeLog);
			if (StrUtils.isNull(resultStr)) {
				return null;
			}
			Map<String, Object> resultAllMap = (Map<String, Object>) JsonUtils.json2Map(resultStr);
			//拼装风险偿付信息
			resultMap = (Map<String, Object>) resultAllMap.get("result");

			//缓存12H
			CacheManager.put("solvencyInfo", resultMap, 43200);
		}
		return resultMap;
	}

	/**
	 * Extracts a zip stream into destDir, reading entry names as GBK. Entries whose canonical path
	 * falls outside destDir, such as "../x", are skipped. Missing parent folders are created and
	 * existing files overwritten. IO errors are only printed, which can leave a partial
	 * extraction.
	 */
	public static void unzip(InputStream zipFile, String destDir) {
		byte[] buffer = new byte[1024];
		try (ZipInputStream zis = new ZipInputStream(zipFile, Charset.forName("GBK"))) {
			java.nio.file.Path destRoot = new File(destDir).getCanonicalFile().toPath();
			ZipEntry entry = zis.getNextEntry();
			while (entry != null) {
				File file = new File(destDir, entry.getName());
				if (!file.getCanonicalFile().toPath().startsWith(destRoot)) {
					entry = zis.getNextEntry();
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					try (FileOutputStream fos = new FileOutputStream(file)) {
						int len;
						while ((len = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
					}
				}
				entry = zis.getNextEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	public static void main(String[] args) throws FileNotFoundException {
		File file = new File("C:\\Users\\Administrator\\Desktop\\Desktop.zip");
		unzip(new FileInputStream(file), "C:\\Users\\Administrator\\Desktop");

	}
	/**
	 * Checks the upload, stores the archive itself at path plus its bare name, extracts it into
	 * path, then uploads every regular file under path, keyed by the OBS root plus the file's path
	 * with the base dir removed. A failed check returns that Return unchanged, and any storage
	 * error is rethrown unchecked.
	 */
	private Return unzipFile(MultipartFile file, String path) {
		String fileName = file.getOriginalFilename();
		long fileSize = file.getSize();
		// 检查文件
		Return msg = checkFile(fileName, fileSize);
		if (!msg.isSuccessflag()) {
			return msg;
		}
		try {
			// 保存并解压文件
			File destFile = new File(path);
			if (!destFile.exists()) {
				destFile.mkdirs();
			}
			// getName drops any directory part of the client-supplied name, so "a/b.zip" is saved
			// as path + "b.zip".
			File file1 = new File(path + new File(fileName).getName());
			FileUtils.copyInputStreamToFile(file.getInputStream(), file1);
			com.evvivex.utils.FileUtils.unzip(file.getInputStream(), path);
			List<File> files = new ArrayList<>();
			files.add(file1);
			try {
				Files.walk(Paths.get(path)).filter(walked -> Files.isRegularFile(walked)).forEach(walked -> {
					files.add(new File(String.valueOf(walked)));
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
			files.forEach(o -> {
				String key = obsConfig.getObsPath() + o.getPath().replace(Env.env().baseDir(), "");
				hwyObsSDKUtis.putObject(key, o.getPath(), "N");
			});

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return msg;
	}

	/**
	 * Each failing check sets a fail message on the same Return, and callers only look at
	 * isSuccessflag. The lowercased text after the last dot must occur within ".zip": "pack.ZIP"
	 * gives "zip" and passes, while "a.rar" gives "rar" and fails.
	 */
	private Return checkFile(String fileName, long fileSize) {
		Return msg = new Return();
		if (fileName.indexOf(".") < 0) {
			msg.setFailMsg("只能上传扩展名为[.zip]的文件");
		}
		String suffix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
		if (ALLOW_SUFFIX.indexOf(suffix) == -1) {
			msg.setFailMsg("只能上传扩展名为[.zip]的文件");
		}
		// A size of zero or less fails.
		if (fileSize <= 0) {
			msg.setFailMsg("文件必须大于0KB");
		}
		return msg;
	}


	/**
	 * 获取目录下所有文件
	 */
	public  void getAllFiles(File dir, List<File> jsonList, List<File> fileList, List<File> pngList) {
		// Sorts files recursively by suffix into the three lists. Names starting with "~" are kept
		// out of fileList only, and files with any other suffix are just logged.
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				getAllFiles(files[i], jsonList,fileList,pngList);
			} else {
				String name = files[i].getName();
				if (name.endsWith(".json")) {
					File file1 = files[i];
					jsonList.add(file1);
				}
				if(name.endsWith(".pdf")||name.endsWith(".html")||name.endsWith(".zip")){
					if(!name.startsWith("~") ){
						File file2 = files[i];
						fileList.add(file2);
					}
				}
				if(name.endsWith(".png")){
					File file3 = files[i];
					pngList.add(file3);
				}
				Ulog.info(files[i]);
			}
		}
	}

	/**
	 * 富文本转换为HTML
	 */
	private ReturnMsg textConvert(AddPdMaterialVo renewPdMaterialVo, Return msg) {
		//产品资料富文本转HTML
		StringBuilder stringBuilder = new StringBuilder();
		// Wraps the VO's rich text in a minimal HTML page titled with the alias. It writes the
		// page to base dir + pdMaterial/<yyyy/MM/dd>/<millis>.html, uploads it to the OBS root
		// plus that relative path, and points the VO at the split prefix plus the relative path
		// with type html. It returns null on success or the 300013 failure message.
		stringBuilder.append("<!DOCTYPE html>");
		stringBuilder.append("<html>");
		stringBuilder.append("<head>");
		stringBuilder.append("<meta charset=\"UTF-8\">");
		stringBuilder.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">");
		stringBuilder.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">");
		stringBuilder.append("<title>");
		stringBuilder.append(renewPdMaterialVo.getMaterialAliasing());
		stringBuilder.append("</title>");
		stringBuilder.append("<style type=\"text/css\">\n" +
				"\t* {\n" +
				"\t\tmargin: 0;\n" +
				"\t\tpadding: 0;\n" +
				"\t}\n" +
				"\n" +
				"\tbody {\n" +
				"\t\twidth: 100vw;\n" +
				"\t}\n" +
				"</style>");
		stringBuilder.append("</head>");
		stringBuilder.append("<body>");
		stringBuilder.append(renewPdMaterialVo.getMaterialText());
		stringBuilder.append("</body></html>");

		//生成本地文件
		try {
			// 文件路径
			String filePath = "pdMaterial/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + System.currentTimeMillis() + ".html";
			String nasPath = Env.env().baseDir() + filePath;
			File nasFile = new File(nasPath);
			String htmls = new String(stringBuilder.toString().getBytes("utf-8"), "utf-8");
			List<String> htmlList = new ArrayList<>();
			htmlList.add(htmls);
			com.evvivex.utils.FileUtils.writeFile(nasPath, htmlList, false);
			//富文本覆盖文件地址，文件类型
			renewPdMaterialVo.setMaterialPath(obsConfig.getObsSplitPath() + filePath);
			renewPdMaterialVo.setMaterialType("html");
			String key = obsConfig.getObsPath() + filePath;
			hwyObsSDKUtis.putObject(key, nasPath, "N");
			return null;


		} catch (Exception e) {
			e.printStackTrace();
			msg.setFailMsg(new Message("300013", "富文本转html失败！"));
			return msg.msg();
		}
	}

	/**
	 * 富文本转换为HTML
	 * @param sipProductMaterial
	 * @param msg
	 * @return
	 */
	private ReturnMsg textConvertHtml(SipProductMaterial sipProductMaterial,
									  Return msg) {
		// Builds and uploads the same page as textConvert, but writes the new path and html type
		// onto the entity instead of the request VO.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<!DOCTYPE html>");
		stringBuilder.append("<html>");
		stringBuilder.append("<head>");
		stringBuilder.append("<meta charset=\"UTF-8\">");
		stringBuilder.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">");
		stringBuilder.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">");
		stringBuilder.append("<title>");
		stringBuilder.append(sipProductMaterial.getMaterialAliasing());
		stringBuilder.append("</title>");
		stringBuilder.append("<style type=\"text/css\">\n" +
				"\t* {\n" +
				"\t\tmargin: 0;\n" +
				"\t\tpadding: 0;\n" +
				"\t}\n" +
				"\n" +
				"\tbody {\n" +
				"\t\twidth: 100vw;\n" +
				"\t}\n" +
				"</style>");
		stringBuilder.append("</head>");
		stringBuilder.append("<body>");
		stringBuilder.append(sipProductMaterial.getMaterialText());
		stringBuilder.append("</body></html>");

		//生成本地文件
		try {
			// 文件路径
			String filePath = "pdMaterial/" + DateUtils.date2String(new Date(), "yyyy/MM/dd") + "/" + System.currentTimeMillis() + ".html";
			String nasPath = Env.env().baseDir() + filePath;
			File nasFile = new File(nasPath);
			String htmls = new String(stringBuilder.toString().getBytes("utf-8"), "utf-8");
			List<String> htmlList = new ArrayList<>();
			htmlList.add(htmls);
			com.evvivex.utils.FileUtils.writeFile(nasPath, htmlList, false);
			//富文本覆盖文件地址，文件类型
			sipProductMaterial.setMaterialPath(obsConfig.getObsSplitPath() + filePath);
			sipProductMaterial.setMaterialType("html");
			String key = obsConfig.getObsPath() + filePath;
			hwyObsSDKUtis.putObject(key, nasPath, "N");
			return null;


		} catch (Exception e) {
			e.printStackTrace();
			msg.setFailMsg(new Message("300013", "富文本转html失败！"));
			return msg.msg();
		}
	}


	/**
	 * 资料信息校验
	 *
	 * @param addPdMaterialVo
	 * @return
	 */
	private ReturnMsg checkPdMaterialValue(AddPdMaterialVo addPdMaterialVo, String flag, Return msg) {

		// Validation shared by add ("add"), update ("update") and renew ("renew"). Risks are
		// required only for add; platform, material code and sub code are skipped for renew;
		// alias, version, source and display order are always required, plus the path, the rich
		// text or the source id depending on the source. The first failing rule sets its message
		// and returns, and null means every rule passed.
		if ("add".equals(flag)) {
			//资料险种校验
			if (CollectionUtils.isEmpty(addPdMaterialVo.getRiskVoList())) {
				msg.setFailMsg(new Message("300001", "请选择险种名称！"));
				return msg.msg();
			}
		}

		if (!"renew".equals(flag)) {
			//所属平台
			if (StrUtils.isNull(addPdMaterialVo.getDeliveryPlatform())) {
				msg.setFailMsg(new Message("300002", "请选择所属平台！"));
				return msg.msg();
			}	
			//资料类别
			if (StrUtils.isNull(addPdMaterialVo.getMaterialCode())) {
				msg.setFailMsg(new Message("300003", "请选择资料类别！"));
				return msg.msg();
			}
			//资料子类别
			if (StrUtils.isNull(addPdMaterialVo.getMaterialSubCode())) {
				msg.setFailMsg(new Message("300004", "请选择子级类别！"));
				return msg.msg();
			}
		}
		if (!"renew".equals(flag)) {

			//资料子类别
			if (StrUtils.isNull(addPdMaterialVo.getMaterialSubCode())) {
				msg.setFailMsg(new Message("300004", "请选择子级类别！"));
				return msg.msg();
			}
		}
		//资料名称
		if (StrUtils.isNull(addPdMaterialVo.getMaterialAliasing())) {
			msg.setFailMsg(new Message("300005", "请输入资料名称！"));
			return msg.msg();
		}
		//版本号
		if (StrUtils.isNull(addPdMaterialVo.getVersion())) {
			msg.setFailMsg(new Message("300006", "请输入版本号！"));
			return msg.msg();
		}
		//资料来源
		if (StrUtils.isNull(addPdMaterialVo.getMaterialSource())) {
			msg.setFailMsg(new Message("300007", "请选择资料来源！"));
			return msg.msg();
		}
		//处理pdf/html文档类
		String materialSource = addPdMaterialVo.getMaterialSource();
		// PDF and HTML sources need an uploaded path, while other sources are not checked for one.
		if ((MaterialSource.PDFMapping.getCode().equals(materialSource) || MaterialSource.HTMLMapping.getCode().equals(materialSource)) && StrUtils.isNull(addPdMaterialVo.getMaterialPath())) {
			msg.setFailMsg(new Message("300008", "请选择上传资料！"));
			return msg.msg();
		}

		//富文本校验
		if (MaterialSource.TEXTMapping.getCode().equals(materialSource) && StrUtils.isNull(addPdMaterialVo.getMaterialText())) {
			msg.setFailMsg(new Message("300009", "请输入富文本内容！"));
			return msg.msg();
		}
		//已有资料选择校验
		if (MaterialSource.OLDMapping.getCode().equals(materialSource) && StrUtils.isNull(addPdMaterialVo.getMaterialSourceId())) {
			msg.setFailMsg(new Message("300010", "请选择已有资料！"));
			return msg.msg();
		}
		//展示排序校验
		if (StrUtils.isNull(addPdMaterialVo.getDisplayOrder())) {
			msg.setFailMsg(new Message("300011", "请输入展示顺序！"));
			return msg.msg();
		}



		return null;
	}


}
