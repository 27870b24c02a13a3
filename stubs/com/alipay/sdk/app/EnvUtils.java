// Stand-in for the payment SDK's environment switch (com.alipay.sdk.app.EnvUtils).
package com.alipay.sdk.app;

public final class EnvUtils {
    private static EnvEnum env = EnvEnum.ONLINE;

    private EnvUtils() {
    }

    public static void setEnv(EnvEnum value) {
        env = value;
    }

    public enum EnvEnum {
        ONLINE,
        SANDBOX
    }
}
