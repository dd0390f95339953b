// Stand-in for the backend's "my work" endpoints (personal centre: duty schedule, meetings, organisation,
// work hours, service records), answering from the "work" part of stubs/server/data.json.
package stubs.server;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubs.server.StubServer.Req;
import stubs.server.StubServer.User;

/**
 * 个人中心“我的工作”部分的接口：排班、会议、我的组织及成员、可申报工时的活动、工时申报与审核、服务记录。
 */
class WorkApi {

	/** data.json 里 "work" 的结构 */
	static class Work {
		List<Shift> shifts = new ArrayList<Shift>();
		List<Meeting> meetings = new ArrayList<Meeting>();
		List<Organization> organizations = new ArrayList<Organization>();
		List<Member> members = new ArrayList<Member>();
		List<Working> workings = new ArrayList<Working>();
		List<Report> reports = new ArrayList<Report>();
		List<Record> records = new ArrayList<Record>();
		/** 用户已报名的活动（HomeApi 的活动），载入时并入 HomeApi 的报名记录 */
		List<HomeApi.SignUp> signUps = new ArrayList<HomeApi.SignUp>();
	}

	/** 志愿者的一次排班；FlightType 1/2/3 是排到的班次 */
	static class Shift {
		String UserId, Id, Name, StartDate, ServeAddress, Contact, TelePhone, Scheduling1, Scheduling2, FlightType;
	}

	/** 专家参加的会议计划 */
	static class Meeting {
		String ExpertId, Id, Name, StartDate, EndDate, Address, Contact, TelePhone, Explain;
	}

	/** 组织的介绍；名称和组织代码取自 data.organizations 中同 Id 的一项 */
	static class Organization {
		String Id, Explains, Dynamic, OrganizationImage;
	}

	/** 组织里没有账号的成员（有账号的用户按 DistrictId 归入组织） */
	static class Member {
		String OrganizationId, Id, RealName, PhotoUrl;
	}

	/** 可申报工时的活动，Users 是参加的用户 */
	static class Working {
		String Id, Name, ServeAddress, StartDate, EndDate;
		List<String> Users = new ArrayList<String>();
	}

	/** 一次工时申报；IsUpdated "1" 为审核通过 */
	static class Report {
		String UserId, MissionId, ApplyDate, StartDate, EndDate, IsUpdated;
	}

	/** 一次完成的服务 */
	static class Record {
		String Id, ServeTypeId, ServeName, Content, SendUserId, SendRealName, SendDate, ReceiveUserId,
				ReceiveRealName, CompleteDate;
	}

	/** 数据载入后：数据里的报名并入主页活动的报名记录，报名、活动详情和我的志愿活动都看这一份 */
	static void reset() {
		StubServer.data.home.signUps.addAll(work().signUps);
	}

	static Object route(String path, Req r) {
		switch (path) {
		case "/api/servetype/getmysever":
			return result(StubServer.page(myActivities(r), r));
		case "/api/servetype/getservetypebymyorganization":
			return result(StubServer.page(projects(r.get("permCode"), r), r));
		case "/api/servetype/getservetypebyvolunteerid":
			return result(StubServer.page(where(work().shifts, s -> s.UserId.equals(r.get("volunteerId"))), r));
		case "/api/meetingplan/getmeetingplanlistbyexpertid":
			return result(StubServer.page(where(work().meetings, m -> m.ExpertId.equals(r.get("expertID"))), r));
		case "/api/user/getmyorganization":
			return myOrganization(r);
		case "/api/user/getorganizationallusers":
			// 带 districtCode 的是主页按地区查成员（HomeApi）
			return r.get("districtCode") != null ? null : result(StubServer.page(members(r.get("permCode"), r), r));
		case "/api/reportworking/getworking":
			return result(StubServer.page(where(work().workings, w -> w.Users.contains(r.get("userid"))), r));
		case "/api/reportworking/getexistreportworking":
			return exists(r);
		case "/api/reportworking/addreportworking":
			return addReport(r);
		case "/api/reportworking/getreportworking":
			return result(StubServer.page(reports(r.get("userid")), r));
		case "/api/sendrequest/getgroupcompletelist":
			return result(StubServer.page(completeGroups(r.get("userid")), r));
		case "/api/sendrequest/getgrouphistorylist":
			return result(StubServer.page(where(completed(r.get("UserId")), c -> c.ServeTypeId.equals(r.get("ServeTypeId"))), r));
		default:
			return null;
		}
	}

	private static Work work() {
		return StubServer.data.work;
	}

	private static Map<String, Object> result(Object list) {
		return StubServer.result(1, "成功", list);
	}

	/** all 中满足条件的项，次序不变 */
	private static <T> List<T> where(List<T> all, Predicate<T> condition) {
		return all.stream().filter(condition).collect(Collectors.toCollection(ArrayList::new));
	}

	// ---------------------------------------------------------------- 活动（HomeApi 的数据）

	/** 数据里的报名人数加上报名记录里的 */
	private static int applicants(HomeApi.Mission m) {
		return m.Accepted + where(StubServer.data.home.signUps, s -> s.ServeTypeId.equals(m.Id)).size();
	}

	/** List<MyVolunteerActivityInfo>：该用户报名的活动，后报名的在前 */
	private static List<Map<String, Object>> myActivities(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (HomeApi.SignUp s : StubServer.data.home.signUps) {
			for (HomeApi.Mission m : StubServer.data.home.missions) {
				if (s.UserId.equals(r.get("userId")) && m.Id.equals(s.ServeTypeId)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("Id", m.Id);
					row.put("Title", m.Name);
					row.put("StartDate", m.StartDate);
					row.put("EndDate", m.EndDate);
					row.put("ServeAddress", m.ServeAddress);
					row.put("ApplyCount", String.valueOf(applicants(m)));
					row.put("ImageUrl", StubServer.url(r, m.ImageUrl));
					list.add(0, row);
				}
			}
		}
		return list;
	}

	/** List<ServeTypeByMyOrganization>：组织（组织代码 permCode）承办的活动 */
	private static List<Map<String, Object>> projects(String permCode, Req r) {
		Map<String, String> o = organization("Code", permCode);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (HomeApi.Mission m : StubServer.data.home.missions) {
			if (o != null && o.get("Name").equals(m.EmployUnit)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("Id", m.Id);
				row.put("Name", m.Name);
				row.put("EndDate", m.EndDate);
				row.put("ImageUrl", StubServer.url(r, m.ImageUrl));
				row.put("ServeAddress", m.ServeAddress);
				row.put("MaxiMum", String.valueOf(applicants(m)));
				list.add(row);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- 我的组织

	/** data.organizations 里 key 为 value 的组织 */
	private static Map<String, String> organization(String key, String value) {
		return where(StubServer.data.organizations, o -> o.get(key).equals(value)).stream().findFirst().orElse(null);
	}

	/** BasicResult<MyOrganization>：用户所在组织（DistrictId）及其项目、成员和完成服务的数量 */
	private static Object myOrganization(Req r) {
		User u = StubServer.byId(r.get("userId"));
		Map<String, String> o = u == null ? null : organization("Id", u.DistrictId);
		if (o == null) {
			return StubServer.result(0, "没有所属组织", null);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("Id", o.get("Id"));
		info.put("PermCode", o.get("Code"));
		info.put("Name", o.get("Name"));
		List<Map<String, Object>> members = members(o.get("Code"), r);
		info.put("Members", String.valueOf(members.size()));
		info.put("CountServeType", String.valueOf(projects(o.get("Code"), r).size()));
		int count = 0;
		for (Record c : work().records) {
			for (Map<String, Object> m : members) {
				count += m.get("Id").equals(c.ReceiveUserId) ? 1 : 0;
			}
		}
		info.put("CountNum", String.valueOf(count));
		for (Organization detail : work().organizations) {
			if (detail.Id.equals(o.get("Id"))) {
				info.put("Explains", detail.Explains);
				info.put("Dynamic", detail.Dynamic);
				info.put("OrganizationImage", StubServer.url(r, detail.OrganizationImage));
			}
		}
		return StubServer.result(1, "成功", info);
	}

	/** List<StarVolunteers>：组织的用户（按 DistrictId）和数据里的其他成员 */
	private static List<Map<String, Object>> members(String permCode, Req r) {
		Map<String, String> o = organization("Code", permCode);
		String orgId = o == null ? null : o.get("Id");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (User u : StubServer.data.users) {
			if (u.DistrictId != null && u.DistrictId.equals(orgId)) {
				list.add(member(u.Id, u.RealName, StubServer.url(r, u.PhotoUrl)));
			}
		}
		for (Member m : work().members) {
			if (m.OrganizationId.equals(orgId)) {
				list.add(member(m.Id, m.RealName, StubServer.url(r, m.PhotoUrl)));
			}
		}
		return list;
	}

	private static Map<String, Object> member(String id, String realName, String photoUrl) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Id", id);
		m.put("RealName", realName);
		m.put("PhotoUrl", photoUrl);
		return m;
	}

	// ---------------------------------------------------------------- 工时申报

	private static Working working(String id) {
		return where(work().workings, w -> w.Id.equals(id)).stream().findFirst().orElse(null);
	}

	/** "2026-12-5" 或 "2026-12-05" → 日期；不是日期时为 null */
	private static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("y-M-d"));
		} catch (Exception e) {
			return null;
		}
	}

	/** "9:5" 或 "09:05" → 时间；不是时间时为 null */
	private static LocalTime time(String s) {
		try {
			return LocalTime.parse(s.trim(), DateTimeFormatter.ofPattern("H:m"));
		} catch (Exception e) {
			return null;
		}
	}

	/** 该用户在这一天是否已为该活动申报过工时 */
	private static boolean declared(String userId, String missionId, LocalDate day) {
		for (Report p : work().reports) {
			if (p.UserId.equals(userId) && p.MissionId.equals(missionId) && day.equals(date(p.ApplyDate))) {
				return true;
			}
		}
		return false;
	}

	/** BasicResult<String>：Result "1" 为这一天已申报，"0" 为未申报 */
	private static Object exists(Req r) {
		LocalDate day = date(StubServer.or(r.get("checkDate")));
		if (day == null) {
			return StubServer.result(0, "日期有误", null);
		}
		return StubServer.result(1, "成功", declared(r.get("userId"), r.get("missionId"), day) ? "1" : "0");
	}

	/** 记下一次申报（待审核）；同一活动同一天只能申报一次 */
	private static Object addReport(Req r) {
		LocalDate day = date(StubServer.or(r.get("ApplyDate")));
		LocalTime start = time(StubServer.or(r.get("StartDate")));
		LocalTime end = time(StubServer.or(r.get("EndDate")));
		Working w = working(StubServer.or(r.get("MissionId")));
		String userId = r.get("UserId");
		if (StubServer.byId(userId) == null || w == null || !w.Users.contains(userId) || day == null
				|| start == null || end == null || !start.isBefore(end)) {
			return StubServer.result(0, "申报信息有误", null);
		}
		if (declared(userId, w.Id, day)) {
			return StubServer.result(0, "该日期已申报", null);
		}
		Report p = new Report();
		p.UserId = userId;
		p.MissionId = w.Id;
		p.ApplyDate = day.toString();
		p.StartDate = start.toString();
		p.EndDate = end.toString();
		p.IsUpdated = "0";
		work().reports.add(p);
		return StubServer.result(1, "申报成功", null);
	}

	/** List<AuditInfo>：该用户的申报，日期新的在前 */
	private static List<Map<String, Object>> reports(String userId) {
		List<Report> mine = where(work().reports, p -> p.UserId.equals(userId));
		mine.sort(Comparator.comparing((Report p) -> date(p.ApplyDate)).reversed());
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Report p : mine) {
			LocalTime start = time(p.StartDate);
			long minutes = Duration.between(start, time(p.EndDate)).toMinutes();
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			Working w = working(p.MissionId);
			m.put("Name", w == null ? "" : w.Name);
			m.put("CheckDate", date(p.ApplyDate) + "T" + start + ":00");
			m.put("TotalIntegral", BigDecimal.valueOf(minutes).divide(BigDecimal.valueOf(60), 1,
					java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
			m.put("IsUpdated", p.IsUpdated);
			list.add(m);
		}
		return list;
	}

	// ---------------------------------------------------------------- 服务记录

	/** 该用户完成的服务，完成时间新的在前 */
	private static List<Record> completed(String userId) {
		List<Record> list = where(work().records, c -> c.ReceiveUserId.equals(userId));
		list.sort(Comparator.comparing((Record c) -> c.CompleteDate).reversed());
		return list;
	}

	/** ServiceRecordResult：每个服务类型一行，带最近一次的完成时间 */
	private static List<Record> completeGroups(String userId) {
		Map<String, Record> groups = new LinkedHashMap<String, Record>();
		for (Record c : completed(userId)) {
			groups.putIfAbsent(c.ServeTypeId, c);
		}
		return new ArrayList<Record>(groups.values());
	}
}
