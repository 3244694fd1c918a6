/*
 * Lists three GPS modes, each with a fixed numeric id and a string resource for its label. The
 * static helpers convert between ids, positions in values() and display lists by linear scans.
 */
package com.michaelflisar.gotweaks.enums;

import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;

import java.util.ArrayList;

public enum AdjustGPSMode {

    Off(0, R.string.gps_mode_off),
    SaveBattery(1, R.string.gps_mode_save_battery),
    Fuill(2, R.string.gps_mode_full);

    /**
     * An unknown id, such as 5, throws RuntimeException rather than returning null.
     */
    public static AdjustGPSMode getById(int id) {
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

    /**
     * No bounds check: an index outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public static int getId(int index) {
        return values()[index].getId();
    }

    /**
     * Labels are resolved through MainApp.get(), and the order matches getIds and values().
     */
    public static ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < values().length; i++)
            names.add(MainApp.get().getString(values()[i].getNameRes()));
        return names;
    }

    public static ArrayList<Integer> getIds() {
        ArrayList<Integer> names = new ArrayList<>();
        for (int i = 0; i < values().length; i++)
            names.add(values()[i].getId());
        return names;
    }

    private int mId;
    private int mNameRes;

    AdjustGPSMode(int id, int nameRes) {
        mId = id;
        mNameRes = nameRes;
    }

    public int getId() {
        return mId;
    }

    public int getNameRes() {
        return mNameRes;
    }

    /**
     * Returns the id as text rather than the constant name, for example "1" for SaveBattery.
     */
    @Override
    public String toString() {
        return String.valueOf(mId);
    }
}
