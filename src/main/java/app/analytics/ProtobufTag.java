/*
 * Hand-written implementation of the Protobuf annotation interface that holds a field tag and an
 * integer encoding, so descriptors can be created at runtime without a real annotation. Equality,
 * hashing and text output depend only on those two values.
 */
package app.analytics;

import com.google.firebase.encoders.proto.Protobuf;

public final class ProtobufTag implements Protobuf {
    public final int tag;
    public final Protobuf.IntEncoding intEncoding;

    public ProtobufTag(int tag, Protobuf.IntEncoding intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override
    public final int tag() {
        return this.tag;
    }

    @Override
    public final Protobuf.IntEncoding intEncoding() {
        return this.intEncoding;
    }

    @Override
    public final Class annotationType() {
        // Returns Protobuf.class, as Annotation.annotationType requires, so these objects describe
        // themselves as Protobuf annotations.
        return Protobuf.class;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof Protobuf) {
            // Any Protobuf passes the instanceof check but is cast to
            // ProtobufTag, so other implementations throw ClassCastException.
            ProtobufTag other = (ProtobufTag) ((Protobuf) o);
            return this.tag == other.tag && this.intEncoding.equals(other.intEncoding);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Each component's hash is XORed with its own fixed constant and the two results are
        // added, so instances that are equal under equals also hash alike.
        return (this.tag ^ 0xde0d66) + (this.intEncoding.hashCode() ^ 0x79ad669e);
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.tag + "intEncoding=" + this.intEncoding + ")";
    }
}
