// Stand-in for zxing's Data Matrix Encoder interface (package-private in zxing core).
package app.encoding;

/**
 * Declares only encode; zxing's Encoder also declares getEncodingMode.
 */
public interface SymbolEncoder {
    void encode(EncodingState context);
}
