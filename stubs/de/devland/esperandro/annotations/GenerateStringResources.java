package de.devland.esperandro.annotations;

// Stand-in for esperandro's @GenerateStringResources (absent from the served esperandro-api 2.2.0):
// marks a preference interface whose keys would become string resources; no processor runs here,
// the app's res holds those strings.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface GenerateStringResources {
}
