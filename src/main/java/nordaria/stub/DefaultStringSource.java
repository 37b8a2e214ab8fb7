/*
 * Returns one constant default string literal on every call.
 */
package nordaria.stub;

public class DefaultStringSource {

    public static String getDefaultString() {
        return "";
    }

}
