package ti.nfc;

import org.appcelerator.kroll.KrollProxy;

// SKELETON: to be written.
public class NfcForegroundDispatchFilter extends KrollProxy
{
}
