package icepick;

// Stand-in for Icepick: saves and restores a target's @State fields through the injector generated
// for its class (<class name>$$Icepick); a class without one is left alone.

import android.os.Bundle;

public class Icepick {

    public static void saveInstanceState(Object target, Bundle state) {
        Injector.Object<Object> injector = getInjector(target);
        if (injector != null)
            injector.save(target, state);
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        Injector.Object<Object> injector = getInjector(target);
        if (injector != null)
            injector.restore(target, state);
    }

    @SuppressWarnings("unchecked")
    private static Injector.Object<Object> getInjector(Object target) {
        Class<?> cls = target.getClass();
        try {
            return (Injector.Object<Object>) Class.forName(cls.getName() + "$$Icepick", true, cls.getClassLoader()).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
