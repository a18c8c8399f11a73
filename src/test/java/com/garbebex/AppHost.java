package com.garbebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fentenix.mpay.downmgr.DownLoadService;
import com.fentenix.mpay.loader.PaySdkManager;
import com.fentenix.pay.api.android.PayProxy;
import com.garbebex.db.DBHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part for the start and the tests: launches the app and follows what it opens. */
public final class AppHost {

	/** Singletons outlive a test, while each test gets a new application and data folder. */
	public static void reset() throws Exception {
		// Clears the singletons by reflection, so the next getInstance builds new ones for the new
		// application.
		setStatic(DBHelper.class, "instance", null);
		setStatic(PaySdkManager.class, "instance", null);
		// Static counters and the PayProxy record are reset as well.
		DownLoadService.retryCount = 0;
		PayProxy.setPaid(null);
	}

	/** Starts the launcher activity that the manifest names. */
	public static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		// Uses the launch intent from the package manager, so the launcher comes from the
		// manifest.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Runs the launcher for its data only, leaving the home screen it asks for unopened. */
	public static void seed() {
		// Drops the home screen start, so a later follow() does not open it.
		shadowOf(launch()).clearNextStartedActivities();
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		return (T) start(shadowOf(from).getNextStartedActivity());
	}

	/** Launches the app and opens its home screen, once the pay SDK there has finished its start. */
	public static Activity startHome() {
		final Activity home = follow(launch());
		// Init runs on another thread, so this polls. State 2 plus a started service marks the end
		// of the start.
		waitUntil(() -> sdkState() == 2 && shadowOf(home).peekNextStartedService() != null);
		return home;
	}

	public static int sdkState() {
		try {
			// Reads state by reflection, whatever its access.
			Field state = PaySdkManager.class.getDeclaredField("state");
			state.setAccessible(true);
			return state.getInt(PaySdkManager.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void waitUntil(BooleanSupplier condition) {
		// Gives up after 10 seconds and checks every 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static Activity start(Intent intent) {
		try {
			// The class comes from the intent's component. The intent is passed on so its extras
			// reach the activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
