/*
 * Tests the three pages of MainKePuActivity, which setUp starts fresh for every test after
 * preparing the server. The tests change pages by button and by swipe, check the resource menu,
 * the interview list and its article screen, and the quiz. After each page change, assertPage
 * checks that the ViewPager's page, the text colour of the three page buttons and the visibility
 * of their marker views all agree. The quiz tests open the first question bank through quiz, then
 * tick one radio per question and submit through answer, reading the result from a toast.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.bean.InterviewInfo;

/** The 科普 tab: its three pages, the resource menu, interviews and the question banks with their quiz. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KepuTabTest {
	/**
	 * Rebuilt for every test by setUp.
	 */
	private MainKePuActivity main;

	@Before
	public void setUp() {
		Screens.server();
		main = Screens.start(MainKePuActivity.class);
	}

	private void assertPage(int selected) {
		// Index i in both arrays stands for page i.
		int[] buttons = { R.id.bt_ziyuan, R.id.bt_fangtan, R.id.bt_tiku };
		int[] marks = { R.id.bt_ziyuan1, R.id.bt_fangtan1, R.id.bt_tuku1 };
		assertEquals(selected, ((ViewPager) main.findViewById(R.id.vp_mainkepu)).getCurrentItem());
		for (int i = 0; i < 3; i++) {
			// The selected page's button text is rgb(35, 127, 104) and its mark is VISIBLE. The
			// other two buttons are black, with their marks GONE.
			assertEquals(i == selected ? Color.rgb(35, 127, 104) : Color.BLACK,
					((Button) main.findViewById(buttons[i])).getCurrentTextColor());
			assertEquals(i == selected ? View.VISIBLE : View.GONE, main.findViewById(marks[i]).getVisibility());
		}
	}

	@Test
	public void threePagesByButtonAndSwipeAndBackAsksToExit() {
		View root = main.getWindow().getDecorView();
		click(root, R.id.bt_tiku);
		assertPage(2);
		click(root, R.id.bt_fangtan);
		assertPage(1);
		// a swipe to the right turns to the page before
		KepuDetailsTest.swipe(main.findViewById(R.id.vp_mainkepu), 400);
		// From page 1, a +400 swipe turns to page 0.
		assertPage(0);

		// onKeyDown returns true, so Back is consumed and only opens the dialog. The screen
		// finishes only after the dialog's confirm button is clicked.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertTrue(!main.isFinishing());
		exit.findViewById(R.id.perform_btn).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void resourceMenuOpensItsFourScreens() {
		View root = main.getWindow().getDecorView();
		int[] entries = { R.id.bt_baike, R.id.bt_guatu, R.id.bt_shipin, R.id.bt_zhuanjia };
		Class<?>[] screens = { EncyclopediasActivity.class, ChartActivity.class, VideoActivity.class, ExpertActivity.class };
		for (int i = 0; i < 4; i++) {
			click(root, entries[i]);
			// getNextStartedActivity takes each intent out of the queue, so each loop step reads
			// only the screen that its own tap started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void interviewsByCategoryPagedAndReadOne() throws Exception {
		click(main.getWindow().getDecorView(), R.id.bt_fangtan);
		AbsListView lv = KepuListsTest.rows(main, R.id.lv_chart);
		// The interview list loads after the page is shown. It holds 10 rows plus the two extra
		// adapter positions.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10 + 2);
		KepuListsTest.pull((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) main.findViewById(R.id.lv_chart), true);
		// A pull up adds 2 rows, taking the count to 12 plus 2.
		await(() -> lv.getAdapter().getCount() == 12 + 2);
		assertEquals("王教授谈慢性病管理", ((InterviewInfo) lv.getItemAtPosition(1)).Title);

		// The interview tabs live in the main screen under R.id.tab, so KepuListsTest.tab finds
		// them there. This category holds 6 interviews.
		KepuListsTest.tab(main, "志愿者风采");
		await(() -> lv.getAdapter().getCount() == 6 + 2);
		InterviewInfo first = (InterviewInfo) lv.getItemAtPosition(1);
		assertEquals("社区科普志愿者的一天", first.Title);

		lv.performItemClick(null, 1, 1);
		InterviewDetailsActivity d = Screens.next(main, InterviewDetailsActivity.class);
		// progressDialog is a view in the layout, and its going GONE marks the interview as
		// loaded.
		await(() -> d.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertEquals("社区科普志愿者的一天", text(d, R.id.title));
		assertEquals("记者7", text(d, R.id.authors));
		assertEquals("2015-08-14", text(d, R.id.period));
		assertEquals("科普志愿者网", text(d, R.id.source));
	}

	/** Opens the quiz of the first bank from the 题库 page. */
	private QuestionsDetailsActivity quiz() {
		click(main.getWindow().getDecorView(), R.id.bt_tiku);
		AbsListView lv = KepuListsTest.rows(main, R.id.lv_questions);
		// There are 3 banks plus the two extra positions, and the first bank is at position 1.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3 + 2);
		assertEquals("2015-05", ((java.util.Map<?, ?>) lv.getItemAtPosition(1)).get("Time"));
		lv.performItemClick(null, 1, 1);
		QuestionsDetailsActivity q = Screens.next(main, QuestionsDetailsActivity.class);
		await(() -> ((AbsListView) q.findViewById(R.id.lv_questionsdetails)).getAdapter() != null);
		return q;
	}

	/** Ticks answer {@code choice} (0 = A) of each question, then submits from the last row. */
	private static void answer(QuestionsDetailsActivity q, int... choice) {
		AbsListView lv = (AbsListView) q.findViewById(R.id.lv_questionsdetails);
		ListAdapter a = lv.getAdapter();
		int[] rb = { R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4 };
		for (int i = 0; i < choice.length; i++) {
			((RadioButton) a.getView(i, null, lv).findViewById(rb[choice[i]])).setChecked(true);
		}
		View last = a.getView(a.getCount() - 1, null, lv);
		// The submit button sits in the last row's ll_questionsbottom, which must be VISIBLE
		// there.
		assertEquals(View.VISIBLE, last.findViewById(R.id.ll_questionsbottom).getVisibility());
		last.findViewById(R.id.bt_postanswer).performClick();
	}

	@Test
	public void quizAllWrong() {
		QuestionsDetailsActivity q = quiz();
		// Position 0 is the first question, and its row also carries the quiz title.
		View head = ((AbsListView) q.findViewById(R.id.lv_questionsdetails)).getAdapter().getView(0, null, null);
		assertEquals("《家庭急救常识》掌上科普挂图有奖竞答",
				((android.widget.TextView) head.findViewById(R.id.tv_questiontitle)).getText().toString());
		// Ticks A B A A against the right answers B A C D. All four are wrong, so the toast gives
		// no score.
		answer(q, 0, 1, 0, 0);
		assertEquals("您都做错了哦...", toast());
	}

	@Test
	public void quizScoreIsTheShareOfRightAnswers() {
		QuestionsDetailsActivity q = quiz();
		// answers B A C D: three right, the last one wrong
		answer(q, 1, 0, 2, 0);
		// 3 right out of 4 gives 3 / 4 × 100 = 75, printed with two decimals.
		assertEquals("您的分数为75.00分", toast());
		// changing an answer re-scores: one right of four
		answer(q, 0, 0, 0, 0);
		assertEquals("您的分数为25.00分", toast());
	}
}
