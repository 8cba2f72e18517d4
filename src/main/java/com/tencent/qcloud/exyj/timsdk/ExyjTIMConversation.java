/*
 * Declares a public class with no fields or methods.
 */
package com.tencent.qcloud.exyj.timsdk;

public class ExyjTIMConversation {
}
