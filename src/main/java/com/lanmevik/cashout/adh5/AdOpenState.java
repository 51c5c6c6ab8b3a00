/*
 * Three-state flag where None means unset, apart from an explicit Close.
 */
package com.lanmevik.cashout.adh5;

public enum  AdOpenState {
    None,
    Close,
    Open
}
