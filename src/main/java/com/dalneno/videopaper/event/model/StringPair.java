/*
 * Mutable key/value pair of strings with public fields and no behavior.
 */
package com.dalneno.videopaper.event.model;

public class StringPair {

    public String key;

    public String value;

}
