/*
 * Mutable record of a string key, a string value and an integer count.
 */
package com.dalneno.videopaper.model;

public class SimpleRecord {
    public String key;
    public String value;
    public int count;
}
