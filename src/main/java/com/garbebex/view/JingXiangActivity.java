/*
 * The home screen. It starts the pay SDK with payMode 1 and the app id, then waits for taps. The
 * first button opens JieQianActivity with a random number in the "Num" extra, and the second opens
 * JXTypeActivity. Pause and resume are reported to the analytics agent.
 */
package com.garbebex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.pay.mobile.iapppaysecservice.utils.FenteNixSDKConfig;
import com.garbebex.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

/**
 * 主界面：求签和灵符
 */
public class JingXiangActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingxiang);
		// 初始化支付SDK
		SDKApi.init(this, 1, FenteNixSDKConfig.APP_ID);

		findViewById(R.id.button_qian).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 抽签：0-99，JieQianActivity再加1
				Intent intent = new Intent(JingXiangActivity.this, JieQianActivity.class);
				intent.putExtra("Num", new Random().nextInt(100));
				startActivity(intent);
			}
		});
		findViewById(R.id.button_lingfu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(JingXiangActivity.this, JXTypeActivity.class));
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The onPause call pairs with the onResume below, so each visit to this screen is reported
		// as a session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
