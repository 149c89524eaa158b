package com.peltevan.presenter.model.user;

/**
 * The order that MTSDKCallback.onBuy reports.
 */
public class OrderInfo {
}
