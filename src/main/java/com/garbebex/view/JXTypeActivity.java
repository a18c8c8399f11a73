/*
 * Lets the user pick one of eight types, valued 10 to 80, and charges 100 gold at most once per
 * type per day before opening LingFuActivity. A tap goes through chooseJXTpye, which asks JXRecord
 * and recordAtTime whether the type's stored date in the JXRecord preferences is today. If it is
 * not, GoldTools.pay is called, and the code either opens PayDialog or stores today's date, bumps
 * the daily Aid counter through aidTime and starts LingFuActivity. sp is only assigned in
 * recordAtTime, so that check must run before anything else reads sp.
 */
package com.garbebex.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garbebex.R;
import com.garbebex.dialog.PayDialog;
import com.garbebex.tools.GoldTools;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 解纸类型界面
 * 
 */
public class JXTypeActivity extends Activity {
	private LinearLayout[] layouts;
	private Button button_back;
	private int current = 0;
	/**
	 * The type values double as preference key suffixes (TYPE_10 to TYPE_80) and as the XIANG_TYPE
	 * extra.
	 */
	private final int TYPE_1 = 10;
	private final int TYPE_2 = 20;
	private final int TYPE_3 = 30;
	private final int TYPE_4 = 40;
	private final int TYPE_5 = 50;
	private final int TYPE_6 = 60;
	private final int TYPE_7 = 70;
	private final int TYPE_8 = 80;
	private SharedPreferences sp = null;
	private GoldTools goldTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jxleixing);
		init();
		// 监听
		for (int i = 0; i < layouts.length; i++) {
			layouts[i].setOnClickListener(new LayoutListener());
		}

		button_back = findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	public void init() {
		layouts = new LinearLayout[8];
		layouts[0] = findViewById(R.id.layout_1);
		layouts[1] = findViewById(R.id.layout_2);
		layouts[2] = findViewById(R.id.layout_3);
		layouts[3] = findViewById(R.id.layout_4);
		layouts[4] = findViewById(R.id.layout_5);
		layouts[5] = findViewById(R.id.layout_6);
		layouts[6] = findViewById(R.id.layout_7);
		layouts[7] = findViewById(R.id.layout_8);

	}

	/**
	 * 
	 * 解纸类型按钮的监听
	 * 
	 */
	class LayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A new GoldTools is created on each tap before chooseJXTpye runs, because
			// chooseJXTpye uses goldTools without creating it.
			goldTools = new GoldTools(JXTypeActivity.this);
			switch (v.getId()) {
			case R.id.layout_1:

				chooseJXTpye(TYPE_1);
				break;
			case R.id.layout_2:

				chooseJXTpye(TYPE_2);
				break;
			case R.id.layout_3:

				chooseJXTpye(TYPE_3);
				break;
			case R.id.layout_4:

				chooseJXTpye(TYPE_4);
				break;
			case R.id.layout_5:

				chooseJXTpye(TYPE_5);
				break;
			case R.id.layout_6:

				chooseJXTpye(TYPE_6);
				break;
			case R.id.layout_7:

				chooseJXTpye(TYPE_7);
				break;
			case R.id.layout_8:

				chooseJXTpye(TYPE_8);
				break;

			}

		}
	}

	/**
	 * 
	 * 根据相应的类型对应做相应的逻辑
	 * @param type 10-80的数字
	 * 
	 */
	public void chooseJXTpye(int type) {
		// This call also assigns sp through recordAtTime, which the paid branch needs for its
		// writes; for any value other than TYPE_1 to TYPE_8, JXRecord returns false without
		// assigning sp.
		boolean isFree = JXRecord(type);
		System.out.println(isFree);
		// 当天第一次进入，判断香火钱够不够
		if (!isFree) {
			// gold不够的情况
			if (!(goldTools.pay(100))) {
				current = goldTools.getGold();
				Toast.makeText(JXTypeActivity.this,
						"香火钱不够，当前还剩" + current + "香火钱", Toast.LENGTH_SHORT)
						.show();
				// 跳出充值的Dialog
				PayDialog dialog = new PayDialog(JXTypeActivity.this,
						R.style.MyDialog);
				dialog.type = type;

				dialog.getWindow().setBackgroundDrawable(
						getResources().getDrawable(R.drawable.ic_dlg_background));
				dialog.show();

			} else {// gold够的情况下，更新结坛日期

				// Today's date is written without zero padding, which compareToDate still parses
				// because the fields are separated by hyphens.
				StringBuffer stringBuffer = new StringBuffer();
				Calendar rightNow = Calendar.getInstance();
				// 格式化日期年－月－日,类型为字符串
				stringBuffer.append(rightNow.get(Calendar.YEAR) + "-");
				stringBuffer.append((rightNow.get(Calendar.MONTH) + 1));
				stringBuffer.append("-" + rightNow.get(Calendar.DAY_OF_MONTH));
				System.out.println(stringBuffer.toString());

				// 记录结坛日期的存储
				sp.edit().putString("TYPE_" + type, stringBuffer.toString())
						.commit();
				// 记录加持Aid的日期
				aidTime();

				// 购买后的香火钱数量
				current = goldTools.getGold();

				// Both toasts read state after the payment: the new balance, and Aid_day, whose
				// display default of 1 matches the value aidTime stores after its first run from
				// 0.
				Toast.makeText(JXTypeActivity.this, "获取灵符扣除100香火钱,当前还剩"
						+ current + "香火钱", Toast.LENGTH_SHORT).show();

				// 取出加持Aid_day的天数
				Toast.makeText(JXTypeActivity.this,
						"已加持" + sp.getInt("Aid_day", 1) + "天",
						Toast.LENGTH_LONG).show();

				// 界面跳转
				Intent intent = new Intent(JXTypeActivity.this,
						LingFuActivity.class);
				intent.putExtra("XIANG_TYPE", type);
				startActivity(intent);
			}
		} else {
			// A type already paid for today opens LingFuActivity without charging and without
			// updating the Aid count.
			current = goldTools.getGold();
			Toast.makeText(JXTypeActivity.this,
					"当前香火钱还剩" + current + "香火钱", Toast.LENGTH_SHORT).show();

			// 取出加持Aid_day的天数
			Toast.makeText(this, "已加持" + sp.getInt("Aid_day", 1) + "天",
					Toast.LENGTH_LONG).show();

			Intent intent = new Intent(JXTypeActivity.this,
					LingFuActivity.class);
			intent.putExtra("XIANG_TYPE", type);
			startActivity(intent);
		}

	}

	/**
	 * 
	 * 检测当天是否已经结坛过，是则免费，否则需判断香火钱是否够
	 * 
	 * @param typeNum
	 * @return true代表免费
	 */
	public boolean JXRecord(int typeNum) {
		// Maps the type to its preference key, for example 30 to TYPE_30; any other number returns
		// false.
		boolean flag = false;
		// 哪一个按钮触发的操作
		switch (typeNum) {
		case TYPE_1:
			flag = recordAtTime("TYPE_" + TYPE_1);
			break;
		case TYPE_2:
			flag = recordAtTime("TYPE_" + TYPE_2);
			break;
		case TYPE_3:
			flag = recordAtTime("TYPE_" + TYPE_3);
			break;
		case TYPE_4:
			flag = recordAtTime("TYPE_" + TYPE_4);
			break;
		case TYPE_5:
			flag = recordAtTime("TYPE_" + TYPE_5);
			break;
		case TYPE_6:
			flag = recordAtTime("TYPE_" + TYPE_6);
			break;
		case TYPE_7:
			flag = recordAtTime("TYPE_" + TYPE_7);
			break;
		case TYPE_8:
			flag = recordAtTime("TYPE_" + TYPE_8);
			break;
		}
		return flag;
	}

	/**
	 * 
	 * 判断该类型记录的结坛日期是否为当天，相等则免费
	 * 
	 * @param type
	 * @return true代表免费
	 */
	public boolean recordAtTime(String type) {
		boolean flag = false;
		// sp is assigned here to the JXRecord preferences file, and the rest of the activity reads
		// and writes through it.
		sp = getSharedPreferences("JXRecord", MODE_PRIVATE);
		// 获取当前日期
		Calendar nowDate = Calendar.getInstance();
		// 取出记录的日期
		String recordTime = sp.getString(type, "0000-00-00");
		// A missing key yields the text 0000-00-00, which is compared like any stored date; only
		// an exact same-day match makes the type free.
		int format = compareToDate(recordTime, nowDate);
		if (format == 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 
	 * 判断记录时间跟当前时间是否为同一天
	 * 
	 * @param recordTime
	 * @param nowDate
	 * @return 0:相等 1:不等
	 */
	public int compareToDate(String recordTime, Calendar nowDate) {
		// Returns 0 only when year, month and day all equal nowDate's; a text that fails to parse
		// leaves the result at 1. Both months are shifted to the range 1 to 12 before comparing.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// 格式化日期年－月－日,类型为整形
		int nowYear = nowDate.get(Calendar.YEAR);
		// 月份从0-11
		int nowMonth = nowDate.get(Calendar.MONTH) + 1;
		int nowDay = nowDate.get(Calendar.DAY_OF_MONTH);
		int format = 1;
		Date date;
		try {
			date = df.parse(recordTime);
			// 将日期在此年中的年，月，日分别取出
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			if ((nowYear == year) && (nowMonth == (month + 1))
					&& (nowDay == day)) {
				format = 0;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return format;

	}
	/**
	 * 
	 * 计算加持Aid的天数
	 * 
	 */
	public void aidTime(){
		//比较的天数
		int aidDay=0;
		// Increments Aid_day at most once per calendar day: when Aid_Date is not today, it stores
		// today and adds 1 to Aid_day, starting from 0 when the key is unset. Days are counted
		// without needing to be consecutive.
		String recordTime = sp.getString("Aid_Date", "0000-00-00");
		Calendar nowDate = Calendar.getInstance();
		int format=compareToDate(recordTime,nowDate);
		if(format ==1){
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(nowDate.get(Calendar.YEAR) + "-");
			stringBuffer.append((nowDate.get(Calendar.MONTH) + 1));
			stringBuffer.append("-" + nowDate.get(Calendar.DAY_OF_MONTH));
			System.out.println(stringBuffer.toString());
			sp.edit().putString("Aid_Date", stringBuffer.toString()).commit();
			
			aidDay=sp.getInt("Aid_day", 0);
			sp.edit().putInt("Aid_day", aidDay+1).commit();
			
		}
		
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
