// Stand-in for the app's popular-science backend (科普: articles, wall charts, videos, interviews, question banks).
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.Req;

/**
 * 科普接口：分类、百科文章/挂图列表（按 contentSoureType、typeId、title 过滤，每页 pagesize 条）、文章详情、
 * 挂图图片、视频列表、访谈分类/列表/正文、题库列表，以及门户（80 端口）上的题库竞答。
 * IsCollect 按请求的 userId 查 StubServer 的收藏记录（文章 5、挂图 6、视频 7）。
 */
class KepuApi {

	/** data.json 的 "kepu" */
	static class Kepu {
		List<Map<String, String>> categories = new ArrayList<Map<String, String>>();
		List<Item> articles = new ArrayList<Item>();
		List<Item> charts = new ArrayList<Item>();
		List<Item> videos = new ArrayList<Item>();
		List<Map<String, String>> interviewTypes = new ArrayList<Map<String, String>>();
		List<Item> interviews = new ArrayList<Item>();
		List<Bank> questionBanks = new ArrayList<Bank>();
		List<StubServer.Mark> collections = new ArrayList<StubServer.Mark>();
	}

	/** 一篇文章、一张挂图、一个视频或一篇访谈 */
	static class Item {
		String Id, TypeId, Title, CreateDate, ImgUrl, Source, Content, VideoUrl, Author;
		List<String> imgList;
	}

	/** 一个题库和它的竞答（QuestionsResult） */
	static class Bank {
		String Id, Title, CreateDate, Synopsis, Hint;
		List<Question> Question;
	}

	/** 一道单选题：Options 为 1，AnswerResult 为正确选项的字母 */
	static class Question {
		String QuestionContent, AnswerResult;
		int Options;
		List<Map<String, String>> AnswerList;
	}

	/** reset 时：收藏记录并入 StubServer 的收藏，视频文件放到 /files/ 下 */
	static void reset(StubServer.Data data) {
		data.collections.addAll(data.kepu.collections);
		for (Item v : data.kepu.videos) {
			String name = v.VideoUrl.substring(v.VideoUrl.lastIndexOf('/') + 1);
			// Each video file is stored as a short UTF-8 text naming the title, so a client that
			// fetches the VideoUrl receives those bytes and no video data.
			StubServer.files.put(name, ("stand-in video " + v.Title).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Object route(String path, Req r) {
		Kepu k = StubServer.data.kepu;
		switch (path) {
		case "/api/encyclopedia/getencyclopediatypelist":
			return StubServer.result(1, "成功", k.categories);
		case "/api/encyclopedia/getencyclopediaimagelist":
			boolean charts = "2".equals(r.get("contentSoureType"));
			return list(r, charts ? k.charts : k.articles, charts ? "6" : "5");
		case "/api/encyclopedia/getencyclopediavideolist":
			return list(r, k.videos, "7");
		case "/api/encyclopedia/getencyclopedia":
			return article(r, find(k.articles, r.get("Id")));
		case "/api/encyclopedia/getencyclopediaimg":
			return chartImages(r, find(k.charts, r.get("Id")));
		case "/api/interview/getinterviewtype":
			return StubServer.result(1, "成功", k.interviewTypes);
		case "/api/interview/getinterviewlist":
			return list(r, k.interviews, null);
		case "/api/interview/getinterviewcontent":
			return interview(r, find(k.interviews, r.get("id")));
		case "/api/question/getquestionbanklist":
			List<Map<String, Object>> banks = new ArrayList<Map<String, Object>>();
			for (Bank b : StubServer.page(k.questionBanks, r)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("Id", b.Id);
				m.put("Title", b.Title);
				m.put("CreateDate", b.CreateDate);
				banks.add(m);
			}
			return StubServer.result(1, "成功", banks);
		case "/portal/site/sitesurvey!surveypreview.action":
			for (Bank b : k.questionBanks) {
				if (b.Id.equals(r.get("survey.id"))) {
					return b;
				}
			}
			return StubServer.result(0, "问卷不存在", null);
		default:
			return null;
		}
	}

	/** 按分类（空或 "0" 为全部）和标题过滤后分页；百科、挂图和视频（objectType 不为 null）带上分类名和 IsCollect */
	private static Object list(Req r, List<Item> items, String objectType) {
		String typeId = StubServer.or(r.get("typeId"));
		String title = StubServer.or(r.get("title"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Item it : items) {
			if ((typeId.isEmpty() || typeId.equals("0") || typeId.equals(it.TypeId)) && it.Title.contains(title)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("Id", it.Id);
				m.put("Title", it.Title);
				m.put("CreateDate", it.CreateDate);
				m.put("Source", it.Source);
				m.put("ImgUrl", StubServer.url(r, it.ImgUrl));
				if (it.VideoUrl != null) {
					m.put("VideoUrl", StubServer.url(r, it.VideoUrl));
				}
				if (objectType != null) {
					m.put("TypeName", typeName(it.TypeId));
					m.put("IsCollect", isCollect(r, it, objectType));
				}
				rows.add(m);
			}
		}
		return StubServer.result(1, "成功", StubServer.page(rows, r));
	}

	private static Object article(Req r, Item a) {
		if (a == null) {
			return StubServer.result(0, "文章不存在", null);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Source", a.Source);
		m.put("Content", a.Content.replace("src=\"/files/", "src=\"" + StubServer.url(r, "/files/")));
		m.put("IsCollect", isCollect(r, a, "5"));
		return StubServer.result(1, "成功", m);
	}

	/** CharInfo：imgList 为挂图的各张图片 */
	private static Object chartImages(Req r, Item c) {
		if (c == null) {
			return StubServer.result(0, "挂图不存在", null);
		}
		List<String> urls = new ArrayList<String>();
		for (String u : c.imgList) {
			urls.add(StubServer.url(r, u));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Id", c.Id);
		m.put("Title", c.Title);
		m.put("imgList", urls);
		m.put("Source", c.Source);
		m.put("IsCollect", isCollect(r, c, "6"));
		return StubServer.result(1, "成功", m);
	}

	private static Object interview(Req r, Item i) {
		if (i == null) {
			return StubServer.result(0, "访谈不存在", null);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Author", i.Author);
		m.put("CreateDate", i.CreateDate);
		m.put("Source", i.Source);
		m.put("Content", i.Content);
		return StubServer.result(1, "成功", m);
	}

	/** "1" 表示该用户已收藏，否则 "0"（未登录时 userId 为空） */
	private static String isCollect(Req r, Item it, String objectType) {
		String userId = r.get("userId");
		return !StubServer.isEmpty(userId) && StubServer.marked(StubServer.data.collections, userId, it.Id, objectType) ? "1" : "0";
	}

	private static Item find(List<Item> items, String id) {
		for (Item it : items) {
			if (it.Id.equals(id)) {
				return it;
			}
		}
		return null;
	}

	private static String typeName(String typeId) {
		for (Map<String, String> c : StubServer.data.kepu.categories) {
			if (c.get("Id").equals(typeId)) {
				return c.get("TypeName");
			}
		}
		return "";
	}
}
