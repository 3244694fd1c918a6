package com.michaelflisar.androknife2.enums;

/**
 * An enum with a stable id (the value to persist) and a name resource.
 */
public interface IEnumWithName<T>
{
    int getId();

    int getNameRes();
}
