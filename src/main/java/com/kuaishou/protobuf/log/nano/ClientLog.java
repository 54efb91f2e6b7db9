/*
 * Defines protobuf nano messages for client logging. CommonPackage and CustomProtoEvent are nested
 * inside ReportEvent, and BatchReportEvent holds a repeated list of ReportEvents beside device and
 * user fields. Each class follows the same cycle: clear() resets every field to its default,
 * writeTo() emits only non-default fields in field-number order, computeSerializedSize() adds up
 * exactly those same fields, and mergeFrom() reads tags until the input ends, sending each to its
 * field. The emptyArray() caches are shared zero-length arrays, and BatchReportEvent.clear() uses
 * ReportEvent's cache so an empty batch needs no allocation.
 */
package com.kuaishou.protobuf.log.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.protobuf.log.event.nano.ClientEvent;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;

import java.io.IOException;

/**
 * The client log envelope: one event as stored and a batch of them as uploaded.
 */
public interface ClientLog {
  /** Who logged an event: the SDK, its sub-business and the container (NATIVE or H5). */
  public static final class CommonPackage extends MessageNano {
    /**
     * Lazily created shared zero-length array; volatile so that the double-checked locking in
     * emptyArray() publishes it fully to other threads.
     */
    private static volatile CommonPackage[] _emptyArray;

    public String sdkName;
    public String subBiz;
    public String container;
    public String h5ExtraAttr;

    /**
     * Double-checked locking on the library's shared lazy-init lock: the unsynchronized first
     * check skips locking once the array exists, and the second check inside the lock stops two
     * racing threads from both allocating it.
     */
    public static CommonPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CommonPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public CommonPackage() {
      clear();
    }

    /**
     * Resets every field to its default and marks the cached size as unknown (-1), so the next
     * size query recomputes it; returns this for chaining. The constructor calls it, so the string
     * fields never start out null.
     */
    public CommonPackage clear() {
      sdkName = "";
      subBiz = "";
      container = "";
      h5ExtraAttr = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Empty strings are the defaults and are not written, so a field set to "" looks the same on
      // the wire as one never set. Fields go out in ascending field-number order.
      if (!this.sdkName.equals("")) {
        output.writeString(1, this.sdkName);
      }
      if (!this.subBiz.equals("")) {
        output.writeString(2, this.subBiz);
      }
      if (!this.container.equals("")) {
        output.writeString(3, this.container);
      }
      if (!this.h5ExtraAttr.equals("")) {
        output.writeString(4, this.h5ExtraAttr);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Each condition here must match writeTo exactly. An enclosing message's length prefix is
      // taken from this size, so any mismatch would make the written bytes disagree with the
      // declared length.
      int size = super.computeSerializedSize();
      if (!this.sdkName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.sdkName);
      }
      if (!this.subBiz.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.subBiz);
      }
      if (!this.container.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.container);
      }
      if (!this.h5ExtraAttr.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.h5ExtraAttr);
      }
      return size;
    }

    @Override
    public CommonPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // A tag is the field number shifted left three bits plus the wire type: 10 is field 1
        // length-delimited (1<<3|2), then 18, 26 and 34 are fields 2 to 4. Tag 0 means the input
        // is exhausted.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown fields are skipped; parseUnknownField returns false on an end-group tag,
            // which ends this message with whatever was read so far.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // A repeated occurrence of the same string field overwrites the earlier value, so the
            // last one on the wire wins.
            this.sdkName = input.readString();
            break;
          }
          case 18: {
            this.subBiz = input.readString();
            break;
          }
          case 26: {
            this.container = input.readString();
            break;
          }
          case 34: {
            this.h5ExtraAttr = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a whole buffer into a fresh instance; malformed or truncated bytes surface as
     * InvalidProtocolBufferNanoException.
     */
    public static CommonPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CommonPackage(), data);
    }

    /**
     * Reads from a stream the caller already holds, stopping at a zero tag or an end-group tag.
     */
    public static CommonPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new CommonPackage().mergeFrom(input);
    }
  }

  /** A custom message given as its type and its payload text. */
  public static final class CustomProtoEvent extends MessageNano {
    private static volatile CustomProtoEvent[] _emptyArray;

    public String type;
    public String payload;

    public static CustomProtoEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CustomProtoEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public CustomProtoEvent() {
      clear();
    }

    /**
     * Both strings reset to empty, so a cleared instance serializes to zero bytes.
     */
    public CustomProtoEvent clear() {
      type = "";
      payload = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Same default-skipping as CommonPackage: an empty type or payload is left out.
      if (!this.type.equals("")) {
        output.writeString(1, this.type);
      }
      if (!this.payload.equals("")) {
        output.writeString(2, this.payload);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.type.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.type);
      }
      if (!this.payload.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.payload);
      }
      return size;
    }

    @Override
    public CustomProtoEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        // Only fields 1 and 2 are known here (tags 10 and 18); anything else goes through the
        // unknown-field path.
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.type = input.readString();
            break;
          }
          case 18: {
            this.payload = input.readString();
            break;
          }
        }
      }
    }

    public static CustomProtoEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CustomProtoEvent(), data);
    }

    public static CustomProtoEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new CustomProtoEvent().mergeFrom(input);
    }
  }

  /** One logged event as it is stored and uploaded; the ids are given by the log store. */
  public static final class ReportEvent extends MessageNano {
    private static volatile ReportEvent[] _emptyArray;

    public long clientTimestamp;
    public long clientIncrementId;
    public long channelIncrementId;
    public String sessionId;
    public String eventId;
    public CommonPackage commonPackage;
    public ClientEvent.EventPackage eventPackage;
    public ClientStat.StatPackage statPackage;
    public CustomProtoEvent customProtoEvent;

    public static ReportEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ReportEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public ReportEvent() {
      clear();
    }

    /**
     * Sub-messages reset to null rather than to empty instances, so an absent package is not
     * written at all; the numeric fields reset to zero, which writeTo also omits.
     */
    public ReportEvent clear() {
      clientTimestamp = 0L;
      clientIncrementId = 0L;
      channelIncrementId = 0L;
      sessionId = "";
      eventId = "";
      commonPackage = null;
      eventPackage = null;
      statPackage = null;
      customProtoEvent = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Zero longs are skipped. writeInt64 uses plain varints, so a negative value costs ten
      // bytes.
      if (this.clientTimestamp != 0) {
        output.writeInt64(1, this.clientTimestamp);
      }
      if (this.clientIncrementId != 0) {
        output.writeInt64(2, this.clientIncrementId);
      }
      if (this.channelIncrementId != 0) {
        output.writeInt64(3, this.channelIncrementId);
      }
      if (!this.sessionId.equals("")) {
        output.writeString(4, this.sessionId);
      }
      if (!this.eventId.equals("")) {
        output.writeString(5, this.eventId);
      }
      // A non-null sub-message is written even if all its own fields are default, producing tag 50
      // with length 0. Reading that back creates an empty CommonPackage, so null and empty stay
      // different states across a round trip.
      if (this.commonPackage != null) {
        output.writeMessage(6, this.commonPackage);
      }
      if (this.eventPackage != null) {
        output.writeMessage(7, this.eventPackage);
      }
      if (this.statPackage != null) {
        output.writeMessage(8, this.statPackage);
      }
      if (this.customProtoEvent != null) {
        output.writeMessage(9, this.customProtoEvent);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.clientTimestamp != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.clientTimestamp);
      }
      if (this.clientIncrementId != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.clientIncrementId);
      }
      if (this.channelIncrementId != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.channelIncrementId);
      }
      if (!this.sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.sessionId);
      }
      if (!this.eventId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.eventId);
      }
      if (this.commonPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.commonPackage);
      }
      if (this.eventPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.eventPackage);
      }
      if (this.statPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, this.statPackage);
      }
      if (this.customProtoEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, this.customProtoEvent);
      }
      return size;
    }

    @Override
    public ReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        // Tags 8, 16 and 24 are varint fields 1 to 3 (wire type 0); 34 and 42 are the
        // length-delimited strings at fields 4 and 5; 50, 58, 66 and 74 are the sub-messages at
        // fields 6 to 9.
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.clientTimestamp = input.readInt64();
            break;
          }
          case 16: {
            this.clientIncrementId = input.readInt64();
            break;
          }
          case 24: {
            this.channelIncrementId = input.readInt64();
            break;
          }
          case 34: {
            this.sessionId = input.readString();
            break;
          }
          case 42: {
            this.eventId = input.readString();
            break;
          }
          case 50: {
            // An existing sub-message is reused, so a second occurrence of field 6 merges into the
            // first instead of replacing it, unlike the scalar fields above.
            if (this.commonPackage == null) {
              this.commonPackage = new CommonPackage();
            }
            input.readMessage(this.commonPackage);
            break;
          }
          case 58: {
            if (this.eventPackage == null) {
              this.eventPackage = new ClientEvent.EventPackage();
            }
            input.readMessage(this.eventPackage);
            break;
          }
          case 66: {
            if (this.statPackage == null) {
              this.statPackage = new ClientStat.StatPackage();
            }
            input.readMessage(this.statPackage);
            break;
          }
          case 74: {
            if (this.customProtoEvent == null) {
              this.customProtoEvent = new CustomProtoEvent();
            }
            input.readMessage(this.customProtoEvent);
            break;
          }
        }
      }
    }

    /**
     * Same entry point as the nested types; nested packages are only allocated when their tags
     * appear in the data.
     */
    public static ReportEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ReportEvent(), data);
    }

    public static ReportEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ReportEvent().mergeFrom(input);
    }
  }

  /** One upload: the device and user it comes from and its events, oldest first. */
  public static final class BatchReportEvent extends MessageNano {
    private static volatile BatchReportEvent[] _emptyArray;

    public String deviceId;
    public String userId;
    public String appPackage;
    public int platform;
    public String safetyId;
    public double latitude;
    public double longitude;
    public String abTestConfig;
    public String channel;
    /**
     * Repeated field 10. clear() points it at the shared empty array, but because it is public,
     * writeTo and computeSerializedSize also accept null and null elements.
     */
    public ReportEvent[] event;

    public static BatchReportEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BatchReportEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public BatchReportEvent() {
      clear();
    }

    public BatchReportEvent clear() {
      deviceId = "";
      userId = "";
      appPackage = "";
      platform = 0;
      safetyId = "";
      latitude = 0D;
      longitude = 0D;
      abTestConfig = "";
      channel = "";
      // Uses ReportEvent's shared zero-length array, so clearing allocates nothing.
      event = ReportEvent.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.deviceId.equals("")) {
        output.writeString(1, this.deviceId);
      }
      if (!this.userId.equals("")) {
        output.writeString(2, this.userId);
      }
      if (!this.appPackage.equals("")) {
        output.writeString(3, this.appPackage);
      }
      // Zero is the default and is omitted; a negative int32 is sign-extended to a ten-byte
      // varint.
      if (this.platform != 0) {
        output.writeInt32(4, this.platform);
      }
      if (!this.safetyId.equals("")) {
        output.writeString(5, this.safetyId);
      }
      // Compares bit patterns instead of using ==, so only positive 0.0 counts as default: -0.0
      // and NaN have other bits and are written, each as a 1-byte tag plus 8 bytes.
      if (Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(0D)) {
        output.writeDouble(6, this.latitude);
      }
      if (Double.doubleToLongBits(this.longitude) != Double.doubleToLongBits(0D)) {
        output.writeDouble(7, this.longitude);
      }
      if (!this.abTestConfig.equals("")) {
        output.writeString(8, this.abTestConfig);
      }
      if (!this.channel.equals("")) {
        output.writeString(9, this.channel);
      }
      if (this.event != null) {
        // Each non-null element becomes its own length-prefixed tag-10 entry. Null entries are
        // dropped, so the count read back can be smaller than event.length.
        for (ReportEvent element : this.event) {
          if (element != null) {
            output.writeMessage(10, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.deviceId);
      }
      if (!this.userId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.userId);
      }
      if (!this.appPackage.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.appPackage);
      }
      if (this.platform != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.platform);
      }
      if (!this.safetyId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.safetyId);
      }
      if (Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(0D)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(6, this.latitude);
      }
      if (Double.doubleToLongBits(this.longitude) != Double.doubleToLongBits(0D)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(7, this.longitude);
      }
      if (!this.abTestConfig.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.abTestConfig);
      }
      if (!this.channel.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, this.channel);
      }
      if (this.event != null) {
        // Mirrors writeTo, including the skipping of nulls, so the size matches the bytes
        // produced.
        for (ReportEvent element : this.event) {
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(10, element);
          }
        }
      }
      return size;
    }

    @Override
    public BatchReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.deviceId = input.readString();
            break;
          }
          case 18: {
            this.userId = input.readString();
            break;
          }
          case 26: {
            this.appPackage = input.readString();
            break;
          }
          case 32: {
            this.platform = input.readInt32();
            break;
          }
          case 42: {
            this.safetyId = input.readString();
            break;
          }
          // 49 is field 6 with wire type 1 (6<<3|1), the fixed 64-bit form used for doubles; 57 is
          // field 7 in the same form.
          case 49: {
            this.latitude = input.readDouble();
            break;
          }
          case 57: {
            this.longitude = input.readDouble();
            break;
          }
          case 66: {
            this.abTestConfig = input.readString();
            break;
          }
          case 74: {
            this.channel = input.readString();
            break;
          }
          case 82: {
            // Counts how many tag-82 entries follow back to back, including this one, then rewinds
            // the stream to the current entry so it can be read. Entries of field 10 separated by
            // other fields are handled in separate passes through this case.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
            // New entries are appended to what the array already holds, so merging two batches
            // joins their events. For example, with 2 existing events and 3 consecutive entries,
            // newArray has 5 slots: slots 0 and 1 are copied and slots 2 to 4 are parsed.
            int i = this.event == null ? 0 : this.event.length;
            ReportEvent[] newArray = new ReportEvent[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.event, 0, newArray, 0, i);
            }
            // Every entry but the last is followed by another tag 82, which readTag consumes here;
            // the counted run guarantees that this tag belongs to this field.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ReportEvent();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // The last one has no tag after it that belongs to this field.
            newArray[i] = new ReportEvent();
            input.readMessage(newArray[i]);
            // The new array is stored only after every entry parses; if a read throws, the
            // previous event array is left in place.
            this.event = newArray;
            break;
          }
        }
      }
    }

    /**
     * Parses a whole uploaded batch; events come back in wire order.
     */
    public static BatchReportEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new BatchReportEvent(), data);
    }

    /**
     * Stream variant of the same parse; it reads until the stream ends or an end-group tag.
     */
    public static BatchReportEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new BatchReportEvent().mergeFrom(input);
    }
  }
}
