/*
 * Holds the app's shared configuration as mutable static fields. These cover server base
 * addresses, UI and login state flags, label strings, and request URLs for the backend endpoints.
 * Every endpoint URL except SHARE, CHARSHARE and GETQUESTIONDETAILSDATA is built once, during
 * class initialization, by joining returnURL() to a path. Static initializers run in textual
 * order, and isUse is set to false above the URL fields, so those URLs are all built on
 * CESHISERVER. Later writes to isUse, FORMALSERVER or CESHISERVER change only later returnURL()
 * calls, not strings already built. Strings ending in "=" or "?" expect the caller to append a
 * parameter value.
 */
package com.example.sjq_zyzfwa.utils;

/**
 * No field is final, so any class can reassign these values at run time. Every other reader then
 * sees the new value, which makes these fields shared state rather than constants.
 */
public class Constants {
	
    /**
     * returnURL() never reads this address, so switching isUse has no effect on it or on anything
     * built from it.
     */
    public static String HAED = "http://192.168.1.64:9099";

    public static String SAVEADDRESS = "";

	// 正式接口URL
	public static String FORMALSERVER = "http://203.0.113.42:9090";
	// 测试接口地址
	public static String CESHISERVER = "http://api.service-portal.example:8000";
	// 根据isUse选择服务器地址
	public static String returnURL() {
		// The result is null only if the chosen server field is null when this runs. FORMALSERVER
		// and CESHISERVER sit above every URL field, so they are already set when the URL
		// initializers call this. Moving them below those fields would make the URLs begin with
		// the text "null".
		String Url = null;
		// isUse is read on every call, so the choice reflects its current value. For example, with
		// isUse false, NEWSURL becomes CESHISERVER plus
		// "/api/News/GetNewsList?pagesize=10&pageindex=", and a caller appending 2 sends
		// pageindex=2.
		if(isUse){
			Url = FORMALSERVER;
		}else{
			// This is the branch taken while the class initializes, because isUse still holds
			// false when the URL fields are evaluated.
			Url = CESHISERVER;
		}
		return Url;
	}
	// 判断是否使用正式服务器
	public static boolean isUse= false;
	
	
	// 保存连接正常状态
	public static boolean LOGIN_SUCCESSFUL = false;
	// 保存修改头像的地址
	public static String MODIFYPICTURE = null;
	
	// 记录状态
	public static  int CLICKNUMBER = 1;
	// 点赞记录状态
	public static int number = 1;
	
	// 是否是动态页面
	public static boolean WHETHERDYNAMICPAGES = true;
	// 设置用户信息
	public static int WHETHERTHEINFORMATION = 1;
	// 滑动进度
	public static int THEPROGRESSOF= 75;
	// 图片控制刷新
	public static int CONTROLREFRESH = 0;
	// 字体大小标志
	public static int FONTSIZE = 2;
	
	// 是否是注册过来的 true:注册
	public static boolean THEREGISTRATION = false;
	//判断是否点赞的标志
	public static boolean WHETHERPOINTPRAISE = false;

	// 公用的shared标志位
	public static String save_picture="保存头像"; 
    /**
     * Like save_picture above, these are fixed label texts used as common shared flag values.
     * Because they are not final, a reassignment anywhere changes the key or label every later
     * reader gets.
     */
    public static String save_data="保存资料";                // 保存个人资料保持好像信息是否保存
    public static String save_all="保存全部";
    /**
     * These four label strings are plain literals, so they do not depend on isUse or on either
     * server address.
     */
    public static String cancel="取消";
	
	/**
	 * 从缓存中加载相关信息标志
	 */
	public static boolean mThisPage;
	

	// 图片预览
	public static   String PICTUREROUNDMULTICASTADDRESS= returnURL() + "/api/News/GetFourNews";
	// 个人详情修改“api/User/PostUser”
	public static  String CHANGEPERSONALDETAILS= returnURL()+ "/api/User/PostUser";
	// 修改密码"api/User/PostPwd"
	public static  String CHANGEPASSWORD= returnURL()+ "/api/User/PostPwd";
	// 上传经纬度“api/Location/GetUserNewLocationSave”
	public static  String UPLOADLATITUDELONGITUDE= returnURL()+ "/api/Location/GetUserNewLocationSave?userId=";
	// 通讯录”api/User/GetMyAdmins“
	public static  String INFORMATIONCHOOSE= returnURL()+ "/api/User/GetMyAdmins?userId=";
	// 上传头像 "api/User/PostUserPhoto "
	public static  String UPLOADPICTURES= returnURL()+ "/api/User/PostUserPhoto";
	// 注册志愿者"api/User/PostNewUsers"
	public static  String REGISTRATIONVOLUNTEERS= returnURL()+ "/api/User/PostNewUsers";
	// 注册志、志愿者专用(省市县列表)"api/Location/GetCityOrganizationList"
	public static  String PROVINCES= returnURL()+ "/api/Location/GetCityOrganizationList";
	// 提交校验“api/User/GetUserNameIsUse”
	public static  String SUBMITVERIFICATION= returnURL()+ "/api/User/GetUserNameIsUse?userName=";
	// 获得验证码 ”/api/User/GetPhoneVerificationCode?phone=“ 
	public static  String GETVERIFICATIONCODE= returnURL()+ "/api/User/GetPhoneVerificationCode?phone=";
	//验证码“/api/User/GetVerificationCodeIsTrue?phone=”+
	public static  String VERIFICATIONCODE= returnURL()+ "/api/User/GetVerificationCodeIsTrue?phone=";
	// 提交校验“/api/User/GetSaveNewPwd?userId=”
	public static  String SUBMITNEWPASSWORD= returnURL()+ "/api/User/GetSaveNewPwd?userId=";
	// 版本更新接口
	public static  String VERSIONUPDATE= returnURL()+ "/api/Edition/GetNewEdition?editionCode=&mobileType=1";
	// 表扬"/api/Dynamic/PostSomePraise"
	public static  String SOMEPRAISE= returnURL()+ "/api/Dynamic/PostSomePraise";
	// 收藏"/api/Collect/AddCollect "
	public static  String COLLECTION= returnURL()+ "/api/Collect/AddCollect";
	//“/api/Dynamic/GetLoveCollectionList”
	public static  String COMPASSIONDONATION= returnURL()+ "/api/Dynamic/GetLoveCollectionList";
	// 提交评论“/api/Comment/AddComment”
	public static  String UPLOADCOMMENTS= returnURL()+ "/api/Comment/AddComment";
	
	// 获取评论“/api/Comment/GetCommentList?ObjectId=”
	public static  String GETCOMMENTS= returnURL()+ "/api/Comment/GetCommentList?ObjectId=";
	// 报名继续进行
	public static  String TOSIGNUP= returnURL()+"/api/ServeType/GetToServeTypeVolunteer?userId=";
	// 同志展示
	public static  String STARVOLUNTEERS= returnURL()+"/api/User/GetOrganizationAllUsers?pageIndex=1&pageSize=30&permCode=";
	// 回复信息“api/ServeRequest/PostResponseReplyRequest”
	public static  String REPLYINTERFACE= returnURL()+"/api/ServeRequest/PostResponseReplyRequest";
	// 发送咨询
	public static  String SENDINQUIRY= returnURL()+"/api/ServeRequest/PostServeRequestByServeTypeOneVolunteer";

	/**
	 * newsa and the int fields that follow all start at 1. They are mutable state shared across
	 * screens, so code reading them sees whatever value was assigned last, not a fixed setting.
	 */
	public static int newsa = 1;
	// 最新资讯function1
	public static int NEWS = 1;
	// 活动公告
	public static int ANNOUNCEMENT = 1;
	// 登录标志
	public static int LOGIN = 1;
	//上次服务进度
	public static int SERVICETYPE = 1;
	//个人资料
	public static int PERSONALDETAILS = 1;
	
	
	// 最新资讯功能1
	public static  String  NEWSURL = returnURL()+ "/api/News/GetNewsList?pagesize=10&pageindex=";
	// 最新资讯搜索
	public static  String  SEARCHNEWSURL = returnURL()+ "/api/News/GetNewsList?pagesize=20&pageindex=1&title=";
	// 版本
	public static  String SERVERVERSIONNUMBER= returnURL()+"/api/Version/GetTableDataVersion?tableTypeId=";
	// 最新资讯详情
	public static String NEWSDETAILSURL= returnURL()+ "/api/News/GetNewsById?Id=";
	// 分享
	public static String SHARE = "http://api.service-portal.example/portal/sitepage/articleDetail.action?page.pageNo=";
	// 分享
		public static String CHARSHARE = "http://service-portal.example/portal/site/atlas!siteAtlasIndex.action?atlasId=";
	// 公告
	public static String ANNOUNCEMENTURL= returnURL()+"/api/Notice/GetNoticeList?pagesize=10&pageindex=";
	// 公告详情
	public static String ANNOUNCEMENTDETAILSURL= returnURL()+"/api/Notice/GetNoticeById?Id=";
	// 会议计划
	public static String MEETING= returnURL()+"/api/MeetingPlan/GetMeetingPlanList?pagesize=10&pageindex=";
	// 获取会议计划的详细信息
	public static  String MEETINGURL = returnURL()+"/api/MeetingPlan/GetMeetingPlanById?Id=";
	// 获得登录状态“/api/User/GetLogin?username=123&userPassword=456&LoginType=1”
	public static String LOGINURL= returnURL()+"/api/User/GetLogin?username=";
	// “/api/User/GetUsersById?Id=”个人资料
	public static String PERSONAL_DATA= returnURL()+"/api/User/GetUsersById?Id=";
	// “/api/ServeType/GetServeTypeByVolunteerId?volunteerId=”我的排班
	public static String MY_SCHEDULING= returnURL()+"/api/ServeType/GetServeTypeByVolunteerId?volunteerId=";
	// 获取我的会议列表
	public static String MY_MEETING= returnURL()+"/api/MeetingPlan/GetMeetingPlanListByExpertID?expertID=";
	
	// 省第二地址
	public static String TOTALTYPE= returnURL()+"/api/ServeType/GetMyFlightMission?pagesize=20&pageindex=1&userId=";
	// 询问的类型获取
	public static String INQUIRIESALWAYSTYPE= returnURL()+"/api/ServeRequest/GetMeAdminMissionToList?uid=";
	// 询问的回复列表获取
	public static String INQUIRYDETAILS= returnURL()+"/api/ServeRequest/GetInquiriesReplyList?pagesize=20&pageindex=1&serveRequestId=";
	// 全体信息"api/ServeRequest/PostServeRequestByServeTypes"
	public static String ALLMASS= returnURL()+"/api/ServeRequest/PostServeRequestByServeTypes";
	
	// 我的完成任务
	public static String MYCOMPLETE= returnURL()+"/api/SendRequest/GetCompleteList?pageSize=10&UserId=";
	// 列出活动
	public static String LISTACTIVITIES= returnURL()+"/api/ServeType/GetMissionList?pagesize=10&pageindex=";
	// 列出活动详情
	public static String EVENTDETAILS= returnURL()+"/api/ServeType/GetServeTypeContent";
	// 列出活动人员列表
	public static String Volunteer_TypeList= returnURL()+"/api/ServeType/GetMissionTeamByMissionId?missionId=";
	// 服务信息列表
	public static String INFORMATIONSERVICELIST= returnURL()+"/api/ServeRequest/GetMeAdminMissionTeamToList?uid=";
	// 公告榜
	public static String ALISTHEADLINES= returnURL()+"/api/Encyclopedia/GetEncyclopediaTypeList";
	// 采访类型
	public static String INTERVIEW= returnURL()+"/api/Interview/GetInterviewType";
	// 采访列表
	public static String INTERVIEWLIST= returnURL()+"/api/Interview/GetInterviewList?pagesize=10&pageindex=";
	// 采访内容获取
	public static String INTERVIEWDETAILS= returnURL()+"/api/Interview/GetInterviewContent?id=";
	//服务信息点击show全部，出现本次活动的志愿者名单
	public static String VOLUNTEERS_QUERY= returnURL()+"/api/ServeType/GetTeamMember?planId=";
	// 向同志询问的团队id
	public static String ASKEDTHEVOLUNTEERS= returnURL()+"/api/ServeRequest/GetMissionTeamUserToList?missionTeamId=";
	// 队长查找志愿者
	public static String CAPTAINLOOKINGFORVOLUNTEERS= returnURL()+"/api/ServeType/GetVolunteerByUserId?userId=";
	// 队长转发信息
	public static String CAPTAINFORWARDMESSAGE= returnURL()+"/api/ServeRequest/GetAllocationServeRequest?";
	// 巡逻上传对象“SendRequestJsonObject”
	public static String Post_RerodingFileByCHW= returnURL()+"/api/SendRequest/PostServeVolunteerRequest";
	// 巡逻上传对象“SendRequestJsonObject”
	public static String Post_RerodingFileByZCL= returnURL()+"/api/SendRequest/PostServeVolunteerRequest";
	//中级已无执勤状态：    报名信息 “api/ServeRequest/PostServeRequestByServeTypeOneVolunteer”
	public static String PostServeRequestByServeTypeOneVolunteer= returnURL()+"/api/ServeRequest/PostServeRequestByServeTypeOneVolunteer";
	// 获取已无执勤状态：    获取报名信息 “api/ServeRequest/GetServeRequestList?pagesize=10&uid=”
	public static String GETSERVEREQUESTLIST= returnURL()+"/api/ServeRequest/GetServeRequestList?pagesize=10&uid=";
	// 同志回复通知
	public static String RESPONSE_VOLUNTEERS= returnURL()+"/api/ServeRequest/GetTheRequest";
	// 获取服务消息
	public static String GETSERVICEMSG= returnURL()+"/api/MessageLogging/GetMsgById?id=";
	// 获取工作情况 /api/ReportWorking/GetWorking
	public static String GETWORKING= returnURL()+"/api/ReportWorking/GetWorking";
	// 获取全部工作日志 /api/ReportWorking/GetReportWorking
	public static String GETREPORTWORKING= returnURL()+"/api/ReportWorking/GetReportWorking";
	// 提交工作日志 /api/ReportWorking/AddReportWorking
	public static String POSTMYWORKING= returnURL()+"/api/ReportWorking/AddReportWorking";
	// 获取图文百科 /api/Encyclopedia/GetEncyclopediaImageList 
	public static String GETENCYCLOPEDIAS= returnURL()+"/api/Encyclopedia/GetEncyclopediaImageList";
	// 获取问卷调查列表 /api/Question/GetQuestionBankList
	public static String GETQUESTIONLIST= returnURL()+"/api/Question/GetQuestionBankList";
	// 获取问卷详情
	public static String GETQUESTIONDETAILSDATA= "http://api.service-portal.example/portal/site/siteSurvey!surveyPreview.action?survey.id=";
	// 获取视频百科 /api/Encyclopedia/GetEncyclopediaVideoList
	public static String GETENCYCLOPEDIAVIDEO= returnURL()+"/api/Encyclopedia/GetEncyclopediaVideoList";
	// 获取采访信息 /api/Interview/GetInterviewList
	public static String GETINTERVIEWLIST= returnURL()+"/api/Interview/GetInterviewList";
	// 获取金品商城列表 /api/ProductMall/GetProductMallList
	public static String GETPRODUCTMALLLIST= returnURL()+"/api/ProductMall/GetProductMallList";
	// 获取培训列表 /api/ServeType/GetTrainList
	public static String GetTRAINLISE= returnURL()+"/api/ServeType/GetTrainList";
	// 获取培训内容 /api/ServeType/GetTrainContent
	public static String GetTRAINCONTENT= returnURL()+"/api/ServeType/GetTrainContent";
	// 现场培训报名 /api/ServeType/GetTrainApply
	public static String POSTTRAINDATA= returnURL()+"/api/ServeType/GetTrainApply";
	// 收藏图文百科
	public static String GETCOLLECTNEWS= returnURL()+"/api/Collect/AddCollect";
	// 获取百科照片列表 /api/Encyclopedia/GetEncyclopediaImg
	public static String GETENCYCLOPEDIAIMAGE= returnURL()+"/api/Encyclopedia/GetEncyclopediaImg";
	// 百科内容详情 /api/Encyclopedia/GetEncyclopedia
	public static String WIKIPEDIADETAILS= returnURL()+"/api/Encyclopedia/GetEncyclopedia";
	//获取个人收藏列表"/api/Collect/GetPepoleCollectList"
	public static String GetPEPOLECOLLECTLIST= returnURL()+"/api/Collect/GetPepoleCollectList";
	// 获取新闻、公告、活动列表"/api/Collect/GetCollectList"
	public static String GetCOLLECTLIST= returnURL()+"/api/Collect/GetCollectList";
	// 获取图文百科列表"/api/Collect/GetEncyclopediaCollectList"
	public static String TRAINING= returnURL()+"/api/Collect/GetEncyclopediaCollectList";
	// 获取我的服务"/api/ServeType/GetMySever"
	public static String GETMYSERVER= returnURL()+"/api/ServeType/GetMySever";
	//  获取现场培训报名列表"/api/ServeType/GetEndTrainList"
	public static String GETEndTrainList= returnURL()+"/api/ServeType/GetEndTrainList";
	//  获取小组全部任务列表"/api/SendRequest/GetGroupCompleteList"
	public static String GetGroupCompleteList= returnURL()+"/api/SendRequest/GetGroupCompleteList";
	//  获取小组历史列表"/api/SendRequest/getGroupHistoryList"
	public static String GetGroupHistoryList= returnURL()+"/api/SendRequest/getGroupHistoryList";
	//   获取一个协会所有人“/api/User/GetOrganizationAllUsers”
	public static String GetOrganizationAllUsers= returnURL()+"/api/User/GetOrganizationAllUsers";
	//   获取单位的全部的服务类型“/api/ServeType/GetServeTypeByMyOrganization”
	public static String GetServeTypeByMyOrganization= returnURL()+"/api/ServeType/GetServeTypeByMyOrganization";
	//“/api/User/GetMyOrganization”
	public static String GetMyOrganization= returnURL()+"/api/User/GetMyOrganization";
	// 查询某一天是否是保存的状态
	public static String UPLOADDATE= returnURL()+"/api/ReportWorking/GetExistReportWorking?checkDate=";
}
