/*
 * Maps rows of table sys_file_repostry for the AbsModel repository layer, with snake_case JSON
 * names. Each fluent setter stores its value and then reports that column's static Field to the
 * instance's Where through setChangeColumn. For example, n().setFileName(x).setFileType(y) records
 * FILE_NAME and then FILE_TYPE, and leaves the other six fields null. The select, where and
 * setOrderBy overrides return this class's own type, so query-building chains need no casts.
 */
package com.jalnerix.nms.sys.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;

import java.util.Date;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 * 文件仓库 SysFileRepostry
 */
@Table(name = "sys_file_repostry")
public class SysFileRepostry extends AbsModel {
	/** 文件名称 */
	@Column(name="file_name")
	@JsonProperty("file_name")
	private String fileName;

	/** 文件编号 */
	@Column(name="file_no")
	@JsonProperty("file_no")
	private String fileNo;

	/** 文件路径 */
	@Column(name="file_path")
	@JsonProperty("file_path")
	private String filePath;

	/** 文件大小 */
	@Column(name="file_size")
	@JsonProperty("file_size")
	private String fileSize;

	/** 文件后缀 */
	@Column(name="file_suffix")
	@JsonProperty("file_suffix")
	private String fileSuffix;

	/** 文件类型 */
	@Column(name="file_type")
	@JsonProperty("file_type")
	private String fileType;

	/** 存储文件名 */
	@Column(name="new_file_name")
	@JsonProperty("new_file_name")
	private String newFileName;

	/** 上传日期 */
	@Column(name="upload_date")
	@JsonProperty("upload_date")
	private Date uploadDate;

	/**
	 * No-argument form, used by n() and by Jackson when it builds an instance from JSON.
	 */
	public SysFileRepostry() {
	}

	/**
	 * Passes appendWhere unchanged to AbsModel, which decides its effect.
	 */
	public SysFileRepostry(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * 设置字段 文件名称(file_name) <br/>
	 * 对应数据库字段 【sys_file_repostry.file_name】
	 */
	public SysFileRepostry setFileName(String fileName) {
		// The value is assigned first and the column is reported after it. Returning this lets
		// setters be chained.
		this.fileName = fileName;
		where().setChangeColumn(FILE_NAME);
		return this;
	}

	/**
	 * 获取字段 文件名称(file_name)
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 设置字段 文件编号(file_no) <br/>
	 * 对应数据库字段 【sys_file_repostry.file_no】
	 */
	public SysFileRepostry setFileNo(String fileNo) {
		this.fileNo = fileNo;
		where().setChangeColumn(FILE_NO);
		return this;
	}

	/**
	 * 获取字段 文件编号(file_no)
	 */
	public String getFileNo() {
		return fileNo;
	}

	/**
	 * 设置字段 文件路径(file_path) <br/>
	 * 对应数据库字段 【sys_file_repostry.file_path】
	 */
	public SysFileRepostry setFilePath(String filePath) {
		this.filePath = filePath;
		where().setChangeColumn(FILE_PATH);
		return this;
	}

	/**
	 * 获取字段 文件路径(file_path)
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * 设置字段 文件大小(file_size) <br/>
	 * 对应数据库字段 【sys_file_repostry.file_size】
	 */
	public SysFileRepostry setFileSize(String fileSize) {
		// The size is held as text, so a caller with a number must turn it into a String first.
		this.fileSize = fileSize;
		where().setChangeColumn(FILE_SIZE);
		return this;
	}

	/**
	 * 获取字段 文件大小(file_size)
	 */
	public String getFileSize() {
		return fileSize;
	}

	/**
	 * 设置字段 文件后缀(file_suffix) <br/>
	 * 对应数据库字段 【sys_file_repostry.file_suffix】
	 */
	public SysFileRepostry setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
		where().setChangeColumn(FILE_SUFFIX);
		return this;
	}

	/**
	 * 获取字段 文件后缀(file_suffix)
	 */
	public String getFileSuffix() {
		return fileSuffix;
	}

	/**
	 * 设置字段 文件类型(file_type) <br/>
	 * 对应数据库字段 【sys_file_repostry.file_type】
	 */
	public SysFileRepostry setFileType(String fileType) {
		this.fileType = fileType;
		where().setChangeColumn(FILE_TYPE);
		return this;
	}

	/**
	 * 获取字段 文件类型(file_type)
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * 设置字段 存储文件名(new_file_name) <br/>
	 * 对应数据库字段 【sys_file_repostry.new_file_name】
	 */
	public SysFileRepostry setNewFileName(String newFileName) {
		this.newFileName = newFileName;
		where().setChangeColumn(NEW_FILE_NAME);
		return this;
	}

	/**
	 * 获取字段 存储文件名(new_file_name)
	 */
	public String getNewFileName() {
		return newFileName;
	}

	/**
	 * 设置字段 上传日期(upload_date) <br/>
	 * 对应数据库字段 【sys_file_repostry.upload_date】
	 */
	public SysFileRepostry setUploadDate(Date uploadDate) {
		// Stores the caller's Date object itself, not a copy, so later changes to that object show
		// through here.
		this.uploadDate = uploadDate;
		where().setChangeColumn(UPLOAD_DATE);
		return this;
	}

	/**
	 * 获取字段 上传日期(upload_date)
	 */
	public Date getUploadDate() {
		return uploadDate;
	}

	/**
	 * Delegates to AbsModel and narrows the return type, so the chain stays typed as
	 * SysFileRepostry.
	 */
	@Override
	@JsonIgnore
	public SysFileRepostry select(Field... fields) {
		super.select(fields);
		return this;
	}

	@Transient
	@JsonIgnore
	private Where<SysFileRepostry> where = Where.getInstance(this);

	@Override
	@JsonIgnore
	public Where<SysFileRepostry> where() {
		return this.where;
	}

	@Transient
	@JsonIgnore
	private GroupBy<SysFileRepostry> groupby = GroupBy.getInstance(this);

	/**
	 * Each object creates its GroupBy once and gives back the same one on every call.
	 */
	@JsonIgnore
	public GroupBy<SysFileRepostry> groupBy() {
		return this.groupby;
	}

	@Override
	@JsonIgnore
	public SysFileRepostry setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	/**
	 * Static shortcuts for the two constructors, handy as the start of a fluent chain.
	 */
	@JsonIgnore
	public static SysFileRepostry n() {
		return new SysFileRepostry();
	}

	@JsonIgnore
	public static SysFileRepostry n(boolean appendWhere) {
		return new SysFileRepostry(appendWhere);
	}

	/**
	 * Each Field pairs a Java property name with its column name. Being static, these exist as
	 * soon as the class loads, before any setter needs them.
	 */
	@Transient
	public static final Field FILE_NAME = new Field("fileName", "file_name");
	@Transient
	public static final Field FILE_NO = new Field("fileNo", "file_no");
	@Transient
	public static final Field FILE_PATH = new Field("filePath", "file_path");
	@Transient
	public static final Field FILE_SIZE = new Field("fileSize", "file_size");
	@Transient
	public static final Field FILE_SUFFIX = new Field("fileSuffix", "file_suffix");
	@Transient
	public static final Field FILE_TYPE = new Field("fileType", "file_type");
	@Transient
	public static final Field NEW_FILE_NAME = new Field("newFileName", "new_file_name");
	@Transient
	public static final Field UPLOAD_DATE = new Field("uploadDate", "upload_date");
}
