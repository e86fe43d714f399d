/*
 * Stateless ObjectEncoder reached through the single INSTANCE field. Its static initializer builds
 * Protobuf field descriptors for tags 1 through 10, all using the default integer encoding.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.Protobuf;

public final class ProtoSchemaEncoder10 implements ObjectEncoder<Object> {
    /**
     * Shared singleton; the class keeps no per-instance state.
     */
    public static final ProtoSchemaEncoder10 INSTANCE = new ProtoSchemaEncoder10();

    static {
        // Runs once, when the class is first initialized. The calls nest from the inside out: the
        // innermost call receives a ProtobufTag for tag 1. Each enclosing pair of calls receives
        // the previous result along with the next tag number, from 2 up to 10, each with
        // IntEncoding.DEFAULT. The tags are therefore handled in ascending order before the
        // outermost call gets the result.
        android.support.v4.media.b_2.y(android.support.v4.media.b_2.q(Protobuf.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(Protobuf.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(Protobuf.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(Protobuf.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(Protobuf.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(Protobuf.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(Protobuf.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(Protobuf.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(Protobuf.class,
                android.support.v4.media.b_2.j(android.support.v4.media.b_2.q(Protobuf.class,
                new ProtobufTag(1, Protobuf.IntEncoding.DEFAULT)),
                2, Protobuf.IntEncoding.DEFAULT)),
                3, Protobuf.IntEncoding.DEFAULT)),
                4, Protobuf.IntEncoding.DEFAULT)),
                5, Protobuf.IntEncoding.DEFAULT)),
                6, Protobuf.IntEncoding.DEFAULT)),
                7, Protobuf.IntEncoding.DEFAULT)),
                8, Protobuf.IntEncoding.DEFAULT)),
                9, Protobuf.IntEncoding.DEFAULT)),
                10, Protobuf.IntEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, ObjectEncoderContext context) {
        android.support.v4.media.b_2.x(value);
        ObjectEncoderContext encoderContext = context;
        throw null;
    }
}
