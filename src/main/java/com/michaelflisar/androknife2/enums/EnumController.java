/*
 * Maps between an enum constant's stable id, its position in the values array and its display
 * name. getById and getIndex scan in array order, getId reads by position, and getNames and getIds
 * build lists in array order. With duplicate ids, getIndex(values, getId(values, i)) can return an
 * index other than i.
 */
package com.michaelflisar.androknife2.enums;

import android.content.Context;

import java.util.ArrayList;

/**
 * Static helpers over the values() of an IEnumWithName enum. Lookups by id return the first match
 * and throw for an unknown id.
 */
public class EnumController
{
    public static <T extends IEnumWithName<T>> T getById(T[] values, int id)
    {
        for (int i = 0; i < values.length; i++)
            if (values[i].getId() == id)
                return values[i];
        throw new RuntimeException("ID not found!");
    }

    public static <T extends IEnumWithName<T>> int getIndex(T[] values, int id)
    {
        for (int i = 0; i < values.length; i++)
            if (values[i].getId() == id)
                return i;
        throw new RuntimeException("ID not found!");
    }

    public static <T extends IEnumWithName<T>> int getId(T[] values, int index)
    {
        // An index outside 0..length-1 throws ArrayIndexOutOfBoundsException rather than the "ID
        // not found!" error.
        return values[index].getId();
    }

    public static <T extends IEnumWithName<T>> ArrayList<String> getNames(T[] values, Context context)
    {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < values.length; i++)
            names.add(context.getString(values[i].getNameRes()));
        return names;
    }

    public static <T extends IEnumWithName<T>> ArrayList<Integer> getIds(T[] values)
    {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < values.length; i++)
            ids.add(values[i].getId());
        return ids;
    }
}
