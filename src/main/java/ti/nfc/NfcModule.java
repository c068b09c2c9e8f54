package ti.nfc;

import org.appcelerator.kroll.KrollProxy;

// SKELETON: to be written.
public class NfcModule extends KrollProxy
{
}
