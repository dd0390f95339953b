// Stand-in for the backend's call part (service categories, teams, calls and inquiries, replies, forwarding,
// the message log and the push that tells a caller): data under "call" in stubs/server/data.json.
package stubs.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.Req;
import stubs.server.StubServer.User;

/** 呼叫和问询：类别 → 队伍 → 队员；请求从发送者发给所选志愿者、队伍成员或所列队伍的全部成员。 */
class CallApi {

	/** 服务类别（任务） */
	static class Category {
		String Id, Name;
	}

	/** 志愿者队伍：属于一个类别，有队长和队员（队长也是队员） */
	static class Team {
		String Id, Name, MissionId, Captain;
		List<String> Members = new ArrayList<String>();
	}

	/** 一条呼叫或问询 */
	static class Request {
		int Id;
		String SenderId, Content, SendDate, TypeName, AttachUrl;
		String CallServeType;  // "1" 呼叫，"2" 问询
		int SendBeauType;      // 1 发给一个人，2 发给队伍
		int Status;            // 0 待办，1 已受理（或已回复），2 已转发
		int isTransmit;
		String AcceptedBy, CompleteDate;
		List<String> Receivers = new ArrayList<String>();
		List<Reply> Replies = new ArrayList<Reply>();
	}

	static class Reply {
		String UserId, Content, CreateDate, AttachUrl;
	}

	/** 消息记录：受理成功时记下，推送里带它的 Id */
	static class Msg {
		int Id;
		String MsgTitle, MsgContent, CreateDate;
	}

	/** data.json 的 "call" */
	static class Store {
		List<Category> categories = new ArrayList<Category>();
		List<Team> teams = new ArrayList<Team>();
		/** 用户 → 他的上级 */
		Map<String, List<String>> admins = new HashMap<String, List<String>>();
		List<Request> requests = new ArrayList<Request>();
		List<Msg> messages = new ArrayList<Msg>();
		/** 用户 → 最后上传的位置 {latitude, longitude}（原样保存 app 发来的两个参数） */
		Map<String, String[]> locations = new HashMap<String, String[]>();
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static Object route(String path, Req r) {
		switch (path) {
		case "/api/location/getusernewlocationsave":
			return saveLocation(r);
		case "/api/user/getmyadmins":
			return admins(r);
		case "/api/serverequest/getmeadminmissiontolist":
		case "/api/servetype/getmyflightmission":
			return StubServer.result(store().categories.isEmpty() ? 0 : 1, "成功", store().categories);
		case "/api/serverequest/getmeadminmissionteamtolist":
		case "/api/servetype/getmissionteambymissionid":
			return teams(r.get("missionId"));
		case "/api/serverequest/getmissionteamusertolist":
			return members(r.get("missionTeamId"));
		case "/api/servetype/getteammember":
			return members(r.get("planId"));
		case "/api/servetype/getvolunteerbyuserid":
			return captainsVolunteers(r.get("userId"));
		case "/api/serverequest/postserverequestbyservetypes":
		case "/api/serverequest/postserverequestbyservetypeonevolunteer":
		case "/api/sendrequest/postservevolunteerrequest":
			return send(r);
		case "/api/serverequest/getserverequestlist":
			return list(r);
		case "/api/sendrequest/getcompletelist":
			return completed(r);
		case "/api/serverequest/gettherequest":
			return accept(r);
		case "/api/serverequest/postresponsereplyrequest":
			return reply(r);
		case "/api/serverequest/getinquiriesreplylist":
			return replies(r);
		case "/api/serverequest/getallocationserverequest":
			return forward(r);
		case "/api/messagelogging/getmsgbyid":
			return message(r.get("id"));
		default:
			return null;
		}
	}

	private static Store store() {
		return StubServer.data.call;
	}

	// ---------------------------------------------------------------- 位置、上级、类别和队伍

	private static Object saveLocation(Req r) {
		if (StubServer.byId(r.get("userId")) == null) {
			return StubServer.result(0, "用户不存在", null);
		}
		store().locations.put(r.get("userId"), new String[] { r.get("latitude"), r.get("longitude") });
		return StubServer.result(1, "位置已保存", null);
	}

	/** List<VolunteersDetails>：Id, RealName, RoleType（"1" 为队长） */
	private static Object admins(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String id : store().admins.getOrDefault(r.get("userId"), List.of())) {
			User u = StubServer.byId(id);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Id", u.Id);
			m.put("RealName", u.RealName);
			m.put("RoleType", u.RoleType);
			rows.add(m);
		}
		return StubServer.result(1, "成功", rows);
	}

	private static Object teams(String missionId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Team t : store().teams) {
			if (t.MissionId.equals(missionId)) {
				rows.add(Map.of("Id", t.Id, "Name", t.Name));
			}
		}
		return StubServer.result(1, "成功", rows);
	}

	/** 队员：Id, RealName, Name, RoleType（队长 11，队员 12） */
	private static Object members(String teamId) {
		Team t = team(teamId);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String id : t == null ? List.<String>of() : t.Members) {
			User u = StubServer.byId(id);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Id", u.Id);
			m.put("RealName", u.RealName);
			m.put("Name", u.RealName);
			m.put("RoleType", id.equals(t.Captain) ? "11" : "12");
			rows.add(m);
		}
		return StubServer.result(1, "成功", rows);
	}

	/** 队长所带队伍的队员（不含自己）：VolunteerId, RealName, IsCaptain */
	private static Object captainsVolunteers(String captainId) {
		List<String> ids = new ArrayList<String>();
		for (Team t : store().teams) {
			if (t.Captain.equals(captainId)) {
				for (String id : t.Members) {
					if (!id.equals(captainId) && !ids.contains(id)) {
						ids.add(id);
					}
				}
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			User u = StubServer.byId(id);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("VolunteerId", u.Id);
			m.put("RealName", u.RealName);
			m.put("IsCaptain", Integer.parseInt(StubServer.or(u.IsCaptain).isEmpty() ? "0" : u.IsCaptain));
			rows.add(m);
		}
		return StubServer.result(1, "成功", rows);
	}

	private static Team team(String id) {
		for (Team t : store().teams) {
			if (t.Id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- 发送

	/**
	 * 七种呼叫/问询表单，按参数区分：typeIds → 所列队伍的全部成员；ReceiveUserId 或 allReceiveUserId → 该人；
	 * typeId 为 "0" → 发送者的上级；否则 typeId/ServeTypeId → 该队伍的成员。
	 */
	private static Object send(Req r) {
		User sender = StubServer.byId(r.get("SendUserId"));
		if (sender == null) {
			return StubServer.result(0, "用户不存在", null);
		}
		Request q = new Request();
		String typeId = r.get("typeId") != null ? r.get("typeId") : r.get("ServeTypeId");
		String single = !StubServer.isEmpty(r.get("ReceiveUserId")) ? r.get("ReceiveUserId") : r.get("allReceiveUserId");
		List<String> to = new ArrayList<String>();
		if (r.get("typeIds") != null) {
			q.SendBeauType = 2;
			List<String> names = new ArrayList<String>();
			for (String id : r.get("typeIds").split(",")) {
				Team t = team(id.trim());
				if (t != null) {
					to.addAll(t.Members);
					names.add(t.Name);
				}
			}
			q.TypeName = String.join("、", names);
		} else if (!StubServer.isEmpty(single)) {
			q.SendBeauType = 1;
			to.add(single);
			Team t = team(typeId);
			q.TypeName = t != null ? t.Name : "直接找上级";
		} else if ("0".equals(typeId)) {
			q.SendBeauType = 1;
			to.addAll(store().admins.getOrDefault(sender.Id, List.of()));
			q.TypeName = "直接找上级";
		} else {
			q.SendBeauType = 2;
			Team t = team(typeId);
			if (t != null) {
				to.addAll(t.Members);
				q.TypeName = t.Name;
			}
		}
		for (String id : to) {
			if (!id.equals(sender.Id) && StubServer.byId(id) != null && !q.Receivers.contains(id)) {
				q.Receivers.add(id);
			}
		}
		if (q.Receivers.isEmpty()) {
			return StubServer.result(0, "没有可接收的志愿者", null);
		}
		q.Id = nextId();
		q.SenderId = sender.Id;
		q.Content = StubServer.or(r.get("content"));
		q.CallServeType = "2".equals(r.get("callType")) ? "2" : "1";
		q.SendDate = LocalDateTime.now().format(TIME);
		q.AttachUrl = voice(r, "call_" + q.Id);
		store().requests.add(q);
		for (String id : q.Receivers) {
			push(id, 0, sender.RealName + ("2".equals(q.CallServeType) ? "向您问询：" : "呼叫您：") + q.Content, null);
		}
		return StubServer.result(1, "2".equals(q.CallServeType) ? "问询已发送" : "呼叫成功", String.valueOf(q.Id));
	}

	/** 上传的录音（File 部分）存到 /files/ 下，返回其地址；没有录音时为空串 */
	private static String voice(Req r, String name) {
		byte[] bytes = r.files.get("File");
		if (bytes == null) {
			return "";
		}
		StubServer.files.put(name + ".amr", bytes);
		return StubServer.url(r, "/files/" + name + ".amr");
	}

	private static int nextId() {
		int max = 0;
		for (Request q : store().requests) {
			max = Math.max(max, q.Id);
		}
		return max + 1;
	}

	// ---------------------------------------------------------------- 列表

	/** selectType 1：收到的未受理请求（ServeRequest）；2：自己发出的请求（IssueEnquiryInfo）；每页 pagesize 条，新的在前 */
	private static Object list(Req r) {
		String uid = r.get("uid");
		boolean received = "1".equals(r.get("selectType"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = store().requests.size() - 1; i >= 0; i--) {
			Request q = store().requests.get(i);
			if (received ? q.Receivers.contains(uid) && q.Status != 1 : q.SenderId.equals(uid)) {
				rows.add(received ? receivedRow(r, q) : sentRow(r, q));
			}
		}
		return StubServer.result(1, "成功", StubServer.page(rows, r));
	}

	private static Map<String, Object> receivedRow(Req r, Request q) {
		User s = StubServer.byId(q.SenderId);
		Map<String, Object> m = common(r, q);
		m.put("RealName", s.RealName);
		m.put("TelePhone", s.TelePhone);
		m.put("SendUserImg", photo(r, s));
		String[] at = store().locations.get(s.Id);
		m.put("Latitude", at == null ? "" : at[0]);
		m.put("Longitude", at == null ? "" : at[1]);
		return m;
	}

	private static Map<String, Object> sentRow(Req r, Request q) {
		// 服务对象：受理人，或唯一的接收人，或队伍
		String who = q.AcceptedBy != null ? q.AcceptedBy : q.Receivers.size() == 1 ? q.Receivers.get(0) : null;
		User u = who == null ? null : StubServer.byId(who);
		Map<String, Object> m = common(r, q);
		m.put("RealName", u == null ? q.TypeName : u.RealName);
		m.put("TelePhone", u == null ? "" : u.TelePhone);
		m.put("ReceiveUserImg", u == null ? StubServer.url(r, "/files/img/team.png") : photo(r, u));
		return m;
	}

	private static Map<String, Object> common(Req r, Request q) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Id", q.Id);
		m.put("Content", q.Content);
		m.put("SendDate", q.SendDate);
		m.put("serveTypeName", q.TypeName);
		m.put("AttachUrl", q.AttachUrl);
		m.put("CallServeType", q.CallServeType);
		m.put("SendBeauType", q.SendBeauType);
		m.put("Status", q.Status);
		m.put("isTransmit", q.isTransmit);
		return m;
	}

	/** 受理或回复完成的请求，发送者和受理人都能看到（HaveDealWithInfo） */
	private static Object completed(Req r) {
		String uid = r.get("UserId");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = store().requests.size() - 1; i >= 0; i--) {
			Request q = store().requests.get(i);
			if (q.Status == 1 && (q.SenderId.equals(uid) || uid.equals(q.AcceptedBy))) {
				User s = StubServer.byId(q.SenderId);
				User a = StubServer.byId(q.AcceptedBy);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("Id", String.valueOf(q.Id));
				m.put("ServeRequestId", String.valueOf(q.Id));
				m.put("ServeName", q.TypeName);
				m.put("SendUserId", s.Id);
				m.put("SendRealName", s.RealName);
				m.put("ReceiveUserId", a.Id);
				m.put("ReceiveRealName", a.RealName);
				m.put("Content", q.Content);
				m.put("TelePhone", (q.SenderId.equals(uid) ? a : s).TelePhone);
				m.put("SendDate", q.SendDate);
				m.put("CompleteDate", q.CompleteDate);
				m.put("Status", "1");
				m.put("AttachUrl", q.AttachUrl);
				m.put("CallServeType", q.CallServeType);
				m.put("SendUserFace", photo(r, s));
				m.put("ReceiveUserFace", photo(r, a));
				rows.add(m);
			}
		}
		return StubServer.result(1, "成功", StubServer.page(rows, r));
	}

	// ---------------------------------------------------------------- 受理、回复、转发

	private static Request request(String id) {
		for (Request q : store().requests) {
			if (String.valueOf(q.Id).equals(id)) {
				return q;
			}
		}
		return null;
	}

	/** 受理：离开接收者的列表，进入双方的已办；记一条消息并推送给发送者 */
	private static Object accept(Req r) {
		Request q = request(r.get("srid"));
		User u = StubServer.byId(r.get("uid"));
		if (q == null || u == null || !q.Receivers.contains(u.Id)) {
			return StubServer.result(0, "请求不存在", null);
		}
		if (q.Status == 1) {
			return StubServer.result(0, "该请求已被受理", null);
		}
		complete(q, u.Id);
		Msg m = new Msg();
		m.Id = store().messages.size() + 1;
		m.MsgTitle = "您的" + ("2".equals(q.CallServeType) ? "问询" : "呼叫") + "已被" + u.RealName + "受理";
		m.MsgContent = "内容：" + q.Content + "，联系电话：" + u.TelePhone;
		m.CreateDate = LocalDateTime.now().withNano(0).toString();
		store().messages.add(m);
		push(q.SenderId, 1, m.MsgTitle, String.valueOf(m.Id));
		return StubServer.result(1, "受理成功", null);
	}

	private static void complete(Request q, String by) {
		q.Status = 1;
		q.AcceptedBy = by;
		q.CompleteDate = LocalDateTime.now().format(TIME);
	}

	/** 回复问询：存下回复（和录音），问询即完成 */
	private static Object reply(Req r) {
		Request q = request(r.get("serveId"));
		User u = StubServer.byId(r.get("SendUserId"));
		if (q == null || u == null || StubServer.isEmpty(r.get("content"))) {
			return StubServer.result(0, "回复失败", null);
		}
		Reply p = new Reply();
		p.UserId = u.Id;
		p.Content = r.get("content");
		p.CreateDate = LocalDateTime.now().format(TIME);
		p.AttachUrl = voice(r, "reply_" + q.Id + "_" + (q.Replies.size() + 1));
		q.Replies.add(p);
		complete(q, u.Id);
		push(q.SenderId, 0, u.RealName + "回复了您的问询", null);
		return StubServer.result(1, "回复成功", null);
	}

	/** List<InquiryDetailsInfo> */
	private static Object replies(Req r) {
		Request q = request(r.get("serveRequestId"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Reply p : q == null ? List.<Reply>of() : q.Replies) {
			User u = StubServer.byId(p.UserId);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("RealName", u.RealName);
			m.put("UserName", u.UserName);
			m.put("TelePhone", u.TelePhone);
			m.put("ReplyContent", p.Content);
			m.put("CreateDate", p.CreateDate);
			m.put("AttachUrl", p.AttachUrl);
			m.put("ReplyUserFace", photo(r, u));
			rows.add(m);
		}
		return StubServer.result(1, "成功", StubServer.page(rows, r));
	}

	/** 队长把请求转给一名志愿者：请求记为已转发，并进入该志愿者的列表 */
	private static Object forward(Req r) {
		Request q = request(r.get("serveRequestId"));
		User to = StubServer.byId(r.get("selectedId"));
		if (q == null || to == null || !q.Receivers.contains(r.get("sharerId")) || q.Status == 1) {
			return StubServer.result(0, "转发失败", null);
		}
		q.Status = 2;
		q.isTransmit = 1;
		if (!q.Receivers.contains(to.Id)) {
			q.Receivers.add(to.Id);
		}
		push(to.Id, 0, "您有一条转发来的请求：" + q.Content, null);
		return StubServer.result(1, "转发成功", null);
	}

	/** SuccessServiceMsg */
	private static Object message(String id) {
		for (Msg m : store().messages) {
			if (String.valueOf(m.Id).equals(id)) {
				return StubServer.result(1, "成功", m);
			}
		}
		return StubServer.result(0, "消息不存在", null);
	}

	// ---------------------------------------------------------------- 工具

	/**
	 * 推送服务的位置：打印 JPush 会送到该用户手机上的自定义消息，message 是 ServiceStatusResult，
	 * extras 在受理成功时带 ServiceId（消息记录的 Id）。控制台的 push 命令把这一行的 JSON 送进 app。
	 */
	private static void push(String userId, int statusNum, String content, String serviceId) {
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("StatusNum", statusNum);
		msg.put("Content", content);
		msg.put("PushDate", LocalDateTime.now().format(TIME));
		Map<String, Object> push = new LinkedHashMap<String, Object>();
		push.put("message", StubServer.gson.toJson(msg));
		push.put("extras", serviceId == null ? Map.of() : Map.of("ServiceId", serviceId));
		System.out.println("PUSH to " + userId + ": " + StubServer.gson.toJson(push));
	}

	private static String photo(Req r, User u) {
		return StubServer.url(r, StubServer.isEmpty(u.PhotoUrl) ? "/files/img/head_" + u.Id + ".png" : u.PhotoUrl);
	}
}
