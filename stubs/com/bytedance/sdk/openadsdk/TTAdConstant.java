// Stands in for the ad SDK's constants (the ad service is one this machine lacks).
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
}
