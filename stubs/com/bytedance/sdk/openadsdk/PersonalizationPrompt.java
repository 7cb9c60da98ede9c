// Stands in for the ad SDK's personalization prompt of a dislike (the ad service is one this
// machine lacks); the app only passes it along.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
