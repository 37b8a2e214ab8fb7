/*
 * Pairs a text with an int index in two public fields that have no checks.
 */
package nordaria.model;

public class IndexedText {
    public int index;
    public String text;
}
