// Stand-in for the backend's home-tab endpoints (news, activities, comments, notices, district members,
// donation): answers from data.json's "home" part, kept in StubServer.data.home.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.Req;
import stubs.server.StubServer.User;

/** 主页各页面的接口：新闻、活动与报名、评论、公告、地区成员、爱心捐赠 */
class HomeApi {

	/** 一条新闻 */
	static class News {
		String Id, Title, ImageUrl, CreateDate, Author, NewsSource, Content;
	}

	/** 一个活动（服务类型）；Accepted 是数据文件里已有的报名人数 */
	static class Mission {
		String Id, Name, StartDate, EndDate, ImageUrl, ServeAddress, SuperiorName, EmployUnit, State;
		String Summary, Content, AdminName, AdminMobile, Criteria;
		int Accepted, BrowseCount;
	}

	/** 一次报名 */
	static class SignUp {
		String UserId, ServeTypeId;
	}

	/** 一条评论（ObjectId 在新闻、公告、活动间不重复） */
	static class Comment {
		String Id, ObjectId, ObjectType, UserId, CommentContent, CreateDate;
	}

	/** 一条公告，属于一个地区（组织 Id） */
	static class Notice {
		String Id, DistrictId, Title, ImageUrl, CreateDate, Author, Content;
	}

	/** 地区成员：PermCode 0 综合、1 学生、3 团员 */
	static class Member {
		String Id, RealName, PhotoUrl, DistrictCode, PermCode;
	}

	/** data.json 的 "home" 部分 */
	static class Home {
		List<News> news = new ArrayList<News>();
		List<Mission> missions = new ArrayList<Mission>();
		List<SignUp> signUps = new ArrayList<SignUp>();
		List<Comment> comments = new ArrayList<Comment>();
		List<Notice> notices = new ArrayList<Notice>();
		List<Member> members = new ArrayList<Member>();
		List<Map<String, String>> donations = new ArrayList<Map<String, String>>();
	}

	static Object route(String path, Req r) {
		switch (path) {
		case "/api/servetype/getmissionlist":
			return missionList(r);
		case "/api/servetype/getservetypecontent":
			return missionDetails(r);
		case "/api/servetype/gettoservetypevolunteer":
			return signUp(r);
		case "/api/comment/addcomment":
			return addComment(r);
		case "/api/comment/getcommentlist":
			return StubServer.result(1, "成功", commentList(r));
		case "/api/news/getfournews":
			return StubServer.result(1, "成功", newsRows(r, home().news.subList(0, 4)));
		case "/api/news/getnewslist":
			return newsList(r);
		case "/api/news/getnewsbyid":
			return newsDetails(r);
		case "/api/notice/getnoticelist":
			return noticeList(r);
		case "/api/notice/getnoticebyid":
			return noticeDetails(r);
		case "/api/user/getorganizationallusers":
			return members(r);
		case "/api/dynamic/getlovecollectionlist":
			return donations(r);
		default:
			return null;
		}
	}

	private static Home home() {
		return StubServer.data.home;
	}

	// ---------------------------------------------------------------- 活动

	private static Mission mission(String id) {
		for (Mission m : home().missions) {
			if (m.Id.equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static boolean signedUp(String userId, String missionId) {
		for (SignUp s : home().signUps) {
			if (s.UserId.equals(userId) && s.ServeTypeId.equals(missionId)) {
				return true;
			}
		}
		return false;
	}

	/** 报名人数：数据里的加上这里报的 */
	private static int applicants(Mission m) {
		int n = m.Accepted;
		for (SignUp s : home().signUps) {
			if (s.ServeTypeId.equals(m.Id)) {
				n++;
			}
		}
		return n;
	}

	/** MeetingResult {Status, Message, Result: [ServiceDetails]}，EndDate 为 "yyyy-MM-dd HH:mm" */
	private static Object missionList(Req r) {
		List<Object> rows = new ArrayList<Object>();
		for (Mission m : StubServer.page(home().missions, r)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Id", m.Id);
			row.put("Name", m.Name);
			row.put("EndDate", m.EndDate.replace('T', ' ').substring(0, 16));
			row.put("ImageUrl", StubServer.url(r, m.ImageUrl));
			row.put("ServeAddress", m.ServeAddress);
			row.put("MaxiMum", String.valueOf(applicants(m)));
			rows.add(row);
		}
		return StubServer.result(1, "成功", rows);
	}

	/** BasicResult<EventDetailsInfo>：IsPraise 与报名 Status 按 userId 回答；每看一次浏览数加一 */
	private static Object missionDetails(Req r) {
		Mission m = mission(r.get("stid"));
		if (m == null) {
			return StubServer.result(0, "活动不存在", null);
		}
		String userId = StubServer.or(r.get("userId"));
		m.BrowseCount++;
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("Id", m.Id);
		info.put("Name", m.Name);
		info.put("StartDate", m.StartDate);
		info.put("EndDateTime", m.EndDate);
		info.put("Imageurl", StubServer.url(r, m.ImageUrl));
		info.put("Content", m.Content);
		info.put("ServeAddress", m.ServeAddress);
		info.put("EmployUnit", m.EmployUnit);
		info.put("SuperiorName", m.SuperiorName);
		info.put("PraiseNum", String.valueOf(StubServer.praiseCount(m.Id, "3")));
		info.put("IsPraise", StubServer.marked(StubServer.data.praises, userId, m.Id, "3") ? "1" : "0");
		info.put("Status", signedUp(userId, m.Id) ? "1" : "0");
		info.put("State", m.State);
		info.put("ApplyAccepted", String.valueOf(applicants(m)));
		info.put("Summary", m.Summary);
		info.put("AdminName", m.AdminName);
		info.put("AdminMobile", m.AdminMobile);
		info.put("Criteria", m.Criteria);
		info.put("BrowseCount", String.valueOf(m.BrowseCount));
		return StubServer.result(1, "成功", info);
	}

	/** 报名：1 成功，0 已报过名，-1 失败（用户或活动不存在） */
	private static Object signUp(Req r) {
		String userId = r.get("userId");
		Mission m = mission(r.get("serveTypeId"));
		if (StubServer.byId(userId) == null || m == null) {
			return StubServer.result(-1, "报名失败", null);
		}
		if (signedUp(userId, m.Id)) {
			return StubServer.result(0, "您已报过名", null);
		}
		SignUp s = new SignUp();
		s.UserId = userId;
		s.ServeTypeId = m.Id;
		home().signUps.add(s);
		return StubServer.result(1, "报名成功", null);
	}

	// ---------------------------------------------------------------- 评论

	/** 发表评论（表单 ObjectId, ObjectType, CommentContent, UserId） */
	private static Object addComment(Req r) {
		if (StubServer.byId(r.get("UserId")) == null || StubServer.isEmpty(r.get("ObjectId"))
				|| StubServer.isEmpty(r.get("CommentContent"))) {
			return StubServer.result(-1, "评论失败", null);
		}
		Comment c = new Comment();
		c.Id = String.valueOf(home().comments.size() + 1);
		c.ObjectId = r.get("ObjectId");
		c.ObjectType = r.get("ObjectType");
		c.UserId = r.get("UserId");
		c.CommentContent = r.get("CommentContent");
		c.CreateDate = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
		home().comments.add(c);
		return StubServer.result(1, "评论成功", null);
	}

	/** [CommentsInfo]：该对象的评论，新的在前，按 pageIndex/pageSize 分页 */
	private static List<Object> commentList(Req r) {
		List<Comment> mine = new ArrayList<Comment>();
		for (Comment c : home().comments) {
			if (c.ObjectId.equals(r.get("ObjectId"))) {
				mine.add(0, c);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Comment c : StubServer.page(mine, r)) {
			User u = StubServer.byId(c.UserId);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Id", c.Id);
			row.put("CommentContent", c.CommentContent);
			row.put("UserId", c.UserId);
			row.put("CreateDate", c.CreateDate);
			row.put("UserName", u == null ? "" : u.UserName);
			row.put("UserFace", u == null ? "" : StubServer.url(r, u.PhotoUrl));
			rows.add(row);
		}
		return rows;
	}

	// ---------------------------------------------------------------- 新闻

	/** [NewsListInfo] */
	private static List<Object> newsRows(Req r, List<News> news) {
		List<Object> rows = new ArrayList<Object>();
		for (News n : news) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Id", n.Id);
			row.put("Title", n.Title);
			row.put("ImageUrl", StubServer.url(r, n.ImageUrl));
			row.put("CreateDate", n.CreateDate);
			row.put("Author", n.Author);
			rows.add(row);
		}
		return rows;
	}

	/** NewsResult：标题含 title 的新闻，按 pageindex/pagesize 分页 */
	private static Object newsList(Req r) {
		String keyword = StubServer.or(r.get("title")).trim();
		List<News> found = new ArrayList<News>();
		for (News n : home().news) {
			if (n.Title.contains(keyword)) {
				found.add(n);
			}
		}
		return StubServer.result(1, "成功", newsRows(r, StubServer.page(found, r)));
	}

	/** NewsResultDetails：NewsInfo，isPraise/isCollect 按 userId（对象类型 1） */
	private static Object newsDetails(Req r) {
		for (News n : home().news) {
			if (n.Id.equals(r.get("Id"))) {
				String userId = StubServer.or(r.get("userId"));
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("Id", n.Id);
				info.put("Title", n.Title);
				info.put("ImageUrl", StubServer.url(r, n.ImageUrl));
				info.put("Content", n.Content);
				info.put("CreateDate", n.CreateDate);
				info.put("NewsSource", n.NewsSource);
				info.put("Author", n.Author);
				info.put("isPraise", StubServer.marked(StubServer.data.praises, userId, n.Id, "1") ? 1 : 0);
				info.put("isCollect", StubServer.marked(StubServer.data.collections, userId, n.Id, "1") ? 1 : 0);
				return StubServer.result(1, "成功", info);
			}
		}
		return StubServer.result(0, "新闻不存在", null);
	}

	// ---------------------------------------------------------------- 公告

	/** [AnnouncementListInfo]：districtId 的公告（不带时为全部），PraiseNum 为点赞数（对象类型 2） */
	private static Object noticeList(Req r) {
		String district = r.get("districtId");
		List<Notice> found = new ArrayList<Notice>();
		for (Notice n : home().notices) {
			if (StubServer.isEmpty(district) || n.DistrictId.equals(district)) {
				found.add(n);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Notice n : StubServer.page(found, r)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Id", n.Id);
			row.put("Title", n.Title);
			row.put("ImageUrl", StubServer.url(r, n.ImageUrl));
			row.put("CreateDate", n.CreateDate);
			row.put("Author", n.Author);
			row.put("PraiseNum", StubServer.praiseCount(n.Id, "2"));
			rows.add(row);
		}
		return StubServer.result(1, "成功", rows);
	}

	/** AnnouncementDetails（Status 是字符串）：IsPraise/isCollect 按 userId（对象类型 2） */
	private static Object noticeDetails(Req r) {
		for (Notice n : home().notices) {
			if (n.Id.equals(r.get("Id"))) {
				String userId = StubServer.or(r.get("userId"));
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("IsPraise", StubServer.marked(StubServer.data.praises, userId, n.Id, "2") ? 1 : 0);
				info.put("PraiseNum", String.valueOf(StubServer.praiseCount(n.Id, "2")));
				info.put("Content", n.Content);
				info.put("Id", n.Id);
				info.put("ImageUrl", StubServer.url(r, n.ImageUrl));
				info.put("Title", n.Title);
				info.put("CreateDate", n.CreateDate);
				info.put("Author", n.Author);
				info.put("isCollect", StubServer.marked(StubServer.data.collections, userId, n.Id, "2") ? "1" : "0");
				Map<String, Object> m = StubServer.result(1, "成功", info);
				m.put("Status", "1");
				return m;
			}
		}
		return StubServer.result(0, "公告不存在", null);
	}

	// ---------------------------------------------------------------- 地区成员、捐赠

	/** [LeagueMemberInfo]：districtCode 地区里 permCode 类的成员 */
	private static Object members(Req r) {
		List<Member> found = new ArrayList<Member>();
		for (Member m : home().members) {
			if (m.DistrictCode.equals(r.get("districtCode")) && m.PermCode.equals(r.get("permCode"))) {
				found.add(m);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Member m : StubServer.page(found, r)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Id", m.Id);
			row.put("RealName", m.RealName);
			row.put("PhotoUrl", StubServer.url(r, m.PhotoUrl));
			rows.add(row);
		}
		return StubServer.result(1, "成功", rows);
	}

	/** [CompassionDonationInfo] */
	private static Object donations(Req r) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> d : home().donations) {
			Map<String, String> row = new LinkedHashMap<String, String>(d);
			row.put("Logo", StubServer.url(r, d.get("Logo")));
			rows.add(row);
		}
		return StubServer.result(1, "成功", rows);
	}
}
