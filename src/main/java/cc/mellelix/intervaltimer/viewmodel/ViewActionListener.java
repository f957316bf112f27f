/*
 * Click and selection callbacks for a row, each receiving the View involved.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.view.View;

public interface ViewActionListener {
    void onRowClick(View v);

    void onEditClick(View v);

    void onDeleteClick(View v);

    void onSelect(View v);
}
