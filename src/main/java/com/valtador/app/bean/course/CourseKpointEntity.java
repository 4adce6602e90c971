/*
 * Serializable node for course content, holding ids, a parent id, type and status codes, play and
 * viewer counts, video and document details, a duration split into minutes and seconds, and lock,
 * study-record and audition markers. childKpoints holds instances of this same class, so nodes
 * nest into a tree that the caller builds. parentId is stored independently, and nothing here
 * keeps it consistent with that nesting. Instances come from the no-argument constructor plus
 * setters, or from the twenty-six-argument constructor.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;
import java.util.List;

public class CourseKpointEntity implements Serializable {

	/**
	 * 章和节都是这个实体类
	 */
	private long id;// 主键id
	private long courseId;// 课程id
	private String name;// 节标题
	/**
	 * Primitive long, so a missing parent reads as 0; this class assigns no meaning to that value.
	 */
	private long parentId;// 父级id
	/**
	 * type and status are longs while isfree is an int. Every code is stored as given and never
	 * checked against its listed values.
	 */
	private long type;// 类型 1文档2视频3图集
	private long status;// 是否是公开课 1，公开课 2非公开
	private String addTime;// 创建时间
	private long sort;// 排序
	private long playcount;// 播放数量
	private int isfree;// 是否免费 1免费 0不免费
	/**
	 * A String even though its codes are digits, so comparisons must use "1", not the number 1.
	 */
	private String videotype;// 1本地视频 2乐视云 3七牛云
	private String videourl;// 视频url
	private long teacherId;// 教师id
	/**
	 * Duration is split across two fields and never normalized. A total in seconds is
	 * courseMinutes * 60 + courseSeconds, so 3 minutes and 20 seconds gives 3 * 60 + 20 = 200. A
	 * value such as 90 in courseSeconds is kept as 90 rather than becoming 1 minute and 30
	 * seconds.
	 */
	private long courseMinutes;// 课程时长分钟
	private long courseSeconds;// 课程时长秒钟
	private String videojson;// 乐视云视频信息
	private long personNum;// 看过这节视频的人数
	private String courseName;// 直播课程的appkey
	private String fileType;// 文库文件类型
	private String content;// 文库文件访问路径
	private String atlasThumbnail;// 缩略图url
	/**
	 * Stored as given; nothing here checks it against the actual number of images.
	 */
	private int pageCount;// 相册张数
	/**
	 * Null until set, including for leaf nodes, so walking the tree must check for null. Because
	 * children are the same type, serializing a node also serializes its whole subtree.
	 */
	private List<CourseKpointEntity> childKpoints;
	private int courseType;

	private String pdfToPngUrl;
	private String videosize;// app视频大小
	/**
	 * addLock, studyRecord and audition start at 0 explicitly and are not constructor parameters,
	 * so the twenty-six-argument constructor leaves them at 0 until their setters are called.
	 */
	private int addLock = 0;
	private int studyRecord = 0;
	private int audition = 0;

	/**
	 * Leaves every number at 0 and every reference null, including childKpoints.
	 */
	public CourseKpointEntity() {
		super();
	}

	public int getAddLock() {
		return addLock;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getAtlasThumbnail() {
		return atlasThumbnail;
	}

	public int getAudition() {
		return audition;
	}

	public List<CourseKpointEntity> getChildKpoints() {
		return childKpoints;
	}

	public String getContent() {
		return content;
	}

	public long getCourseId() {
		return courseId;
	}

	public long getCourseMinutes() {
		return courseMinutes;
	}

	public String getCourseName() {
		return courseName;
	}

	public long getCourseSeconds() {
		return courseSeconds;
	}

	public int getCourseType() {
		return courseType;
	}

	public String getFileType() {
		return fileType;
	}

	public long getId() {
		return id;
	}

	public int getIsfree() {
		return isfree;
	}

	public String getName() {
		return name;
	}

	public int getPageCount() {
		return pageCount;
	}

	public long getParentId() {
		return parentId;
	}

	public String getPdfToPngUrl() {
		return pdfToPngUrl;
	}

	public long getPersonNum() {
		return personNum;
	}

	public long getPlaycount() {
		return playcount;
	}

	public long getSort() {
		return sort;
	}

	public long getStatus() {
		return status;
	}

	public int getStudyRecord() {
		return studyRecord;
	}

	public long getTeacherId() {
		return teacherId;
	}

	public long getType() {
		return type;
	}

	public String getVideojson() {
		return videojson;
	}

	public String getVideosize() {
		return videosize;
	}

	public String getVideotype() {
		return videotype;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setAddLock(int addLock) {
		this.addLock = addLock;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setAtlasThumbnail(String atlasThumbnail) {
		this.atlasThumbnail = atlasThumbnail;
	}

	public void setAudition(int audition) {
		this.audition = audition;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up as this node's
	 * children.
	 */
	public void setChildKpoints(List<CourseKpointEntity> childKpoints) {
		this.childKpoints = childKpoints;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public void setCourseMinutes(long courseMinutes) {
		this.courseMinutes = courseMinutes;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCourseSeconds(long courseSeconds) {
		this.courseSeconds = courseSeconds;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setPdfToPngUrl(String pdfToPngUrl) {
		this.pdfToPngUrl = pdfToPngUrl;
	}

	public void setPersonNum(long personNum) {
		this.personNum = personNum;
	}

	public void setPlaycount(long playcount) {
		this.playcount = playcount;
	}

	public void setSort(long sort) {
		this.sort = sort;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public void setStudyRecord(int studyRecord) {
		this.studyRecord = studyRecord;
	}

	public void setTeacherId(long teacherId) {
		this.teacherId = teacherId;
	}

	public void setType(long type) {
		this.type = type;
	}

	public void setVideojson(String videojson) {
		this.videojson = videojson;
	}

	public void setVideosize(String videosize) {
		this.videosize = videosize;
	}

	public void setVideotype(String videotype) {
		this.videotype = videotype;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	/**
	 * Parameters follow the field declaration order up to videosize. Many neighbours share a type
	 * (long id and courseId; String videotype and videourl; long courseMinutes and courseSeconds),
	 * so a swapped pair compiles without error and fills the wrong fields.
	 */
	public CourseKpointEntity(long id, long courseId, String name, long parentId, long type, long status,
			String addTime, long sort, long playcount, int isfree, String videotype, String videourl, long teacherId,
			long courseMinutes, long courseSeconds, String videojson, long personNum, String courseName, String fileType,
			String content, String atlasThumbnail, int pageCount, List<CourseKpointEntity> childKpoints, int courseType,
			String pdfToPngUrl, String videosize) {
		super();
		this.id = id;
		this.courseId = courseId;
		this.name = name;
		this.parentId = parentId;
		this.type = type;
		this.status = status;
		this.addTime = addTime;
		this.sort = sort;
		this.playcount = playcount;
		this.isfree = isfree;
		this.videotype = videotype;
		this.videourl = videourl;
		this.teacherId = teacherId;
		this.courseMinutes = courseMinutes;
		this.courseSeconds = courseSeconds;
		this.videojson = videojson;
		this.personNum = personNum;
		this.courseName = courseName;
		this.fileType = fileType;
		this.content = content;
		this.atlasThumbnail = atlasThumbnail;
		this.pageCount = pageCount;
		this.childKpoints = childKpoints;
		this.courseType = courseType;
		this.pdfToPngUrl = pdfToPngUrl;
		this.videosize = videosize;
	}

}
