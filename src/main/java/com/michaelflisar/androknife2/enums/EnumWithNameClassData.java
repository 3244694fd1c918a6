package com.michaelflisar.androknife2.enums;

/**
 * Holds the id and name resource of an IEnumWithName constant; the enum delegates to it.
 */
public class EnumWithNameClassData<T>
{
    private int mId;
    private int mNameRes;

    public EnumWithNameClassData(int id, int nameRes)
    {
        mId = id;
        mNameRes = nameRes;
    }

    public int getId()
    {
        return mId;
    }

    public int getNameRes()
    {
        return mNameRes;
    }

    @Override
    public String toString()
    {
        return String.valueOf(mId);
    }
}
