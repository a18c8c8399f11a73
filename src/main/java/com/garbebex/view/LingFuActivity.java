/*
 * Shows a talisman image and text chosen by the "XIANG_TYPE" code passed in the intent. init must
 * run before choice, because choice writes into the views that init looks up. Tapping the image
 * opens JingXiangActivity and closes this screen. The back button only closes this screen.
 */
package com.garbebex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbebex.R;
import com.umeng.analytics.MobclickAgent;

public class LingFuActivity extends Activity {
	private Button button_back;
	private TextView textTV;
	private ImageView lingfuIV;
	/**
	 * Valid type codes are the multiples of ten from 10 to 80, and each one selects one image and
	 * text pair in choice.
	 */
	private final int TYPE_1 = 10;
	private final int TYPE_2 = 20;
	private final int TYPE_3 = 30;
	private final int TYPE_4 = 40;
	private final int TYPE_5 = 50;
	private final int TYPE_6 = 60;
	private final int TYPE_7 = 70;
	private final int TYPE_8 = 80;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lingfu);
		// The extra must be present, because unboxing a null Integer throws a
		// NullPointerException.
		int type = (Integer) getIntent().getSerializableExtra("XIANG_TYPE");

		init();
		choice(type);
	}

	public void choice(int type) {
		// The background is set for every type, including codes that match no case.
		getWindow().setBackgroundDrawableResource(R.drawable.beijing);
		// There is no default case, so an unknown code such as 15 leaves whatever the layout
		// already shows.
		switch (type) {
		case TYPE_1:
			lingfuIV.setImageResource(R.drawable.yinyuan);
			textTV.setText(R.string.yinyan);
			break;
		case TYPE_2:
			lingfuIV.setImageResource(R.drawable.zhantaohua);
			textTV.setText(R.string.zhantaohua);
			break;
		case TYPE_3:
			lingfuIV.setImageResource(R.drawable.duotai);
			textTV.setText(R.string.duotai);
			break;
		case TYPE_4:
			lingfuIV.setImageResource(R.drawable.qiuzi);
			textTV.setText(R.string.zhaozi);
			break;
		case TYPE_5:
			lingfuIV.setImageResource(R.drawable.zhaocai);
			textTV.setText(R.string.zhaocai);
			break;
		case TYPE_6:
			lingfuIV.setImageResource(R.drawable.pingan);
			textTV.setText(R.string.pingan);
			break;
		case TYPE_7:
			lingfuIV.setImageResource(R.drawable.xiaoren);
			textTV.setText(R.string.xiaoren);
			break;
		case TYPE_8:
			lingfuIV.setImageResource(R.drawable.xinxiang);
			textTV.setText(R.string.xinxiang);
			break;
		}
	}
	
	public void init(){
		textTV = findViewById(R.id.textview_text);
		button_back = findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LingFuActivity.this.finish();
			}
		});
		lingfuIV = findViewById(R.id.lingfuIV);
		lingfuIV.setClickable(true);
		lingfuIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LingFuActivity.this,JingXiangActivity.class);
				LingFuActivity.this.startActivity(intent);
				// Finishing here means that pressing back from JingXiangActivity does not come
				// back to this talisman screen.
				LingFuActivity.this.finish();
			}
		});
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
