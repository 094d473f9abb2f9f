/*
 * Defines a lite protocol buffer message, InteractiveLogInfo, with ten numbered fields: session
 * and event strings, an int index, two 64-bit timestamps, an int code, a data string and a cuid
 * string. It also defines a Builder for the message and an interface that both implement. Data
 * enters through the static parseFrom and parseDelimitedFrom methods, which go through PARSER into
 * the stream-reading constructor, or through a Builder whose values buildPartial or build copy
 * into a new message. Both sides record which fields are present in a bitField0_ mask, and
 * serialization writes only present fields, followed by the raw bytes of any unrecognized tags
 * kept from parsing. String fields are held as either String or ByteString and converted lazily,
 * and build throws unless every field except data is present.
 */
package ctdc.interactivelog.api.model.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class InteractiveLogProtoc {
    /**
     * Private, so the outer class is never instantiated; it only groups the nested message,
     * builder and interface.
     */
    private InteractiveLogProtoc() {
    }

    /**
     * No extensions exist for this message, so nothing is registered; a registry passed to the
     * parse overloads is only forwarded to parseUnknownField for tags the switch does not
     * recognize.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * After construction only lazy caches change: the String/ByteString slots,
     * memoizedIsInitialized and memoizedSerializedSize. Presence of each field comes from
     * bitField0_, not from the value, so a field explicitly set to 0 or "" still counts as present
     * and is written out.
     */
    public static final class InteractiveLogInfo extends GeneratedMessageLite implements InteractiveLogInfoOrBuilder {
        /**
         * Shared empty message built without the parsing or builder path; the static block below
         * fills its slots with defaults. Builder.mergeFrom compares against this exact instance by
         * reference to skip merging, and the builder's clear methods read their default strings
         * from it.
         */
        private static final InteractiveLogInfo defaultInstance = new InteractiveLogInfo(true);
        /**
         * Backs every static parse overload; parsePartialFrom builds a message straight from the
         * stream without checking required fields, and the library's parseFrom methods add the
         * required-field check on top of it.
         */
        public static Parser<InteractiveLogInfo> PARSER
                = new AbstractParser<InteractiveLogInfo>() {
            public InteractiveLogInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new InteractiveLogInfo(input, extensionRegistry);
            }
        };
        /**
         * Each field number appears on the wire in the tag (number << 3) | wireType, so field 1 as
         * length-delimited (type 2) gives tag 10 and field 4 as a varint (type 0) gives tag 32,
         * matching the switch cases in the parsing constructor.
         */
        public static final int APPSESSIONID_FIELD_NUMBER = 1;
        public static final int EVENT_FIELD_NUMBER = 2;
        public static final int EVENTSESSIONID_FIELD_NUMBER = 3;
        public static final int EVENTSESSIONINDEX_FIELD_NUMBER = 4;
        public static final int FROMEVENT_FIELD_NUMBER = 5;
        public static final int EVENTBEGINTS_FIELD_NUMBER = 6;
        public static final int EVENTENDTS_FIELD_NUMBER = 7;
        public static final int CODE_FIELD_NUMBER = 8;
        public static final int DATA_FIELD_NUMBER = 9;
        public static final int CUID_FIELD_NUMBER = 10;
        private static final long serialVersionUID = 0L;

        static {
            // Runs after defaultInstance is assigned, so its string slots hold "" instead of null;
            // without it the default instance's string getters would dereference null.
            defaultInstance.initFields();
        }

        /**
         * Raw bytes of tags the parser did not recognize, kept so writeTo can append them
         * unchanged and a re-serialized message still carries those fields.
         */
        private final ByteString unknownFields;
        /**
         * Presence mask with one bit per field at bit (fieldNumber - 1): 1 appSessionId, 2 event,
         * 4 eventSessionId, 8 eventSessionIndex, 16 fromEvent, 32 eventBeginTs, 64 eventEndTs, 128
         * code, 256 data, 512 cuid.
         */
        private int bitField0_;
        /**
         * String-valued slots hold either a String or a ByteString; the getters convert between
         * the two on demand and store the converted form back into the same slot.
         */
        private Object appSessionId_;
        private Object event_;
        private Object eventSessionId_;
        private int eventSessionIndex_;
        private Object fromEvent_;
        private long eventBeginTs_;
        private long eventEndTs_;
        private int code_;
        private Object data_;
        private Object cuid_;
        /**
         * Tri-state cache for isInitialized: -1 means not yet computed, 0 means a required field
         * is missing, 1 means every required field is present.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Byte count cached by getSerializedSize, -1 until first computed; caching holds only
         * because the message's fields and presence bits do not change after construction.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Used by Builder.buildPartial, which assigns the field slots and presence mask directly
         * after this constructor returns; only the builder's unknown fields are taken here.
         */
        private InteractiveLogInfo(GeneratedMessageLite.Builder builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Only for the shared default instance; the field slots stay null until the static
         * initializer calls initFields.
         */
        private InteractiveLogInfo(boolean noInit) {
            this.unknownFields = ByteString.EMPTY;
        }

        public static InteractiveLogInfo getDefaultInstance() {
            return defaultInstance;
        }

        public InteractiveLogInfo getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads tags until end of input (tag 0) or until parseUnknownField returns false, as it
         * does for an end-group tag. When the same field appears twice, the later value overwrites
         * the earlier one, so the last occurrence on the wire wins. Required fields are not
         * checked here; that happens in isInitialized.
         */
        private InteractiveLogInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Defaults go in first, so fields absent from the input read as "" or 0 instead of
            // null.
            this.initFields();
            // Unknown tags are re-encoded into this buffer, which becomes unknownFields once
            // parsing ends.
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2 (length-delimited); it is kept as raw
                        // bytes and decoded to a String only when a getter asks, so invalid UTF-8
                        // does not fail the parse.
                        case 10:
                            ByteString bs = input.readBytes();
                            this.bitField0_ |= 1;
                            this.appSessionId_ = bs;
                            break;
                        case 18:
                            bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.event_ = bs;
                            break;
                        case 26:
                            bs = input.readBytes();
                            this.bitField0_ |= 4;
                            this.eventSessionId_ = bs;
                            break;
                        // Tag 32 is field 4 as a varint; readInt32 keeps only the low 32 bits of
                        // the decoded value.
                        case 32:
                            this.bitField0_ |= 8;
                            this.eventSessionIndex_ = input.readInt32();
                            break;
                        case 42:
                            bs = input.readBytes();
                            this.bitField0_ |= 16;
                            this.fromEvent_ = bs;
                            break;
                        // Tags 48 and 56 are fields 6 and 7 as varints read as signed 64-bit
                        // values.
                        case 48:
                            this.bitField0_ |= 32;
                            this.eventBeginTs_ = input.readInt64();
                            break;
                        case 56:
                            this.bitField0_ |= 64;
                            this.eventEndTs_ = input.readInt64();
                            break;
                        case 64:
                            this.bitField0_ |= 128;
                            this.code_ = input.readInt32();
                            break;
                        case 74:
                            bs = input.readBytes();
                            this.bitField0_ |= 256;
                            this.data_ = bs;
                            break;
                        case 82:
                            bs = input.readBytes();
                            this.bitField0_ |= 512;
                            this.cuid_ = bs;
                            break;
                        // Any other tag goes to the unknown-fields buffer, including a known field
                        // number sent with a different wire type, since that produces a different
                        // tag; a false return ends the loop.
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message, so Builder.mergeFrom can still merge
                // whatever was read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Plain I/O failures are wrapped in the protocol exception type the parser
                // signature allows, again carrying the partial message.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                // Runs on both success and failure, so unknownFields is assigned even when the
                // exception carries a partial message.
                try {
                    unknownFieldsCodedOutput.flush();
                } catch (IOException e) {
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }

                this.makeExtensionsImmutable();
            }

        }

        public Parser<InteractiveLogInfo> getParserForType() {
            return PARSER;
        }

        /**
         * True only when bit 1 is set, meaning the field was read from the wire or copied from a
         * builder that had it set; a present empty string still returns true.
         */
        public boolean hasAppSessionId() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * On the first call the stored ByteString is decoded as UTF-8, and the String is cached
         * only when the bytes are valid UTF-8. Invalid bytes are decoded with replacement
         * characters on every call and the original bytes stay in the slot, so
         * getAppSessionIdBytes and writeTo still return them unchanged.
         */
        public String getAppSessionId() {
            Object ref = this.appSessionId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.appSessionId_ = s;
                }

                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * Reverse of the String getter: a cached String is encoded back to UTF-8 and the
         * ByteString is stored in the slot, so getSerializedSize and writeTo reuse it without
         * encoding again.
         */
        public ByteString getAppSessionIdBytes() {
            Object ref = this.appSessionId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.appSessionId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Uses the same presence check and lazy String/ByteString scheme as appSessionId, with bit
         * 2.
         */
        public boolean hasEvent() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getEvent() {
            Object ref = this.event_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.event_ = s;
                }

                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString getEventBytes() {
            Object ref = this.event_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.event_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Uses the same scheme with bit 4 for field 3.
         */
        public boolean hasEventSessionId() {
            return (this.bitField0_ & 4) == 4;
        }

        public String getEventSessionId() {
            Object ref = this.eventSessionId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.eventSessionId_ = s;
                }

                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString getEventSessionIdBytes() {
            Object ref = this.eventSessionId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.eventSessionId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Bit 8; the getter returns the stored int, which is 0 when the field never appeared, so
         * use hasEventSessionIndex to tell 0 from absent.
         */
        public boolean hasEventSessionIndex() {
            return (this.bitField0_ & 8) == 8;
        }

        public int getEventSessionIndex() {
            return this.eventSessionIndex_;
        }

        /**
         * Uses the same string scheme with bit 16 for field 5.
         */
        public boolean hasFromEvent() {
            return (this.bitField0_ & 16) == 16;
        }

        public String getFromEvent() {
            Object ref = this.fromEvent_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.fromEvent_ = s;
                }

                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString getFromEventBytes() {
            Object ref = this.fromEvent_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.fromEvent_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Bit 32; an absent timestamp reads as 0, which getEventBeginTs alone cannot tell apart
         * from a real 0.
         */
        public boolean hasEventBeginTs() {
            return (this.bitField0_ & 32) == 32;
        }

        public long getEventBeginTs() {
            return this.eventBeginTs_;
        }

        /**
         * Bit 64 for field 7; reads as 0 when absent.
         */
        public boolean hasEventEndTs() {
            return (this.bitField0_ & 64) == 64;
        }

        public long getEventEndTs() {
            return this.eventEndTs_;
        }

        /**
         * Bit 128 for field 8; reads as 0 when absent.
         */
        public boolean hasCode() {
            return (this.bitField0_ & 128) == 128;
        }

        public int getCode() {
            return this.code_;
        }

        /**
         * Bit 256; data is the one field isInitialized does not require, so a built or fully
         * checked message may lack it.
         */
        public boolean hasData() {
            return (this.bitField0_ & 256) == 256;
        }

        public String getData() {
            Object ref = this.data_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.data_ = s;
                }

                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString getDataBytes() {
            Object ref = this.data_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.data_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Bit 512 for field 10, required by isInitialized.
         */
        public boolean hasCuid() {
            return (this.bitField0_ & 512) == 512;
        }

        public String getCuid() {
            Object ref = this.cuid_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.cuid_ = s;
                }

                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString getCuidBytes() {
            Object ref = this.cuid_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.cuid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Resets every slot to its default but leaves presence bits alone, so it has to run before
         * any bit is set, as the parsing constructor and the static initializer do.
         */
        private void initFields() {
            this.appSessionId_ = "";
            this.event_ = "";
            this.eventSessionId_ = "";
            this.eventSessionIndex_ = 0;
            this.fromEvent_ = "";
            this.eventBeginTs_ = 0L;
            this.eventEndTs_ = 0L;
            this.code_ = 0;
            this.data_ = "";
            this.cuid_ = "";
        }

        /**
         * Checks the nine required fields in field order and stops at the first missing one, then
         * memoizes the result. For example, a message with every field except eventEndTs fails at
         * hasEventEndTs, stores 0, and later calls return false at once without checking again.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasAppSessionId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasEvent()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasEventSessionId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasEventSessionIndex()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasFromEvent()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasEventBeginTs()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasEventEndTs()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasCode()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasCuid()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        /**
         * Calls getSerializedSize first so the size cache is filled before any bytes are written.
         * Fields then go out in field-number order, each only if its presence bit is set, and the
         * byte getters may switch a String slot to its ByteString form along the way.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.getAppSessionIdBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.getEventBytes());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, this.getEventSessionIdBytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                // writeInt32 sign-extends negative values, so a negative index takes a ten-byte
                // varint.
                output.writeInt32(4, this.eventSessionIndex_);
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeBytes(5, this.getFromEventBytes());
            }

            if ((this.bitField0_ & 32) == 32) {
                output.writeInt64(6, this.eventBeginTs_);
            }

            if ((this.bitField0_ & 64) == 64) {
                output.writeInt64(7, this.eventEndTs_);
            }

            if ((this.bitField0_ & 128) == 128) {
                output.writeInt32(8, this.code_);
            }

            if ((this.bitField0_ & 256) == 256) {
                output.writeBytes(9, this.getDataBytes());
            }

            if ((this.bitField0_ & 512) == 512) {
                output.writeBytes(10, this.getCuidBytes());
            }

            // Unknown bytes always come after all known fields, whatever their position in the
            // original input.
            output.writeRawBytes(this.unknownFields);
        }

        /**
         * Adds up the tag and payload size of each present field plus the raw unknown bytes, then
         * memoizes the total. For example, appSessionId "ab" alone costs 1 tag byte + 1 length
         * byte + 2 data bytes = 4, and code 300 costs 1 tag byte + 2 varint bytes = 3.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.getAppSessionIdBytes());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.getEventBytes());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, this.getEventSessionIdBytes());
                }

                if ((this.bitField0_ & 8) == 8) {
                    // A negative int counts as 10 payload bytes here, matching the sign extension
                    // in writeInt32, so the size and the written bytes agree.
                    size += CodedOutputStream.computeInt32Size(4, this.eventSessionIndex_);
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeBytesSize(5, this.getFromEventBytes());
                }

                if ((this.bitField0_ & 32) == 32) {
                    size += CodedOutputStream.computeInt64Size(6, this.eventBeginTs_);
                }

                if ((this.bitField0_ & 64) == 64) {
                    size += CodedOutputStream.computeInt64Size(7, this.eventEndTs_);
                }

                if ((this.bitField0_ & 128) == 128) {
                    size += CodedOutputStream.computeInt32Size(8, this.code_);
                }

                if ((this.bitField0_ & 256) == 256) {
                    size += CodedOutputStream.computeBytesSize(9, this.getDataBytes());
                }

                if ((this.bitField0_ & 512) == 512) {
                    size += CodedOutputStream.computeBytesSize(10, this.getCuidBytes());
                }

                // Unknown bytes already include their own tags and lengths, so only their raw
                // length is added.
                size += this.unknownFields.size();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Hands Java serialization the replacement object from the base class instead of writing
         * the fields directly.
         */
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Every static parse overload delegates to PARSER, which builds the message through the
         * stream-reading constructor and then checks the required fields.
         */
        public static InteractiveLogInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static InteractiveLogInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static InteractiveLogInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static InteractiveLogInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static InteractiveLogInfo parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static InteractiveLogInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes as one message, so several
         * messages can follow each other in one stream; returns null when the stream is already at
         * its end.
         */
        public static InteractiveLogInfo parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static InteractiveLogInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static InteractiveLogInfo parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static InteractiveLogInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * A new builder starts with no presence bits set; newBuilder(prototype) and toBuilder copy
         * only the fields present in the source.
         */
        public static InteractiveLogInfo.Builder newBuilder() {
            return InteractiveLogInfo.Builder.create();
        }

        public InteractiveLogInfo.Builder newBuilderForType() {
            return newBuilder();
        }

        public static InteractiveLogInfo.Builder newBuilder(InteractiveLogInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public InteractiveLogInfo.Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Mutable counterpart using the same bit layout as the message. buildPartial passes slot
         * values to the message by reference, but String and ByteString are immutable, so later
         * setter calls on the builder replace slots without changing a message already built.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<InteractiveLogInfo, InteractiveLogInfo.Builder> implements InteractiveLogInfoOrBuilder {
            private int bitField0_;
            /**
             * Slots start at "" so the getters work before any setter is called; presence is
             * tracked only in bitField0_.
             */
            private Object appSessionId_ = "";
            private Object event_ = "";
            private Object eventSessionId_ = "";
            private int eventSessionIndex_;
            private Object fromEvent_ = "";
            private long eventBeginTs_;
            private long eventEndTs_;
            private int code_;
            private Object data_ = "";
            private Object cuid_ = "";

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            /**
             * Empty hook called from the constructor, since no field has a sub-builder to set up.
             */
            private void maybeForceBuilderInitialization() {
            }

            private static InteractiveLogInfo.Builder create() {
                return new InteractiveLogInfo.Builder();
            }

            /**
             * Each mask clears one presence bit: -2 is ~1, -3 is ~2, and so on up to -513, which
             * is ~512. After clear no field is present and every slot holds its default, on the
             * same builder instance.
             */
            public InteractiveLogInfo.Builder clear() {
                super.clear();
                this.appSessionId_ = "";
                this.bitField0_ &= -2;
                this.event_ = "";
                this.bitField0_ &= -3;
                this.eventSessionId_ = "";
                this.bitField0_ &= -5;
                this.eventSessionIndex_ = 0;
                this.bitField0_ &= -9;
                this.fromEvent_ = "";
                this.bitField0_ &= -17;
                this.eventBeginTs_ = 0L;
                this.bitField0_ &= -33;
                this.eventEndTs_ = 0L;
                this.bitField0_ &= -65;
                this.code_ = 0;
                this.bitField0_ &= -129;
                this.data_ = "";
                this.bitField0_ &= -257;
                this.cuid_ = "";
                this.bitField0_ &= -513;
                return this;
            }

            /**
             * Copies through buildPartial, not field by field, so the clone gets the same presence
             * bits and unknown fields without any required-field check.
             */
            public InteractiveLogInfo.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public InteractiveLogInfo getDefaultInstanceForType() {
                return InteractiveLogInfo.getDefaultInstance();
            }

            /**
             * Builds first and checks afterwards; if a required field is missing it throws the
             * library's uninitialized-message exception instead of returning the message.
             */
            public InteractiveLogInfo build() {
                InteractiveLogInfo result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Copies every slot whatever its presence, but carries over a presence bit only when
             * it is set. An unset field therefore keeps its builder default (0 or "") in the
             * result and its has method reports false. No required-field check runs here.
             */
            public InteractiveLogInfo buildPartial() {
                InteractiveLogInfo result = new InteractiveLogInfo(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.appSessionId_ = this.appSessionId_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.event_ = this.event_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.eventSessionId_ = this.eventSessionId_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.eventSessionIndex_ = this.eventSessionIndex_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.fromEvent_ = this.fromEvent_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.eventBeginTs_ = this.eventBeginTs_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }

                result.eventEndTs_ = this.eventEndTs_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }

                result.code_ = this.code_;
                if ((from_bitField0_ & 256) == 256) {
                    to_bitField0_ |= 256;
                }

                result.data_ = this.data_;
                if ((from_bitField0_ & 512) == 512) {
                    to_bitField0_ |= 512;
                }

                result.cuid_ = this.cuid_;
                // Assigned after all slots are copied; the message's has methods and writeTo read
                // only this mask to decide presence.
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Overwrites each field present in other and leaves the rest alone, so the last merge
             * wins per field. Presence bits are only added, never cleared, and other's unknown
             * bytes are appended after the builder's own. The default instance is skipped by
             * reference because it has no present fields and no unknown bytes.
             */
            public InteractiveLogInfo.Builder mergeFrom(InteractiveLogInfo other) {
                if (other != InteractiveLogInfo.getDefaultInstance()) {
                    if (other.hasAppSessionId()) {
                        this.bitField0_ |= 1;
                        // Copies the raw slot, String or ByteString, instead of calling the
                        // getter, so the merge does no UTF-8 conversion.
                        this.appSessionId_ = other.appSessionId_;
                    }

                    if (other.hasEvent()) {
                        this.bitField0_ |= 2;
                        this.event_ = other.event_;
                    }

                    if (other.hasEventSessionId()) {
                        this.bitField0_ |= 4;
                        this.eventSessionId_ = other.eventSessionId_;
                    }

                    if (other.hasEventSessionIndex()) {
                        // Numeric fields go through their setters, which set the same presence bit
                        // as the inline string branches do.
                        this.setEventSessionIndex(other.getEventSessionIndex());
                    }

                    if (other.hasFromEvent()) {
                        this.bitField0_ |= 16;
                        this.fromEvent_ = other.fromEvent_;
                    }

                    if (other.hasEventBeginTs()) {
                        this.setEventBeginTs(other.getEventBeginTs());
                    }

                    if (other.hasEventEndTs()) {
                        this.setEventEndTs(other.getEventEndTs());
                    }

                    if (other.hasCode()) {
                        this.setCode(other.getCode());
                    }

                    if (other.hasData()) {
                        this.bitField0_ |= 256;
                        this.data_ = other.data_;
                    }

                    if (other.hasCuid()) {
                        this.bitField0_ |= 512;
                        this.cuid_ = other.cuid_;
                    }

                    this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
                }

                return this;
            }

            /**
             * Requires the same nine fields as the message's isInitialized, with data left out,
             * but is not memoized because builder fields can still change.
             */
            public final boolean isInitialized() {
                return this.hasAppSessionId() && this.hasEvent() && this.hasEventSessionId() && this.hasEventSessionIndex() && this.hasFromEvent() && this.hasEventBeginTs() && this.hasEventEndTs() && this.hasCode() && this.hasCuid();
            }

            /**
             * Parses a partial message with no required-field check and merges it in the finally
             * block. On a malformed stream the fields read before the error are merged before the
             * exception propagates.
             */
            public InteractiveLogInfo.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                InteractiveLogInfo parsedMessage = null;

                try {
                    parsedMessage = InteractiveLogInfo.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (InteractiveLogInfo) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasAppSessionId() {
                return (this.bitField0_ & 1) == 1;
            }

            /**
             * Same lazy String/ByteString caching as the message getter, applied to the builder's
             * own slot.
             */
            public String getAppSessionId() {
                Object ref = this.appSessionId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.appSessionId_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getAppSessionIdBytes() {
                Object ref = this.appSessionId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.appSessionId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected with NullPointerException before any state changes, so a failed
             * call leaves both the presence bit and the value as they were.
             */
            public InteractiveLogInfo.Builder setAppSessionId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.appSessionId_ = value;
                    return this;
                }
            }

            /**
             * Takes the default from the shared default instance, which is "" once its static
             * initialization has run; after this, build fails until the field is set again.
             */
            public InteractiveLogInfo.Builder clearAppSessionId() {
                this.bitField0_ &= -2;
                this.appSessionId_ = InteractiveLogInfo.getDefaultInstance().getAppSessionId();
                return this;
            }

            /**
             * Stores the bytes as given without UTF-8 validation; getAppSessionId decodes them
             * later and does not cache a String when they are invalid.
             */
            public InteractiveLogInfo.Builder setAppSessionIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.appSessionId_ = value;
                    return this;
                }
            }

            public boolean hasEvent() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getEvent() {
                Object ref = this.event_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.event_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getEventBytes() {
                Object ref = this.event_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.event_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public InteractiveLogInfo.Builder setEvent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.event_ = value;
                    return this;
                }
            }

            /**
             * Clears bit 2 and restores "", so build throws until event is set again.
             */
            public InteractiveLogInfo.Builder clearEvent() {
                this.bitField0_ &= -3;
                this.event_ = InteractiveLogInfo.getDefaultInstance().getEvent();
                return this;
            }

            /**
             * Accepts any bytes; they are decoded only when getEvent is called.
             */
            public InteractiveLogInfo.Builder setEventBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.event_ = value;
                    return this;
                }
            }

            public boolean hasEventSessionId() {
                return (this.bitField0_ & 4) == 4;
            }

            public String getEventSessionId() {
                Object ref = this.eventSessionId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.eventSessionId_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getEventSessionIdBytes() {
                Object ref = this.eventSessionId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.eventSessionId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public InteractiveLogInfo.Builder setEventSessionId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.eventSessionId_ = value;
                    return this;
                }
            }

            /**
             * Clears bit 4; eventSessionId is required, so build fails until it is set again.
             */
            public InteractiveLogInfo.Builder clearEventSessionId() {
                this.bitField0_ &= -5;
                this.eventSessionId_ = InteractiveLogInfo.getDefaultInstance().getEventSessionId();
                return this;
            }

            public InteractiveLogInfo.Builder setEventSessionIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.eventSessionId_ = value;
                    return this;
                }
            }

            public boolean hasEventSessionIndex() {
                return (this.bitField0_ & 8) == 8;
            }

            public int getEventSessionIndex() {
                return this.eventSessionIndex_;
            }

            /**
             * Any int marks the field present, 0 and negatives included, so a set 0 is distinct
             * from a cleared field.
             */
            public InteractiveLogInfo.Builder setEventSessionIndex(int value) {
                this.bitField0_ |= 8;
                this.eventSessionIndex_ = value;
                return this;
            }

            public InteractiveLogInfo.Builder clearEventSessionIndex() {
                this.bitField0_ &= -9;
                this.eventSessionIndex_ = 0;
                return this;
            }

            public boolean hasFromEvent() {
                return (this.bitField0_ & 16) == 16;
            }

            public String getFromEvent() {
                Object ref = this.fromEvent_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.fromEvent_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getFromEventBytes() {
                Object ref = this.fromEvent_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.fromEvent_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public InteractiveLogInfo.Builder setFromEvent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.fromEvent_ = value;
                    return this;
                }
            }

            /**
             * Clears bit 16 and restores ""; fromEvent is required by build.
             */
            public InteractiveLogInfo.Builder clearFromEvent() {
                this.bitField0_ &= -17;
                this.fromEvent_ = InteractiveLogInfo.getDefaultInstance().getFromEvent();
                return this;
            }

            public InteractiveLogInfo.Builder setFromEventBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.fromEvent_ = value;
                    return this;
                }
            }

            public boolean hasEventBeginTs() {
                return (this.bitField0_ & 32) == 32;
            }

            public long getEventBeginTs() {
                return this.eventBeginTs_;
            }

            /**
             * Any long is accepted, and no order between eventBeginTs and eventEndTs is enforced
             * here or in isInitialized.
             */
            public InteractiveLogInfo.Builder setEventBeginTs(long value) {
                this.bitField0_ |= 32;
                this.eventBeginTs_ = value;
                return this;
            }

            public InteractiveLogInfo.Builder clearEventBeginTs() {
                this.bitField0_ &= -33;
                this.eventBeginTs_ = 0L;
                return this;
            }

            public boolean hasEventEndTs() {
                return (this.bitField0_ & 64) == 64;
            }

            public long getEventEndTs() {
                return this.eventEndTs_;
            }

            public InteractiveLogInfo.Builder setEventEndTs(long value) {
                this.bitField0_ |= 64;
                this.eventEndTs_ = value;
                return this;
            }

            /**
             * Clears bit 64 and resets the value to 0; build then fails until eventEndTs is set
             * again.
             */
            public InteractiveLogInfo.Builder clearEventEndTs() {
                this.bitField0_ &= -65;
                this.eventEndTs_ = 0L;
                return this;
            }

            public boolean hasCode() {
                return (this.bitField0_ & 128) == 128;
            }

            public int getCode() {
                return this.code_;
            }

            /**
             * Sets bit 128; any int counts as present, including 0.
             */
            public InteractiveLogInfo.Builder setCode(int value) {
                this.bitField0_ |= 128;
                this.code_ = value;
                return this;
            }

            public InteractiveLogInfo.Builder clearCode() {
                this.bitField0_ &= -129;
                this.code_ = 0;
                return this;
            }

            public boolean hasData() {
                return (this.bitField0_ & 256) == 256;
            }

            public String getData() {
                Object ref = this.data_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.data_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getDataBytes() {
                Object ref = this.data_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.data_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Sets bit 256; data is optional, so leaving it unset does not stop build.
             */
            public InteractiveLogInfo.Builder setData(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 256;
                    this.data_ = value;
                    return this;
                }
            }

            /**
             * Clearing data never makes build fail, since data is the one field not required.
             */
            public InteractiveLogInfo.Builder clearData() {
                this.bitField0_ &= -257;
                this.data_ = InteractiveLogInfo.getDefaultInstance().getData();
                return this;
            }

            public InteractiveLogInfo.Builder setDataBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 256;
                    this.data_ = value;
                    return this;
                }
            }

            public boolean hasCuid() {
                return (this.bitField0_ & 512) == 512;
            }

            public String getCuid() {
                Object ref = this.cuid_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.cuid_ = s;
                    }

                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getCuidBytes() {
                Object ref = this.cuid_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.cuid_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected before the presence bit is set, like the other string setters.
             */
            public InteractiveLogInfo.Builder setCuid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 512;
                    this.cuid_ = value;
                    return this;
                }
            }

            /**
             * Clears bit 512; cuid is required, so build throws until it is set again.
             */
            public InteractiveLogInfo.Builder clearCuid() {
                this.bitField0_ &= -513;
                this.cuid_ = InteractiveLogInfo.getDefaultInstance().getCuid();
                return this;
            }

            public InteractiveLogInfo.Builder setCuidBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 512;
                    this.cuid_ = value;
                    return this;
                }
            }
        }
    }

    /**
     * Read-only view that both the message and its Builder implement, so code can read fields from
     * either one. Each string field has a String getter and a ByteString getter over the same
     * stored value.
     */
    public interface InteractiveLogInfoOrBuilder extends MessageLiteOrBuilder {
        /**
         * Each has method reports the presence bit, which tells an absent field apart from one set
         * to "" or 0.
         */
        boolean hasAppSessionId();

        String getAppSessionId();

        ByteString getAppSessionIdBytes();

        boolean hasEvent();

        String getEvent();

        ByteString getEventBytes();

        boolean hasEventSessionId();

        String getEventSessionId();

        ByteString getEventSessionIdBytes();

        boolean hasEventSessionIndex();

        int getEventSessionIndex();

        boolean hasFromEvent();

        String getFromEvent();

        ByteString getFromEventBytes();

        boolean hasEventBeginTs();

        long getEventBeginTs();

        boolean hasEventEndTs();

        long getEventEndTs();

        boolean hasCode();

        int getCode();

        boolean hasData();

        String getData();

        ByteString getDataBytes();

        boolean hasCuid();

        String getCuid();

        ByteString getCuidBytes();
    }
}
