// Stand-in for the IM SDK's message body base class (io.rong.imlib.model.MessageContent).
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Base of every message body. A subclass carries @MessageTag, has a public no-arg constructor,
 * a public constructor taking the bytes that encode() produced, and implements Parcelable.
 * A sent message is stored as the result of that byte round trip.
 */
public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();
}
