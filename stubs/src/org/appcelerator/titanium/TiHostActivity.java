// Host runtime stand-in: the host's activity. A new intent becomes the script's 'newintent' event.
package org.appcelerator.titanium;

import android.app.Activity;
import android.content.Intent;

import org.appcelerator.kroll.runtime.rhino.KrollRuntime;

public class TiHostActivity extends Activity
{
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		if (KrollRuntime.getInstance() != null) {
			KrollRuntime.getInstance().onNewIntent(intent);
		}
	}
}
