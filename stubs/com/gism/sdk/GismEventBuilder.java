package com.gism.sdk;

/**
 * Stand-in for the Gism SDK's event builders (vendor library): one class serves as builder and built event, and an
 * event reads as its kind and values.
 */
public class GismEventBuilder {
    private final String kind;
    private boolean success;
    private String registerType;
    private float payAmount;

    private GismEventBuilder(String kind) {
        this.kind = kind;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public GismEventBuilder registerType(String registerType) {
        this.registerType = registerType;
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        this.success = success;
        return this;
    }

    public GismEventBuilder payAmount(float payAmount) {
        this.payAmount = payAmount;
        return this;
    }

    public GismEventBuilder build() {
        return this;
    }

    @Override
    public String toString() {
        return "pay".equals(kind) ? kind + " " + success + " " + payAmount : kind + " " + success + " " + registerType;
    }
}
