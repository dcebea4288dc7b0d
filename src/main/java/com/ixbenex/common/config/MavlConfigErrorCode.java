/*
 * Error codes for config calls, each with a message that toString returns instead of the constant
 * name.
 */
package com.ixbenex.common.config;

/**
 * config 调用接口时产生的错误码
 */
public enum MavlConfigErrorCode {
    NO_RESULT("No result from config"), //无获取到对应的配置数据；

    NETWORK_ERROR("Network error"), //网络无连接；

    UNSPECIFIED("Unspecified error."); //其他未知错误；


    private final String message;

    MavlConfigErrorCode(String msg) {
        this.message = msg;
    }

    @Override
    public String toString() {
        return message;
    }
}
