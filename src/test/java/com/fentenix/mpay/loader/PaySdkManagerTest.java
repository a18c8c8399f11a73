/*
 * Robolectric tests that drive the PaySdkManager singleton by setting its state, payManager and
 * retryCount directly and advancing the main looper's clock. They use state 1 for loading, 2 for
 * ready and 3 for failed. They cover how pay, login and preGetData wait and give up, update
 * polling, the init copy and unpack, ConfigStore and PayRequest.
 */
package com.fentenix.mpay.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.fentenix.mpay.downmgr.DownLoadService;
import com.fentenix.mpay.downmgr.UpdateInfoHolder;
import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.PayManagerActivity;
import com.fentenix.mpay.secmgr.ConfigStore;
import com.fentenix.mpay.secmgr.PubSdkManager;
import com.fentenix.mpay.tools.PathConfig;
import com.fentenix.mpay.tools.PayRequest;
import com.fentenix.pay.api.android.PayProxy;
import com.garbebex.AppHost;
import com.garbebex.view.JXTypeActivity;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaySdkManagerTest {
	private Activity activity;
	private PaySdkManager manager;
	private final List<Integer> loginAnswers = new ArrayList<Integer>();
	/**
	 * Records each login result code in order, so a test can check both the count and the values.
	 */
	private final IAccountCallback login = new IAccountCallback() {
		@Override
		public void onCallBack(int resultCode, String info) {
			loginAnswers.add(resultCode);
		}
	};

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh manager, and initAsync is never called. context, activity and
		// sdkRoot are therefore set by hand, and sdkRoot ends with a separator because names are
		// appended to it.
		AppHost.reset();
		activity = Robolectric.buildActivity(JXTypeActivity.class).setup().get();
		manager = PaySdkManager.getInstance();
		manager.context = activity.getApplicationContext();
		manager.activity = activity;
		PathConfig.sdkRoot = activity.getFilesDir().getAbsolutePath() + File.separator;
	}

	@Test
	public void payAlertsBeforeInitAndWhenLoadingFailedThenPaysOnceReady() {
		// A fresh manager, before any init, answers pay with only the "未初始化!" alert.
		manager.pay(activity, "info", null);
		assertEquals("未初始化!", alertMessage());

		manager.state = 3;
		manager.pay(activity, "info", null);
		assertEquals("jar包加载异常!", alertMessage());
		// A failed load shows its alert and starts no pay screen.
		assertNull(shadowOf(activity).getNextStartedActivity());

		manager.payManager = new PayProxy();
		manager.state = 2;
		manager.pay(activity, "info", null);
		assertEquals(PayManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void payWaitsWhileUpdatingAndIgnoresASecondPay() {
		// In state 1, pay shows a progress dialog and polls. After 3 seconds the plugin becomes
		// ready, and the next one-second tick dismisses the dialog and starts the pay screen.
		manager.state = 1;
		manager.pay(activity, "info", null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		idle(3);
		manager.payManager = new PayProxy();
		manager.state = 2;
		idle(1);
		assertFalse(progress.isShowing());
		Intent payScreen = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayManagerActivity.class.getName(), payScreen.getComponent().getClassName());

		// A later pay starts nothing and leaves payInfo as "info".
		manager.pay(activity, "second", null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("info", manager.payInfo);
	}

	@Test
	public void payGivesUpAfterItsRetries() {
		manager.state = 1;
		manager.pay(activity, "info", null);
		// After 21 seconds the progress dialog is still the latest dialog. After 2 more, the
		// give-up alert has replaced it and retryCount is back to 0, and a new pay is accepted.
		idle(21);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		idle(2);
		assertEquals("jar包加载异常!", alertMessage());
		assertEquals(0, manager.retryCount);
		assertNull(shadowOf(activity).getNextStartedActivity());
		manager.pay(activity, "again", null);
		assertEquals("again", manager.payInfo);
	}

	@Test
	public void loginAndPreGetDataReachThePluginOnceReady() {
		manager.activity = null;
		manager.state = 2;
		// In state 2 with no plugin, login answers 2183 right away.
		manager.login(activity, "w", login, false);
		assertEquals(2183, (int) loginAnswers.get(0));

		manager.state = 1;
		// In state 1, both requests queue. Two seconds pass with no answer; once a plugin is
		// ready, the next tick delivers both.
		manager.login(activity, "w", login, false);
		manager.preGetData(activity, "pre");
		idle(2);
		assertEquals(1, loginAnswers.size());
		PayProxy plugin = new PayProxy();
		manager.payManager = plugin;
		manager.state = 2;
		idle(1);
		assertEquals(1003, (int) loginAnswers.get(1));
		assertEquals("pre", plugin.waresId);
	}

	@Test
	public void loginAndPreGetDataGiveUpWhenLoadingFails() {
		// Both tasks wait for one tick, then state 3 makes them give up. The alert shows and the
		// counter resets. Five more seconds prove that both stopped reposting, since nothing
		// reaches the plugin or the callback.
		manager.state = 1;
		manager.payManager = new PayProxy();
		manager.login(activity, "w", login, false);
		manager.preGetData(activity, "pre");
		idle(1);
		manager.state = 3;
		idle(1);
		assertEquals("jar包加载异常!", alertMessage());
		assertEquals(0, manager.retryCount);
		idle(5);
		assertTrue(loginAnswers.isEmpty());
		assertNull(((PayProxy) manager.payManager).waresId);
	}

	@Test
	public void updatePollingRestartsTheDownloadServiceTwiceThenStops() throws Exception {
		// With nothing recorded, each poll starts DownLoadService with action_check_update. The
		// test runs that command itself and counts its retries. After two rounds, no service is
		// started and nothing is left scheduled on the main looper.
		PaySdkManager.checkUpdateFinished(manager);
		for (int attempt = 1; attempt <= 2; attempt++) {
			Intent check = shadowOf(activity).getNextStartedService();
			assertEquals("action_check_update", check.getAction());
			Robolectric.buildService(DownLoadService.class, check).create().startCommand(0, 0);
			assertEquals(attempt, DownLoadService.retryCount);
			idle(5);
			// Joining the polling threads makes sure the next started service has been recorded
			// before it is read.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread instanceof UpdateCheckThread) {
					thread.join();
				}
			}
		}
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void updateCheckFailsWhenTheDownloadedPackageCannotBeCopied() throws Exception {
		File broken = new File(PathConfig.sdkRoot + "broken.zip");
		// A text file recorded as version 1.0.1 of the package cannot be copied, so the check sets
		// state 3.
		new FileWriter(broken).append("junk").close();
		ConfigStore config = new ConfigStore();
		config.setValue(ConfigStore.DEFAULT_SECTION, PubSdkManager.PUB_VERSION, "1.0.1");
		config.setValue(ConfigStore.DEFAULT_SECTION, PubSdkManager.ZIP_PATH, broken.getPath());
		manager.state = 1;
		PaySdkManager.checkUpdateFinished(manager);
		assertEquals(3, manager.state);
	}

	@Test
	public void initCopiesAndUnpacksThePackageAndRedoesAnUnfinishedCopy() throws Exception {
		// From an empty SDK root, initialize copies and unpacks the bundled package. The plugin
		// gets "w", and APP_VERSION becomes "1.0.0".
		manager.initialize(activity, "w");
		assertEquals(2, manager.state);
		assertEquals("w", ((PayProxy) manager.payManager).waresId);
		assertTrue(PubSdkManager.isValid(UpdateInfoHolder.getInfo()));
		assertEquals("1.0.0", PubSdkManager.getAppSdkVersion());
		File jar = new File(manager.getSdkDir() + "main.jar");
		long size = jar.length();

		// A corrupted jar plus PUB_STATE "1" mark an unfinished copy. A fresh manager then
		// restores the jar to its earlier size and leaves the state at 0 and the manager ready.
		new FileWriter(jar).append("junk").close();
		new ConfigStore().setValue(ConfigStore.DEFAULT_SECTION, PubSdkManager.PUB_STATE, "1");
		AppHost.reset();
		PaySdkManager.getInstance().initialize(activity, "w");
		assertEquals(size, jar.length());
		assertEquals(0, PubSdkManager.getState());
		assertEquals(2, PaySdkManager.getInstance().state);
	}

	@Test
	public void configStoreKeepsValuesBySectionAndComparesVersions() {
		// The value lives under FileConfig.sdcard_encindex, so the default section does not see
		// it.
		new ConfigStore().setValue("FileConfig", "sdcard_encindex", "4");
		ConfigStore reloaded = new ConfigStore();
		assertEquals("4", reloaded.getValue("FileConfig", "sdcard_encindex", ""));
		assertEquals("none", reloaded.getValue(ConfigStore.DEFAULT_SECTION, "sdcard_encindex", "none"));
		assertEquals("none", ConfigStore.getDefaultSectionValue("sdcard_encindex", "none"));

		// "1.10" beats "1.9" by the second segment, 10 > 9, and "1.0" equals "1.0.0" because
		// missing segments count as 0.
		assertTrue(ConfigStore.isNewer("1.10", "1.9"));
		assertTrue(ConfigStore.isNewer("1.0.1", "1.0"));
		assertFalse(ConfigStore.isNewer("1.0", "1.0.0"));
		assertFalse(ConfigStore.isNewer("0.9", "1.0"));
		assertTrue(ConfigStore.isNewer("1.0", ""));
		assertFalse(ConfigStore.isNewer("", ""));
	}

	@Test
	public void payRequestSignsItsParamsWithTheKey() {
		PayRequest request = new PayRequest();
		// The null notifyurl is dropped, so the text starts at price. A wrong key, a changed value
		// or a missing "&sign=" each fail the check.
		request.addParam("notifyurl", null);
		request.addParam("price", 1000);
		request.addParam("quantity", 1);
		String signed = request.genSignedUrlParamString("key");
		assertTrue(signed.startsWith("price=1000&quantity=1&sign="));
		assertTrue(PayRequest.isLegalSign(signed, "key"));
		assertFalse(PayRequest.isLegalSign(signed, "other"));
		assertFalse(PayRequest.isLegalSign(signed.replace("price=1000", "price=9000"), "key"));
		assertFalse(PayRequest.isLegalSign("price=1000", "key"));
	}

	private static String alertMessage() {
		// Reads the message of the most recent alert dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock and runs what falls due; idle(1) runs a task posted
		// with a 1000 ms delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
