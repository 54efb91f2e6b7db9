/*
 * Nano protocol-buffer message with a string elementName as field 1 and repeated int64
 * clickListParams as field 2. clear resets both fields to their defaults. writeTo emits only
 * non-default fields, and computeSerializedSize must count exactly the bytes that writeTo emits.
 * mergeFrom reads tags until end of input and accepts field 2 either unpacked (one tag per value)
 * or packed (one length-delimited block), appending to any values already held. parseFrom merges
 * into a fresh instance.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ClickBTNAction extends MessageNano {
    /**
     * Shared zero-length array, created lazily under the library lock. volatile lets threads that
     * skip the lock see the array once it is published.
     */
    private static volatile ClickBTNAction[] _emptyArray;
    public String elementName;
    public long[] clickListParams;

    public static ClickBTNAction[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ClickBTNAction[0];
                }
            }
        }
        return _emptyArray;
    }

    public ClickBTNAction() {
        clear();
    }

    public ClickBTNAction clear() {
        elementName = "";
        clickListParams = WireFormatNano.EMPTY_LONG_ARRAY;
        // -1 marks the cached serialized size as unknown, so it is recomputed on next use.
        cachedSize = -1;
        return this;
    }

    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        // The empty string is the default and is not written, so a reader that sees no field 1
        // leaves elementName as "".
        if (!this.elementName.equals("")) {
            output.writeString(1, this.elementName);
        }
        // Written unpacked: each value gets its own tag-2 varint, which is what the size
        // computation below assumes.
        if (this.clickListParams != null && this.clickListParams.length > 0) {
            for (int i = 0; i < this.clickListParams.length; i++) {
                output.writeInt64(2, this.clickListParams[i]);
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.elementName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.elementName);
        }
        if (this.clickListParams != null && this.clickListParams.length > 0) {
            int dataSize = 0;
            for (int i = 0; i < this.clickListParams.length; i++) {
                dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(this.clickListParams[i]);
            }
            size += dataSize;
            // Each element costs one tag byte, because tag 16 (field 2, varint) fits in one byte.
            // Values {1, 300} give dataSize 1+2 = 3, plus 2 tag bytes, for 5.
            size += 1 * this.clickListParams.length;
        }
        return size;
    }

    public ClickBTNAction mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // Tag 0 means the end of input.
                case 0:
                    return this;
                case 10:
                    this.elementName = input.readString();
                    break;
                // Tag 16 is field 2, unpacked. getRepeatedFieldArrayLength counts this entry plus
                // the consecutive tag-16 entries after it, then rewinds. For 2 existing values and
                // 3 new ones the array has length 5. Indices 2 and 3 are each read along with the
                // following tag, and index 4 is read last, leaving the next tag for the outer
                // readTag.
                case 16:
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                    int i = this.clickListParams == null ? 0 : this.clickListParams.length;
                    long[] newArray = new long[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.clickListParams, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = input.readInt64();
                        input.readTag();
                        i++;
                    }
                    newArray[i] = input.readInt64();
                    this.clickListParams = newArray;
                    break;
                case 18:
                    // packed encoding: count the values first, then read them
                    int length = input.readRawVarint32();
                    // The limit confines the reads to this block, and popLimit restores the outer
                    // bound. A block of length 3 holding 1 and 300 counts, then appends, two
                    // values.
                    int limit = input.pushLimit(length);
                    int arrayLength2 = 0;
                    int startPos = input.getPosition();
                    while (input.getBytesUntilLimit() > 0) {
                        input.readInt64();
                        arrayLength2++;
                    }
                    input.rewindToPosition(startPos);
                    int i2 = this.clickListParams == null ? 0 : this.clickListParams.length;
                    long[] newArray2 = new long[(i2 + arrayLength2)];
                    if (i2 != 0) {
                        System.arraycopy(this.clickListParams, 0, newArray2, 0, i2);
                    }
                    while (i2 < newArray2.length) {
                        newArray2[i2] = input.readInt64();
                        i2++;
                    }
                    this.clickListParams = newArray2;
                    input.popLimit(limit);
                    break;
                // Unknown fields are skipped. parseUnknownField returns false on an end-group tag,
                // which ends this message.
                default:
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    } else {
                        return this;
                    }
            }
        }
    }

    /**
     * Malformed bytes raise InvalidProtocolBufferNanoException rather than returning a partial
     * message.
     */
    public static ClickBTNAction parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ClickBTNAction(), data);
    }

    public static ClickBTNAction parseFrom(
            CodedInputByteBufferNano input) throws IOException {
        return new ClickBTNAction().mergeFrom(input);
    }
}
