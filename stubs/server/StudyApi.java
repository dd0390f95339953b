// Stand-in for the backend's study, collection-list and points-market endpoints: trainings and
// sign-ups, the lists of what a user collected, the products of the points market. Data: key "study" of data.json.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.Mark;
import stubs.server.StubServer.Req;

/**
 * 科普学习（培训、报名）、我的收藏的各个列表、积分商城。收藏本身由 StubServer 的 AddCollect 记在
 * data.collections 里，这里按用户和 ObjectType 列出，标题等从被收藏的对象取。
 */
class StudyApi {

	/** data.json 的 "study" */
	static class Study {
		List<Training> trainings = new ArrayList<Training>();
		/** 报名：{UserId, TrainId} */
		List<Map<String, String>> applies = new ArrayList<Map<String, String>>();
		List<Product> products = new ArrayList<Product>();
	}

	/** 积分商城的商品；Status 1 为上架 */
	static class Product {
		int Id, ProductType, ExchangeIntegral, Total, Status;
		String ProductName, Descriptions, ProductImage, CreateDate, DownLineDate, Remark;
	}

	/** 一次培训；Ended 为 true 的是已结束的培训 */
	static class Training {
		String Id, Name, StartDate, EndDate, Content, TrainAddress, EmployUnit, ImageUrl;
		boolean Ended;
	}

	/** 科普收藏的 ObjectType（百科、挂图、视频），下标 + 1 即 GetPepoleCollectList 的 ContentSoureType */
	private static final List<String> KEPU_TYPES = Arrays.asList("5", "6", "7");
	private static final String[] KEPU_NAMES = { "百科", "挂图", "视频" };

	static Object route(String path, Req r) {
		switch (path) {
		case "/api/servetype/gettrainlist":
			return StubServer.result(1, "成功", StubServer.page(trainings(false, null), r));
		case "/api/servetype/getendtrainlist":
			return StubServer.result(1, "成功", StubServer.page(trainings(true, r.get("userid")), r));
		case "/api/servetype/gettraincontent":
			return trainContent(r);
		case "/api/servetype/gettrainapply":
			return apply(r);
		case "/api/collect/getcollectlist":
			return StubServer.result(1, "成功", StubServer.page(collected(r, Arrays.asList(r.get("ObjectType")), false), r));
		case "/api/collect/getencyclopediacollectlist":
			return StubServer.result(1, "成功", StubServer.page(collected(r, KEPU_TYPES, false), r));
		case "/api/collect/getpepolecollectlist":
			return StubServer.result(1, "成功", StubServer.page(collected(r, KEPU_TYPES, true), r));
		case "/api/productmall/getproductmalllist":
			return StubServer.result(1, "成功", StubServer.page(products(r), r));
		default:
			return null;
		}
	}

	private static Study study() {
		return StubServer.data.study;
	}

	/** 未结束的全部培训，或该用户报过名的已结束培训 */
	private static List<Map<String, Object>> trainings(boolean ended, String userId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Training t : study().trainings) {
			if (t.Ended == ended && (!ended || applied(userId, t.Id))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("Id", t.Id);
				m.put("Name", t.Name);
				m.put("StartDate", t.StartDate);
				list.add(m);
			}
		}
		return list;
	}

	/** BasicResult<TrainDetailsInfo>：Status 1 表示该用户已报名，IsCollect 1 表示已收藏 */
	private static Object trainContent(Req r) {
		Training t = training(r.get("trainId"));
		if (t == null) {
			return StubServer.result(0, "培训不存在", null);
		}
		String userId = r.get("userId");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Name", t.Name);
		m.put("StartDate", t.StartDate);
		m.put("EndDate", t.EndDate);
		m.put("Content", t.Content);
		m.put("TrainAddress", t.TrainAddress);
		m.put("EmployUnit", t.EmployUnit);
		m.put("ImageUrl", StubServer.or(StubServer.url(r, t.ImageUrl)));
		m.put("Status", applied(userId, t.Id) ? 1 : 0);
		m.put("IsCollect", userId != null && StubServer.marked(StubServer.data.collections, userId, t.Id, "4") ? 1 : 0);
		return StubServer.result(1, "成功", m);
	}

	/** 报名：已结束的培训和重复报名都不收 */
	private static Object apply(Req r) {
		String userId = r.get("userId");
		Training t = training(r.get("trainId"));
		if (StubServer.byId(userId) == null || t == null) {
			return StubServer.result(0, "参数错误", null);
		}
		if (t.Ended) {
			return StubServer.result(0, "培训已结束", null);
		}
		if (applied(userId, t.Id)) {
			return StubServer.result(0, "您已报名", null);
		}
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("UserId", userId);
		a.put("TrainId", t.Id);
		study().applies.add(a);
		return StubServer.result(1, "报名成功", null);
	}

	private static Training training(String id) {
		for (Training t : study().trainings) {
			if (t.Id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	private static boolean applied(String userId, String trainId) {
		for (Map<String, String> a : study().applies) {
			if (a.get("UserId").equals(userId) && a.get("TrainId").equals(trainId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 用户（参数 UserId）收藏的、ObjectType 在 types 里的对象，新收藏的在前。kepu 为 true 时按
	 * GetPepoleCollectList 的样子（ContentSoureType、TypeName），否则按 CollectionInfo 的样子。
	 */
	private static List<Map<String, Object>> collected(Req r, List<String> types, boolean kepu) {
		String userId = r.get("UserId");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Mark> marks = StubServer.data.collections;
		for (int i = marks.size() - 1; i >= 0; i--) {
			Mark m = marks.get(i);
			Map<String, Object> item = m.UserId.equals(userId) && types.contains(m.ObjectType)
					? item(r, m.ObjectType, m.ObjectId) : null;
			if (item == null) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Id", m.ObjectId);
			row.put("Title", item.get("Title"));
			row.put("ImgUrl", item.get("ImgUrl"));
			row.put("VideoUrl", item.get("VideoUrl"));
			// 数据文件里预置的收藏没有收藏时间，用对象自己的日期
			row.put("CreateDate", m.CreateDate != null ? m.CreateDate : item.get("CreateDate"));
			if (kepu) {
				int type = KEPU_TYPES.indexOf(m.ObjectType);
				row.put("ContentSoureType", type + 1);
				row.put("TypeName", KEPU_NAMES[type]);
				row.put("UserId", m.UserId);
			} else {
				row.put("ObjectId", m.ObjectId);
				row.put("ObjectType", m.ObjectType);
				row.put("ImageUrl", item.get("ImgUrl"));
			}
			list.add(row);
		}
		return list;
	}

	/**
	 * 被收藏的对象：{Title, ImgUrl, VideoUrl, CreateDate}（地址已加上主机名）；找不到时为 null。新闻、公告在
	 * "home" 里，百科、挂图、视频在 "kepu" 里。
	 */
	private static Map<String, Object> item(Req r, String objectType, String objectId) {
		String title = null, img = null, video = null, date = null;
		switch (objectType) {
		case "1":
			for (HomeApi.News n : StubServer.data.home.news) {
				if (n.Id.equals(objectId)) {
					title = n.Title;
					img = n.ImageUrl;
					date = n.CreateDate;
				}
			}
			break;
		case "2":
			for (HomeApi.Notice n : StubServer.data.home.notices) {
				if (n.Id.equals(objectId)) {
					title = n.Title;
					img = n.ImageUrl;
					date = n.CreateDate;
				}
			}
			break;
		default:
			KepuApi.Kepu k = StubServer.data.kepu;
			List<KepuApi.Item> items = "5".equals(objectType) ? k.articles : "6".equals(objectType) ? k.charts : k.videos;
			for (KepuApi.Item it : items) {
				if (it.Id.equals(objectId)) {
					title = it.Title;
					img = it.ImgUrl;
					video = it.VideoUrl;
					date = it.CreateDate;
				}
			}
		}
		if (title == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Title", title);
		m.put("ImgUrl", StubServer.or(StubServer.url(r, img)));
		m.put("VideoUrl", StubServer.or(StubServer.url(r, video)));
		m.put("CreateDate", date);
		return m;
	}

	/** 上架（Status 1）的商品，图片地址加上主机名 */
	private static List<Product> products(Req r) {
		List<Product> list = new ArrayList<Product>();
		for (Product p : study().products) {
			if (p.Status == 1) {
				Product copy = StubServer.gson.fromJson(StubServer.gson.toJson(p), Product.class);
				copy.ProductImage = StubServer.url(r, p.ProductImage);
				list.add(copy);
			}
		}
		return list;
	}

}
