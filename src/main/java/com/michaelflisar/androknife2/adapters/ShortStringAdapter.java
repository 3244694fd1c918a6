/*
 * getView and getDropDownView share createView and differ only in which text of the item they
 * write into the row. Recycled rows are reused as they come. ShortStringItem is an immutable pair
 * whose toString gives the full text, so anything that calls toString on an item sees the full
 * text.
 */
package com.michaelflisar.androknife2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter: the closed spinner shows an item's short text, the drop down its full text.
 * Both rows are inflated from layoutRes, a TextView or a layout holding android.R.id.text1.
 */
public class ShortStringAdapter extends ArrayAdapter<ShortStringAdapter.ShortStringItem>
{
    private final LayoutInflater mInflater;
    private final int mLayoutRes;

    public ShortStringAdapter(Context context, int layoutRes, ArrayList<ShortStringItem> items)
    {
        // Passing layoutRes to super also sets ArrayAdapter's own drop-down resource, but both
        // overrides here ignore it and inflate mLayoutRes.
        super(context, layoutRes, items);
        mInflater = LayoutInflater.from(context);
        mLayoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return createView(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return createView(position, convertView, parent, true);
    }

    private View createView(int position, View convertView, ViewGroup parent, boolean dropDown)
    {
        View view = convertView != null ? convertView : mInflater.inflate(mLayoutRes, parent, false);
        // If the root is not a TextView, text1 must exist inside the layout; otherwise tv is null
        // and setText throws.
        TextView tv = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
        ShortStringItem item = getItem(position);
        // E.g. the item ("EN", "English") shows EN in the closed spinner and English in its
        // drop-down row.
        tv.setText(dropDown ? item.getText() : item.getShortText());
        return view;
    }

    public static class ShortStringItem
    {
        private final String mShortText;
        private final String mText;

        public ShortStringItem(String shortText, String text)
        {
            mShortText = shortText;
            mText = text;
        }

        public String getShortText()
        {
            return mShortText;
        }

        public String getText()
        {
            return mText;
        }

        @Override
        public String toString()
        {
            return mText;
        }
    }
}
