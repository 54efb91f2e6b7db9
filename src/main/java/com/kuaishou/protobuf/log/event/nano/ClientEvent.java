/*
 * Nano protobuf messages for client log events. An EventPackage holds a ShowEvent, a TaskEvent,
 * both or neither, and these in turn hold UrlPackage and ElementPackage parts. Each message class
 * follows one pattern: clear() resets the fields to proto defaults, writeTo emits only the fields
 * that differ from those defaults, and computeSerializedSize adds up the same fields. mergeFrom
 * reads tags until the input ends, filling known fields and skipping the rest. The int constant
 * interfaces list the values meant for the matching int fields, which the code stores without
 * checking.
 */
package com.kuaishou.protobuf.log.event.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Event messages of the client log: page and element shows and tasks.
 */
public interface ClientEvent {
  /** The page an event happened on. */
  public static final class UrlPackage extends MessageNano {
    /**
     * Values meant for pageType; 0 is never written, so an unset field and UNKNOWN_PAGE_TYPE look
     * the same on the wire, and values outside this list pass unchecked.
     */
    public interface PageType {
      int UNKNOWN_PAGE_TYPE = 0;
      int NATIVE = 1;
      int H5 = 2;
      int MINA = 3;
    }

    /**
     * Shared zero-length array of this type, made once under the library's lazy-init lock;
     * volatile lets the unlocked first check in emptyArray see a finished array.
     */
    private static volatile UrlPackage[] _emptyArray;

    /**
     * The string fields are kept non-null (clear sets ""); writeTo and computeSerializedSize call
     * equals on them, so a null here throws NullPointerException.
     */
    public String page;
    public String params;
    public String identity;
    public int pageType;

    public static UrlPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new UrlPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public UrlPackage() {
      clear();
    }

    public UrlPackage clear() {
      page = "";
      params = "";
      identity = "";
      pageType = 0;
      // -1 marks the cached size as stale, so the next size request recomputes it after the reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Fields equal to their default are left out, so an all-default UrlPackage writes no bytes;
      // field numbers 1 to 4 must stay the same here, in computeSerializedSize and in mergeFrom's
      // tags.
      if (!this.page.equals("")) {
        output.writeString(1, this.page);
      }
      if (!this.params.equals("")) {
        output.writeString(2, this.params);
      }
      if (!this.identity.equals("")) {
        output.writeString(3, this.identity);
      }
      if (this.pageType != 0) {
        // int32 goes out as a varint, so a negative pageType takes ten bytes.
        output.writeInt32(4, this.pageType);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Adds exactly the fields writeTo emits; if the two disagree, the length written before this
      // message when it is nested no longer matches its bytes.
      int size = super.computeSerializedSize();
      if (!this.page.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.page);
      }
      if (!this.params.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.params);
      }
      if (!this.identity.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.identity);
      }
      if (this.pageType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.pageType);
      }
      return size;
    }

    @Override
    public UrlPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        // Each tag is field number × 8 plus wire type: 10 = 1 × 8 + 2 (page, length-delimited), 18
        // field 2, 26 field 3, 32 = 4 × 8 + 0 (pageType, varint); 0 means the input is used up.
        switch (tag) {
          case 0:
            return this;
          // The default label comes first, but Java matches case labels by value, so its position
          // changes nothing; unknown fields are skipped, and an end-group tag, for which
          // parseUnknownField answers false, ends the message.
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // A field seen twice is overwritten, so the last value on the wire wins.
            this.page = input.readString();
            break;
          }
          case 18: {
            this.params = input.readString();
            break;
          }
          case 26: {
            this.identity = input.readString();
            break;
          }
          case 32: {
            this.pageType = input.readInt32();
            break;
          }
        }
      }
    }

    /**
     * Treats the whole array as one message; malformed bytes throw
     * InvalidProtocolBufferNanoException.
     */
    public static UrlPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new UrlPackage(), data);
    }

    /**
     * Reads until the input yields tag 0, so the input must hold only this message, such as one
     * bounded by a length limit.
     */
    public static UrlPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new UrlPackage().mergeFrom(input);
    }
  }

  /** The element an event concerns: its action name and its params. */
  public static final class ElementPackage extends MessageNano {
    private static volatile ElementPackage[] _emptyArray;

    /**
     * Both default to "" and must stay non-null, for the same reason as in UrlPackage.
     */
    public String action;
    public String params;

    public static ElementPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ElementPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public ElementPackage() {
      clear();
    }

    public ElementPackage clear() {
      action = "";
      params = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.action.equals("")) {
        output.writeString(1, this.action);
      }
      if (!this.params.equals("")) {
        output.writeString(2, this.params);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.action.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.action);
      }
      if (!this.params.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.params);
      }
      return size;
    }

    @Override
    public ElementPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        // Tags 10 and 18 are fields 1 (action) and 2 (params), both length-delimited; anything
        // else is skipped as in UrlPackage.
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
            this.action = input.readString();
            break;
          }
          case 18: {
            this.params = input.readString();
            break;
          }
        }
      }
    }

    public static ElementPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ElementPackage(), data);
    }

    public static ElementPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ElementPackage().mergeFrom(input);
    }
  }

  /** A page or element shown. */
  public static final class ShowEvent extends MessageNano {
    /**
     * Values meant for status; like every int field here, 0 is not written and other numbers pass
     * unchecked.
     */
    public interface Status {
      int UNKNOWN_STATUS = 0;
      int SUCCESS = 1;
      int FAIL = 2;
    }

    /**
     * Values meant for actionType, field 1.
     */
    public interface ActionType {
      int UNKNOWN_ACTION_TYPE = 0;
      int CLICK = 1;
      int LEFT_PULL = 2;
      int RIGHT_PULL = 3;
      int UP_PULL = 4;
      int DOWN_PULL = 5;
    }

    private static volatile ShowEvent[] _emptyArray;

    public int actionType;
    public int status;
    /**
     * Nested messages stay null until set or parsed; null means absent and writes nothing.
     */
    public UrlPackage urlPackage;
    public UrlPackage referUrlPackage;
    public ElementPackage elementPackage;
    public ElementPackage referElementPackage;
    /**
     * A plain string, unlike the message-typed packages beside it; it must stay non-null because
     * writeTo calls equals on it.
     */
    public String contentPackage;
    public long timeCost;

    public static ShowEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShowEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * The constructor runs clear, so a new event starts with strings "" and nested messages null.
     */
    public ShowEvent() {
      clear();
    }

    public ShowEvent clear() {
      actionType = 0;
      status = 0;
      urlPackage = null;
      referUrlPackage = null;
      elementPackage = null;
      referElementPackage = null;
      contentPackage = "";
      timeCost = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.actionType != 0) {
        output.writeInt32(1, this.actionType);
      }
      if (this.status != 0) {
        output.writeInt32(2, this.status);
      }
      if (this.urlPackage != null) {
        // writeMessage writes the tag, then the nested message's serialized size, then its bytes,
        // so the nested computeSerializedSize must match its writeTo.
        output.writeMessage(3, this.urlPackage);
      }
      if (this.referUrlPackage != null) {
        output.writeMessage(4, this.referUrlPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(5, this.elementPackage);
      }
      if (this.referElementPackage != null) {
        output.writeMessage(6, this.referElementPackage);
      }
      if (!this.contentPackage.equals("")) {
        output.writeString(7, this.contentPackage);
      }
      if (this.timeCost != 0) {
        // Written as an int64 varint; a zero cost is left out and reads back as the 0 set by
        // clear.
        output.writeInt64(8, this.timeCost);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.actionType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.actionType);
      }
      if (this.status != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
      }
      if (this.urlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.urlPackage);
      }
      if (this.referUrlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.referUrlPackage);
      }
      if (this.elementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.elementPackage);
      }
      if (this.referElementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.referElementPackage);
      }
      if (!this.contentPackage.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.contentPackage);
      }
      if (this.timeCost != 0) {
        size += CodedOutputByteBufferNano.computeInt64Size(8, this.timeCost);
      }
      return size;
    }

    @Override
    public ShowEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        // Tags 8 (1 × 8 + 0) actionType and 16 status are varints; 26, 34, 42 and 50 are fields 3
        // to 6, the nested messages; 58 is contentPackage and 64 (8 × 8 + 0) timeCost.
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
            this.actionType = input.readInt32();
            break;
          }
          case 16: {
            this.status = input.readInt32();
            break;
          }
          case 26: {
            // The nested object is made on first sight; if the field appears again, readMessage
            // merges into the same object instead of replacing it, so later bytes overwrite only
            // the fields they carry.
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          case 34: {
            if (this.referUrlPackage == null) {
              this.referUrlPackage = new UrlPackage();
            }
            input.readMessage(this.referUrlPackage);
            break;
          }
          case 42: {
            if (this.elementPackage == null) {
              this.elementPackage = new ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          case 50: {
            if (this.referElementPackage == null) {
              this.referElementPackage = new ElementPackage();
            }
            input.readMessage(this.referElementPackage);
            break;
          }
          case 58: {
            this.contentPackage = input.readString();
            break;
          }
          case 64: {
            this.timeCost = input.readInt64();
            break;
          }
        }
      }
    }

    public static ShowEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ShowEvent(), data);
    }

    public static ShowEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ShowEvent().mergeFrom(input);
    }
  }

  /** A task the user or the program ran; the action and its params are in elementPackage. */
  public static final class TaskEvent extends MessageNano {
    public interface Type {
      int UNKNOWN_TYPE = 0;
      int USER_OPERATION = 1;
      int STAY_LENGTH_STAT_EVENT = 2;
      int BACKGROUND_TASK_EVENT = 3;
    }

    /**
     * Values meant for status; they differ from ShowEvent.Status, where 1 is SUCCESS rather than
     * START, so the two lists must not be mixed.
     */
    public interface Status {
      int UNKNOWN_STATUS = 0;
      int START = 1;
      int RETRY = 2;
      int PAUSE = 3;
      int RESUME = 4;
      int PENDING = 5;
      int PROCESSING = 6;
      int SUCCESS = 7;
      int FAIL = 8;
      int CANCEL = 9;
      int FINISH = 10;
    }

    /**
     * Values meant for operationType, and the next list for operationDirection; nothing checks
     * that the stored ints come from these lists.
     */
    public interface OperationType {
      int UNKNOWN_OPERATION = 0;
      int CLICK = 1;
      int DOUBLE_CLICK = 2;
      int TRIPLE_CLICK = 3;
      int LONG_PRESS = 4;
      int PULL = 5;
      int DRAG = 6;
      int SCALE = 7;
      int PULL_DOWN = 8;
      int PULL_UP = 9;
    }

    public interface OperationDirection {
      int UNKNOWN_OPERATION_DIRECTION = 0;
      int LEFT = 1;
      int RIGHT = 2;
      int UP = 3;
      int DOWN = 4;
    }

    private static volatile TaskEvent[] _emptyArray;

    public int type;
    public int status;
    public int operationType;
    public int operationDirection;
    /**
     * Field numbers differ from ShowEvent: here elementPackage is field 5 and urlPackage field 6,
     * while ShowEvent puts urlPackage at 3 and elementPackage at 5.
     */
    public ElementPackage elementPackage;
    public UrlPackage urlPackage;
    /**
     * sessionId and contentPackage default to "" and must stay non-null, since writeTo calls
     * equals on them.
     */
    public String sessionId;
    public String contentPackage;

    public static TaskEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TaskEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public TaskEvent() {
      clear();
    }

    public TaskEvent clear() {
      type = 0;
      status = 0;
      operationType = 0;
      operationDirection = 0;
      elementPackage = null;
      urlPackage = null;
      sessionId = "";
      contentPackage = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (this.status != 0) {
        output.writeInt32(2, this.status);
      }
      if (this.operationType != 0) {
        output.writeInt32(3, this.operationType);
      }
      if (this.operationDirection != 0) {
        output.writeInt32(4, this.operationDirection);
      }
      if (this.elementPackage != null) {
        output.writeMessage(5, this.elementPackage);
      }
      if (this.urlPackage != null) {
        output.writeMessage(6, this.urlPackage);
      }
      if (!this.sessionId.equals("")) {
        output.writeString(7, this.sessionId);
      }
      if (!this.contentPackage.equals("")) {
        output.writeString(8, this.contentPackage);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (this.status != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
      }
      if (this.operationType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.operationType);
      }
      if (this.operationDirection != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.operationDirection);
      }
      if (this.elementPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.elementPackage);
      }
      if (this.urlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.urlPackage);
      }
      if (!this.sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.sessionId);
      }
      if (!this.contentPackage.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.contentPackage);
      }
      return size;
    }

    @Override
    public TaskEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        // Tags 8, 16, 24 and 32 are varint fields 1 to 4; 42 (5 × 8 + 2) is elementPackage, 50 (6
        // × 8 + 2) urlPackage, 58 sessionId and 66 (8 × 8 + 2) contentPackage.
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
          case 16: {
            this.status = input.readInt32();
            break;
          }
          case 24: {
            this.operationType = input.readInt32();
            break;
          }
          case 32: {
            this.operationDirection = input.readInt32();
            break;
          }
          case 42: {
            // Made on first sight and merged into on later occurrences, as in ShowEvent.
            if (this.elementPackage == null) {
              this.elementPackage = new ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          case 50: {
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          case 58: {
            this.sessionId = input.readString();
            break;
          }
          case 66: {
            this.contentPackage = input.readString();
            break;
          }
        }
      }
    }

    public static TaskEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new TaskEvent(), data);
    }

    public static TaskEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new TaskEvent().mergeFrom(input);
    }
  }

  /** One user-facing event: a show event or a task event. */
  public static final class EventPackage extends MessageNano {
    private static volatile EventPackage[] _emptyArray;

    /**
     * Both may be set at once, or neither; nothing makes them exclusive, and a null one is left
     * out when written.
     */
    public ShowEvent showEvent;
    public TaskEvent taskEvent;

    public static EventPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new EventPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    public EventPackage() {
      clear();
    }

    public EventPackage clear() {
      showEvent = null;
      taskEvent = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.showEvent != null) {
        // Each event goes out as a length-prefixed nested message, field 1 for showEvent and field
        // 2 for taskEvent.
        output.writeMessage(1, this.showEvent);
      }
      if (this.taskEvent != null) {
        output.writeMessage(2, this.taskEvent);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.showEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.showEvent);
      }
      if (this.taskEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.taskEvent);
      }
      return size;
    }

    @Override
    public EventPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        // Tag 10 is showEvent and 18 taskEvent, both length-delimited; each is made on first sight
        // and merged into if it appears again.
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
            if (this.showEvent == null) {
              this.showEvent = new ShowEvent();
            }
            input.readMessage(this.showEvent);
            break;
          }
          case 18: {
            if (this.taskEvent == null) {
              this.taskEvent = new TaskEvent();
            }
            input.readMessage(this.taskEvent);
            break;
          }
        }
      }
    }

    /**
     * Parses a whole event from bytes; the nested messages are filled through their own mergeFrom.
     */
    public static EventPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new EventPackage(), data);
    }

    public static EventPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new EventPackage().mergeFrom(input);
    }
  }
}
