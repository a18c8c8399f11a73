// Stand-in for the card-pay plugin's payment screen: a plain activity.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;

public class PayItActivity extends Activity
{
}
