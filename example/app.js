// Example app: an NFC adapter with a foreground dispatch, reading what each tapped tag brings.
var nfc = require('ti.nfc');

function onDiscovered(e) {
	Ti.API.info(e.action + ': tag ' + e.tag.id + ' (' + e.tag.techList.join(', ') + ')');
	(e.messages || []).forEach(function (message) {
		message.records.forEach(function (record) {
			Ti.API.info('  ' + record.recordType + (record.text ? ': ' + record.text : '') + (record.uri ? ': ' + record.uri : ''));
		});
	});
	var ultralight = nfc.createTagTechnologyMifareUltralight({ tag: e.tag });
	if (ultralight.isValid()) {
		ultralight.connect();
		var pages = ultralight.readPages(4), bytes = [];
		for (var i = 0; i < 4; i++) {
			bytes.push((pages[i] < 16 ? '0' : '') + pages[i].toString(16));
		}
		Ti.API.info('  page 4: ' + bytes.join(' '));
		ultralight.close();
	}
}

var adapter = nfc.createNfcAdapter({
	onNdefDiscovered: onDiscovered,
	onTechDiscovered: onDiscovered,
	onTagDiscovered: onDiscovered
});
Ti.API.info('NFC enabled: ' + adapter.isEnabled());
// What a peer device in range gets.
adapter.setNdefPushMessage(nfc.createNdefMessage({ records: [nfc.createNdefRecordText({ text: 'Hello, peer!' })] }));

Ti.Android.currentActivity.addEventListener('newintent', function (e) {
	adapter.onNewIntent(e.intent);
});
adapter.enableForegroundDispatch(nfc.createNfcForegroundDispatchFilter({
	intentFilters: [{ action: 'android.nfc.action.NDEF_DISCOVERED', mimeType: 'text/plain' }],
	techLists: [['android.nfc.tech.NfcA', 'android.nfc.tech.MifareUltralight']]
}));
