/*
 * Stateless ObjectEncoder reached through the single INSTANCE field. Its static initializer builds
 * Protobuf field descriptors for tags 1 through 3, all using the default integer encoding.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.Protobuf;

public final class ProtoSchemaEncoder2 implements ObjectEncoder<Object> {
    public static final ProtoSchemaEncoder2 INSTANCE = new ProtoSchemaEncoder2();

    static {
        // Runs once, when the class is first initialized. The innermost call receives a
        // ProtobufTag for tag 1. The enclosing pairs of calls then receive tags 2 and 3 in that
        // order, each with IntEncoding.DEFAULT.
        android.support.v4.media.b_2.y(
                android.support.v4.media.b_2.q(
                        Protobuf.class,
                        android.support.v4.media.b_2.j(
                                android.support.v4.media.b_2.q(
                                        Protobuf.class,
                                        android.support.v4.media.b_2.j(
                                                android.support.v4.media.b_2.q(
                                                        Protobuf.class,
                                                        new ProtobufTag(1, Protobuf.IntEncoding.DEFAULT)),
                                                2,
                                                Protobuf.IntEncoding.DEFAULT)),
                                3,
                                Protobuf.IntEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, ObjectEncoderContext context) {
        android.support.v4.media.b_2.x(value);
        ObjectEncoderContext encoderContext = context;
        throw null;
    }
}
