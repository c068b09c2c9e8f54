// Host runtime stand-in: an android Intent as the host hands it to scripts.
package org.appcelerator.titanium.proxy;

import android.content.Intent;

import org.appcelerator.kroll.KrollProxy;

public class IntentProxy extends KrollProxy
{
	private final Intent intent;

	public IntentProxy(Intent intent)
	{
		this.intent = intent;
	}

	public Intent getIntent()
	{
		return intent;
	}
}
