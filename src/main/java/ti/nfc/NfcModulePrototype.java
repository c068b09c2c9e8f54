package ti.nfc;

import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.runtime.rhino.Proxy;

// SKELETON
public class NfcModulePrototype extends KrollProxyPrototype
{
	protected Class<? extends Proxy> getParent() { return KrollProxyPrototype.class; }
}
