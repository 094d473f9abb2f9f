/*
 * Round-trips an InteractiveLogInfo protobuf message through its byte form and checks that every
 * value comes back unchanged. It also checks the presence rules: data may be left out, while a
 * message missing cuid or eventEndTs is not initialized and cannot be built.
 */
package ctdc.interactivelog.api.model.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.UninitializedMessageException;

import org.junit.Test;

public class InteractiveLogProtocTest {

    /**
     * Returns a new builder on each call, with every field set except data, so a test can clear
     * one field without affecting the others.
     */
    private static InteractiveLogProtoc.InteractiveLogInfo.Builder required() {
        return InteractiveLogProtoc.InteractiveLogInfo.newBuilder()
                .setAppSessionId("app-1")
                .setEvent("login")
                .setEventSessionId("evt-9")
                .setEventSessionIndex(3)
                .setFromEvent("start")
                .setEventBeginTs(1500000000000L)
                .setEventEndTs(1500000000250L)
                .setCode(-2)
                .setCuid("1abc");
    }

    @Test
    public void aBuiltRecordSerialisesAndParsesBack() throws Exception {
        // Non-ASCII characters in data check that the string survives the UTF-8 encoding protobuf
        // uses for string fields.
        byte[] bytes = required().setData("{\"奖励\":1}").build().toByteArray();
        InteractiveLogProtoc.InteractiveLogInfo parsed = InteractiveLogProtoc.InteractiveLogInfo.parseFrom(bytes);
        assertEquals("app-1", parsed.getAppSessionId());
        assertEquals("login", parsed.getEvent());
        assertEquals("evt-9", parsed.getEventSessionId());
        assertEquals(3, parsed.getEventSessionIndex());
        assertEquals("start", parsed.getFromEvent());
        assertEquals(1500000000000L, parsed.getEventBeginTs());
        assertEquals(1500000000250L, parsed.getEventEndTs());
        // A negative code checks that the sign survives the wire format.
        assertEquals(-2, parsed.getCode());
        assertEquals("{\"奖励\":1}", parsed.getData());
        // hasData is true here only because setData was called before build.
        assertTrue(parsed.hasData());
        assertEquals("1abc", parsed.getCuid());
    }

    @Test
    public void dataIsOptionalAndTheOtherFieldsAreRequired() throws Exception {
        InteractiveLogProtoc.InteractiveLogInfo withoutData =
                InteractiveLogProtoc.InteractiveLogInfo.parseFrom(required().build().toByteArray());
        // An optional string that was never set reports as absent and reads back as its default
        // rather than null.
        assertFalse(withoutData.hasData());
        assertEquals("", withoutData.getData());
        // isInitialized only reports the missing required field, with no exception; build() on the
        // next lines throws instead.
        assertFalse(required().clearCuid().isInitialized());
        try {
            required().clearEventEndTs().build();
            // Reached only if build() accepted the incomplete message.
            throw new AssertionError("built without eventEndTs");
        } catch (UninitializedMessageException expected) {
        }
    }
}
