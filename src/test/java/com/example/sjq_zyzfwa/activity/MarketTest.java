/*
 * Logs in during setUp, then drives the market's ListView through the StudyLists helpers: pull to
 * load, rows to read titles, and list to find the view. The first test checks the five products in
 * order, one row's description, points and image key, and how the exchange button behaves when a
 * row view is reused. The second checks that a pull-up on a list of five reloads that page rather
 * than appending to it.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.activity.StudyLists.list;
import static com.example.sjq_zyzfwa.activity.StudyLists.pull;
import static com.example.sjq_zyzfwa.activity.StudyLists.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;

/** 积分商城：下拉后列出上架的商品 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTest {

	@Before
	public void setUp() {
		Screens.server();
		LoginActivity login = Screens.login("zhangsan", "123456", false);
		await(login::isFinishing);
	}

	@Test
	public void aPullListsTheProductsOnSale() {
		IntegralMarketActivity market = Screens.start(IntegralMarketActivity.class);
		pull(market, R.id.lv_integrallist, false);
		// Loading is asynchronous, so the test polls until all five rows are present before
		// comparing them in order.
		await(() -> rows(market, R.id.lv_integrallist).size() == 5);
		assertEquals(Arrays.asList("志愿者纪念徽章", "环保帆布袋", "科普图书", "保温水杯", "志愿者T恤"), rows(market, R.id.lv_integrallist));

		ListView lv = list(market.getWindow().getDecorView(), R.id.lv_integrallist);
		// Adapter positions include header views, so the first product sits at
		// getHeaderViewsCount() and not at 0.
		int first = lv.getHeaderViewsCount();
		View row = lv.getAdapter().getView(first, null, lv);
		assertEquals("金属材质志愿者徽章1枚", ((TextView) row.findViewById(R.id.tv_goodsdescription)).getText().toString());
		assertEquals("100积分", ((TextView) row.findViewById(R.id.tv_goodsIntegral)).getText().toString());
		assertEquals("http://api.service-portal.example:8000/files/img/goods1.png",
				((Map<?, ?>) lv.getAdapter().getItem(first)).get("ImgUrl"));

		// Pressing exchange on the bound row switches its button text to 已兑换.
		row.findViewById(R.id.tv_exchangebtn).performClick();
		assertEquals("已兑换", ((TextView) row.findViewById(R.id.tv_exchangebtn)).getText().toString());

		// the row's view reused for another product, then for this one again
		lv.getAdapter().getView(first + 1, row, lv);
		// Rebinding the view for the next product must reset the button to 兑换. Rebinding it for
		// the first product must restore 已兑换, so the exchanged state follows the product and not
		// the recycled view.
		assertEquals("兑换", ((TextView) row.findViewById(R.id.tv_exchangebtn)).getText().toString());
		lv.getAdapter().getView(first, row, lv);
		assertEquals("已兑换", ((TextView) row.findViewById(R.id.tv_exchangebtn)).getText().toString());
	}

	@Test
	public void pullingUpAShortListLoadsTheSamePageAgainInsteadOfAddingIt() {
		IntegralMarketActivity market = Screens.start(IntegralMarketActivity.class);
		pull(market, R.id.lv_integrallist, false);
		await(() -> rows(market, R.id.lv_integrallist).size() == 5);
		ListView lv = list(market.getWindow().getDecorView(), R.id.lv_integrallist);
		// The old adapter is kept so the reload can be detected: a pull-up installs a new adapter,
		// yet the list still has five rows, including the last product.
		Object before = lv.getAdapter();
		pull(market, R.id.lv_integrallist, true);
		await(() -> lv.getAdapter() != before);
		assertEquals(5, rows(market, R.id.lv_integrallist).size());
		assertTrue(rows(market, R.id.lv_integrallist).contains("志愿者T恤"));
	}
}
