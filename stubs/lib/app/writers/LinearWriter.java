// Stand-in for zxing writer(s) merged by R8 into an app class (zxing core): kind 1 Code 39, 2 Code 93, 0 Code 128.
package app.writers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

import app.barcode.BarcodeWriter;

/**
 * Encodes with the Code 128 writer for any kind but 1 or 2, not only for 0.
 */
public final class LinearWriter implements BarcodeWriter {
    private final int kind;

    public LinearWriter(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BitMatrix createEncoder(String contents, BarcodeFormat format, int width, int height, Map<?, ?> hints)
            throws WriterException {
        return (kind == 1 ? new com.google.zxing.oned.Code39Writer() : kind == 2 ? new com.google.zxing.oned.Code93Writer() : new com.google.zxing.oned.Code128Writer()).encode(contents, format, width, height, (Map<EncodeHintType, ?>) hints);
    }
}
