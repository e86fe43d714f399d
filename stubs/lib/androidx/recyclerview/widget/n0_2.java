// Stand-in for zxing writer(s) merged by R8 into an app class (zxing core): kind 8 is the UPC-A writer.
package androidx.recyclerview.widget;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

import app.barcode.BarcodeWriter;

public final class n0_2 implements BarcodeWriter {
    private final int kind;

    public n0_2(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BitMatrix createEncoder(String contents, BarcodeFormat format, int width, int height, Map<?, ?> hints)
            throws WriterException {
        return new com.google.zxing.oned.UPCAWriter().encode(contents, format, width, height, (Map<EncodeHintType, ?>) hints);
    }
}
