package app.analytics;

/**
 * Stateless singleton, so INSTANCE is the one to use. The static block runs once, on first use of
 * the class.
 */
public final class ProtoSchemaEncoder7 implements u9.c_2 {
    public static final ProtoSchemaEncoder7 INSTANCE = new ProtoSchemaEncoder7();

    static {
        // Declares two fields, tags 1 and 2, both with DEFAULT encoding. Tag 1 is built innermost.
        android.support.v4.media.b_2.y(
                android.support.v4.media.b_2.q(
                        EventoSelecionadoListener.class,
                        android.support.v4.media.b_2.j(
                                android.support.v4.media.b_2.q(EventoSelecionadoListener.class, new ProtobufTag(1, EspetaculoSelecionadoListener.DEFAULT)),
                                2,
                                EspetaculoSelecionadoListener.DEFAULT)));
    }

    @Override
    public final void a(Object value, Object context) {
        android.support.v4.media.b_2.x(value);
        u9.d_2 encoderContext = (u9.d_2) context;
        throw null;
    }
}
