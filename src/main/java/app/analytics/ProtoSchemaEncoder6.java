package app.analytics;

/**
 * Stateless singleton, so INSTANCE is the one to use. The static block runs once, on first use of
 * the class.
 */
public final class ProtoSchemaEncoder6 implements u9.c_2 {
    public static final ProtoSchemaEncoder6 INSTANCE = new ProtoSchemaEncoder6();

    static {
        // Declares five fields, tags 1 to 5, all with DEFAULT encoding. Tag 1 is built innermost
        // and each next tag wraps the previous result, so each level of nesting adds exactly one
        // tag. Adding tag 6 means one more outer q and j pair around the whole expression, passing
        // 6 and an encoding.
        android.support.v4.media.b_2.y(
                android.support.v4.media.b_2.q(
                        EventoSelecionadoListener.class,
                        android.support.v4.media.b_2.j(
                                android.support.v4.media.b_2.q(
                                        EventoSelecionadoListener.class,
                                        android.support.v4.media.b_2.j(
                                                android.support.v4.media.b_2.q(
                                                        EventoSelecionadoListener.class,
                                                        android.support.v4.media.b_2.j(
                                                                android.support.v4.media.b_2.q(
                                                                        EventoSelecionadoListener.class,
                                                                        android.support.v4.media.b_2.j(
                                                                                android.support.v4.media.b_2.q(
                                                                                        EventoSelecionadoListener.class,
                                                                                        new ProtobufTag(1, EspetaculoSelecionadoListener.DEFAULT)),
                                                                                2,
                                                                                EspetaculoSelecionadoListener.DEFAULT)),
                                                                3,
                                                                EspetaculoSelecionadoListener.DEFAULT)),
                                                4,
                                                EspetaculoSelecionadoListener.DEFAULT)),
                                        5,
                                        EspetaculoSelecionadoListener.DEFAULT)));
    }

    @Override
    public final void a(Object value, Object context) {
        android.support.v4.media.b_2.x(value);
        u9.d_2 encoderContext = (u9.d_2) context;
        throw null;
    }
}
