package ti.nfc;

import static org.junit.Assert.assertEquals;

import org.appcelerator.titanium.host.TiHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcModuleTest
{
	private TiHost host;

	@Before
	public void start() throws Exception
	{
		host = TiHost.start();
	}

	@After
	public void stop()
	{
		host.close();
	}

	@Test
	public void requireGivesTheModuleWithItsCreateFunctions()
	{
		Object r = host.eval("var nfc = require('ti.nfc'); String(nfc.createNfcAdapter({}) instanceof NfcAdapterProxy)");
		assertEquals("true", r);
	}
}
