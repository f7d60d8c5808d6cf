package com.ei.containers.common;

/**
 * Turns a container into its text for one use (display, webservice, ...).
 */
public interface Formatter {

    /**
     * @param obj  the container to format
     * @param args options of the formatter, if any
     * @return the text, or null if obj is not of the formatter's container type
     */
    String format(Object obj, String... args);
}
