package ti.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.IntentProxy;
import org.appcelerator.titanium.util.TiConvert;

/**
 * What a foreground dispatch sends where: the intent (by default one that brings the current
 * activity back to the front), the intent filters and the tech lists.
 */
public class NfcForegroundDispatchFilter extends KrollProxy
{
	public NfcForegroundDispatchFilter()
	{
		super();
	}

	public PendingIntent getPendingIntent()
	{
		Activity activity = getActivity();
		Intent intent;
		Object intentProxy = getProperty("intent");
		if (intentProxy instanceof IntentProxy) {
			intent = ((IntentProxy) intentProxy).getIntent();
		} else {
			intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		// Mutable, so that the dispatch can add the tag's extras.
		return PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
	}

	/**
	 * Each dictionary gives an action, and a mimeType or a scheme and host where given.
	 */
	public IntentFilter[] getIntentFilters()
	{
		Object[] dictionaries = (Object[]) getProperty("intentFilters");
		if (dictionaries == null) {
			return null;
		}
		IntentFilter[] filters = new IntentFilter[dictionaries.length];
		for (int i = 0; i < dictionaries.length; i++) {
			Map<?, ?> dictionary = (Map<?, ?>) dictionaries[i];
			IntentFilter filter = new IntentFilter(TiConvert.toString(dictionary.get("action")));
			String mimeType = TiConvert.toString(dictionary.get("mimeType"));
			String scheme = TiConvert.toString(dictionary.get("scheme"));
			String host = TiConvert.toString(dictionary.get("host"));
			if (mimeType != null) {
				try {
					filter.addDataType(mimeType);
				} catch (IntentFilter.MalformedMimeTypeException e) {
					throw new IllegalArgumentException("Invalid mimeType: " + mimeType, e);
				}
			}
			if (scheme != null) {
				filter.addDataScheme(scheme);
			}
			if (host != null) {
				filter.addDataAuthority(host, null);
			}
			filters[i] = filter;
		}
		return filters;
	}

	public String[][] getTechLists()
	{
		Object[] lists = (Object[]) getProperty("techLists");
		if (lists == null) {
			return null;
		}
		String[][] techLists = new String[lists.length][];
		for (int i = 0; i < lists.length; i++) {
			Object[] list = (Object[]) lists[i];
			techLists[i] = new String[list.length];
			for (int j = 0; j < list.length; j++) {
				techLists[i][j] = TiConvert.toString(list[j]);
			}
		}
		return techLists;
	}
}
