// Stand-in for the card-pay plugin's shared state that af reads and sets.
package com.unionpay.upomp.bypay.other;

import android.app.Activity;
import android.content.Context;

public class bp
{
	public static boolean e_7;
	public static int q_2;
	public static String n_2;
	public static int k_4;
	public static Context a_4;
	public static Activity a;
}
