package com.almevio.bluetooth.base.pojo;

/**
 * EventBus event that every BaseActivity receives in onEvent.
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
