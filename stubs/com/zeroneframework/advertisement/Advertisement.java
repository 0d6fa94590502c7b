// Stand-in for the ad banner: it shows no ad and leaves its layout empty.
package com.zeroneframework.advertisement;

import android.app.Activity;
import android.widget.LinearLayout;

public class Advertisement
{
	public Advertisement(Activity act, LinearLayout layout, int appCode, int secondAppCode)
	{
	}

	public void setAdvBanner()
	{
	}
}
