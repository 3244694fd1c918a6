package com.michaelflisar.androknife2.holders;

/**
 * A mutable Integer that is null until set. increase() counts up from 0 when nothing is set.
 */
public class IntHolder
{
    private Integer mValue = null;

    public Integer get()
    {
        return mValue;
    }

    public void set(Integer value)
    {
        mValue = value;
    }

    public void increase()
    {
        mValue = mValue == null ? 1 : mValue + 1;
    }

    public void reset()
    {
        mValue = null;
    }
}
