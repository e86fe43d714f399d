// Stand-in access to zxing's package-private HighLevelEncoder.lookAheadTest (zxing core), for the app's R8 copy of
// the C40 encoder; no reflection.
package com.google.zxing.datamatrix.encoder;

public final class HighLevelEncoderAccess {

    private HighLevelEncoderAccess() {
    }

    public static int lookAheadTest(CharSequence msg, int startpos, int currentMode) {
        return HighLevelEncoder.lookAheadTest(msg, startpos, currentMode);
    }
}
