/*
 * Groups a session id and a user id with a list of DSNewsPullAggrDataLog entries as a
 * protobuf-nano message. clear() resets the strings and points item at that type's shared empty
 * array. computeSerializedSize() and writeTo() walk the same fields in the same order and both
 * skip null entries of item, so the size matches what is written. mergeFrom() overwrites the
 * strings and appends incoming items to those already held, and the parseFrom() overloads merge
 * into a fresh instance.
 */
package com.kuaishou.ds.sdk.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DSNewsRealShowLog extends MessageNano {
    private static volatile DSNewsRealShowLog[] _emptyArray;

    public String sessionId;

    public String userId;

    public DSNewsPullAggrDataLog[] item;

    public static DSNewsRealShowLog[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new DSNewsRealShowLog[0];
                }
            }
        }
        return _emptyArray;
    }

    public DSNewsRealShowLog() {
        clear();
    }

    public DSNewsRealShowLog clear() {
        this.sessionId = "";
        this.userId = "";
        // Starts from the shared empty array rather than null, though sizing and writing still
        // guard against a null array.
        this.item = DSNewsPullAggrDataLog.emptyArray();
        this.cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (!this.sessionId.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.sessionId);
        }
        if (!this.userId.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.userId);
        }
        DSNewsPullAggrDataLog[] items = this.item;
        // With no items the size is just the two non-empty strings plus whatever the base class
        // contributes.
        if (items == null || items.length <= 0) {
            return computeSerializedSize;
        }
        int i = 0;
        while (true) {
            DSNewsPullAggrDataLog[] currentItems = this.item;
            if (i >= currentItems.length) {
                return computeSerializedSize;
            }
            DSNewsPullAggrDataLog log = currentItems[i];
            if (log != null) {
                // Null slots are skipped, mirroring writeTo(), so a sparse array serializes as if
                // those slots were absent.
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(3, log);
            }
            i++;
        }
    }

    @Override
    public DSNewsRealShowLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int readTag = input.readTag();
            if (readTag == 0) {
                return this;
            }
            if (readTag == 10) {
                this.sessionId = input.readString();
            } else if (readTag == 18) {
                this.userId = input.readString();
            } else if (readTag != 26) {
                if (!WireFormatNano.parseUnknownField(input, readTag)) {
                    return this;
                }
            } else {
                int i = 0;
                // Counts how many consecutive field-3 entries start at the current position
                // without consuming them, so the array is grown once per run of entries.
                int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                DSNewsPullAggrDataLog[] items = this.item;
                int length = items == null ? 0 : items.length;
                // Incoming entries are appended after existing ones: with 2 items held and 3
                // arriving, the new array has 5 slots, indices 0 and 1 are copied, and indices 2
                // to 4 are filled from the input.
                DSNewsPullAggrDataLog[] logs = new DSNewsPullAggrDataLog[(repeatedFieldArrayLength + length)];
                if (length != 0) {
                    System.arraycopy(this.item, 0, logs, 0, length);
                    i = length;
                }
                // Every entry but the last is followed by its own repeated tag, which readTag()
                // consumes so the next readMessage() starts at a message body; the tag after the
                // last entry is left for the outer loop to read.
                while (i < logs.length - 1) {
                    logs[i] = new DSNewsPullAggrDataLog();
                    input.readMessage(logs[i]);
                    input.readTag();
                    i++;
                }
                logs[i] = new DSNewsPullAggrDataLog();
                input.readMessage(logs[i]);
                this.item = logs;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (!this.sessionId.equals("")) {
            codedOutputByteBufferNano.writeString(1, this.sessionId);
        }
        if (!this.userId.equals("")) {
            codedOutputByteBufferNano.writeString(2, this.userId);
        }
        // Items are written after the strings as field 3, one length-delimited message per
        // non-null entry, in array order.
        DSNewsPullAggrDataLog[] items = this.item;
        if (items != null && items.length > 0) {
            int i = 0;
            while (true) {
                DSNewsPullAggrDataLog[] currentItems = this.item;
                if (i >= currentItems.length) {
                    break;
                }
                DSNewsPullAggrDataLog log = currentItems[i];
                if (log != null) {
                    codedOutputByteBufferNano.writeMessage(3, log);
                }
                i++;
            }
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    public static DSNewsRealShowLog parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new DSNewsRealShowLog().mergeFrom(input);
    }

    public static DSNewsRealShowLog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new DSNewsRealShowLog(), data);
    }
}
