/*
 * Class loader for a plugin dex that looks in its own dex before asking the parent, reversing the
 * usual parent-first order for the loadClass(String) overload.
 */
package com.nd.hilauncherdev.dynamic;

import dalvik.system.DexClassLoader;

public class PluginClassLoader extends DexClassLoader {
	
	public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
		super(dexPath, optimizedDirectory, librarySearchPath, parent);
	}

    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        Class<?> theClass = findLoadedClass(className);
        if (theClass == null) {
            try {
                // Searching this loader first lets a plugin class win over a same-named class from
                // the parent; a miss falls through to the normal delegated lookup.
                theClass = findClass(className);
            } catch (ClassNotFoundException e) {
                theClass = null;
            }
            if (theClass == null) {
                try {
                    theClass = super.loadClass(className);
                } catch(ClassNotFoundException e) {
                    theClass = null;
                }
            }
        }
        
        // Both lookups failing leaves null, so a fresh ClassNotFoundException is thrown without
        // the inner causes.
        if (theClass == null) {
			throw new ClassNotFoundException(className);
		}

        return theClass;
	}
}
