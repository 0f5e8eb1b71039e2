/*
 * Click handler for the append row of the import-mode dialog. It stores 3 in importMode and checks
 * only the append button, clearing the other two by hand since the buttons are unclickable.
 */
package com.lornevan.superprofile.file;

import android.view.View;
import android.widget.RadioButton;

final class ImportModeClickListener implements View.OnClickListener {
  
  private FileImportActivity activity;
  private final RadioButton allRadio;
  private final RadioButton coverRadio;
  private final RadioButton appendRadio;
  
  ImportModeClickListener(FileImportActivity activity, RadioButton allRadio, RadioButton coverRadio, RadioButton appendRadio) {
    this.activity = activity;
    this.allRadio = allRadio;
    this.coverRadio = coverRadio;
    this.appendRadio = appendRadio;
  }
  
  public final void onClick(View v) {
    activity.importMode = 3;
    allRadio.setChecked(false);
    coverRadio.setChecked(false);
    appendRadio.setChecked(true);
  }
}
