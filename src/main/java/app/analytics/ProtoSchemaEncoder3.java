package app.analytics;

/**
 * Stateless singleton, so INSTANCE is the one to use. The static block runs once, on first use of
 * the class.
 */
public final class ProtoSchemaEncoder3 implements u9.c_2 {
    public static final ProtoSchemaEncoder3 INSTANCE = new ProtoSchemaEncoder3();

    static {
        // Declares a single field, tag 1 with DEFAULT encoding.
        android.support.v4.media.b_2.y(
                android.support.v4.media.b_2.q(
                        EventoSelecionadoListener.class,
                        new ProtobufTag(1, EspetaculoSelecionadoListener.DEFAULT)));
    }

    @Override
    public final void a(Object value, Object context) {
        android.support.v4.media.b_2.x(value);
        u9.d_2 encoderContext = (u9.d_2) context;
        throw null;
    }
}
