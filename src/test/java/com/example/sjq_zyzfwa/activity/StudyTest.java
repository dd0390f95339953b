/*
 * Robolectric tests of the popular-science study screen, run as zhangsan against the stub server.
 * They cover the three tabs, ten-per-page training lists, training details with sign-up and
 * collection, finished trainings and the collection list. The StudyLists helpers read only data
 * rows, skipping list headers and footers. They tap rows with the header offset added and pull as
 * the gesture ends. Server state changed by one step, such as a sign-up or a collection, is
 * checked by opening the screen again. Every test waits for list and detail replies before reading
 * them.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.activity.StudyLists.pull;
import static com.example.sjq_zyzfwa.activity.StudyLists.rows;
import static com.example.sjq_zyzfwa.activity.StudyLists.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.kepuactivity.ChartDetailsActivity;
import com.example.sjq_zyzfwa.kepuactivity.EncyclopediasDetailsActivity;
import com.example.sjq_zyzfwa.kepuactivity.VideoPlayerActivity;

/** 科普学习：三个标签、培训列表、培训详情（报名、收藏）、已结束的培训、科普收藏 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyTest {

	@Before
	public void setUp() {
		Screens.server();
		LoginActivity login = Screens.login("zhangsan", "123456", false);
		await(login::isFinishing);
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void theThreeTabsSwapThePageAndTitle() {
		MainKePuStudyActivity study = Screens.start(MainKePuStudyActivity.class);
		// The training tab is the one shown on start, together with its current-trainings button.
		assertEquals("科普培训", text(study, R.id.tv_fragmenttitle));
		assertTrue(study.findViewById(R.id.bt_trainactivity).isShown());

		Screens.click(study.getWindow().getDecorView(), R.id.rb_news);
		assertEquals("科普资讯", text(study, R.id.tv_fragmenttitle));
		// the information list has no address on the server yet: it shows its no-data text
		await(() -> study.findViewById(R.id.tv_nodatatext).isShown());

		Screens.click(study.getWindow().getDecorView(), R.id.rb_collection);
		assertEquals("科普收藏", text(study, R.id.tv_fragmenttitle));
		assertTrue(study.findViewById(R.id.lv_collectionbykepustudy).isShown());

		Screens.click(study.getWindow().getDecorView(), R.id.rb_train);
		assertEquals("科普培训", text(study, R.id.tv_fragmenttitle));
		// the page reloads; its reply is awaited so that it does not land in the next test
		await(() -> rows(study, R.id.lv_mytrainactivity).size() == 10);
	}

	@Test
	public void currentTrainingsComeTenAPage() {
		MainKePuStudyActivity study = Screens.start(MainKePuStudyActivity.class);
		// The first page holds ten trainings; pulling up adds a second page of two, giving 12 rows
		// with the last at index 11. Pulling down reloads ten.
		await(() -> rows(study, R.id.lv_mytrainactivity).size() == 10);
		assertEquals("社区急救知识培训", rows(study, R.id.lv_mytrainactivity).get(0));
		pull(study, R.id.lv_mytrainactivity, true);
		await(() -> rows(study, R.id.lv_mytrainactivity).size() == 12);
		assertEquals("网络安全知识培训", rows(study, R.id.lv_mytrainactivity).get(11));
		pull(study, R.id.lv_mytrainactivity, false);
		await(() -> rows(study, R.id.lv_mytrainactivity).size() == 10);

		// The details screen loads its data after it opens, so the name is awaited and the other
		// fields are read afterwards.
		tap(study, R.id.lv_mytrainactivity, 1);
		TrainActivtyDetailsByKePuStudyActivity d = Screens.next(study, TrainActivtyDetailsByKePuStudyActivity.class);
		await(() -> "青少年科学素养讲座".equals(text(d, R.id.tv_trainname)));
		assertEquals("西城区科技馆", text(d, R.id.tv_trainaddress));
		assertEquals("东城区志愿服务队", text(d, R.id.tv_trainemployunit));
	}

	/**
	 * Opens a fresh study screen, taps its first training and waits until the details have a name.
	 * Calling it again shows state that the server kept.
	 */
	private TrainActivtyDetailsByKePuStudyActivity firstTraining() {
		MainKePuStudyActivity study = Screens.start(MainKePuStudyActivity.class);
		await(() -> !rows(study, R.id.lv_mytrainactivity).isEmpty());
		tap(study, R.id.lv_mytrainactivity, 0);
		TrainActivtyDetailsByKePuStudyActivity d = Screens.next(study, TrainActivtyDetailsByKePuStudyActivity.class);
		await(() -> !text(d, R.id.tv_trainname).isEmpty());
		return d;
	}

	@Test
	public void signUpAndCollectATraining() {
		TrainActivtyDetailsByKePuStudyActivity d = firstTraining();
		assertEquals("社区急救知识培训", text(d, R.id.tv_trainname));
		assertEquals("2026-12-26至2027-01-22", text(d, R.id.tv_traintime));
		// The sign-up button starts as 报名; after a sign-up it reads 已报名 and can no longer be
		// clicked.
		assertEquals("报名", text(d, R.id.tv_trainsignup));

		Screens.click(d.getWindow().getDecorView(), R.id.tv_trainsignup);
		await(() -> "已报名".equals(text(d, R.id.tv_trainsignup)));
		assertEquals("报名成功", Screens.toast());
		assertFalse(d.findViewById(R.id.tv_trainsignup).isClickable());

		Screens.click(d.getWindow().getDecorView(), R.id.tv_traincollection);
		await(() -> "已收藏".equals(text(d, R.id.tv_traincollection)));
		assertEquals("收藏成功", Screens.toast());

		// A second, separate details screen must show both the sign-up and the collection, so both
		// were stored on the server.
		TrainActivtyDetailsByKePuStudyActivity again = firstTraining();
		await(() -> "已报名".equals(text(again, R.id.tv_trainsignup)));
		assertEquals("已收藏", text(again, R.id.tv_traincollection));
	}

	@Test
	public void finishedTrainingsAreTheOnesTheUserSignedUpFor() {
		MainKePuStudyActivity study = Screens.start(MainKePuStudyActivity.class);
		Screens.click(study.getWindow().getDecorView(), R.id.bt_trainfinish);
		// Only the two trainings zhangsan signed up for appear as finished.
		await(() -> rows(study, R.id.lv_trainfinish).size() == 2);
		assertEquals("红十字救护员培训", rows(study, R.id.lv_trainfinish).get(0));
		// The no-data text is looked up from the finished list's parent, so it is the one on this
		// page rather than one on another tab.
		View page = (View) study.findViewById(R.id.lv_trainfinish).getParent();
		assertEquals(View.GONE, page.findViewById(R.id.tv_nodatatext).getVisibility());

		tap(study, R.id.lv_trainfinish, 1);
		TrainActivtyDetailsByKePuStudyActivity d = Screens.next(study, TrainActivtyDetailsByKePuStudyActivity.class);
		await(() -> "科普志愿者上岗培训".equals(text(d, R.id.tv_trainname)));
		assertEquals("已报名", text(d, R.id.tv_trainsignup));
	}

	/** Opens an article as the popular-science lists do and collects it there. */
	static void collectArticle(String id, String title) {
		// Starts the article screen directly with the ID and Title extras that the lists pass. It
		// waits for 收藏, so the collection state has loaded before the click, then waits for 已收藏.
		Intent in = new Intent().setClassName("com.example.sjq_zyzfw", EncyclopediasDetailsActivity.class.getName())
				.putExtra("ID", id).putExtra("Title", title);
		EncyclopediasDetailsActivity a = Robolectric.buildActivity(EncyclopediasDetailsActivity.class, in).setup().get();
		await(() -> "收藏".equals(text(a, R.id.tv_encylopediascollection)));
		Screens.click(a.getWindow().getDecorView(), R.id.tv_encylopediascollection);
		await(() -> "已收藏".equals(text(a, R.id.tv_encylopediascollection)));
	}

	@Test
	public void studyCollectionsOpenTheirArticleChartOrVideo() {
		// Collecting a1 first puts it at the head of the list, so four rows are expected instead
		// of three.
		collectArticle("a1", "科学洗手的六个步骤");
		MainKePuStudyActivity study = Screens.start(MainKePuStudyActivity.class);
		Screens.click(study.getWindow().getDecorView(), R.id.rb_collection);
		// zhangsan's collections in the data file (a video, a chart, an article), the new one first
		await(() -> rows(study, R.id.lv_collectionbykepustudy).size() == 4);
		assertEquals(Arrays.asList("[百科] 科学洗手的六个步骤", "[视频] 神奇的海洋生物", "[挂图] 合理用药挂图", "[百科] 老年人如何合理膳食"),
				rows(study, R.id.lv_collectionbykepustudy));

		// Each collection row opens the screen for its kind: the article with its ID, the video
		// with its URL, or the chart with its data list.
		tap(study, R.id.lv_collectionbykepustudy, 0);
		EncyclopediasDetailsActivity article = Screens.next(study, EncyclopediasDetailsActivity.class);
		assertEquals("a1", article.getIntent().getStringExtra("ID"));
		await(() -> "已收藏".equals(text(article, R.id.tv_encylopediascollection)));

		tap(study, R.id.lv_collectionbykepustudy, 1);
		VideoPlayerActivity video = Screens.next(study, VideoPlayerActivity.class);
		assertEquals("http://api.service-portal.example:8000/files/kepu_v2.mp4", video.getIntent().getStringExtra("VideoUrl"));

		tap(study, R.id.lv_collectionbykepustudy, 2);
		ChartDetailsActivity chart = Screens.next(study, ChartDetailsActivity.class);
		// The chart receives its rows as a serialized list of maps, and the first map's Id is the
		// collected chart c2.
		List<Map<String, Object>> data = (List<Map<String, Object>>) chart.getIntent().getSerializableExtra("Data");
		assertEquals("c2", data.get(0).get("Id"));
		await(() -> "已收藏".equals(text(chart, R.id.tv_chartcollection)));
	}
}
