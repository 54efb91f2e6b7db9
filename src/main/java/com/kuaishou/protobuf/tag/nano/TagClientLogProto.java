/*
 * Defines a protocol buffer nano message for a tag log entry: a user id, a nested tag package, an
 * action code, a photo id string and a server time in milliseconds. The constructor calls clear()
 * to reset the public fields. writeTo and computeSerializedSize both skip any field still at its
 * default, so the two must test the same fields under the same conditions. mergeFrom reads tags
 * until input ends and assigns the known fields, and each parseFrom builds a fresh instance and
 * merges into it.
 */
package com.kuaishou.protobuf.tag.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.client.log.content.packages.nano.ClientContent;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface TagClientLogProto {

  /**
   * [类型说明]
   * 标签端外日志。
   */
  final class TagClientLog extends MessageNano {
    /**
     * Zero-length array created lazily by emptyArray(); volatile, so a thread that sees it
     * non-null also sees the finished array.
     */
    private static volatile TagClientLog[] _emptyArray;

    /**
     * [类型说明]
     * ActionType。
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {

      /**
       * mergeFrom accepts only 0, 1 and 2 for actionType, so a new constant here also needs a case
       * in its switch.
       */
      int UNKNOWN_ACTION = 0;

      // 点击标签。
      int CLICK_TAG = 1;

      // 加入话题
      int JOIN_TOPIC = 2;
    }

    // 当前用户id
    public long userId;

    // 标签信息。
    public ClientContent.TagPackage tagPackage;

    // 操作类型。
    public int actionType;

    // 作品id。
    public String photoId;

    // 点击发生时的真实服务端时间。
    public long serverTimestampMs;

    public static TagClientLog[] emptyArray() {
      // Checked once outside the lock and again inside it, so threads racing here create only one
      // array.
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TagClientLog[0];
          }
        }
      }
      return _emptyArray;
    }

    public TagClientLog() {
      clear();
    }

    public TagClientLog clear() {
      userId = 0L;
      tagPackage = null;
      actionType = 0;
      photoId = "";
      serverTimestampMs = 0L;
      // -1 marks the cached size as stale, so the next size query recomputes it after the reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (userId != 0L) {
        output.writeUInt64(1, userId);
      }
      if (tagPackage != null) {
        output.writeMessage(2, tagPackage);
      }
      if (actionType != 0) {
        output.writeInt32(3, actionType);
      }
      if (!photoId.equals("")) {
        output.writeString(4, photoId);
      }
      if (serverTimestampMs != 0L) {
        output.writeUInt64(5, serverTimestampMs);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (userId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, userId);
      }
      if (tagPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, tagPackage);
      }
      if (actionType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, actionType);
      }
      if (!photoId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, photoId);
      }
      if (serverTimestampMs != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(5, serverTimestampMs);
      }
      return size;
    }

    @Override
    public TagClientLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // Each tag is the field number shifted left three bits plus the wire type: 8 is field 1
        // varint (1<<3|0), 18 is field 2 length-delimited (2<<3|2), and 24, 34 and 40 follow for
        // fields 3, 4 and 5; 0 means input is exhausted.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown tags are skipped, and a false result ends parsing, as on an end-group tag.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            userId = input.readUInt64();
            break;
          }
          case 18: {
            // An existing tagPackage is reused, so repeated occurrences of field 2 merge into one
            // object instead of replacing it.
            if (tagPackage == null) {
              tagPackage = new ClientContent.TagPackage();
            }
            input.readMessage(tagPackage);
            break;
          }
          case 24: {
            int value = input.readInt32();
            // Other codes are dropped: reading 7 leaves actionType at its previous value, which is
            // 0 after clear().
            switch (value) {
              case 0:
              case 1:
              case 2: {
                actionType = value;
                break;
              }
            }
            break;
          }
          case 34: {
            photoId = input.readString();
            break;
          }
          case 40: {
            serverTimestampMs = input.readUInt64();
            break;
          }
        }
      }
    }

    public static TagClientLog parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new TagClientLog(), data);
    }

    public static TagClientLog parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new TagClientLog().mergeFrom(input);
    }
  }
}
