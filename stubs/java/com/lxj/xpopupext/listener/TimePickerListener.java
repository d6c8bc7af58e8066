// Stand-in for the XPopup extension's time picker listener, which no registry serves.
package com.lxj.xpopupext.listener;

import android.view.View;

import java.util.Date;

public interface TimePickerListener {

    void onTimeChanged(Date date);

    void onTimeConfirm(Date date, View view);

    void onCancel();
}
