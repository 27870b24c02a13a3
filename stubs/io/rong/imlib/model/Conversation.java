// Stand-in for the IM SDK's conversation model (io.rong.imlib.model.Conversation).
package io.rong.imlib.model;

public class Conversation {
    private ConversationType conversationType;
    private String targetId;
    private String objectName;
    private long sentTime;
    // Left out of JSON: the app logs conversations with Gson.
    private transient MessageContent latestMessage;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getObjectName() {
        return objectName;
    }

    public long getSentTime() {
        return sentTime;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(Message message) {
        this.latestMessage = message.getContent();
        this.objectName = message.getObjectName();
        this.sentTime = message.getSentTime();
    }

    /**
     * Only two conversation types are defined in this stub; the SDK's enum has more, such as
     * group, chatroom and system.
     */
    public enum ConversationType {
        PRIVATE(1, "private"),
        CUSTOMER_SERVICE(5, "customer_service");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** The type whose getName() equals name ignoring case, or null. */
        public static ConversationType fromName(String name) {
            for (ConversationType type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }
}
