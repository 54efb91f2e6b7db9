/*
 * Defines one protobuf-nano message that identifies a music item by a type code and a numeric id,
 * along with the int constants for that type code. Its constructor clears the fields to defaults,
 * writeTo and computeSerializedSize emit only fields that differ from zero, and mergeFrom reads
 * tags until the input ends.
 */
package com.kuaishou.protobuf.music.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MusicProto {
    /**
     * Pair of type (field 1, a MusicType value) and id (field 2, an unsigned 64-bit varint); there
     * is no string field.
     */
    final class MusicIdentity extends MessageNano {
        private static volatile MusicIdentity[] _emptyArray;
        public long id;
        public int type;

        public static MusicIdentity[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MusicIdentity[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static MusicIdentity parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (MusicIdentity) MessageNano.mergeFrom(new MusicIdentity(), data);
        }

        public static MusicIdentity parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new MusicIdentity().mergeFrom(input);
        }

        public MusicIdentity() {
            clear();
        }

        /**
         * cachedSize -1 forces the next size query to recompute rather than reuse a stale value.
         */
        public MusicIdentity clear() {
            this.type = 0;
            this.id = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * A zero type or id is omitted, so a cleared identity serializes to zero bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.id != 0) {
                output.writeUInt64(2, this.id);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.id != 0) {
                return size + CodedOutputByteBufferNano.computeUInt64Size(2, this.id);
            }
            return size;
        }

        /**
         * Tag 8 is field 1 as a varint and tag 16 is field 2 as a varint; tag 0 ends the read and
         * unknown tags are skipped.
         */
        public MusicIdentity mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        int value = input.readInt32();
                        // Only 0 to 10, the MusicType constant range, are stored; a value of 11 is
                        // read and dropped, and type keeps its previous value.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                                this.type = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 16:
                        this.id = input.readUInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Int values for MusicIdentity.type, numbered 0 to 10 without gaps; SOURCE retention keeps the
     * annotation out of compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MusicType {
        public static final int BAIDU = 5;
        public static final int BGM_LOCAL = 4;
        public static final int COVER = 8;
        public static final int DEVICE_LOCAL = 6;
        public static final int KARA = 2;
        public static final int KUWO = 1;
        public static final int LIP = 3;
        public static final int ORIGINAL = 7;
        public static final int OVERSEA_UGS = 10;
        public static final int PHOTO_SOUND_TRACK = 9;
        public static final int UNKNOWN_TYPE = 0;
    }
}
