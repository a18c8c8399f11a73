/*
 * Shows ten buttons for one drawn lot; tapping button N slides it sideways and shows the advice
 * text of the Nth category from the asset file qian/<qianNum>c.xml. onCreate parses that file into
 * list, sizes the buttons from the screen height and the qb1 image ratio, then wires the
 * listeners. The click handler relies on list holding at least ten entries.
 */
package com.garbebex.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.garbebex.R;
import com.garbebex.tools.DeviceTools;
import com.garbebex.tools.PullXMLTools;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 展示解签抽到的签详细解签的显示
 * 
 */
public class DetailActivity extends Activity {
	private List<HashMap<String, String>> list = null;
	private HashMap<String, String> map = null;
	private Button button_back;
	private Button[] button_qbs;
	private TextView adviceTV;
	private Animation myAnimation_Translate;
	// 屏幕的宽度和高度
	int width, height;

	private Button lastTouchButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		String qianNum = (String) getIntent().getSerializableExtra("qianNum");

		// 读取xml文件
		try (InputStream in = getAssets().open("qian/" + qianNum + "c.xml")) {
			list = PullXMLTools.parse(in);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// 初始化界面内容
		button_qbs = new Button[10];
		init();
		//给Button加onClickListener监听
		for (int i = 0; i < 10; i++) {
			button_qbs[i].setOnClickListener(new TranslateButton());
		}
		//返回
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		
	}

	/**
	 * Maps each button id to a zero-based index into list, so button_qb3 shows
	 * list.get(2).get("advice"); map keeps the entry shown last.
	 */
	class TranslateButton implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_qb1:
				// 开始动画
				startButtonAnimation(button_qbs[0]);
				map = list.get(0);
				adviceTV.setText(map.get("advice"));

				break;
			case R.id.button_qb2:

				startButtonAnimation(button_qbs[1]);
				map = list.get(1);
				adviceTV.setText(map.get("advice"));

				break;

			case R.id.button_qb3:

				startButtonAnimation(button_qbs[2]);
				map = list.get(2);
				adviceTV.setText(map.get("advice"));

				break;

			case R.id.button_qb4:
				startButtonAnimation(button_qbs[3]);
				map = list.get(3);
				adviceTV.setText(map.get("advice"));

				break;
			case R.id.button_qb5:

				startButtonAnimation(button_qbs[4]);
				map = list.get(4);
				adviceTV.setText(map.get("advice"));

				break;
			case R.id.button_qb6:

				startButtonAnimation(button_qbs[5]);
				map = list.get(5);
				adviceTV.setText(map.get("advice"));

				break;

			case R.id.button_qb7:

				startButtonAnimation(button_qbs[6]);
				map = list.get(6);
				adviceTV.setText(map.get("advice"));

				break;
			case R.id.button_qb8:

				startButtonAnimation(button_qbs[7]);
				map = list.get(7);
				adviceTV.setText(map.get("advice"));

				break;

			case R.id.button_qb9:

				startButtonAnimation(button_qbs[8]);
				map = list.get(8);
				adviceTV.setText(map.get("advice"));

				break;
			case R.id.button_qb10:
				
				startButtonAnimation(button_qbs[9]);
				map = list.get(9);
				adviceTV.setText(map.get("advice"));
				
				System.out.println(map.get("advice"));
				break;
			}
		}
	}

	/*
	 * Button的动画效果
	 */
	public void startButtonAnimation(Button touchButton) {
		// Slides the button 45 pixels right over 200 ms; with fill-after off it snaps back when
		// the animation ends, and lastTouchButton records which button moved.
		myAnimation_Translate = new TranslateAnimation(0, 45, 0, 0);
		myAnimation_Translate.setDuration(200);
		myAnimation_Translate.setFillAfter(false);
		touchButton.startAnimation(myAnimation_Translate);

		lastTouchButton = touchButton;
	}
	/**
	 * 初始化
	 */
	public void init() {
		button_back = findViewById(R.id.button_back);
		adviceTV = findViewById(R.id.textview_advice);
		// Only height is used below, to size the buttons.
		width = DeviceTools.getDeviceInfo(DetailActivity.this)[0];
		height = DeviceTools.getDeviceInfo(DetailActivity.this)[1];

		button_qbs[0] = findViewById(R.id.button_qb1);
		button_qbs[1] = findViewById(R.id.button_qb2);
		button_qbs[2] = findViewById(R.id.button_qb3);
		button_qbs[3] = findViewById(R.id.button_qb4);
		button_qbs[4] = findViewById(R.id.button_qb5);
		button_qbs[5] = findViewById(R.id.button_qb6);
		button_qbs[6] = findViewById(R.id.button_qb7);
		button_qbs[7] = findViewById(R.id.button_qb8);
		button_qbs[8] = findViewById(R.id.button_qb9);
		button_qbs[9] = findViewById(R.id.button_qb10);

		// The qb1 drawable is decoded only to read its aspect ratio, which then sets every
		// button's width.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.qb1);
		// 获取图片宽高比
		float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

		System.out.println(ratio);

		// 动态的设置图片的大小
		for (int i = 0; i < 10; i++) {
			// Integer division makes each button one twentieth of the screen height: a height of
			// 1920 gives 96 px tall, and with ratio 0.5 the width is (int)(96 * 0.5) = 48, so the
			// ten buttons together span half the screen height.
			button_qbs[i].setHeight(height / 2 / 10);
			button_qbs[i].setWidth((int) (height / 2 / 10 * ratio));
			System.out.println(height / 2 / 10);
			System.out.println(height / 2 / 10 * ratio);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent pause and resume calls are paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
