// Stand-in for the barcode-writer interface of the app's R8 copy of zxing's MultiFormatWriter (zxing's own Writer
// has a second encode overload the copy does not have).
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public interface BarcodeWriter {
    BitMatrix createEncoder(String contents, BarcodeFormat format, int width, int height, Map<?, ?> hints)
            throws WriterException;
}
