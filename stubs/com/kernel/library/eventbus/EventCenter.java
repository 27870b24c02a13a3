// Stand-in for the kernel library: event posted on the EventBus, with an int code and optional data.
package com.kernel.library.eventbus;

public class EventCenter<T> {

    private final int eventCode;
    private final T data;
    private final Object data1;

    public EventCenter(int eventCode) {
        this(eventCode, null, null);
    }

    public EventCenter(int eventCode, T data) {
        this(eventCode, data, null);
    }

    public EventCenter(int eventCode, T data, Object data1) {
        this.eventCode = eventCode;
        this.data = data;
        this.data1 = data1;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }

    public Object getData1() {
        return data1;
    }
}
