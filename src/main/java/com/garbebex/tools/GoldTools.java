/*
 * Keeps one gold balance in the database through DBHelper, stored as text that BASE64Tools decodes
 * to the decimal digits of an int, and offers reading, spending and adding. Each method reads the
 * stored text, decodes it and parses it; pay and addGold then write the re-encoded result back
 * with updateGold. The methods are synchronized on the GoldTools object, so only calls made
 * through the same instance are serialized.
 */
package com.garbebex.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbebex.db.DBHelper;

/**
 * 
 * 香火钱相关功能的类
 * 
 */
public class GoldTools {
	private Context context;
	private SharedPreferences sp;

	public GoldTools(Context context) {
		this.context = context;
	}

	// 购买支出
	public synchronized boolean pay(int money) {
		boolean flag = false;
		DBHelper db = DBHelper.getInstance(context);
		String gold = db.getGold();
		System.out.println("gold:" + gold);
		try {
			byte[] b = BASE64Tools.decryptBASE64(gold);
			int goldAmount = Integer.parseInt(new String(b));
			// Below the price nothing is written: a balance of 80 with money 100 returns false.
			if (goldAmount < money) {
				return flag;
			}
			goldAmount = goldAmount - money;
			String cipher = BASE64Tools.encryptBASE64(String.valueOf(goldAmount).getBytes());
			// Success needs updateGold to report at least one changed row.
			if (db.updateGold(cipher) > 0) {
				flag = true;
			}
		} catch (Exception e) {
			// A decode or parse failure also ends in false, the same as a low balance.
			e.printStackTrace();
		}
		return flag;

	}

	// 获取香火钱数目
	public synchronized int getGold() {
		DBHelper db = DBHelper.getInstance(context);
		String gold = db.getGold();
		int number = 0;
		try {
			byte[] b = BASE64Tools.decryptBASE64(gold);
			number = Integer.parseInt(new String(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;

	}

	// 增加香火钱的数目
	public synchronized boolean addGold(int money) {
		boolean flag = false;
		DBHelper db = DBHelper.getInstance(context);
		String gold = db.getGold();
		System.out.println("gold:" + gold);
		try {
			byte[] b = BASE64Tools.decryptBASE64(gold);
			int goldAmount = Integer.parseInt(new String(b));
			
			goldAmount = goldAmount + money;
			
			System.out.println("购买后的香火钱数量："+goldAmount);
			String cipher = BASE64Tools.encryptBASE64(String.valueOf(goldAmount).getBytes());
			if (db.updateGold(cipher) > 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;

	}

}
