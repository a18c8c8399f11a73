/*
 * Tests the charm screens and the gold-buying dialog against the app's gold store and the JXRecord
 * preferences. Before each test, setUp resets AppHost and builds a new GoldTools over the test
 * application. The charm test writes dates into preferences so that some picks are free and others
 * are paid. The picture test builds the charm screen straight from an intent. The pay test drives
 * PayDialog through the SDK's pay screen while PayProxy answers unpaid, signed with the wrong key,
 * or signed with the app key.
 */
package com.garbebex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentenix.pay.api.android.PayProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.FenteNixSDKConfig;
import com.garbebex.AppHost;
import com.garbebex.R;
import com.garbebex.dialog.PayDialog;
import com.garbebex.tools.GoldTools;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharmAndPayTest {
	private Context app;
	private GoldTools gold;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		app = RuntimeEnvironment.getApplication();
		gold = new GoldTools(app);
	}

	@Test
	public void charmIsFreeOnTheDayItWasTakenElseCostsAHundredGold() {
		Activity home = AppHost.startHome();
		home.findViewById(R.id.button_lingfu).performClick();
		Activity types = AppHost.follow(home);
		SharedPreferences record = app.getSharedPreferences("JXRecord", Context.MODE_PRIVATE);
		Calendar now = Calendar.getInstance();
		String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
		now.add(Calendar.MONTH, -1);
		String monthAgo = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
		// TYPE_20 dated today makes charm 20 free, and TYPE_30 dated a month back makes charm 30
		// charge. TYPE_40 is left unset.
		record.edit().putString("TYPE_20", today).putString("TYPE_30", monthAgo).commit();
		gold.addGold(150);

		types.findViewById(R.id.layout_2).performClick();
		assertEquals(20, AppHost.follow(types).getIntent().getSerializableExtra("XIANG_TYPE"));
		assertEquals(150, gold.getGold());

		types.findViewById(R.id.layout_3).performClick();
		assertEquals(30, AppHost.follow(types).getIntent().getSerializableExtra("XIANG_TYPE"));
		// Paid pick: 150 - 100 = 50. The app then stamps TYPE_30 and Aid_Date with today and sets
		// Aid_day to 1.
		assertEquals(50, gold.getGold());
		assertEquals(today, record.getString("TYPE_30", ""));
		assertEquals(today, record.getString("Aid_Date", ""));
		assertEquals(1, record.getInt("Aid_day", 0));

		types.findViewById(R.id.layout_4).performClick();
		// Charm 40 costs more than the 50 left. The toast names the 50, nothing is taken, a
		// PayDialog of type 40 opens and no screen starts.
		assertEquals("香火钱不够，当前还剩50香火钱", ShadowToast.getTextOfLatestToast());
		assertEquals(50, gold.getGold());
		assertEquals(40, ((PayDialog) ShadowDialog.getLatestDialog()).type);
		assertEquals(null, shadowOf(types).getNextStartedActivity());
	}

	@Test
	public void charmShowsItsPictureAndTextAndGoesHomeOnTap() {
		Intent intent = new Intent(app, LingFuActivity.class).putExtra("XIANG_TYPE", 50);
		Activity charm = Robolectric.buildActivity(LingFuActivity.class, intent).setup().get();
		ImageView picture = charm.findViewById(R.id.lingfuIV);
		assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.zhaocai).getPixel(0, 0),
				((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
		assertEquals(app.getString(R.string.zhaocai), ((TextView) charm.findViewById(R.id.textview_text)).getText());

		picture.performClick();
		assertTrue(AppHost.follow(charm) instanceof JingXiangActivity);
		assertTrue(charm.isFinishing());
	}

	@Test
	public void buyingGoldIsUnpaidByDefaultAndAddsGoldWhenPaid() {
		AppHost.startHome();
		Activity lot = Robolectric.buildActivity(JieQianActivity.class,
				new Intent(app, JieQianActivity.class).putExtra("Num", Integer.valueOf(4))).setup().get();
		// All lots start locked and the balance is zero here, so this tap opens the PayDialog that
		// every later pay call reuses.
		lot.findViewById(R.id.qianIV).performClick();
		PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();

		pay(dialog, R.id.select_ten, lot);
		// With no key set, PayProxy answers 1003. The result is the cancel toast, no gold and a
		// closed dialog.
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertEquals(0, gold.getGold());
		assertFalse(dialog.isShowing());

		// A key other than the app key gives a paid answer whose signature does not check out, so
		// no gold is added.
		PayProxy.setPaid("another key");
		pay(dialog, R.id.select_ten, lot);
		assertEquals("支付成功，但是验证签名失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, gold.getGold());

		PayProxy.setPaid(FenteNixSDKConfig.APP_KEY);
		int[] prices = { R.id.select_ten, R.id.select_twenty, R.id.select_thirty, R.id.select_forty };
		int[] amounts = { 100, 350, 650, 2800 };
		for (int i = 0; i < prices.length; i++) {
			int before = gold.getGold();
			pay(dialog, prices[i], lot);
			// Each paid round adds the bought amount and then takes 20 for the lot, e.g. 0 + 100 -
			// 20 = 80 in the first round. Each round then reaches the explanation for lot 5.
			assertEquals(before + amounts[i] - 20, gold.getGold());
			assertEquals("5", AppHost.<JiangJieActivity>follow(lot).getIntent().getSerializableExtra("qianNum"));
		}

		// With type 70, a paid purchase leads to the charm screen with XIANG_TYPE 70, and the
		// balance ends where it started.
		dialog.type = 70;
		int before = gold.getGold();
		pay(dialog, R.id.select_ten, lot);
		assertEquals(before, gold.getGold());
		assertEquals(70, AppHost.<LingFuActivity>follow(lot).getIntent().getSerializableExtra("XIANG_TYPE"));
	}

	/** Picks a price, submits it and lets the pay screen that the SDK opens run. */
	private static void pay(PayDialog dialog, int price, Activity opener) {
		// The dialog is shown again on every call because a payment closes it, as the unpaid case
		// asserts.
		dialog.show();
		dialog.findViewById(price).performClick();
		dialog.findViewById(R.id.select_view_btn_submit).performClick();
		Activity payScreen = AppHost.follow(opener);
		// The pay screen that the SDK opened must finish itself once PayProxy has answered.
		assertTrue(payScreen.isFinishing());
	}
}
