/*
 * Handles a dialog button by dismissing the dialog and finishing bp.a. Depending on bp.e_7, it
 * then goes to PayItActivity or LoginActivity.
 */
package com.unionpay.upomp.bypay.other;

import android.content.DialogInterface;
import android.content.Intent;

import com.unionpay.upomp.bypay.activity.LoginActivity;
import com.unionpay.upomp.bypay.activity.PayItActivity;

public class af implements DialogInterface.OnClickListener
{
	@Override
	public void onClick( DialogInterface dialog,  int which)
	{
		dialog.dismiss();
		Intent intent = new Intent();
		// When set, three bp fields are reset first and the payment screen opens.
		if (bp.e_7) {
			bp.q_2 = 0;
			bp.n_2 = "2";
			bp.k_4 = 1;
			intent.setClass(bp.a_4, PayItActivity.class);
			bp.a.startActivity(intent);
			bp.a.finish();
			return;
		}
		intent.setClass(bp.a_4, LoginActivity.class);
		bp.a.startActivity(intent);
		bp.a.finish();
	}
}
