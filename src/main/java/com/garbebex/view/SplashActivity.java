/*
 * The launch screen. On first run, it seeds the app database with zero gold and the draws, and it
 * copies countries.db from assets when absent. It then opens the home screen and closes itself.
 * DB_PATH is a static that it sets for other code to read.
 */
package com.garbebex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garbebex.db.DBHelper;
import com.garbebex.tools.BASE64Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 启动界面：准备签文数据库，第一次运行时初始化香火钱和签，然后进入主界面
 */
public class SplashActivity extends Activity {
	// 签文数据库countries.db所在的目录
	public static String DB_PATH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File countries = getDatabasePath("countries.db");
		// The databases directory may not exist yet, and the copy below cannot create its file
		// without it.
		countries.getParentFile().mkdirs();
		DB_PATH = countries.getParent();
		try {
			// 第一次运行：香火钱为0，100支签都未解
			if (!getDatabasePath("garbebex.db").exists()) {
				DBHelper db = DBHelper.getInstance(this);
				// The gold value is stored as the Base64 text of "0", not as the bare digit.
				db.inserGold(BASE64Tools.encryptBASE64("0".getBytes()));
				db.insertQian();
			}
			// The copy happens only when the file is absent, so an existing database is kept.
			if (!countries.exists()) {
				copyAsset("countries.db", countries);
			}
		} catch (Exception e) {
			// Any failure is printed, and the home screen still opens.
			e.printStackTrace();
		}
		startActivity(new Intent(this, JingXiangActivity.class));
		// Finishing removes this screen from the back stack.
		finish();
	}

	private void copyAsset(String name, File target) throws Exception {
		InputStream in = getAssets().open(name);
		OutputStream out = new FileOutputStream(target);
		byte[] buffer = new byte[8192];
		int count;
		// The asset is copied in 8192-byte chunks until read reports the end.
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		out.close();
		in.close();
	}

}
