package com.normelor.jmioon.library;

/**
 * An item of the lucky wheel; CoinActivity only keeps a list of them.
 */
public class LuckyItem {
}
