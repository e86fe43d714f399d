/*
 * Stateless ObjectEncoder reached through the single INSTANCE field. Its static initializer builds
 * one Protobuf descriptor, for tag 1 with the default integer encoding.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.Protobuf;

public final class ProtoSchemaEncoder3 implements ObjectEncoder<Object> {
    public static final ProtoSchemaEncoder3 INSTANCE = new ProtoSchemaEncoder3();

    static {
        // Runs once, when the class is first initialized, with a single ProtobufTag for tag 1.
        android.support.v4.media.b_2.y(
                android.support.v4.media.b_2.q(
                        Protobuf.class,
                        new ProtobufTag(1, Protobuf.IntEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, ObjectEncoderContext context) {
        android.support.v4.media.b_2.x(value);
        ObjectEncoderContext encoderContext = context;
        throw null;
    }
}
