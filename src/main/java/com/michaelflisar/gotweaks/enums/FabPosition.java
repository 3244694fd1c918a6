/*
 * Holds two corner positions keyed by ids 0 and 1, with static helpers that convert between ids
 * and positions by scanning values().
 */
package com.michaelflisar.gotweaks.enums;

import java.util.ArrayList;

public enum FabPosition {
    TopLeft(0),
    TopRight(1);

    /**
     * Any id other than 0 or 1 throws RuntimeException.
     */
    public static FabPosition getById(int id) {
        for (int i = 0; i < values().length; i++)
            if (values()[i].getId() == id)
                return values()[i];
        throw new RuntimeException("ID not found!");
    }

    public static int getIndex(int id) {
        for (int i = 0; i < values().length; i++)
            if (values()[i].getId() == id)
                return i;
        throw new RuntimeException("ID not found!");
    }

    public static int getId(int index) {
        // An index outside 0..1 throws ArrayIndexOutOfBoundsException.
        return values()[index].getId();
    }

    public static ArrayList<Integer> getIds() {
        ArrayList<Integer> names = new ArrayList<>();
        for (int i = 0; i < values().length; i++)
            names.add(values()[i].getId());
        return names;
    }

    private int mId;

    FabPosition(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    /**
     * Prints the id, so TopRight becomes "1".
     */
    @Override
    public String toString() {
        return String.valueOf(mId);
    }
}
