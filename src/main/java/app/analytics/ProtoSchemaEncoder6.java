/*
 * Stateless ObjectEncoder reached through the single INSTANCE field. When the class loads, its
 * static initializer builds Protobuf field descriptors for tags 1 through 5, all using the default
 * integer encoding.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.Protobuf;

public final class ProtoSchemaEncoder6 implements ObjectEncoder<Object> {
    /**
     * Shared singleton; the class keeps no per-instance state, so callers use this instance
     * instead of constructing new ones.
     */
    public static final ProtoSchemaEncoder6 INSTANCE = new ProtoSchemaEncoder6();

    static {
        // Runs once, when the class is first initialized. The calls nest from the inside out, so
        // the innermost call, which receives a ProtobufTag for tag 1, is evaluated first. Each
        // enclosing pair of calls then receives the previous result along with the next tag
        // number, from 2 up to 5, each paired with IntEncoding.DEFAULT. Changing a tag or its
        // encoding means editing the matching nesting level, because tags are consumed in
        // ascending order.
        android.support.v4.media.b_2.y(
                android.support.v4.media.b_2.q(
                        Protobuf.class,
                        android.support.v4.media.b_2.j(
                                android.support.v4.media.b_2.q(
                                        Protobuf.class,
                                        android.support.v4.media.b_2.j(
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
                                                                Protobuf.IntEncoding.DEFAULT)),
                                                4,
                                                Protobuf.IntEncoding.DEFAULT)),
                                        5,
                                        Protobuf.IntEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, ObjectEncoderContext context) {
        android.support.v4.media.b_2.x(value);
        ObjectEncoderContext encoderContext = context;
        throw null;
    }
}
