package org.ralromex.gui.tracker.views;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;
import org.ralromex.axis.ArtifactExtraFieldsData;

/**
 * Copies the text into its extra field datum only when focus leaves the field, so text typed
 * without leaving it is not stored.
 */
class TextFocusListener implements FocusListener {
  private Text txt;
  private ArtifactExtraFieldsData extraFieldDatum;

  //I need BOTH the ArtifactExtraFieldsData and the Text, to get the data!
  public TextFocusListener(Text txt, ArtifactExtraFieldsData extraFieldDatum) {
    this.txt = txt;
    this.extraFieldDatum = extraFieldDatum;
  }

  public void focusGained(FocusEvent e) {

  }

  public void focusLost(FocusEvent e) {
    //I push the data into the ExtraFieldDatum from here....
    extraFieldDatum.setField_data(txt.getText());
  }

}
