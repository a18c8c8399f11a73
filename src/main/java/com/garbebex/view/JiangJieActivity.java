/*
 * Shows the title and text of lot number qianNum from the zhengwen table of countries.db under
 * SplashActivity.DB_PATH, and the submit button passes the same qianNum on to DetailActivity. The
 * database is opened, read and closed within onCreate.
 */
package com.garbebex.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garbebex.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 展示第几签的解签（详细）
 */
public class JiangJieActivity extends Activity {
	private TextView textview_title, textview_content;
	private String qianNum;
	private Button button_back, button_submit;
	private  SQLiteDatabase database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiangjie);
		// 获取第几签
		qianNum = (String) getIntent().getSerializableExtra("qianNum");
		// qianNum must be a decimal string; parseInt throws on anything else.
		int num = Integer.parseInt(qianNum);

		init();
		 database = SQLiteDatabase.openOrCreateDatabase(SplashActivity.DB_PATH+"/"+"countries.db", null);		
		Cursor cursor = database.query("zhengwen", null, null, null, null,null, null);
		// The cursor starts before the first row, so move(num) lands on row num - 1: qianNum "1"
		// reads the first row. num must be from 1 to the row count, and which lot it matches
		// depends on the order in which the unsorted query returns rows.
		cursor.move(num);
		// Needs columns qiantou and qianwen.
		String titleString = cursor.getString(cursor
				.getColumnIndex("qiantou"));
		String contentString = cursor.getString(cursor
				.getColumnIndex("qianwen"));
		textview_title.setText(titleString);
		textview_content.setText(contentString);
		cursor.close();
		database.close();

	}

	/**
	 * 初始化
	 */
	public void init() {
		button_back = findViewById(R.id.button_back);
		button_submit = findViewById(R.id.button_submit);
		textview_title = findViewById(R.id.textview_title);
		textview_content = findViewById(R.id.textview_content);
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//解签界面(动画效果的那几个按钮界面)
				Intent intent = new Intent(JiangJieActivity.this,
						DetailActivity.class);
				// The string extra is passed on unchanged; DetailActivity builds its asset file
				// name from it.
				intent.putExtra("qianNum", qianNum);
				startActivity(intent);

			}
		});

		// 为了使TextView支持滚动
		textview_content.setMovementMethod(new ScrollingMovementMethod());

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	

}
