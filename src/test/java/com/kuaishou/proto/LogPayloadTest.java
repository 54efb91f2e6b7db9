/*
 * Round-trips nano protobuf messages through MessageNano.toByteArray and then parseFrom or
 * mergeFrom, and compares fields after decoding; no Android runtime is used. The last test also
 * writes the packed wire form by hand with CodedOutputByteBufferNano, to show that decoding
 * accepts it as well as what the encoder itself writes.
 */
package com.kuaishou.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.ds.sdk.proto.nano.DSNewsPullAggrDataLog;
import com.kuaishou.ds.sdk.proto.nano.DSNewsRealShowLog;
import com.kuaishou.proto.ds.nano.ClickBTNAction;
import com.kuaishou.protobuf.music.nano.MusicClientLogProto;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The log payload messages: encode and decode, with oneofs, repeated messages and packed fields. */
public class LogPayloadTest {

    @Test
    public void oneofKeepsTheCaseThatWasSet() throws Exception {
        MusicClientLogProto.MusicClientLog log = new MusicClientLogProto.MusicClientLog();
        MusicClientLogProto.MusicActionLog action = new MusicClientLogProto.MusicActionLog();
        action.actionType = 3;
        action.sessionId = "s1";
        // Setting the oneof through its setter records the case, which comes back after decoding
        // as getLogCase equal to RECO_ACTION_FIELD_NUMBER.
        log.setRecoAction(action);
        log.businessType = 1;

        MusicClientLogProto.MusicClientLog back = MusicClientLogProto.MusicClientLog.parseFrom(MessageNano.toByteArray(log));
        assertEquals(MusicClientLogProto.MusicClientLog.RECO_ACTION_FIELD_NUMBER, back.getLogCase());
        assertTrue(back.hasRecoAction());
        assertFalse(back.hasSearchAction());
        assertEquals("s1", back.getRecoAction().sessionId);
        assertEquals(3, back.getRecoAction().actionType);
        assertEquals(1, back.businessType);
    }

    @Test
    public void repeatedMessagesRoundTrip() throws Exception {
        DSNewsRealShowLog log = new DSNewsRealShowLog();
        log.sessionId = "session";
        log.userId = "u1";
        // Two default messages are still two elements: each is written as a tag with a zero
        // length, so the decoded array has length 2.
        log.item = new DSNewsPullAggrDataLog[]{new DSNewsPullAggrDataLog(), new DSNewsPullAggrDataLog()};

        // Merging into a fresh instance gives the same result as parsing the bytes.
        DSNewsRealShowLog back = MessageNano.mergeFrom(new DSNewsRealShowLog(), MessageNano.toByteArray(log));
        assertEquals("session", back.sessionId);
        assertEquals("u1", back.userId);
        assertEquals(2, back.item.length);
    }

    @Test
    public void packedAndUnpackedRepeatedFieldsBothDecode() throws Exception {
        ClickBTNAction action = new ClickBTNAction();
        action.elementName = "buy";
        // 1 takes one varint byte, 300 takes two and 70000 takes three; the round trip uses
        // whatever form the generated encoder writes.
        action.clickListParams = new long[]{1, 300, 70000};
        ClickBTNAction unpacked = MessageNano.mergeFrom(new ClickBTNAction(), MessageNano.toByteArray(action));
        assertEquals("buy", unpacked.elementName);
        assertArrayEquals(new long[]{1, 300, 70000}, unpacked.clickListParams);

        // 32 bytes is more than enough, since tag, length and the two values need only 1 + 1 + 1 +
        // 2 = 5.
        byte[] packed = new byte[32];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(packed);
        // 18 is field number 2 shifted left by 3, ORed with wire type 2 (length-delimited), which
        // is the form a packed repeated field takes.
        out.writeRawVarint32(18);
        // The packed length is the sum of the values' varint sizes: 1 + 2 = 3 bytes.
        out.writeRawVarint32(CodedOutputByteBufferNano.computeRawVarint64Size(1)
                + CodedOutputByteBufferNano.computeRawVarint64Size(300));
        out.writeRawVarint64(1);
        out.writeRawVarint64(300);
        // spaceLeft is the unused part of the buffer, so 32 − 27 = 5 bytes are kept.
        byte[] bytes = java.util.Arrays.copyOf(packed, packed.length - out.spaceLeft());
        ClickBTNAction fromPacked = MessageNano.mergeFrom(new ClickBTNAction(), bytes);
        assertArrayEquals(new long[]{1, 300}, fromPacked.clickListParams);
    }
}
