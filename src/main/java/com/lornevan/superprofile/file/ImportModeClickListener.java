package com.lornevan.superprofile.file;

import android.view.View;
import android.widget.RadioButton;

/**
 * Append row click. Sets mode 3 and leaves append as the only checked radio, because the radios
 * are not clickable themselves.
 */
final class ImportModeClickListener implements View.OnClickListener {
  
  private FileImportActivity activity;
  private final RadioButton allRadio;
  private final RadioButton coverRadio;
  private final RadioButton appendRadio;
  
  ImportModeClickListener(FileImportActivity a, RadioButton r, RadioButton c, RadioButton rb) {
    this.activity = a;
    this.allRadio = r;
    this.coverRadio = c;
    this.appendRadio = rb;
  }
  
  public final void onClick(View v) {
    activity.importMode = 3;
    allRadio.setChecked(false);
    coverRadio.setChecked(false);
    appendRadio.setChecked(true);
  }
}
