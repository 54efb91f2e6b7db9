/*
 * Defines protobuf-nano messages for client-side music logging. An envelope carries a business
 * type plus at most one of four payloads: two impression logs (a session id and a list of music
 * identities) and two action logs (a session id, an action type and one music identity). Every
 * message follows the same cycle. The constructor calls clear() to set defaults, writeTo and
 * computeSerializedSize emit only non-default fields in field-number order, and mergeFrom reads
 * tags until the input ends. Enum-typed int fields decoded from the wire are kept only inside
 * their accepted range; any other value is dropped and the field keeps its previous value.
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

public interface MusicClientLogProto {
    /**
     * Action record with three fields: sessionId is field 1, actionType is field 2 and takes
     * MusicActionType values, and musicId is an optional nested identity in field 3.
     */
    final class MusicActionLog extends MessageNano {
        /**
         * Shared zero-length array, created once on first request; volatile makes the published
         * array visible to other threads.
         */
        private static volatile MusicActionLog[] _emptyArray;
        public int actionType;
        public MusicIdentityClient musicId;
        public String sessionId;

        /**
         * Double-checked locking: the unsynchronized read is the fast path, and the second check
         * inside the lock stops two threads from each creating an array.
         */
        public static MusicActionLog[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MusicActionLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The MessageNano helper wraps the bytes, merges them into a fresh instance and throws
         * InvalidProtocolBufferNanoException on malformed input.
         */
        public static MusicActionLog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (MusicActionLog) MessageNano.mergeFrom(new MusicActionLog(), data);
        }

        public static MusicActionLog parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new MusicActionLog().mergeFrom(input);
        }

        public MusicActionLog() {
            clear();
        }

        /**
         * Resets to proto defaults; cachedSize -1 marks the serialized size as not yet computed,
         * so the next size query recomputes it.
         */
        public MusicActionLog clear() {
            this.sessionId = "";
            this.actionType = 0;
            this.musicId = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * A field equal to its default is not written, so a default message serializes to zero
         * bytes; sessionId must be non-null because equals is called on it.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sessionId.equals("")) {
                output.writeString(1, this.sessionId);
            }
            if (this.actionType != 0) {
                output.writeInt32(2, this.actionType);
            }
            if (this.musicId != null) {
                output.writeMessage(3, this.musicId);
            }
            super.writeTo(output);
        }

        /**
         * Must count exactly the fields writeTo emits, because an enclosing message writes this
         * value as the length prefix of the nested bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionId);
            }
            if (this.actionType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.actionType);
            }
            if (this.musicId != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(3, this.musicId);
            }
            return size;
        }

        /**
         * Each tag is (field number << 3) | wire type, so 10 is field 1 length-delimited, 16 is
         * field 2 varint and 26 is field 3 length-delimited; tag 0 means the input is exhausted.
         */
        public MusicActionLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.sessionId = input.readString();
                        break;
                    case 16:
                        int value = input.readInt32();
                        // Only 0 through 4 (the MusicActionType constants) are stored; a wire
                        // value of 7, for example, is read and discarded, and actionType keeps
                        // whatever it held.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.actionType = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 26:
                        // Reusing an existing musicId makes repeated occurrences of field 3 merge
                        // into one identity rather than replace it.
                        if (this.musicId == null) {
                            this.musicId = new MusicIdentityClient();
                        }
                        input.readMessage(this.musicId);
                        break;
                    default:
                        // Unknown fields are skipped; a false result means an end-group tag was
                        // reached, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Int constants for MusicActionLog.actionType; SOURCE retention keeps the annotation out of
     * compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MusicActionType {
        public static final int CLICK = 1;
        public static final int CLICK_TAG = 3;
        public static final int COLLECT = 4;
        public static final int CONFIRM = 2;
        public static final int MUSIC_ACTION_TYPE_UNKNOWN = 0;
    }

    /**
     * Int constants for MusicClientLog.businessType, whose mergeFrom accepts exactly 0 to 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BusinessType {
        public static final int CLOUD = 0;
        public static final int KARAOKE = 1;
        public static final int PLAY_SCRIPT = 2;
    }

    /**
     * Envelope whose four payload fields share one slot: log_ holds the object, and logCase_
     * records which field number (1 to 4) it came from, or 0 when none is set. Fields 1 and 3 hold
     * MusicRealShowLog and fields 2 and 4 hold MusicActionLog, so every cast of log_ depends on
     * logCase_ matching. businessType is field 5.
     */
    final class MusicClientLog extends MessageNano {
        /**
         * These field numbers are also the values logCase_ takes for each payload.
         */
        public static final int RECO_ACTION_FIELD_NUMBER = 4;
        public static final int RECO_REAL_SHOW_FIELD_NUMBER = 3;
        public static final int SEARCH_ACTION_FIELD_NUMBER = 2;
        public static final int SEARCH_REAL_SHOW_FIELD_NUMBER = 1;
        private static volatile MusicClientLog[] _emptyArray;
        public int businessType;
        /**
         * Its runtime type is fixed by logCase_; storing an object without updating logCase_ would
         * break the casts in writeTo and the getters.
         */
        private Object log_;
        private int logCase_;

        public static MusicClientLog[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MusicClientLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static MusicClientLog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (MusicClientLog) MessageNano.mergeFrom(new MusicClientLog(), data);
        }

        public static MusicClientLog parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new MusicClientLog().mergeFrom(input);
        }

        /**
         * clear() resets logCase_ again through clearLog, so the assignment here only sets the
         * value before clear() runs.
         */
        public MusicClientLog() {
            this.logCase_ = 0;
            clear();
        }

        public MusicClientLog clear() {
            this.businessType = 0;
            clearLog();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Because logCase_ holds a single value, at most one of the four payload branches writes;
         * businessType follows as field 5.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.logCase_ == 1) {
                output.writeMessage(1, (MusicRealShowLog) this.log_);
            }
            if (this.logCase_ == 2) {
                output.writeMessage(2, (MusicActionLog) this.log_);
            }
            if (this.logCase_ == 3) {
                output.writeMessage(3, (MusicRealShowLog) this.log_);
            }
            if (this.logCase_ == 4) {
                output.writeMessage(4, (MusicActionLog) this.log_);
            }
            if (this.businessType != 0) {
                output.writeInt32(5, this.businessType);
            }
            super.writeTo(output);
        }

        /**
         * Adds exactly the same fields writeTo emits, so the size cached for a nested-message
         * prefix matches the written bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.logCase_ == 1) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, (MusicRealShowLog) this.log_);
            }
            if (this.logCase_ == 2) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, (MusicActionLog) this.log_);
            }
            if (this.logCase_ == 3) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, (MusicRealShowLog) this.log_);
            }
            if (this.logCase_ == 4) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, (MusicActionLog) this.log_);
            }
            if (this.businessType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(5, this.businessType);
            }
            return size;
        }

        /**
         * Tags 10, 18, 26 and 34 are fields 1 to 4 length-delimited, and 40 is field 5 as a
         * varint.
         */
        public MusicClientLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // When the same case is already active, the new bytes merge into the
                        // existing payload; otherwise a fresh object replaces it. Reading field 2
                        // and then field 4 leaves only the field-4 payload and logCase_ 4.
                        if (this.logCase_ != 1) {
                            this.log_ = new MusicRealShowLog();
                        }
                        input.readMessage((MusicRealShowLog) this.log_);
                        this.logCase_ = 1;
                        break;
                    case 18:
                        if (this.logCase_ != 2) {
                            this.log_ = new MusicActionLog();
                        }
                        input.readMessage((MusicActionLog) this.log_);
                        this.logCase_ = 2;
                        break;
                    case 26:
                        if (this.logCase_ != 3) {
                            this.log_ = new MusicRealShowLog();
                        }
                        input.readMessage((MusicRealShowLog) this.log_);
                        this.logCase_ = 3;
                        break;
                    case 34:
                        if (this.logCase_ != 4) {
                            this.log_ = new MusicActionLog();
                        }
                        input.readMessage((MusicActionLog) this.log_);
                        this.logCase_ = 4;
                        break;
                    case 40:
                        int value = input.readInt32();
                        // Only 0 to 2 (the BusinessType constants) are stored; other values are
                        // dropped, leaving businessType unchanged.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.businessType = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Returns 0 when no payload is set, otherwise the field number of the active payload.
         */
        public int getLogCase() {
            return this.logCase_;
        }

        public boolean hasSearchRealShow() {
            return this.logCase_ == 1;
        }

        /**
         * Returns null whenever another case, or none, is active, even if a search impression was
         * set earlier and later replaced.
         */
        public MusicRealShowLog getSearchRealShow() {
            if (this.logCase_ == 1) {
                return (MusicRealShowLog) this.log_;
            }
            return null;
        }

        /**
         * Replaces whatever payload was set before, whichever case it was; null is rejected so
         * logCase_ never points at a missing object.
         */
        public MusicClientLog setSearchRealShow(MusicRealShowLog value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.logCase_ = 1;
            this.log_ = value;
            return this;
        }

        public boolean hasSearchAction() {
            return this.logCase_ == 2;
        }

        public MusicActionLog getSearchAction() {
            if (this.logCase_ == 2) {
                return (MusicActionLog) this.log_;
            }
            return null;
        }

        public MusicClientLog setSearchAction(MusicActionLog value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.logCase_ = 2;
            this.log_ = value;
            return this;
        }

        public boolean hasRecoRealShow() {
            return this.logCase_ == 3;
        }

        public MusicRealShowLog getRecoRealShow() {
            if (this.logCase_ == 3) {
                return (MusicRealShowLog) this.log_;
            }
            return null;
        }

        public MusicClientLog setRecoRealShow(MusicRealShowLog value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.logCase_ = 3;
            this.log_ = value;
            return this;
        }

        public boolean hasRecoAction() {
            return this.logCase_ == 4;
        }

        public MusicActionLog getRecoAction() {
            if (this.logCase_ == 4) {
                return (MusicActionLog) this.log_;
            }
            return null;
        }

        public MusicClientLog setRecoAction(MusicActionLog value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.logCase_ = 4;
            this.log_ = value;
            return this;
        }

        /**
         * Returns to the no-payload state; clear() calls this.
         */
        public MusicClientLog clearLog() {
            this.logCase_ = 0;
            this.log_ = null;
            return this;
        }
    }

    /**
     * Identity of a music item: type is field 1 (0 to 10), id is field 2 as an unsigned 64-bit
     * varint, and eId is string field 3.
     */
    final class MusicIdentityClient extends MessageNano {
        private static volatile MusicIdentityClient[] _emptyArray;
        public String eId;
        public long id;
        public int type;

        public static MusicIdentityClient[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MusicIdentityClient[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static MusicIdentityClient parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (MusicIdentityClient) MessageNano.mergeFrom(new MusicIdentityClient(), data);
        }

        public static MusicIdentityClient parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new MusicIdentityClient().mergeFrom(input);
        }

        public MusicIdentityClient() {
            clear();
        }

        public MusicIdentityClient clear() {
            this.type = 0;
            this.id = 0;
            this.eId = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.id != 0) {
                // The id is held in a signed long but encoded as unsigned, so a negative value
                // still round-trips and takes the full ten varint bytes.
                output.writeUInt64(2, this.id);
            }
            if (!this.eId.equals("")) {
                output.writeString(3, this.eId);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.id != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.id);
            }
            if (!this.eId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(3, this.eId);
            }
            return size;
        }

        public MusicIdentityClient mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        int value = input.readInt32();
                        // Accepts 0 to 10, the same range the MusicType constants span; 11 or a
                        // negative value is ignored and type keeps its prior value.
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
                    case 26:
                        this.eId = input.readString();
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
     * Impression record: sessionId is field 1, and musicId is repeated field 2 holding the
     * identities shown.
     */
    final class MusicRealShowLog extends MessageNano {
        private static volatile MusicRealShowLog[] _emptyArray;
        public MusicIdentityClient[] musicId;
        public String sessionId;

        public static MusicRealShowLog[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MusicRealShowLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static MusicRealShowLog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (MusicRealShowLog) MessageNano.mergeFrom(new MusicRealShowLog(), data);
        }

        public static MusicRealShowLog parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new MusicRealShowLog().mergeFrom(input);
        }

        public MusicRealShowLog() {
            clear();
        }

        public MusicRealShowLog clear() {
            this.sessionId = "";
            // Clearing gives the shared empty array instead of null, so a cleared message writes
            // no field 2 entries.
            this.musicId = MusicIdentityClient.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sessionId.equals("")) {
                output.writeString(1, this.sessionId);
            }
            // Null elements are skipped, so an array containing nulls serializes only its non-null
            // entries.
            if (this.musicId != null && this.musicId.length > 0) {
                int i = 0;
                while (i < this.musicId.length) {
                    MusicIdentityClient element = this.musicId[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                    i++;
                }
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionId);
            }
            if (this.musicId != null && this.musicId.length > 0) {
                int i = 0;
                while (i < this.musicId.length) {
                    MusicIdentityClient element = this.musicId[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                    i++;
                }
            }
            return size;
        }

        public MusicRealShowLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.sessionId = input.readString();
                        break;
                    case 18:
                        // Grow the array and read the run of consecutive repeated entries
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Existing entries are kept and the new run is appended after them: with 2
                        // already present and a run of 3 on the wire, newArray has length 5 and
                        // indices 2 to 4 are filled.
                        int i = this.musicId == null ? 0 : this.musicId.length;
                        MusicIdentityClient[] newArray = new MusicIdentityClient[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.musicId, 0, newArray, 0, i);
                        }
                        // All but the last element are read here, and each readTag consumes the
                        // next field-2 tag, which the counted run guarantees is present.
                        while (i < newArray.length - 1) {
                            newArray[i] = new MusicIdentityClient();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        // The last element is read without consuming a tag, so the outer loop's
                        // readTag sees whatever field follows the run.
                        newArray[i] = new MusicIdentityClient();
                        input.readMessage(newArray[i]);
                        this.musicId = newArray;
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
}
