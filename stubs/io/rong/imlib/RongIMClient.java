// Stand-in for the IM SDK's client (io.rong.imlib.RongIMClient): an in-memory message store, no network.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything lives in this process only: what a user sends is kept per conversation, nothing is
 * ever received. Callbacks arrive on the main thread. The user id of a token is the text before
 * its first '@', or the whole token when it has none.
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    // user id -> conversation key -> messages / conversation
    private static final Map<String, Map<String, List<Message>>> MESSAGES = new HashMap<>();
    private static final Map<String, Map<String, Conversation>> CONVERSATIONS = new HashMap<>();
    private static final List<Runnable> OBSERVERS = new ArrayList<>();
    private static Handler mainHandler;
    private static String currentUserId;
    private static int nextMessageId = 1;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Only an empty token is rejected here, and any other text connects at once, whereas the SDK
     * checks the token with its server.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    currentUserId = null;
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                int at = token.indexOf('@');
                currentUserId = at > 0 ? token.substring(0, at) : token;
                if (callback != null) {
                    callback.onSuccess(currentUserId);
                }
            }
        });
        return INSTANCE;
    }

    /** The connected user's id, or null before a successful connect. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Registers a MessageContent type under its @MessageTag value; it must have a public (byte[]) constructor. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        // A type without @MessageTag raises IllegalArgumentException here, whereas the SDK's
        // registerMessageType declares AnnotationNotFoundException for that case.
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        try {
            type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no public (byte[]) constructor", e);
        }
        TYPES.put(tag.value(), type);
    }

    /**
     * pushContent and pushData are ignored here, whereas the SDK uses them for the push
     * notification shown to an offline recipient.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                ErrorCode error = send(message, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAttached(message);
                        }
                    }
                });
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            }
        });
    }

    /** The image stays where it is: its local Uri also becomes its remote Uri. */
    public void sendImageMessage(final Message message, String pushContent, String pushData,
                                 final SendImageMessageCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (message != null && message.getContent() instanceof ImageMessage) {
                    ImageMessage image = (ImageMessage) message.getContent();
                    image.setRemoteUri(image.getLocalUri());
                }
                ErrorCode error = send(message, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAttached(message);
                            // Progress is reported once, as 100, right after onAttached, whereas
                            // the SDK reports the upload's progress as it goes.
                            callback.onProgress(message, 100);
                        }
                    }
                });
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            }
        });
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (currentUserId == null) {
                    callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
                    return;
                }
                List<Conversation> list = new ArrayList<>();
                Map<String, Conversation> own = CONVERSATIONS.get(currentUserId);
                if (own != null) {
                    list.addAll(own.values());
                }
                Collections.sort(list, new Comparator<Conversation>() {
                    @Override
                    public int compare(Conversation a, Conversation b) {
                        return Long.compare(b.getSentTime(), a.getSentTime());
                    }
                });
                callback.onSuccess(list);
            }
        });
    }

    /** Up to count of the newest stored messages of a conversation, oldest first. */
    public void getLatestMessages(final Conversation.ConversationType type, final String targetId, final int count,
                                  final ResultCallback<List<Message>> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (currentUserId == null) {
                    callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
                    return;
                }
                List<Message> result = new ArrayList<>();
                Map<String, List<Message>> own = MESSAGES.get(currentUserId);
                List<Message> all = own == null ? null : own.get(key(type, targetId));
                if (all != null) {
                    result.addAll(all.subList(Math.max(0, all.size() - count), all.size()));
                }
                callback.onSuccess(result);
            }
        });
    }

    /** Stand-in only: run on the main thread after each stored message. */
    public static void addMessageObserver(Runnable observer) {
        OBSERVERS.add(observer);
    }

    public static void removeMessageObserver(Runnable observer) {
        OBSERVERS.remove(observer);
    }

    /** Runs on the main thread. Returns null once stored, or the error. */
    private static ErrorCode send(Message message, Runnable attached) {
        if (message == null || message.getContent() == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId())) {
            return ErrorCode.PARAMETER_ERROR;
        }
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type = tag == null ? null : TYPES.get(tag.value());
        if (type == null) {
            return ErrorCode.PARAMETER_ERROR;
        }
        if (currentUserId == null) {
            return ErrorCode.RC_NET_CHANNEL_INVALID;
        }
        message.setMessageId(nextMessageId++);
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setObjectName(tag.value());
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        attached.run();
        MessageContent copy;
        try {
            copy = type.getConstructor(byte[].class).newInstance((Object) message.getContent().encode());
        } catch (Exception e) {
            message.setSentStatus(Message.SentStatus.FAILED);
            return ErrorCode.PARAMETER_ERROR;
        }
        message.setSentStatus(Message.SentStatus.SENT);
        if ((tag.flag() & MessageTag.ISPERSISTED) != 0) {
            Message kept = Message.obtain(message.getTargetId(), message.getConversationType(), copy);
            kept.setMessageId(message.getMessageId());
            kept.setSenderUserId(currentUserId);
            kept.setMessageDirection(Message.MessageDirection.SEND);
            kept.setObjectName(tag.value());
            kept.setSentTime(message.getSentTime());
            kept.setSentStatus(Message.SentStatus.SENT);
            String key = key(message.getConversationType(), message.getTargetId());
            Map<String, List<Message>> messages = MESSAGES.get(currentUserId);
            if (messages == null) {
                messages = new HashMap<>();
                MESSAGES.put(currentUserId, messages);
            }
            List<Message> list = messages.get(key);
            if (list == null) {
                list = new ArrayList<>();
                messages.put(key, list);
            }
            list.add(kept);
            Map<String, Conversation> conversations = CONVERSATIONS.get(currentUserId);
            if (conversations == null) {
                conversations = new LinkedHashMap<>();
                CONVERSATIONS.put(currentUserId, conversations);
            }
            Conversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new Conversation(message.getConversationType(), message.getTargetId());
                conversations.put(key, conversation);
            }
            conversation.setLatestMessage(kept);
            for (Runnable observer : new ArrayList<>(OBSERVERS)) {
                observer.run();
            }
        }
        return null;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID(30001, "Not connected"),
        PARAMETER_ERROR(33003, "The parameter is wrong or the message type is not registered");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }
}
