/*
 * Nano protobuf message that declares no fields: parsing reads each tag and skips its field,
 * keeping nothing, and there is no field of its own to write.
 */
package com.kuaishou.ds.sdk.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One entry of DSNewsRealShowLog.item; it carries no fields of its own, so its body on the wire is empty.
 */
public final class DSNewsPullAggrDataLog extends MessageNano {
    private static volatile DSNewsPullAggrDataLog[] _emptyArray;

    /**
     * Shared zero-length array, made once under the library's lazy-init lock; volatile lets the
     * unlocked first check see a finished array.
     */
    public static DSNewsPullAggrDataLog[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new DSNewsPullAggrDataLog[0];
                }
            }
        }
        return _emptyArray;
    }

    public DSNewsPullAggrDataLog() {
        clear();
    }

    public DSNewsPullAggrDataLog clear() {
        // -1 marks the cached size as not yet computed.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public DSNewsPullAggrDataLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int readTag = input.readTag();
            // Tag 0 means the input is used up; parseUnknownField answers false on an end-group
            // tag, which also ends the message; any other field is skipped and the loop goes on.
            if (readTag == 0 || !WireFormatNano.parseUnknownField(input, readTag)) {
                return this;
            }
        }
    }

    public static DSNewsPullAggrDataLog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new DSNewsPullAggrDataLog(), data);
    }
}
