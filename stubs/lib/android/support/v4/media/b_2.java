// Stand-in for an R8-synthesized helper class (outlined library code placed by R8 in this package; no public API).
package android.support.v4.media;

import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class b_2 {

    private b_2() {
    }

    /**
     * Outlined cast of a value to a class R8 removed (no instance of it can exist); the callers throw
     * right after it. Nothing to do here.
     */
    public static void x(Object value) {
    }

    /** FieldDescriptor.Builder.withProperty: a fresh property map holding {annotation type -> annotation}. */
    public static HashMap q(Class type, Annotation property) {
        HashMap properties = new HashMap();
        properties.put(type, property);
        return properties;
    }

    /** Closes the previous field's properties and gives the @Protobuf property of the next field. */
    public static Protobuf j(HashMap properties, int tag, Protobuf.IntEncoding intEncoding) {
        y(properties);
        return new AtProtobuf().tag(tag).intEncoding(intEncoding).build();
    }

    /** FieldDescriptor.Builder.build: the field's properties, read-only. */
    public static Map y(HashMap properties) {
        return Collections.unmodifiableMap(new HashMap(properties));
    }
}
