package com.evdarix.lib.pdfreader.ui;

/**
 * Receives the reader's page changes.
 */
public interface PageListener {
}
