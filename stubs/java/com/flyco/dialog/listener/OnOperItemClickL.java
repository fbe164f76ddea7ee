// Stand-in for com.flyco.dialog's OnOperItemClickL (FlycoDialog), which no registry serves here: only the members qfsdfx calls.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
