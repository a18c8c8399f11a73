/*
 * Tests the lot flow. The first start seeds the database, the draw button opens a lot, and tapping
 * a lot either goes straight through, charges gold, or opens the pay dialog. The explanation and
 * advice screens must match text from the app's assets. Each lot's lock state is a BASE64 string
 * in the qian table, read through searchQian: F while locked and T once unlocked. openLot sends a
 * 0-based Num. readLot unlocks the lot in the database before tapping it, so reaching the
 * explanation never needs gold.
 */
package com.garbebex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentenix.mpay.loader.PaySdkManager;
import com.fentenix.pay.mobile.iapppaysecservice.utils.FenteNixSDKConfig;
import com.garbebex.AppHost;
import com.garbebex.R;
import com.garbebex.db.DBHelper;
import com.garbebex.dialog.PayDialog;
import com.garbebex.tools.BASE64Tools;
import com.garbebex.tools.GoldTools;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
public class LotJobsTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void startSeedsOnceAndOpensHomeWithPaySdkReady() throws Exception {
		Activity home = AppHost.startHome();
		assertTrue(home instanceof JingXiangActivity);
		// The pay SDK's state and its waresId, which must equal the configured app id, are checked
		// right after start.
		assertEquals(2, AppHost.sdkState());
		assertEquals(FenteNixSDKConfig.APP_ID, PaySdkManager.getInstance().waresId);
		// DB_PATH must be the app's database directory, and countries.db must exist there.
		assertEquals(app.getDatabasePath("countries.db").getParent(), SplashActivity.DB_PATH);
		assertTrue(new File(SplashActivity.DB_PATH, "countries.db").exists());

		// A second launch must not seed again: there is still one mygold row, 100 qian rows and
		// zero gold.
		AppHost.launch();
		SQLiteDatabase sql = DBHelper.getInstance(app).getReadableDatabase();
		assertEquals(1, DatabaseUtils.queryNumEntries(sql, "mygold"));
		assertEquals(100, DatabaseUtils.queryNumEntries(sql, "qian"));
		assertEquals(0, new GoldTools(app).getGold());
		for (int lot = 1; lot <= 100; lot++) {
			// Lots are looked up by their 1-based number as a string, and every one of the 100
			// starts locked.
			assertEquals("F", new String(BASE64Tools.decryptBASE64(DBHelper.getInstance(app).searchQian("" + lot))));
		}
	}

	@Test
	public void drawButtonOpensALotWithItsPicture() throws Exception {
		Activity home = AppHost.startHome();
		home.findViewById(R.id.button_qian).performClick();
		Activity lot = AppHost.follow(home);

		// Num lies in 0..99 while asset names are 1-based, so Num 0 matches pic/qian1.png.
		int num = (Integer) lot.getIntent().getSerializableExtra("Num");
		assertTrue(num >= 0 && num < 100);
		ImageView picture = lot.findViewById(R.id.qianIV);
		InputStream asset = app.getAssets().open("pic/qian" + (num + 1) + ".png");
		assertEquals(BitmapFactory.decodeStream(asset).getPixel(0, 0),
				((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void unlockingALotIsFreeOnceUnlockedElseCostsTwentyGold() throws Exception {
		AppHost.seed();
		DBHelper db = DBHelper.getInstance(app);
		GoldTools gold = new GoldTools(app);

		// Lot 7 is unlocked beforehand, so the tap reaches its explanation and the balance stays
		// at 0.
		db.updateQian("7");
		Activity unlocked = openLot(7);
		unlocked.findViewById(R.id.qianIV).performClick();
		assertEquals("7", AppHost.follow(unlocked).getIntent().getSerializableExtra("qianNum"));
		assertEquals(0, gold.getGold());

		gold.addGold(30);
		Activity locked = openLot(8);
		locked.findViewById(R.id.qianIV).performClick();
		assertEquals("8", AppHost.<JiangJieActivity>follow(locked).getIntent().getSerializableExtra("qianNum"));
		// Locked lot 8 with 30 gold: 30 - 20 = 10. Lot 8 turns T and lot 9 stays F.
		assertEquals(10, gold.getGold());
		assertEquals("T", new String(BASE64Tools.decryptBASE64(db.searchQian("8"))));
		assertEquals("F", new String(BASE64Tools.decryptBASE64(db.searchQian("9"))));

		Activity poor = openLot(9);
		poor.findViewById(R.id.qianIV).performClick();
		// Lot 9 needs 20 but only 10 are left. A toast names the 10, nothing is charged or
		// unlocked, a PayDialog of type 1 carrying qianNum "9" opens, and no screen starts.
		assertEquals("香火钱不足,剩余10香火钱", ShadowToast.getTextOfLatestToast());
		assertEquals(10, gold.getGold());
		assertEquals("F", new String(BASE64Tools.decryptBASE64(db.searchQian("9"))));
		PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(1, dialog.type);
		assertEquals("9", dialog.qianNum);
		assertEquals(null, shadowOf(poor).getNextStartedActivity());
	}

	@Test
	public void explanationShowsTheLotsTitleAndTextAndOpensItsAdvice() throws Exception {
		AppHost.seed();
		TextView title = readLot(1).findViewById(R.id.textview_title);
		assertEquals("第1签", title.getText().toString());
		Activity last = readLot(100);
		assertEquals("第100签", ((TextView) last.findViewById(R.id.textview_title)).getText().toString());
		assertEquals("鸿雁传书，行善积德路自宽。",
				((TextView) last.findViewById(R.id.textview_content)).getText().toString());

		// The submit button opens DetailActivity, carrying the lot number as a string.
		last.findViewById(R.id.button_submit).performClick();
		Activity detail = AppHost.follow(last);
		assertTrue(detail instanceof DetailActivity);
		assertEquals("100", detail.getIntent().getSerializableExtra("qianNum"));
	}

	@Test
	public void eachAdviceButtonShowsItsCategoryForTheLot() throws Exception {
		AppHost.seed();
		for (int lot : new int[] { 2, 3 }) {
			Activity explanation = readLot(lot);
			explanation.findViewById(R.id.button_submit).performClick();
			Activity detail = AppHost.follow(explanation);
			TextView advice = detail.findViewById(R.id.textview_advice);
			// The \A delimiter makes next() return the whole asset file as one string.
			Scanner xml = new Scanner(app.getAssets().open("qian/" + lot + "c.xml"), "UTF-8").useDelimiter("\\A");
			// Each lazy match takes one category's name and advice in file order. The file must
			// therefore hold at least ten entries, in the same order as the ten buttons.
			Matcher category = Pattern.compile("name=\"(.+?)\" advice=\"(.+?)\"").matcher(xml.next());
			int[] ids = { R.id.button_qb1, R.id.button_qb2, R.id.button_qb3, R.id.button_qb4, R.id.button_qb5,
					R.id.button_qb6, R.id.button_qb7, R.id.button_qb8, R.id.button_qb9, R.id.button_qb10 };
			for (int id : ids) {
				assertTrue(category.find());
				Button button = detail.findViewById(id);
				assertEquals(category.group(1), button.getText().toString());
				// A positive width shows that the button was laid out, not only given its text.
				assertTrue(button.getWidth() > 0);
				button.performClick();
				assertEquals(category.group(2), advice.getText().toString());
			}
		}
	}

	private Activity openLot(int lot) {
		// The screen expects a 0-based index, so lot 7 is sent as 6.
		Intent intent = new Intent(app, JieQianActivity.class).putExtra("Num", Integer.valueOf(lot - 1));
		return Robolectric.buildActivity(JieQianActivity.class, intent).setup().get();
	}

	private Activity readLot(int lot) {
		Activity picture = openLot(lot);
		try {
			// Unlocking first keeps the tap free. Any failure is rethrown as an AssertionError
			// because readLot declares no checked exceptions.
			DBHelper.getInstance(app).updateQian("" + lot);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		picture.findViewById(R.id.qianIV).performClick();
		return AppHost.follow(picture);
	}
}
