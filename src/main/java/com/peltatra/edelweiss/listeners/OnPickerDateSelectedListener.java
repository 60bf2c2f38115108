package com.peltatra.edelweiss.listeners;

import org.threeten.bp.LocalDate;

/**
 * Implemented by every page of the diary, which forwards each date picked in its week picker.
 */
public interface OnPickerDateSelectedListener {
    void onDateSelected(LocalDate date);
}
