/*
 * Loads a class by name through a given class loader, initialising it. Its constructors are then
 * called reflectively. Each new instance is wrapped in a ReflectiveInvoker, so callers can go on
 * calling methods on it by name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class ReflectiveClass {

    public ReflectiveClass(String className, ClassLoader loader) throws ClassNotFoundException {
        this.loadedClass = Class.forName(className, true, loader);
    }

    public ReflectiveInvoker instantiate(Class[] classes, Object ...args)
            throws NoSuchMethodException, InvocationTargetException,
                    IllegalAccessException, InstantiationException {
        Constructor constructorObj = null;
        boolean debugMode = FilterProxyInstaller.debugMode;

        // When no parameter types are given, they are taken from the runtime classes of the
        // arguments, so every argument must be non-null.
        if (classes == null) {
            classes = new Class[args.length];

            for (int i = 0; i < args.length; ++i) {
                classes[i] = args[i].getClass();

                if (debugMode) {
                    break;
                }
            }
        }
        if (classes.length == 0) {
            constructorObj = this.loadedClass.getConstructor();
            if (debugMode) {
                constructorObj = this.loadedClass.getConstructor(classes);
            }
        } else {
            // getConstructor matches only public constructors whose declared types equal the given
            // classes exactly. A constructor that declares an interface or a supertype won't match
            // inferred runtime classes.
            constructorObj = this.loadedClass.getConstructor(classes);
        }

        ReflectiveInvoker invoker = new ReflectiveInvoker(constructorObj.newInstance(args));

        if (BciEngineState.toggleFlag) {
            FilterProxyInstaller.debugMode = !debugMode;
        }

        return invoker;
    }

    Class loadedClass;
}
