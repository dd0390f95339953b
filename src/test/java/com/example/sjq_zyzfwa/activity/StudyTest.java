package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;

/** 科普学习：培训列表、培训详情（报名、收藏）、已结束的培训、科普收藏 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyTest {

	@Before
	public void setUp() {
		Screens.server();
		LoginActivity login = Screens.login("zhangsan", "123456", false);
		await(login::isFinishing);
	}

	private static TrainActivtyDetailsByKePuStudyActivity details(String id) {
		Intent intent = new Intent().putExtra("Id", id);
		intent.setClassName("com.example.sjq_zyzfw", TrainActivtyDetailsByKePuStudyActivity.class.getName());
		TrainActivtyDetailsByKePuStudyActivity d = Robolectric
				.buildActivity(TrainActivtyDetailsByKePuStudyActivity.class, intent).setup().get();
		await(() -> !text(d, R.id.tv_trainname).isEmpty());
		return d;
	}

	@Test
	public void signUpAndCollectATraining() {
		TrainActivtyDetailsByKePuStudyActivity d = details("1");
		assertEquals("社区急救知识培训", text(d, R.id.tv_trainname));
		assertEquals("2026-12-26至2027-01-22", text(d, R.id.tv_traintime));
		assertEquals("报名", text(d, R.id.tv_trainsignup));

		Screens.click(d.getWindow().getDecorView(), R.id.tv_trainsignup);
		await(() -> "已报名".equals(text(d, R.id.tv_trainsignup)));
		assertEquals("报名成功", Screens.toast());
		assertFalse(d.findViewById(R.id.tv_trainsignup).isClickable());

		Screens.click(d.getWindow().getDecorView(), R.id.tv_traincollection);
		await(() -> "已收藏".equals(text(d, R.id.tv_traincollection)));
		assertEquals("收藏成功", Screens.toast());

		TrainActivtyDetailsByKePuStudyActivity again = details("1");
		await(() -> "已报名".equals(text(again, R.id.tv_trainsignup)));
		assertEquals("已收藏", text(again, R.id.tv_traincollection));
	}
}
