// Stand-in for zxing writer(s) merged by R8 into an app class (zxing core): kind 1 EAN-8, 2 UPC-E, 0 EAN-13.
package app.writers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

import app.barcode.BarcodeWriter;

/**
 * Encodes with the EAN-13 writer for any kind but 1 or 2, not only for 0.
 */
public final class ProductCodeWriter implements BarcodeWriter {
    private final int kind;

    public ProductCodeWriter(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BitMatrix createEncoder(String contents, BarcodeFormat format, int width, int height, Map<?, ?> hints)
            throws WriterException {
        return (kind == 1 ? new com.google.zxing.oned.EAN8Writer() : kind == 2 ? new com.google.zxing.oned.UPCEWriter() : new com.google.zxing.oned.EAN13Writer()).encode(contents, format, width, height, (Map<EncodeHintType, ?>) hints);
    }
}
