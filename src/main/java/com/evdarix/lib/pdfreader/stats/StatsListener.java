package com.evdarix.lib.pdfreader.stats;

/**
 * Receives the reader's reading statistics.
 */
public interface StatsListener {
}
