package com.brinefen.keyboard.entity;

/**
 * One theme of the quick-response online list.
 */
public class QROnlineItemInfo {
}
