/*
 * Empty abstract base type that PluginDetailManager extends; it declares no members.
 */
package nordaria.helper;

public abstract class PluginBase
{
}
