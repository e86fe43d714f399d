// Stand-in for zxing's Data Matrix HighLevelEncoder.lookAheadTest (zxing core internal): the encodation mode that
// suits the message from startpos on.
package app.analytics;

import com.google.zxing.datamatrix.encoder.HighLevelEncoderAccess;

public final class ModeSelector {

    private ModeSelector() {
    }

    public static int lookAheadTest(CharSequence msg, int startpos, int currentMode) {
        return HighLevelEncoderAccess.lookAheadTest(msg, startpos, currentMode);
    }
}
