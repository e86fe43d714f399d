// Stand-in for the R8 lambda of ML Kit's internal transport logger (ML Kit internal): kind 2 gives the json
// transport and kind 3 the proto transport of "FIREBASE_ML_SDK" from the factory.
package c7;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

public final class ProviderFactory implements Provider<Transport<byte[]>> {
    private final TransportFactory factory;
    private final int kind;

    public ProviderFactory(TransportFactory factory, int kind) {
        this.factory = factory;
        this.kind = kind;
    }

    @Override
    public Transport<byte[]> get() {
        Transformer<byte[], byte[]> identity = bytes -> bytes;
        return factory.getTransport("FIREBASE_ML_SDK", byte[].class, Encoding.of(kind == 2 ? "json" : "proto"), identity);
    }
}
