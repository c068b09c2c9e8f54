/*
 * Registers each NFC module proxy class name with the Kroll Rhino runtime, pairing the
 * package-qualified name string with the generated Prototype class that implements its JavaScript
 * side. init keeps no state of its own and only forwards each pair to
 * KrollBindings.addExternalBinding, so its whole effect is in that runtime's binding table. Each
 * string is exactly the name of the class whose prototype is passed beside it, for example
 * "ti.nfc.NfcModule" with NfcModulePrototype.
 */
package ti.nfc;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;

public class nfcGeneratedBindings
{
	/**
	 * Takes no arguments and makes one addExternalBinding call per pair. Each call registers an
	 * independent name-to-class pair, so the order of the calls carries no meaning in this code.
	 * Calling it again passes the same pairs a second time.
	 */
	public static void init()
	{
		// This is the base record prototype. The application, empty and external record prototypes
		// return it from getPrototype and getParent as their parent.
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordProxy", ti.nfc.records.NdefRecordProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordApplicationProxy", ti.nfc.records.NdefRecordApplicationProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNfcBProxy", ti.nfc.tech.TagTechnologyNfcBProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyMifareClassicProxy", ti.nfc.tech.TagTechnologyMifareClassicProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.NfcTagProxy", ti.nfc.NfcTagProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNdefProxy", ti.nfc.tech.TagTechnologyNdefProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordUriProxy", ti.nfc.records.NdefRecordUriProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNfcAProxy", ti.nfc.tech.TagTechnologyNfcAProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNdefFormatableProxy", ti.nfc.tech.TagTechnologyNdefFormatableProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNfcFProxy", ti.nfc.tech.TagTechnologyNfcFProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.NfcModule", ti.nfc.NfcModulePrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNfcVProxy", ti.nfc.tech.TagTechnologyNfcVProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordUnknownProxy", ti.nfc.records.NdefRecordUnknownProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordTextProxy", ti.nfc.records.NdefRecordTextProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyIsoDepProxy", ti.nfc.tech.TagTechnologyIsoDepProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.NfcForegroundDispatchFilter", ti.nfc.NfcForegroundDispatchFilterPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyMifareUltralightProxy", ti.nfc.tech.TagTechnologyMifareUltralightProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.NfcAdapterProxy", ti.nfc.NfcAdapterProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordMediaProxy", ti.nfc.records.NdefRecordMediaProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyProxy", ti.nfc.tech.TagTechnologyProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordExternalProxy", ti.nfc.records.NdefRecordExternalProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordSmartPosterProxy", ti.nfc.records.NdefRecordSmartPosterProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordEmptyProxy", ti.nfc.records.NdefRecordEmptyProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.NdefMessageProxy", ti.nfc.NdefMessageProxyPrototype.class);
	}
}
