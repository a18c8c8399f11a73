/*
 * Shows one numbered fortune-slip image and, when it is tapped, opens the explanation screen,
 * charging 20 gold the first time. onCreate turns the "Num" extra into a 1-based slip number and
 * loads the matching image from assets. On a tap, the handler reads this slip's database record
 * and Base64-decodes it. If the result is "T", the explanation opens for free. Otherwise
 * GoldTools.pay(20) is tried: success calls updateQian and opens the explanation, and failure
 * shows the balance and a PayDialog carrying the slip number.
 */
package com.garbebex.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.garbebex.R;
import com.garbebex.db.DBHelper;
import com.garbebex.dialog.PayDialog;
import com.garbebex.tools.BASE64Tools;
import com.garbebex.tools.GoldTools;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

public class JieQianActivity extends Activity {

	private ImageView qianIV;
	private Button button_back;
	/**
	 * Holds the 1-based slip number once onCreate has run, and the tap handler uses it as the
	 * database key.
	 */
	int num = -1;
	private String qianNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jieqian);
		qianIV = findViewById(R.id.qianIV);
		// The "Num" extra must be present, because casting a null extra to Integer and unboxing it
		// throws a NullPointerException.
		num = (Integer) getIntent().getSerializableExtra("Num");
		// The extra is 0-based, so Num 0 becomes slip 1, which loads "pic/qian1.png" and sets
		// qianNum to "1".
		num++;
		Bitmap bm = getImageFromAssetsFile("pic/qian" + num + ".png");
		System.out.println("qian" + num + ".png");
		qianNum = "" + num;
		qianIV.setImageBitmap(bm);
		qianIV.setOnClickListener(new ImageListnener());
		button_back = findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JieQianActivity.this.finish();
			}
		});

	}

	/**
	 * 从assets目录中读取图片资源
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Stays null when the asset cannot be opened, so a missing slip image leaves the view
		// empty instead of crashing.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}

	class ImageListnener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			DBHelper db = DBHelper.getInstance(JieQianActivity.this);
			String str = db.searchQian("" + num);
			try {
				// Any exception thrown in this handler is printed by the catch below, and the tap
				// then does nothing else.
				byte str2[] = BASE64Tools.decryptBASE64(str);
				
				if ("T".equals(new String(str2))) {
					Intent intent = new Intent(JieQianActivity.this,
							JiangJieActivity.class);
					intent.putExtra("qianNum", qianNum);
					startActivity(intent);
				} else {
					GoldTools goldTools = new GoldTools(JieQianActivity.this);
					// The slip record is updated only after payment succeeds.
					if (goldTools.pay(20)) {
						db.updateQian(num + "");
						Toast.makeText(JieQianActivity.this, "解签扣除20香火钱",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(JieQianActivity.this,
								JiangJieActivity.class);
						intent.putExtra("qianNum", qianNum);
						startActivity(intent);
					} else {
						int yuE = goldTools.getGold();
						Toast.makeText(JieQianActivity.this,"香火钱不足,剩余" + yuE + "香火钱", Toast.LENGTH_SHORT).show();
						PayDialog myDialog = new PayDialog(JieQianActivity.this, R.style.MyDialog);
						// type 1 and qianNum tell the dialog which slip the purchase is for.
						myDialog.type = 1;
						myDialog.qianNum = qianNum;
						myDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_dlg_background));
						myDialog.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired so that each visible period of this
		// screen is tracked.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
