/*
 * Defines protobuf-nano message classes for search client logs, plus groups of int constants that
 * serve as enum values for their typed fields. SearchClientLog is the top-level wrapper and holds
 * at most one of three payloads: real-show, action or keyword real-show. A case number tracks
 * which payload is set, and the payloads in turn carry SearchItem or SearchKeywordItem entries.
 * Every class follows the same cycle: clear() sets defaults, computeSerializedSize and writeTo
 * emit only non-default fields in field-number order, and mergeFrom reads tagged fields until end
 * of input or an end-group tag. Fields typed by an annotation group keep only listed values when
 * parsed.
 */
package com.kuaishou.protobuf.search.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 搜索客户端日志
 */
public interface SearchClientLogProto {
  /**
   * 搜索元素类型
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface SearchItemType {
    /**
     * 不明类型
     */
    int UNKNOWN_SEARCH_ITEM = 0;

    /**
     * 搜索结果中的用户元素
     */
    int USER = 1;

    /**
     * 搜索结果中的文本标签元素
     */
    int TEXT_TAG = 2;

    /**
     * 搜索结果中的多媒体标签元素
     */
    int MMU_TAG = 3;

    /**
     * 搜索结果中的音乐元素
     */
    int MUSIC = 4;

    /**
     * 搜索结果中的照片元素
     */
    int PHOTO = 5;

    /**
     * 搜索结果中的直播元素
     */
    int LIVE_STREAM = 6;

    /**
     * 搜索结果中的音乐明星元素
     */
    int MUSIC_ARTIST = 7;
  }

  /**
   * 搜索的用户行为类型
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface SearchActionType {
    /**
     * 不明的行为
     */
    int UNKNOWN_SEARCH_ACTION = 0;

    /**
     * 点击
     */
    int CLICK = 1;

    /**
     * 关注
     */
    int FOLLOW = 2;

    /**
     * 点赞
     */
    int LIKE = 3;

    /**
     * 点击用户更多
     */
    int CLICK_USER_MORE = 4;

    /**
     * 点击用户tab
     */
    int CLICK_USER_TAB = 5;

    /**
     * 点击标签更多
     */
    int CLICK_TAG_MORE = 6;

    /**
     * 点击标签tab
     */
    int CLICK_TAG_TAB = 7;

    /**
     * 点击综合tab
     */
    int CLICK_COMBO_TAB = 8;

    /**
     * 点击作品tab
     */
    int CLICK_FEED_TAB = 9;
  }

  /**
   * 进入搜索的来源
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface SearchFromPage {
    /**
     * 未知页面
     */
    int UNKNOWN_PAGE = 0;

    /**
     * 用户搜索输入
     */
    int USER_INPUT = 1;

    /**
     * sug
     */
    int SUGGESTION = 2;

    /**
     * 查询纠错
     */
    int CORRECTION = 3;

    /**
     * 搜索历史
     */
    int HISTORY = 4;

    /**
     * 搜索热词
     */
    int TRENDING = 5;
  }

  /**
   * sug的类型
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface SearchSugItemType {
    /**
     * 未知sug
     */
    int UNKNOWN_SUG_ITEM = 0;

    /**
     * Query sug
     */
    int QUERY = 1;

    /**
     * 大V sug
     */
    int BIGV = 2;

    /**
     * 关注默认sug
     */
    int USER_FOLLOW = 3;

    /**
     * 通讯录默认sug
     */
    int CONTACT = 4;

    /**
     * QQ默认sug
     */
    int QQ_FRIEND = 5;
  }

  /**
   * 搜索客户端日志, 每次只携带一种日志
   */
  final class SearchClientLog extends MessageNano {
    /**
     * Shared zero-length array cache, declared volatile so the double-checked lock in emptyArray
     * publishes the fully built array to other threads.
     */
    private static volatile SearchClientLog[] _emptyArray;

    /**
     * Returns one shared zero-length array, built on first use under the library-wide lazy-init
     * lock, so callers can reuse it instead of allocating a new empty array each time.
     */
    public static SearchClientLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The second null check inside the lock is needed because another thread may have created
        // the array between the first check and taking the lock.
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SearchClientLog[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * real_show_log = 1;
     * 真实展现日志
     */
    public static final int REAL_SHOW_LOG_FIELD_NUMBER = 1;

    /**
     * action_log = 2;
     * 搜索的行为日志
     */
    public static final int ACTION_LOG_FIELD_NUMBER = 2;

    /**
     * keyword_real_show_log = 3;
     * 关键词展示日志
     */
    public static final int KEYWORD_REAL_SHOW_LOG_FIELD_NUMBER = 3;

    /**
     * Holds the payload of whichever case is set. Its runtime type must match logCase_, because
     * the getters, computeSerializedSize and writeTo cast it based on that number alone.
     */
    private Object log_;

    /**
     * 0 means no payload; 1, 2 and 3 mean real-show, action and keyword real-show, matching their
     * field numbers.
     */
    private int logCase_ = 0;

    /**
     * 搜索的行为日志
     */
    public SearchActionLog getActionLog() {
      // Returns null, not an exception, when no payload or a different payload is set. For
      // example, after setRealShowLog this returns null.
      if (logCase_ == 2) {
        return (SearchActionLog) log_;
      }
      return null;
    }

    public SearchKeywordRealShowLog getKeywordRealShowLog() {
      if (logCase_ == 3) {
        return (SearchKeywordRealShowLog) log_;
      }
      return null;
    }

    /**
     * Lets a caller branch once instead of calling each has method. For example, after
     * setKeywordRealShowLog it returns 3, and after clear it returns 0.
     */
    public int getLogCase() {
      return this.logCase_;
    }

    /**
     * 真实展现日志
     */
    public SearchRealShowLog getRealShowLog() {
      if (logCase_ == 1) {
        return (SearchRealShowLog) log_;
      }
      return null;
    }

    public boolean hasActionLog() {
      return this.logCase_ == 2;
    }

    public boolean hasKeywordRealShowLog() {
      return this.logCase_ == 3;
    }

    public boolean hasRealShowLog() {
      return this.logCase_ == 1;
    }

    public SearchClientLog() {
      clear();
    }

    /**
     * Besides dropping the payload, sets cachedSize to -1 so the next size request recomputes
     * instead of reusing a stale value.
     */
    public SearchClientLog clear() {
      clearLog();
      cachedSize = -1;
      return this;
    }

    /**
     * Resets only the payload and its case, without touching cachedSize.
     */
    public SearchClientLog clearLog() {
      logCase_ = 0;
      log_ = null;
      return this;
    }

    @Override
    protected int computeSerializedSize() {
      // Starts from what the base class contributes, then adds the tagged, length-prefixed size of
      // the single set payload. The case checks are mutually exclusive, so at most one branch adds
      // anything, and none does when logCase_ is 0.
      int size = super.computeSerializedSize();
      if (this.logCase_ == 1) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, (SearchRealShowLog) this.log_);
      }
      if (this.logCase_ == 2) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, (SearchActionLog) this.log_);
      }
      if (this.logCase_ == 3) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, (SearchKeywordRealShowLog) this.log_);
      }
      return size;
    }

    @Override
    public SearchClientLog mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // readTag yields 0 at end of input. Otherwise the tag is the field number shifted left by
        // three, combined with the wire type.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Skips a field this class does not know. A false result means an end-group tag was
            // read, which ends this message.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 with the length-delimited wire type. If case 1 is already set,
          // readMessage merges into the existing payload. Otherwise a fresh object replaces
          // whatever other payload was held, so when several cases appear in one stream the last
          // one read wins.
          case 10: {
            if (this.logCase_ != 1) {
              this.log_ = new SearchRealShowLog();
            }
            input.readMessage((SearchRealShowLog) this.log_);
            this.logCase_ = 1;
            break;
          }
          // Tag 18 is field 2, handled the same way. Repeated action records merge into one
          // SearchActionLog instead of replacing it.
          case 18: {
            if (this.logCase_ != 2) {
              this.log_ = new SearchActionLog();
            }
            input.readMessage((SearchActionLog) this.log_);
            this.logCase_ = 2;
            break;
          }
          // Tag 26 is field 3, again merged into an existing keyword payload or started fresh.
          case 26: {
            if (this.logCase_ != 3) {
              this.log_ = new SearchKeywordRealShowLog();
            }
            input.readMessage((SearchKeywordRealShowLog) this.log_);
            this.logCase_ = 3;
            break;
          }
        }
      }
    }

    /**
     * 搜索的行为日志
     */
    public SearchClientLog setActionLog(SearchActionLog value) {
      // Rejecting null keeps log_ non-null whenever logCase_ is nonzero, which the casts in
      // writeTo rely on.
      if (value == null) {
        throw new NullPointerException();
      }
      // Setting any payload discards the previous one, whatever its case, because only one log_
      // slot exists.
      this.logCase_ = 2;
      this.log_ = value;
      return this;
    }

    public SearchClientLog setKeywordRealShowLog(SearchKeywordRealShowLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.logCase_ = 3;
      this.log_ = value;
      return this;
    }

    /**
     * 真实展现日志
     */
    public SearchClientLog setRealShowLog(SearchRealShowLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.logCase_ = 1;
      this.log_ = value;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Writes only the set payload, under its own field number. The base class then writes its
      // part.
      if (this.logCase_ == 1) {
        output.writeMessage(1, (SearchRealShowLog) this.log_);
      }
      if (this.logCase_ == 2) {
        output.writeMessage(2, (SearchActionLog) this.log_);
      }
      if (this.logCase_ == 3) {
        output.writeMessage(3, (SearchKeywordRealShowLog) this.log_);
      }
      super.writeTo(output);
    }

    /**
     * Parses into a new instance until the stream ends or an end-group tag appears, so the stream
     * must be bounded to this one message.
     */
    public static SearchClientLog parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SearchClientLog().mergeFrom(input);
    }

    /**
     * Reads the whole array as one message. Malformed bytes throw
     * InvalidProtocolBufferNanoException, not IOException.
     */
    public static SearchClientLog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SearchClientLog(), data);
    }
  }

  /**
   * 搜索结果真实展现日志
   */
  final class SearchRealShowLog extends MessageNano {
    private static volatile SearchRealShowLog[] _emptyArray;

    public static SearchRealShowLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SearchRealShowLog[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * session_id = 1;
     * 搜索会话id
     */
    public String sessionId;

    /**
     * item = 2;
     * 真实展现的搜索元素
     */
    public SearchItem[] item;

    public SearchRealShowLog() {
      clear();
    }

    public SearchRealShowLog clear() {
      // After clear, sessionId and item are never null. computeSerializedSize and writeTo depend
      // on that, since they call sessionId.equals without a null check.
      sessionId = "";
      item = SearchItem.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // An empty id counts as absent and is not written, so an empty id and an unset id serialize
      // to the same bytes.
      if (!this.sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionId);
      }
      if (this.item != null && this.item.length > 0) {
        // Null elements are skipped, both here and in writeTo, so the computed size always matches
        // the bytes written.
        for (int i = 0; i < this.item.length; i++) {
          SearchItem element = this.item[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
          }
        }
      }
      return size;
    }

    @Override
    public SearchRealShowLog mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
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
            this.sessionId = input.readString();
            break;
          }
          case 18: {
            // Counts how many consecutive records with tag 18 lie ahead, starting with the current
            // one, without consuming them. The result is therefore at least 1.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            // New items are appended after those already present. For example, with 2 existing
            // items and 3 consecutive records, newArray has length 5, the first 2 are copied, and
            // 3 are read.
            int i = this.item == null ? 0 : this.item.length;
            SearchItem[] newArray =
                new SearchItem[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.item, 0, newArray, 0, i);
            }
            // Each pass reads one item and then consumes the next identical tag counted earlier.
            // In the example, i runs over 2 and 3 here, and the last item goes to index 4 below.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new SearchItem();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new SearchItem();
            // The last item is read without calling readTag, so the outer loop's readTag picks up
            // whatever tag follows the run.
            input.readMessage(newArray[i]);
            // Replaces the field with the grown array. Repeated fields therefore accumulate across
            // merges instead of being overwritten.
            this.item = newArray;
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Fields are written in field-number order, and each non-null item is written as its own
      // tagged record.
      if (!this.sessionId.equals("")) {
        output.writeString(1, this.sessionId);
      }
      if (this.item != null && this.item.length > 0) {
        for (int i = 0; i < this.item.length; i++) {
          SearchItem element = this.item[i];
          if (element != null) {
            output.writeMessage(2, element);
          }
        }
      }
      super.writeTo(output);
    }

    public static SearchRealShowLog parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SearchRealShowLog().mergeFrom(input);
    }

    public static SearchRealShowLog parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SearchRealShowLog(), data);
    }
  }

  /**
   * 搜索行为日志
   */
  final class SearchActionLog extends MessageNano {
    private static volatile SearchActionLog[] _emptyArray;

    public static SearchActionLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SearchActionLog[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * session_id = 1;
     * 搜索会话id
     */
    public String sessionId;

    /**
     * action_type = 2;
     * 搜索的行为
     */
    @SearchActionType
    public int actionType;

    /**
     * item = 3;
     * 此次行为绑定的搜索元素
     */
    public SearchItem item;

    public SearchActionLog() {
      clear();
    }

    /**
     * Resets every field to its default: empty id, action 0 and no item.
     */
    public SearchActionLog clear() {
      sessionId = "";
      actionType = 0;
      // Null stands for an absent item. computeSerializedSize and writeTo both skip the field in
      // that case.
      item = null;
      cachedSize = -1;
      return this;
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionId);
      }
      // Zero, which is UNKNOWN_SEARCH_ACTION, is the default and is not serialized. A parser
      // therefore reads it back as 0.
      if (this.actionType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.actionType);
      }
      if (this.item != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.item);
      }
      return size;
    }

    @Override
    public SearchActionLog mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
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
            this.sessionId = input.readString();
            break;
          }
          // Tag 16 is field 2 as a varint.
          case 16: {
            // Only 0 through 9 are stored. Any other number is read and dropped, and actionType
            // keeps its previous value; for example, 12 leaves it unchanged.
            int value = input.readInt32();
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
              case 9: {
                this.actionType = value;
                break;
              }
            }
            break;
          }
          case 26: {
            // An existing item is merged into rather than replaced, so two item records in one
            // stream combine their fields.
            if (this.item == null) {
              this.item = new SearchItem();
            }
            input.readMessage(this.item);
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.sessionId.equals("")) {
        output.writeString(1, this.sessionId);
      }
      if (this.actionType != 0) {
        // Written as an int32 varint under field 2, which mergeFrom reads back as tag 16.
        output.writeInt32(2, this.actionType);
      }
      if (this.item != null) {
        output.writeMessage(3, this.item);
      }
      super.writeTo(output);
    }

    public static SearchActionLog parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SearchActionLog().mergeFrom(input);
    }

    public static SearchActionLog parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SearchActionLog(), data);
    }
  }

  /**
   * Payload for case 3 of SearchClientLog: a session id, the page the search was entered from, and
   * the keywords shown.
   */
  final class SearchKeywordRealShowLog extends MessageNano {
    private static volatile SearchKeywordRealShowLog[] _emptyArray;

    public static SearchKeywordRealShowLog[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SearchKeywordRealShowLog[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * session_id = 1;
     * 搜索会话id
     */
    public String sessionId;

    /**
     * from_page = 2;
     * 从哪个地方进入的搜索页
     */
    @SearchFromPage
    public int fromPage;

    /**
     * keyword_item = 3;
     * 展示的关键词
     */
    public SearchKeywordItem[] keywordItem;

    public SearchKeywordRealShowLog() {
      clear();
    }

    /**
     * Defaults are an empty id, page 0 and the shared empty keyword array, so none of the fields
     * is ever null after clear.
     */
    public SearchKeywordRealShowLog clear() {
      sessionId = "";
      fromPage = 0;
      keywordItem = SearchKeywordItem.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionId);
      }
      // fromPage 0, UNKNOWN_PAGE, is treated as absent and adds no bytes.
      if (this.fromPage != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.fromPage);
      }
      if (this.keywordItem != null && this.keywordItem.length > 0) {
        for (int i = 0; i < this.keywordItem.length; i++) {
          SearchKeywordItem element = this.keywordItem[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
          }
        }
      }
      return size;
    }

    @Override
    public SearchKeywordRealShowLog mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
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
            this.sessionId = input.readString();
            break;
          }
          case 16: {
            int value = input.readInt32();
            // Only 0 through 5 are kept, matching the SearchFromPage constants. Other numbers
            // leave fromPage unchanged.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5: {
                this.fromPage = value;
                break;
              }
            }
            break;
          }
          case 26: {
            // Uses the same look-ahead as the item field, counting consecutive tag-26 records.
            // Keywords are appended after existing ones, and the last one is read without
            // consuming a further tag.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            int i = this.keywordItem == null ? 0 : this.keywordItem.length;
            SearchKeywordItem[] newArray =
                new SearchKeywordItem[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.keywordItem, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new SearchKeywordItem();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new SearchKeywordItem();
            input.readMessage(newArray[i]);
            // The grown array replaces the old one, keeping earlier keywords at the front.
            this.keywordItem = newArray;
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.sessionId.equals("")) {
        output.writeString(1, this.sessionId);
      }
      if (this.fromPage != 0) {
        output.writeInt32(2, this.fromPage);
      }
      // Each non-null keyword is written as a separate field-3 record. An empty or null array
      // writes nothing.
      if (this.keywordItem != null && this.keywordItem.length > 0) {
        for (int i = 0; i < this.keywordItem.length; i++) {
          SearchKeywordItem element = this.keywordItem[i];
          if (element != null) {
            output.writeMessage(3, element);
          }
        }
      }
      super.writeTo(output);
    }

    public static SearchKeywordRealShowLog parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SearchKeywordRealShowLog().mergeFrom(input);
    }

    public static SearchKeywordRealShowLog parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SearchKeywordRealShowLog(), data);
    }
  }

  /**
   * A single search element, made of a type and a string id. It is used as the repeated entries of
   * SearchRealShowLog and as the single item of SearchActionLog.
   */
  final class SearchItem extends MessageNano {
    private static volatile SearchItem[] _emptyArray;

    public static SearchItem[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SearchItem[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * type = 1;
     * 搜索元素类型
     */
    @SearchItemType
    public int type;

    /**
     * string_id = 2;
     * 搜索元素的id
     */
    public String stringId;

    public SearchItem() {
      clear();
    }

    public SearchItem clear() {
      // Type 0 is UNKNOWN_SEARCH_ITEM, which is also the default that is left out on the wire.
      type = 0;
      stringId = "";
      cachedSize = -1;
      return this;
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Non-default fields only. A default item, with type 0 and an empty id, serializes to the
      // base class's bytes alone.
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
      }
      if (!this.stringId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.stringId);
      }
      return size;
    }

    @Override
    public SearchItem mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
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
          // Tag 8 is field 1 as a varint. Only 0 through 7 are kept, so an unlisted type such as 9
          // leaves type unchanged.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7: {
                this.type = value;
                break;
              }
            }
            break;
          }
          // Tag 18 is field 2 with the length-delimited wire type, read as a string.
          case 18: {
            this.stringId = input.readString();
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Writes type, then stringId, in the same order and under the same conditions used by
      // computeSerializedSize.
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (!this.stringId.equals("")) {
        output.writeString(2, this.stringId);
      }
      super.writeTo(output);
    }

    public static SearchItem parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SearchItem().mergeFrom(input);
    }

    public static SearchItem parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SearchItem(), data);
    }
  }

  /**
   * A single displayed keyword, used as the repeated entries of SearchKeywordRealShowLog.
   */
  final class SearchKeywordItem extends MessageNano {
    private static volatile SearchKeywordItem[] _emptyArray;

    public static SearchKeywordItem[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SearchKeywordItem[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * keyword = 1;
     * 关键词
     */
    public String keyword;

    public SearchKeywordItem() {
      clear();
    }

    public SearchKeywordItem clear() {
      // An empty keyword is the default and is not serialized, so mergeFrom leaves it empty when
      // the field is absent.
      keyword = "";
      cachedSize = -1;
      return this;
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.keyword.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.keyword);
      }
      return size;
    }

    @Override
    public SearchKeywordItem mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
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
          // Tag 10 is field 1 with the length-delimited wire type. A later keyword record
          // overwrites an earlier one.
          case 10: {
            this.keyword = input.readString();
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!this.keyword.equals("")) {
        output.writeString(1, this.keyword);
      }
      super.writeTo(output);
    }

    public static SearchKeywordItem parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SearchKeywordItem().mergeFrom(input);
    }

    /**
     * Parses a complete byte array into a new instance. Malformed input throws
     * InvalidProtocolBufferNanoException.
     */
    public static SearchKeywordItem parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SearchKeywordItem(), data);
    }
  }
}
