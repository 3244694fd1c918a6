package icepick;

// Stand-in for Icepick's Injector: Object is the base of the X$$Icepick injectors, Helper reads and
// writes their fields in the bundle under the injector's key prefix plus the field name.

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

public class Injector {

    public static class Object<T> extends Injector {

        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    public static class Helper {

        private final String mKeyPrefix;

        public Helper(String keyPrefix, Map<String, Bundler<?>> bundlers) {
            mKeyPrefix = keyPrefix;
        }

        public void putSerializable(Bundle state, String name, Serializable value) {
            state.putSerializable(mKeyPrefix + name, value);
        }

        public Serializable getSerializable(Bundle state, String name) {
            return state.getSerializable(mKeyPrefix + name);
        }

        // A null value leaves the key out, so getBoxedInt reads null back.
        public void putBoxedInt(Bundle state, String name, Integer value) {
            if (value != null)
                state.putInt(mKeyPrefix + name, value);
        }

        public Integer getBoxedInt(Bundle state, String name) {
            String key = mKeyPrefix + name;
            return state.containsKey(key) ? state.getInt(key) : null;
        }

        public void putBoolean(Bundle state, String name, boolean value) {
            state.putBoolean(mKeyPrefix + name, value);
        }

        public boolean getBoolean(Bundle state, String name) {
            return state.getBoolean(mKeyPrefix + name);
        }
    }
}
