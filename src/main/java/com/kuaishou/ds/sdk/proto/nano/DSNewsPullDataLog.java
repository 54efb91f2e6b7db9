/*
 * Holds one pull record (a user id, a target id, a small type code and a 64-bit timestamp) as a
 * protobuf-nano message. The constructor and clear() reset every field to its default.
 * computeSerializedSize() and writeTo() emit only fields that differ from their defaults, in field
 * order 1 to 4. mergeFrom() reads tagged fields until the input ends and overwrites each scalar it
 * finds. Both parseFrom() overloads build a fresh instance and merge into it.
 */
package com.kuaishou.ds.sdk.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DSNewsPullDataLog extends MessageNano {
    /**
     * Shared zero-length array, created lazily under the library's lock; being volatile lets the
     * double-checked test in emptyArray() see a fully built array.
     */
    private static volatile DSNewsPullDataLog[] _emptyArray;

    public String userId;

    public String targetId;

    public int type;

    public long timestamp;

    public static DSNewsPullDataLog[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new DSNewsPullDataLog[0];
                }
            }
        }
        return _emptyArray;
    }

    public DSNewsPullDataLog() {
        clear();
    }

    public DSNewsPullDataLog clear() {
        this.userId = "";
        this.targetId = "";
        this.type = 0;
        this.timestamp = 0;
        // -1 marks the cached size as unknown, so the next size request recomputes it after the
        // reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (!this.userId.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.userId);
        }
        if (!this.targetId.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.targetId);
        }
        if (this.type != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(3, this.type);
        }
        // Default values are skipped here exactly as in writeTo(), so the computed size matches
        // the bytes actually written.
        return this.timestamp != 0 ? computeSerializedSize + CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp) : computeSerializedSize;
    }

    @Override
    public DSNewsPullDataLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Each tag is (field number << 3) | wire type: 10 and 18 are fields 1 and 2 as
            // length-delimited strings, 24 and 32 are fields 3 and 4 as varints, and 0 means the
            // input is exhausted.
            int readTag = input.readTag();
            if (readTag == 0) {
                return this;
            }
            if (readTag == 10) {
                this.userId = input.readString();
            } else if (readTag == 18) {
                this.targetId = input.readString();
            } else if (readTag == 24) {
                int readInt32 = input.readInt32();
                // Only codes 0 to 4 are accepted; any other value, such as 7, is read and
                // discarded, leaving type as it was before this field.
                if (readInt32 == 0 || readInt32 == 1 || readInt32 == 2 || readInt32 == 3 || readInt32 == 4) {
                    this.type = readInt32;
                }
            } else if (readTag == 32) {
                this.timestamp = input.readInt64();
            } else if (!WireFormatNano.parseUnknownField(input, readTag)) {
                return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (!this.userId.equals("")) {
            codedOutputByteBufferNano.writeString(1, this.userId);
        }
        if (!this.targetId.equals("")) {
            codedOutputByteBufferNano.writeString(2, this.targetId);
        }
        if (this.type != 0) {
            codedOutputByteBufferNano.writeInt32(3, this.type);
        }
        if (this.timestamp != 0) {
            codedOutputByteBufferNano.writeInt64(4, this.timestamp);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    public static DSNewsPullDataLog parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new DSNewsPullDataLog().mergeFrom(input);
    }

    public static DSNewsPullDataLog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new DSNewsPullDataLog(), data);
    }
}
