/*
 * Ad kinds used as AdHelperFactory keys; NULL stands for unknown or unregistered types.
 */
package com.lanmevik.cashout.adh5;

/**
 * 广告类型
 */
public enum AdType{
    NULL,
    REWARD,
    FLOAT,
    BANNER,
    H5
}
