/*
 * Empty abstract base type that theme classes such as ThemeConfigWriter extend.
 */
package nordaria.theme;

public abstract class ThemeBase {
}
