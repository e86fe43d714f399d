package app.analytics;

/**
 * Stateless singleton, so INSTANCE is the one to use. The static block runs once, on first use of
 * the class.
 */
public final class ProtoSchemaEncoder10 implements u9.c_2 {
    public static final ProtoSchemaEncoder10 INSTANCE = new ProtoSchemaEncoder10();

    static {
        // Declares ten fields, tags 1 to 10, all with DEFAULT encoding. Tag 1 is built innermost
        // and each following tag wraps the previous result, so the nesting depth must match the
        // tag count. Adding tag 11 means one more outer q and j pair around this whole expression.
        android.support.v4.media.b_2.y(android.support.v4.media.b_2.q(EventoSelecionadoListener.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(EventoSelecionadoListener.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(EventoSelecionadoListener.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(EventoSelecionadoListener.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(EventoSelecionadoListener.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(EventoSelecionadoListener.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(EventoSelecionadoListener.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(EventoSelecionadoListener.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(EventoSelecionadoListener.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(EventoSelecionadoListener.class,
                new ProtobufTag(1, EspetaculoSelecionadoListener.DEFAULT)),
                2, EspetaculoSelecionadoListener.DEFAULT)),
                3, EspetaculoSelecionadoListener.DEFAULT)),
                4, EspetaculoSelecionadoListener.DEFAULT)),
                5, EspetaculoSelecionadoListener.DEFAULT)),
                6, EspetaculoSelecionadoListener.DEFAULT)),
                7, EspetaculoSelecionadoListener.DEFAULT)),
                8, EspetaculoSelecionadoListener.DEFAULT)),
                9, EspetaculoSelecionadoListener.DEFAULT)),
                10, EspetaculoSelecionadoListener.DEFAULT)));
    }

    @Override
    public final void a(Object value, Object context) {
        android.support.v4.media.b_2.x(value);
        u9.d_2 encoderContext = (u9.d_2) context;
        throw null;
    }
}
