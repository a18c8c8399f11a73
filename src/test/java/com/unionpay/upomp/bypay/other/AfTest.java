/*
 * Clicks a dialog's positive button that uses af, once with bp.e_7 true and once with it false.
 * bp's static fields are set before each click and checked after it. One new LoginActivity fills
 * both bp.a and bp.a_4. The test expects the screen to finish and the next started activity to
 * depend on e_7.
 */
package com.unionpay.upomp.bypay.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.unionpay.upomp.bypay.activity.LoginActivity;
import com.unionpay.upomp.bypay.activity.PayItActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AfTest {

	@Test
	public void buttonOpensPayItWhenSignedInElseLoginAndFinishesTheScreen() {
		for (boolean signedIn : new boolean[] { true, false }) {
			Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
			bp.a = screen;
			bp.a_4 = screen;
			bp.e_7 = signedIn;
			bp.q_2 = 5;
			bp.n_2 = null;
			bp.k_4 = 0;
			AlertDialog dialog = new AlertDialog.Builder(screen).setPositiveButton("OK", new af()).show();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Draining the main looper runs any work the click posted before the checks below.
			shadowOf(Looper.getMainLooper()).idle();

			assertFalse(dialog.isShowing());
			assertTrue(screen.isFinishing());
			String opened = shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
			assertEquals((signedIn ? PayItActivity.class : LoginActivity.class).getName(), opened);
			// When signed in, the test expects q_2 to become 0, n_2 "2" and k_4 1. Otherwise the
			// values set above must be unchanged.
			assertEquals(signedIn ? 0 : 5, bp.q_2);
			assertEquals(signedIn ? "2" : null, bp.n_2);
			assertEquals(signedIn ? 1 : 0, bp.k_4);
		}
	}
}
