package com.kuaishou.client.log.content.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ClientContent {

  /**
   * The tag package of TagClientLog.tagPackage; it carries no fields of its own, so its body on the wire is empty.
   */
  final class TagPackage extends MessageNano {

    public TagPackage() {
      clear();
    }

    public TagPackage clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public TagPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
          return this;
        }
      }
    }

    public static TagPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new TagPackage(), data);
    }
  }
}
