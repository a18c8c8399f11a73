// Stand-in for the card-pay plugin's sign-in screen: a plain activity.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;

public class LoginActivity extends Activity
{
}
