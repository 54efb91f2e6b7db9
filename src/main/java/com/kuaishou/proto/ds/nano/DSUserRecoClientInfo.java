/*
 * Nano protocol-buffer message carrying a client's user, device, app, network and server context
 * in sixteen scalar fields numbered 1 to 16. userId, userRemoteIp and serverTimestamp are uint64,
 * clientId and userRemotePort are uint32, and the rest are strings. clear sets every field to zero
 * or "". writeTo and computeSerializedSize both skip fields at those defaults and must list the
 * same fields with the same numbers and types. mergeFrom maps each wire tag back to its field.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DSUserRecoClientInfo extends MessageNano {
    /**
     * Lazily created zero-length array shared by every emptyArray caller.
     */
    private static volatile DSUserRecoClientInfo[] _emptyArray;
    /* 用户id */
    public long userId;
    /* 用户ip */
    public long userRemoteIp;
    /* 设备id */
    public String deviceId;
    /* 客户端id */
    public int clientId;
    /* 用户客户端版本 */
    public String appver;
    /* 系统版本 */
    public String sysver;
    public String mod;
    /* 位置 */
    public String location;
    /* 网络 */
    public String net;
    /* ks_log_id */
    public String ksLogId;
    /* 渠道 */
    public String channel;
    /* 服务器时间戳 */
    public long serverTimestamp;
    /* 其它服务端信息 */
    public String serverInfo;
    /* 语言 */
    public String locale;
    /* 用户端口 */
    public int userRemotePort;
    public String digitalUnionId;

    public static DSUserRecoClientInfo[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new DSUserRecoClientInfo[0];
                }
            }
        }
        return _emptyArray;
    }

    public DSUserRecoClientInfo() {
        clear();
    }

    /**
     * These defaults are exactly the values that writeTo omits, so a cleared message contributes
     * no bytes of its own when serialized.
     */
    public DSUserRecoClientInfo clear() {
        userId = 0;
        userRemoteIp = 0;
        deviceId = "";
        clientId = 0;
        appver = "";
        sysver = "";
        mod = "";
        location = "";
        net = "";
        ksLogId = "";
        channel = "";
        serverTimestamp = 0;
        serverInfo = "";
        locale = "";
        userRemotePort = 0;
        digitalUnionId = "";
        // -1 forces computeSerializedSize to run again after a reset.
        cachedSize = -1;
        return this;
    }

    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        // Zero and "" are never written. On reading, an absent field keeps the value set by clear.
        if (this.userId != 0) {
            // writeUInt64 treats the long as unsigned, so a negative userId is written as a
            // 10-byte varint.
            output.writeUInt64(1, this.userId);
        }
        if (this.userRemoteIp != 0) {
            output.writeUInt64(2, this.userRemoteIp);
        }
        if (!this.deviceId.equals("")) {
            output.writeString(3, this.deviceId);
        }
        if (this.clientId != 0) {
            output.writeUInt32(4, this.clientId);
        }
        if (!this.appver.equals("")) {
            output.writeString(5, this.appver);
        }
        if (!this.sysver.equals("")) {
            output.writeString(6, this.sysver);
        }
        if (!this.mod.equals("")) {
            output.writeString(7, this.mod);
        }
        if (!this.location.equals("")) {
            output.writeString(8, this.location);
        }
        if (!this.net.equals("")) {
            output.writeString(9, this.net);
        }
        if (!this.ksLogId.equals("")) {
            output.writeString(10, this.ksLogId);
        }
        if (!this.channel.equals("")) {
            output.writeString(11, this.channel);
        }
        if (this.serverTimestamp != 0) {
            output.writeUInt64(12, this.serverTimestamp);
        }
        if (!this.serverInfo.equals("")) {
            output.writeString(13, this.serverInfo);
        }
        if (!this.locale.equals("")) {
            output.writeString(14, this.locale);
        }
        if (this.userRemotePort != 0) {
            output.writeUInt32(15, this.userRemotePort);
        }
        if (!this.digitalUnionId.equals("")) {
            output.writeString(16, this.digitalUnionId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Must mirror writeTo field for field, with the same defaults skipped and the same
        // encodings, or the computed length will not match the bytes written.
        int size = super.computeSerializedSize();
        if (this.userId != 0) {
            size += CodedOutputByteBufferNano.computeUInt64Size(1, this.userId);
        }
        if (this.userRemoteIp != 0) {
            size += CodedOutputByteBufferNano.computeUInt64Size(2, this.userRemoteIp);
        }
        if (!this.deviceId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.deviceId);
        }
        if (this.clientId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, this.clientId);
        }
        if (!this.appver.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.appver);
        }
        if (!this.sysver.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.sysver);
        }
        if (!this.mod.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.mod);
        }
        if (!this.location.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.location);
        }
        if (!this.net.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(9, this.net);
        }
        if (!this.ksLogId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(10, this.ksLogId);
        }
        if (!this.channel.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(11, this.channel);
        }
        if (this.serverTimestamp != 0) {
            size += CodedOutputByteBufferNano.computeUInt64Size(12, this.serverTimestamp);
        }
        if (!this.serverInfo.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(13, this.serverInfo);
        }
        if (!this.locale.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(14, this.locale);
        }
        if (this.userRemotePort != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(15, this.userRemotePort);
        }
        if (!this.digitalUnionId.equals("")) {
            // Returning here gives the same total as adding the size and falling through.
            return size + CodedOutputByteBufferNano.computeStringSize(16, this.digitalUnionId);
        }
        return size;
    }

    public DSUserRecoClientInfo mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Each case is fieldNumber × 8 + wireType: 8 is field 1 as a varint, 26 is field 3
            // length-delimited, and 120 = 15 × 8 + 0 is userRemotePort. When a field appears
            // twice, the later value overwrites the earlier one.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.userId = input.readUInt64();
                    break;
                case 16:
                    this.userRemoteIp = input.readUInt64();
                    break;
                case 26:
                    this.deviceId = input.readString();
                    break;
                case 32:
                    this.clientId = input.readUInt32();
                    break;
                case 42:
                    this.appver = input.readString();
                    break;
                case 50:
                    this.sysver = input.readString();
                    break;
                case 58:
                    this.mod = input.readString();
                    break;
                case 66:
                    this.location = input.readString();
                    break;
                case 74:
                    this.net = input.readString();
                    break;
                case 82:
                    this.ksLogId = input.readString();
                    break;
                case 90:
                    this.channel = input.readString();
                    break;
                case 96:
                    this.serverTimestamp = input.readUInt64();
                    break;
                case 106:
                    this.serverInfo = input.readString();
                    break;
                case 114:
                    this.locale = input.readString();
                    break;
                case 120:
                    this.userRemotePort = input.readUInt32();
                    break;
                // Field 16 gives 16 × 8 + 2 = 130, which is over 127 and so takes two bytes on the
                // wire. readTag returns the decoded value 130.
                case 130:
                    this.digitalUnionId = input.readString();
                    break;
                default:
                    // An unrecognised tag is skipped. A false result, from an end-group tag, ends
                    // parsing and returns what has been read so far.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    } else {
                        return this;
                    }
            }
        }
    }

    /**
     * Malformed bytes raise InvalidProtocolBufferNanoException.
     */
    public static DSUserRecoClientInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new DSUserRecoClientInfo(), data);
    }

    /**
     * Reads from the stream's current position until tag 0 or an end-group tag.
     */
    public static DSUserRecoClientInfo parseFrom(
            CodedInputByteBufferNano input) throws IOException {
        return new DSUserRecoClientInfo().mergeFrom(input);
    }
}
