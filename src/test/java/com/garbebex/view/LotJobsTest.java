package com.garbebex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garbebex.AppHost;
import com.garbebex.db.DBHelper;
import com.garbebex.tools.BASE64Tools;
import com.garbebex.tools.GoldTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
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
		assertEquals(2, AppHost.sdkState());
		assertEquals(app.getDatabasePath("countries.db").getParent(), SplashActivity.DB_PATH);

		AppHost.launch();
		SQLiteDatabase sql = DBHelper.getInstance(app).getReadableDatabase();
		assertEquals(1, DatabaseUtils.queryNumEntries(sql, "mygold"));
		assertEquals(100, DatabaseUtils.queryNumEntries(sql, "qian"));
		assertEquals(0, new GoldTools(app).getGold());
		for (int lot = 1; lot <= 100; lot++) {
			assertEquals("F", new String(BASE64Tools.decryptBASE64(DBHelper.getInstance(app).searchQian("" + lot))));
		}
	}
}
