/*
 * A dialog fragment that shows the app changelog in a material dialog with a single OK button.
 * When it is created with a non-negative version, it watches the changelog adapter for inserted
 * rows. It then cuts off the rows for that version and older, by reaching into the adapter's
 * private item list through reflection and notifying the adapter of the removal.
 */
package com.michaelflisar.gotweaks.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.baseClasses.BaseDialogFragment;
import com.michaelflisar.androknife2.utils.ChangelogUtils;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.swissarmy.logging.L;

import it.gmariotti.changelibs.library.internal.ChangeLogRecyclerViewAdapter;
import it.gmariotti.changelibs.library.internal.ChangeLogRow;
import it.gmariotti.changelibs.library.view.ChangeLogRecyclerView;

import java.lang.reflect.Field;
import java.util.List;

public class ChangelogDialog extends BaseDialogFragment {

    /**
     * A negative version turns off trimming and shows the whole changelog.
     */
    public static ChangelogDialog create(int startVersionExclusive) {
        ChangelogDialog dlg = new ChangelogDialog();

        Bundle args = new Bundle();
        args.putInt("startVersionExclusive", startVersionExclusive);
        dlg.setArguments(args);

        return dlg;
    }

    @Override
    public Dialog onHandleCreateDialog(Bundle savedInstanceState) {

        final int startVersionExclusive = getArguments().getInt("startVersionExclusive");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ChangeLogRecyclerView chgList = (ChangeLogRecyclerView) inflater.inflate(R.layout.dialog_changelog, null);

        Dialog dialog = new MaterialDialog.Builder(getActivity())
                .title(ChangelogUtils.getChangelogTitle(getActivity()))
                .customView(chgList, false)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dismiss();
                    }
                })
                .cancelable(true)
                .autoDismiss(false)
                .build();

        if (startVersionExclusive >= 0)
            ((ChangeLogRecyclerViewAdapter) chgList.getAdapter()).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    checkAdapter(chgList, startVersionExclusive);
                }
            });

        return dialog;
    }

    // removes all changelog entries of versions up to startVersionExclusive, starting with their header
    private void checkAdapter(ChangeLogRecyclerView listView, int startVersionExclusive) {
        ChangeLogRecyclerViewAdapter adapter = (ChangeLogRecyclerViewAdapter) listView.getAdapter();

        try {
            // The adapter's list is private, so it is read reflectively. If the field cannot be
            // found or read, the error is logged and the list stays as it is.
            Field fieldItems = ChangeLogRecyclerViewAdapter.class.getDeclaredField("items");
            fieldItems.setAccessible(true);

            int firstElementToDeleteIndex = -1;
            List<ChangeLogRow> items = (List<ChangeLogRow>) fieldItems.get(adapter);
            boolean foundFirstHeader = false;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isHeader())
                    foundFirstHeader = true;
                else if (foundFirstHeader) {
                    // For example, with a start of 4 and rows [H5, R5, H4, R4, R3], the row R4 at
                    // index 3 matches. Index 2, the H4 before it, becomes the first index to
                    // delete.
                    if (items.get(i).getVersionCode() <= startVersionExclusive) {
                        firstElementToDeleteIndex = i - 1;
                        break;
                    }
                }
            }

            if (firstElementToDeleteIndex != -1) {
                // The count is taken before removing, while the size is still the original size.
                // In the example, it is 5 - 2 = 3.
                int count = items.size() - firstElementToDeleteIndex;
                // Removing from the end leaves the indices still to be removed unchanged, and the
                // tail from the first index to the end is cleared.
                for (int i = items.size() - 1; i >= firstElementToDeleteIndex; i--)
                    items.remove(i);
                adapter.notifyItemRangeRemoved(firstElementToDeleteIndex, count);
            }
        } catch (NoSuchFieldException e) {
            L.e(this, e);
        } catch (IllegalAccessException e) {
            L.e(this, e);
        }
    }
}
