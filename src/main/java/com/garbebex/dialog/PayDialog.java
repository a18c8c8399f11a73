/*
 * Shows a dialog where the user picks one of four price options and starts a payment through the
 * payment SDK. Submitting builds a signed parameter string from the app ID, ware ID, price and an
 * order number made of channel, device ID and time, then hands it to SDKApi.startPay. The callback
 * checks the result code and, on success, verifies the returned signature, credits coins for the
 * chosen price in pay_OK, spends coins through GoldTools and opens a follow-up screen chosen by
 * type. Callers set qianNum and type before paying, since the callback reads them, and every
 * result path dismisses the dialog.
 */
package com.garbebex.dialog;

import static com.fentenix.pay.mobile.iapppaysecservice.utils.FenteNixSDKConfig.APP_ID;
import static com.fentenix.pay.mobile.iapppaysecservice.utils.FenteNixSDKConfig.APP_KEY;
import static com.fentenix.pay.mobile.iapppaysecservice.utils.FenteNixSDKConfig.WARES_ID_1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.mpay.tools.PayRequest;
import com.garbebex.R;
import com.garbebex.tools.GoldTools;
import com.garbebex.view.JiangJieActivity;
import com.garbebex.view.LingFuActivity;

public class PayDialog extends Dialog {

	private Button cancel;// 取消的按钮
	private Button submit; // 完成的按钮
	/**
	 * init sets 1000, the value mapped to select_ten, so submit sends a price before any radio
	 * choice is made.
	 */
	private int price = 0; // 存储价格
	private RadioGroup radioGroup;
	/**
	 * Must be an Activity, because startPay casts it for the SDK call.
	 */
	private Context context;
	/**
	 * Passed to JiangJieActivity as the qianNum extra when type is 1.
	 */
	public String qianNum="0";
	/**
	 * 1 opens JiangJieActivity after payment; any other value opens LingFuActivity with this value
	 * as XIANG_TYPE.
	 */
	public int type=0;

	public PayDialog(Context context) {
		super(context);
		this.context = context;
	}

	public PayDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay);

		init();

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An ID not listed here leaves price unchanged.
						switch (checkedId) {
						case R.id.select_ten:
							price = 1000;
							break;
						case R.id.select_twenty:
							price = 3000;
							break;
						case R.id.select_thirty:
							price = 5000;
							break;
						case R.id.select_forty:
							price = 20000;
							break;
						}
					}
				});

	}

	private void init() {
		cancel = findViewById(R.id.select_view_btn_cancel);
		submit = findViewById(R.id.select_view_btn_submit);
		radioGroup = findViewById(R.id.radioGroup_select);
		price = 1000;

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// price is read at click time, so the latest radio choice is the one charged.
				startPay(WARES_ID_1, price);
			}
		});
	}

	/**
	 * 发起支付
	 */
	public void startPay(int waresid, int price) {

		String orderNo = getOrderNo();

		// 设置请求参数
		PayRequest payRequest = new PayRequest();

		payRequest.addParam("notifyurl", null);// 支付结果页面通知地址
		payRequest.addParam("appid", APP_ID);// 应用ID

		payRequest.addParam("waresid", waresid);// 商品id
		payRequest.addParam("quantity", 1);// 商品数量
		payRequest.addParam("exorderno", orderNo);// 业务订单号
		payRequest.addParam("price", price);// 商品总价

		payRequest.addParam("cpprivateinfo", null);// cp 私密信息

		// 转换请求参数，添加签名，并生成最终path
		String paramUrl = payRequest.genSignedUrlParamString(APP_KEY);

		// 调用支付
		SDKApi.startPay((Activity) context, paramUrl, new IPayResultCallback() {

			@Override
			public void onPayResult(int resultCode, String signValue,
					String resultInfo) {
				// 1001 is handled as success, 1003 as cancel, and any other code as failure.
				if (1001 == resultCode) {
					// 返回成功时，对返回签名的判断
					
					Log.e("xx", "signValue = " + signValue);
					// Without a signature the payment cannot be checked, so no coins change and no
					// screen opens.
					if (signValue == null) {
						Log.e("xx", "signValue is null ");
						Toast.makeText(context, "没有签名值", Toast.LENGTH_SHORT).show();
						dismiss();
						return;
					}
					Log.e("yyy", signValue + " ");
					// 验证，确保支付成功
					boolean flag = PayRequest.isLegalSign(signValue, APP_KEY);
					// Only a signature that checks out against APP_KEY leads to coins being
					// credited.
					if (flag) {
						Log.e("payexample", "islegalsign: true");
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
						// Coins are credited here before the GoldTools.pay call below takes 20 or
						// 100.
						pay_OK();
						
						if(type==1){
							// For type 1 the cost is 20 coins and the chosen qianNum goes to the
							// next screen.
							new GoldTools(context).pay(20);//付20金币
							Intent intent=new Intent(context,JiangJieActivity.class); 
							intent.putExtra("qianNum", qianNum);
							System.out.println("qianNum:"+qianNum);
							context.startActivity(intent);
						}else{
							// Any type other than 1 costs 100 coins.
							new GoldTools(context).pay(100);//付100金币
							Intent intent=new Intent(context,LingFuActivity.class); 
							intent.putExtra("XIANG_TYPE", type);
							System.out.println("XING_TYPE:"+type);
							context.startActivity(intent);
						}
					
						
						dismiss();

					} else {
						// The SDK reported success but the signature failed, so no coins are
						// credited or spent.
						Toast.makeText(context, "支付成功，但是验证签名失败",
								Toast.LENGTH_SHORT).show();
						dismiss();
					}

				} else if (1003 == resultCode) {
					// 取消支付

					Toast.makeText(context, "取消支付", Toast.LENGTH_SHORT).show();
					Log.e("fang", "return cancel");
					System.out.println("XING_TYPE:"+type+"  qianNum:"+qianNum);
					dismiss();
					
					
					
				} else {
					// 支付失败
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
					Log.e("fang", "return Error");
					

					dismiss();

				}
			}

		});

	}
	
  public void pay_OK(){
	  GoldTools goldTools=new GoldTools(context);
	  // Maps price to coins through price/100: 1000 gives 10 and adds 100, 3000 gives 30 and adds
	  // 350, 5000 gives 50 and adds 650, 20000 gives 200 and adds 2800; any other price adds
	  // nothing.
	  switch(price/100){
	     case 10:
	    	 goldTools.addGold(100);break;
	     case 30:
	    	 goldTools.addGold(350);break;
	     case 50:
	    	 goldTools.addGold(650);break;
	     case 200:
	    	 goldTools.addGold(2800);break;
	  }
  }

	public String getOrderNo() {
		StringBuffer sb = new StringBuffer();
		// Joins channel, device ID and time with dashes, so channel "abc", device ID "123" and
		// time 42 give "abc-123-42"; a null part appears as the text null.
		sb.append(getQDH()).append("-").append(getIMEI())
				.append("-").append(getcurrentTime());
		System.out.println(sb.toString());
		return sb.toString();
	}

	// 获取渠道号
	public String getQDH() {
		// Returned when the package lookup fails; if the lookup works but the qudaohao meta-data
		// key is absent, getString gives null instead.
		String msg = "nicai";
		try {			
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("qudaohao");
			System.out.println("qudaohao:" + msg);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;

	}

	// 获取手机IMEI
	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the phone-state permission, and can be null on a device without telephony.
		String IMEI = tm.getDeviceId();

		return IMEI;
	}

	// 获取当前时间的毫秒值
	public long getcurrentTime() {
		// The millisecond time makes order numbers from the same device differ when calls are at
		// least a millisecond apart.
		long currentTime = System.currentTimeMillis();
		return currentTime;

	}

}
