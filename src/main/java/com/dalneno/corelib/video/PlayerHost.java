/*
 * An empty package-private class with no members or behaviour.
 */
package com.dalneno.corelib.video;

class PlayerHost {
}
