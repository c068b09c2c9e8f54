/*
 * Hands module bootstrap entirely to a native method implemented outside Java.
 */
package ti.nfc;

import org.appcelerator.kroll.KrollExternalModule;

public class NfcBootstrap implements KrollExternalModule {

    @Override
    public void bootstrap() {
        nativeBootstrap();
    }

    private native void nativeBootstrap();
}
