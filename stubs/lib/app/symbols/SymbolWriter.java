// Stand-in for zxing writer(s) merged by R8 into an app class (zxing core): kind 17 Data Matrix, 18 PDF417.
package app.symbols;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

import app.barcode.BarcodeWriter;

public final class SymbolWriter implements BarcodeWriter {
    private final int kind;

    public SymbolWriter(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BitMatrix createEncoder(String contents, BarcodeFormat format, int width, int height, Map<?, ?> hints)
            throws WriterException {
        return (kind == 18 ? new com.google.zxing.pdf417.PDF417Writer() : new com.google.zxing.datamatrix.DataMatrixWriter()).encode(contents, format, width, height, (Map<EncodeHintType, ?>) hints);
    }
}
