package com.bramerel.translate.master.ads;

/**
 * 广告事件触发器（占位类），作为 EventBus 消息载体传递广告关闭事件，本身不含任何字段
 */
public class AdPlaceholder {
}
