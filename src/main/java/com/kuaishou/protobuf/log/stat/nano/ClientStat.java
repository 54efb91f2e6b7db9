/*
 * Defines protobuf-nano message classes for client statistics: four event messages, and
 * StatPackage, which holds them as nested message fields 1 to 4. Every class follows the same
 * cycle. clear() sets proto3 defaults. writeTo() emits only fields that differ from their default.
 * computeSerializedSize() adds up exactly the bytes writeTo() would emit. mergeFrom() reads tagged
 * fields until the input ends. Only ExceptionEvent reaches outside this file, nesting a
 * ClientEvent.UrlPackage. Fields are public and unsynchronized, so one instance must not be filled
 * and serialized from different threads at once.
 */
package com.kuaishou.protobuf.log.stat.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.protobuf.log.event.nano.ClientEvent;

import java.io.IOException;

/**
 * Statistics messages of the client log.
 */
public interface ClientStat {
  /** Timings and outcome of one HTTP request; ratio is the sampling ratio it was kept with. */
  public static final class ApiCostDetailStatEvent extends MessageNano {
    /**
     * Holds the single zero-length array that emptyArray() hands out. It is volatile so the
     * double-checked lazy init in emptyArray() publishes the array across threads.
     */
    private static volatile ApiCostDetailStatEvent[] _emptyArray;

    public String url;
    public String host;
    public int httpCode;
    public int errorCode;
    public String errorMessage;
    public long dnsStart;
    public long dnsCost;
    public long connectEstablishStart;
    public long connectEstablishCost;
    public long requestStart;
    public long requestCost;
    public long requestSize;
    public long responseStart;
    public long waitingResponseCost;
    public long responseCost;
    public long responseSize;
    public long totalCost;
    public String responseSummary;
    public String connectionDetails;
    /**
     * writeTo compares this field by bit pattern, so -0.0F is written while 0.0F is omitted.
     */
    public float ratio;

    /**
     * Returns the same instance on every call. The second null check inside the lock stops two
     * threads that both saw null from creating two arrays.
     */
    public static ApiCostDetailStatEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ApiCostDetailStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public ApiCostDetailStatEvent() {
      // Relies on clear() to start with "" strings rather than null. writeTo calls equals on every
      // string field, so none of them may be null when serializing.
      clear();
    }

    /**
     * Resets every field to its default and returns this, so a cleared message equals a freshly
     * built one and the call can be chained.
     */
    public ApiCostDetailStatEvent clear() {
      url = "";
      host = "";
      httpCode = 0;
      errorCode = 0;
      errorMessage = "";
      dnsStart = 0L;
      dnsCost = 0L;
      connectEstablishStart = 0L;
      connectEstablishCost = 0L;
      requestStart = 0L;
      requestCost = 0L;
      requestSize = 0L;
      responseStart = 0L;
      waitingResponseCost = 0L;
      responseCost = 0L;
      responseSize = 0L;
      totalCost = 0L;
      responseSummary = "";
      connectionDetails = "";
      ratio = 0F;
      // -1 is the MessageNano marker for a size not yet computed, so the next size query
      // recomputes instead of reusing a size from before the reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // A field equal to its default is omitted, and a reader sees it as that default.
      // computeSerializedSize must test the same conditions, or a length prefix written for this
      // message in an enclosing one will not match its bytes.
      if (!this.url.equals("")) {
        output.writeString(1, this.url);
      }
      if (!this.host.equals("")) {
        output.writeString(2, this.host);
      }
      if (this.httpCode != 0) {
        output.writeInt32(3, this.httpCode);
      }
      if (this.errorCode != 0) {
        // int32 is a plain varint, so a negative code such as -1 is sign-extended to 10 bytes, 11
        // with its tag.
        output.writeInt32(4, this.errorCode);
      }
      if (!this.errorMessage.equals("")) {
        output.writeString(5, this.errorMessage);
      }
      if (this.dnsStart != 0) {
        // int64 fields are varints: small times and sizes take few bytes, and larger values take
        // more.
        output.writeInt64(6, this.dnsStart);
      }
      if (this.dnsCost != 0) {
        output.writeInt64(7, this.dnsCost);
      }
      if (this.connectEstablishStart != 0) {
        output.writeInt64(8, this.connectEstablishStart);
      }
      if (this.connectEstablishCost != 0) {
        output.writeInt64(9, this.connectEstablishCost);
      }
      if (this.requestStart != 0) {
        output.writeInt64(10, this.requestStart);
      }
      if (this.requestCost != 0) {
        output.writeInt64(11, this.requestCost);
      }
      if (this.requestSize != 0) {
        output.writeInt64(12, this.requestSize);
      }
      if (this.responseStart != 0) {
        output.writeInt64(13, this.responseStart);
      }
      if (this.waitingResponseCost != 0) {
        output.writeInt64(14, this.waitingResponseCost);
      }
      if (this.responseCost != 0) {
        output.writeInt64(15, this.responseCost);
      }
      if (this.responseSize != 0) {
        output.writeInt64(16, this.responseSize);
      }
      if (this.totalCost != 0) {
        output.writeInt64(17, this.totalCost);
      }
      if (!this.responseSummary.equals("")) {
        output.writeString(18, this.responseSummary);
      }
      if (!this.connectionDetails.equals("")) {
        output.writeString(19, this.connectionDetails);
      }
      // Comparing raw bits rather than with != makes -0.0F and NaN count as set and be written.
      if (Float.floatToIntBits(this.ratio) != Float.floatToIntBits(0F)) {
        output.writeFloat(20, this.ratio);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Starts from the superclass size and adds tag plus encoded value for each non-default
      // field, mirroring writeTo. For example, httpCode 200 adds 1 tag byte plus 2 varint bytes,
      // making 3.
      int size = super.computeSerializedSize();
      if (!this.url.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.url);
      }
      if (!this.host.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.host);
      }
      if (this.httpCode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.httpCode);
      }
      if (this.errorCode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.errorCode);
      }
      if (!this.errorMessage.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.errorMessage);
      }
      if (this.dnsStart != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(6, this.dnsStart);
      }
      if (this.dnsCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(7, this.dnsCost);
      }
      if (this.connectEstablishStart != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(8, this.connectEstablishStart);
      }
      if (this.connectEstablishCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(9, this.connectEstablishCost);
      }
      if (this.requestStart != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(10, this.requestStart);
      }
      if (this.requestCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(11, this.requestCost);
      }
      if (this.requestSize != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(12, this.requestSize);
      }
      if (this.responseStart != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(13, this.responseStart);
      }
      if (this.waitingResponseCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(14, this.waitingResponseCost);
      }
      if (this.responseCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(15, this.responseCost);
      }
      if (this.responseSize != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(16, this.responseSize);
      }
      if (this.totalCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(17, this.totalCost);
      }
      if (!this.responseSummary.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(18, this.responseSummary);
      }
      if (!this.connectionDetails.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(19, this.connectionDetails);
      }
      if (Float.floatToIntBits(this.ratio) != Float.floatToIntBits(0F)) {
        // Field 20's tag is 165, which needs 2 varint bytes, plus 4 fixed bytes for the float,
        // making 6.
        size += CodedOutputByteBufferNano.computeFloatSize(20, this.ratio);
      }
      return size;
    }

    @Override
    public ApiCostDetailStatEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      // Each tag is (field number << 3) | wire type. Cases match the whole tag, so a known field
      // sent with an unexpected wire type goes to default and is skipped.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of the input, which ends the merge with all fields read
          // so far.
          case 0:
            return this;
          default: {
            // Unknown fields are skipped, not stored. parseUnknownField returns false on an
            // end-group tag, which also ends this message.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 10 = field 1 << 3 | 2, the length-delimited wire type used for strings. For a repeated
          // field, the last value read wins.
          case 10: {
            this.url = input.readString();
            break;
          }
          case 18: {
            this.host = input.readString();
            break;
          }
          case 24: {
            this.httpCode = input.readInt32();
            break;
          }
          case 32: {
            this.errorCode = input.readInt32();
            break;
          }
          case 42: {
            this.errorMessage = input.readString();
            break;
          }
          case 48: {
            this.dnsStart = input.readInt64();
            break;
          }
          case 56: {
            this.dnsCost = input.readInt64();
            break;
          }
          case 64: {
            this.connectEstablishStart = input.readInt64();
            break;
          }
          case 72: {
            this.connectEstablishCost = input.readInt64();
            break;
          }
          case 80: {
            this.requestStart = input.readInt64();
            break;
          }
          case 88: {
            this.requestCost = input.readInt64();
            break;
          }
          case 96: {
            this.requestSize = input.readInt64();
            break;
          }
          case 104: {
            this.responseStart = input.readInt64();
            break;
          }
          case 112: {
            this.waitingResponseCost = input.readInt64();
            break;
          }
          case 120: {
            this.responseCost = input.readInt64();
            break;
          }
          // 128 = 16 << 3 | 0. This is the first tag here above 127, so it takes two bytes on the
          // wire.
          case 128: {
            this.responseSize = input.readInt64();
            break;
          }
          case 136: {
            this.totalCost = input.readInt64();
            break;
          }
          case 146: {
            this.responseSummary = input.readString();
            break;
          }
          case 154: {
            this.connectionDetails = input.readString();
            break;
          }
          // 165 = 20 << 3 | 5, the fixed 32-bit wire type that readFloat expects.
          case 165: {
            this.ratio = input.readFloat();
            break;
          }
        }
      }
    }

    /**
     * Merges into a fresh instance, so absent fields keep their defaults. Malformed or truncated
     * data raises InvalidProtocolBufferNanoException.
     */
    public static ApiCostDetailStatEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ApiCostDetailStatEvent(), data);
    }

    /**
     * Reads until readTag returns 0 or an end-group tag, so the stream should be limited to this
     * one message.
     */
    public static ApiCostDetailStatEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ApiCostDetailStatEvent().mergeFrom(input);
    }
  }

  /** An app launch. */
  public static final class LaunchEvent extends MessageNano {
    private static volatile LaunchEvent[] _emptyArray;

    /**
     * mode and source are free ints here; mergeFrom stores whatever value was read.
     */
    public int mode;
    public int source;
    public String detail;

    public static LaunchEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LaunchEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public LaunchEvent() {
      clear();
    }

    public LaunchEvent clear() {
      mode = 0;
      source = 0;
      detail = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Tag 8 is field 1 as a varint. The three fields are all optional, and an all-default launch
      // serializes to zero bytes.
      if (this.mode != 0) {
        output.writeInt32(1, this.mode);
      }
      if (this.source != 0) {
        output.writeInt32(2, this.source);
      }
      if (!this.detail.equals("")) {
        output.writeString(3, this.detail);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.mode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.mode);
      }
      if (this.source != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.source);
      }
      if (!this.detail.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.detail);
      }
      return size;
    }

    @Override
    public LaunchEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          case 8: {
            this.mode = input.readInt32();
            break;
          }
          case 16: {
            this.source = input.readInt32();
            break;
          }
          // 26 = field 3 << 3 | 2, a length-delimited string.
          case 26: {
            this.detail = input.readString();
            break;
          }
        }
      }
    }

    public static LaunchEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new LaunchEvent(), data);
    }

    public static LaunchEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new LaunchEvent().mergeFrom(input);
    }
  }

  /** A crash or a caught exception. */
  public static final class ExceptionEvent extends MessageNano {
    /**
     * Constants for the type field. type stays a plain int, so values outside 0..7 are kept as
     * read and written back unchanged.
     */
    public interface Type {
      int UNKNOWN_TYPE = 0;
      int CRASH = 1;
      int EXCEPTION = 2;
      int ANR = 3;
      int NATIVE_CRASH = 4;
      int OOM = 5;
      int FLUTTER_EXCEPTION = 6;
      int OOM_STACKS = 7;
    }

    private static volatile ExceptionEvent[] _emptyArray;

    public int type;
    public String message;
    /**
     * Stays null until set or read. Only a non-null value is written.
     */
    public ClientEvent.UrlPackage urlPackage;

    public static ExceptionEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ExceptionEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public ExceptionEvent() {
      clear();
    }

    public ExceptionEvent clear() {
      type = 0;
      message = "";
      urlPackage = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (!this.message.equals("")) {
        output.writeString(2, this.message);
      }
      // Null means absent. A non-null but empty UrlPackage is still written, as a tag plus a zero
      // length.
      if (this.urlPackage != null) {
        output.writeMessage(3, this.urlPackage);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (!this.message.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
      }
      if (this.urlPackage != null) {
        // computeMessageSize covers the tag, the length prefix and the nested message's own
        // serialized size.
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.urlPackage);
      }
      return size;
    }

    @Override
    public ExceptionEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          case 8: {
            this.type = input.readInt32();
            break;
          }
          case 18: {
            this.message = input.readString();
            break;
          }
          // Merges into any existing UrlPackage instead of replacing it, so if field 3 occurs
          // twice, the second occurrence's set fields overwrite the first's and the rest stay.
          case 26: {
            if (this.urlPackage == null) {
              this.urlPackage = new ClientEvent.UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
        }
      }
    }

    public static ExceptionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ExceptionEvent(), data);
    }

    public static ExceptionEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ExceptionEvent().mergeFrom(input);
    }
  }

  /** A free key and value. */
  public static final class CustomStatEvent extends MessageNano {
    private static volatile CustomStatEvent[] _emptyArray;

    public String key;
    public String value;

    public static CustomStatEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CustomStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public CustomStatEvent() {
      clear();
    }

    public CustomStatEvent clear() {
      key = "";
      value = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Key and value are independent: either may be written without the other, and both empty
      // give zero bytes.
      if (!this.key.equals("")) {
        output.writeString(1, this.key);
      }
      if (!this.value.equals("")) {
        output.writeString(2, this.value);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.key.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
      }
      if (!this.value.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
      }
      return size;
    }

    @Override
    public CustomStatEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            this.key = input.readString();
            break;
          }
          case 18: {
            this.value = input.readString();
            break;
          }
        }
      }
    }

    public static CustomStatEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CustomStatEvent(), data);
    }

    public static CustomStatEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new CustomStatEvent().mergeFrom(input);
    }
  }

  /** One statistics event. */
  public static final class StatPackage extends MessageNano {
    private static volatile StatPackage[] _emptyArray;

    /**
     * These are four independent optional fields, not a oneof. Any number may be set, and each
     * non-null one is written in field order 1 to 4.
     */
    public LaunchEvent launchEvent;
    public ExceptionEvent exceptionEvent;
    public CustomStatEvent customStatEvent;
    public ApiCostDetailStatEvent apiCostDetailStatEvent;

    public static StatPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new StatPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public StatPackage() {
      clear();
    }

    public StatPackage clear() {
      launchEvent = null;
      exceptionEvent = null;
      customStatEvent = null;
      apiCostDetailStatEvent = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // writeMessage puts a length prefix before each nested event, so its size must be computed
      // correctly by that event.
      if (this.launchEvent != null) {
        output.writeMessage(1, this.launchEvent);
      }
      if (this.exceptionEvent != null) {
        output.writeMessage(2, this.exceptionEvent);
      }
      if (this.customStatEvent != null) {
        output.writeMessage(3, this.customStatEvent);
      }
      if (this.apiCostDetailStatEvent != null) {
        output.writeMessage(4, this.apiCostDetailStatEvent);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.launchEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.launchEvent);
      }
      if (this.exceptionEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.exceptionEvent);
      }
      if (this.customStatEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.customStatEvent);
      }
      if (this.apiCostDetailStatEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.apiCostDetailStatEvent);
      }
      return size;
    }

    @Override
    public StatPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          // Tags 10, 18, 26 and 34 are fields 1 to 4 with the length-delimited type. Each case
          // creates the nested event on first sight and merges into it afterwards.
          case 10: {
            if (this.launchEvent == null) {
              this.launchEvent = new LaunchEvent();
            }
            input.readMessage(this.launchEvent);
            break;
          }
          case 18: {
            if (this.exceptionEvent == null) {
              this.exceptionEvent = new ExceptionEvent();
            }
            input.readMessage(this.exceptionEvent);
            break;
          }
          case 26: {
            if (this.customStatEvent == null) {
              this.customStatEvent = new CustomStatEvent();
            }
            input.readMessage(this.customStatEvent);
            break;
          }
          // 34 = 4 << 3 | 2. The whole ApiCostDetailStatEvent arrives as one length-delimited
          // block.
          case 34: {
            if (this.apiCostDetailStatEvent == null) {
              this.apiCostDetailStatEvent = new ApiCostDetailStatEvent();
            }
            input.readMessage(this.apiCostDetailStatEvent);
            break;
          }
        }
      }
    }

    /**
     * Produces a package whose absent events stay null, so callers must null-check each field.
     */
    public static StatPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new StatPackage(), data);
    }

    public static StatPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new StatPackage().mergeFrom(input);
    }
  }
}
