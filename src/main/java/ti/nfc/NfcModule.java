package ti.nfc;

import org.appcelerator.kroll.KrollProxy;

/**
 * The module object that a script gets from require('ti.nfc'). Its script prototype,
 * NfcModulePrototype, gives the create functions of the module's proxies.
 */
public class NfcModule extends KrollProxy
{
}
