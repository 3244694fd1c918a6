package com.michaelflisar.androknife2.holders;

/**
 * A mutable Boolean that is null until set.
 */
public class BooleanHolder
{
    private Boolean mValue = null;

    public Boolean get()
    {
        return mValue;
    }

    public void set(Boolean value)
    {
        mValue = value;
    }

    public void reset()
    {
        mValue = null;
    }
}
