package com.normelor.jmioon.library;

/**
 * The lucky wheel; CoinActivity only declares a field of this type.
 */
public class LuckyWheelView {
}
