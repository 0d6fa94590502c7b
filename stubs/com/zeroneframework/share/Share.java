// Small replacement for the sharing library, built on Android's own intents. Its Facebook
// sign-in is not rebuilt, so the close and Facebook button images go unused.
package com.zeroneframework.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Share
{
	Activity act;
	int select;
	int appName;
	int feedBackMail;
	int description;

	/**
	 * pleaseWait is dropped too, so this stub never shows a wait notice.
	 */
	public Share(Activity act, int select, int appName, int pleaseWait, int feedBackMail,
			int description, int closeImage, int logoutImage, int loginImage, int close)
	{
		this.act = act;
		this.select = select;
		this.appName = appName;
		this.feedBackMail = feedBackMail;
		this.description = description;
	}

	/** Offers a chooser that sends the app's name and description as text. */
	public void show()
	{
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, act.getString(appName));
		send.putExtra(Intent.EXTRA_TEXT, act.getString(appName) + " - " + act.getString(description));
		act.startActivity(Intent.createChooser(send, act.getString(select)));
	}

	/** Opens a mail to the feedback address with the app's name as subject. */
	public void feedBack()
	{
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + act.getString(feedBackMail)));
		mail.putExtra(Intent.EXTRA_SUBJECT, act.getString(appName));
		act.startActivity(mail);
	}
}
