package icepick;

// Stand-in for Icepick's Bundler: the type of the per-field bundlers an X$$Icepick injector hands to
// Injector.Helper; the app's injectors register none.

public interface Bundler<T> {
}
