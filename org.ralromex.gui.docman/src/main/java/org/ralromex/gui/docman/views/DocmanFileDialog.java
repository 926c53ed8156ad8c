/*
 * A modal title-area dialog for adding or editing a document file. It shows an optional file-name
 * row with a Browse button, an optional blocked checkbox and a multi-line description, each preset
 * from the constructor. On any button press the widget values are copied into fields before the
 * dialog closes, so the getters still work after the widgets are disposed. Saving with the
 * file-name row shown keeps the dialog open until the named local file exists.
 */
package org.ralromex.gui.docman.views;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.ralromex.gui.base.preferences.IServerPreferences;

public class DocmanFileDialog extends TitleAreaDialog implements IServerPreferences
{
   private Text textFileName = null;
   private Button btnIsBlocked = null;
   private Button btnBrowse = null;
   private Text textDescription = null;

   private Button save;
   private Button cancel;

   /**
    * These fields hold the initial values, and after a button press the entered ones. When their
    * rows are hidden, fileName and isBlocked keep their initial values.
    */
   private String fileName = "";
   private boolean isBlocked = false;
   private String  description = "";

   private boolean showFileName;
   private boolean showBlocked;
   
   /**
    * DocmanFileDialog constructor
    *
    * @param parentShell
    * @param showFileName true shows the file name row
    * @param showBlocked true shows the blocked checkbox
    */
   public DocmanFileDialog(Shell parentShell, 
                           String fileName, 
                           boolean isBlocked, 
                           String description, 
                           boolean showFileName, 
                           boolean showBlocked)
   {
      super( parentShell );
      
      this.fileName = fileName;
      this.isBlocked = isBlocked;
      this.description = description;
      this.showBlocked = showBlocked;
      this.showFileName = showFileName;
   }
   
   protected Control createContents( Composite parent )
   {
      Control contents = super.createContents(parent);

      // Set the title
      setTitle( "Add/Edit file" );

      // Set the message
      setMessage( "File", IMessageProvider.NONE );
      
      return contents;
   }
   
   protected Control createDialogArea( Composite parent )
   {
      Composite composite1 = (Composite) super.createDialogArea(parent);

      // This is an inner two-column grid. Each row adds one label and one control, which keeps the
      // labels and controls paired in their columns.
      Composite composite = new Composite(composite1, SWT.NONE);

      GridLayout layout = new GridLayout(2,false);
      composite.setLayout(layout);
      composite.setLayoutData( new GridData( GridData.FILL_BOTH ));
     
      if (showFileName)
      {
         Label label1 = new Label(composite, SWT.LEFT);
         label1.setText("File name");

         // The text box and the Browse button share one grid cell through this nested composite.
         // Its zero margin keeps it aligned with the other rows.
         Composite fileNameRow = new Composite(composite, SWT.NONE);
         GridLayout layout2 = new GridLayout(2,false);
         layout2.marginWidth = 0;
         fileNameRow.setLayout(layout2);
         fileNameRow.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ));

         textFileName = new Text(fileNameRow, SWT.BORDER);
         textFileName.setLayoutData(new GridData( GridData.FILL_HORIZONTAL ));
         textFileName.setText(fileName);
         
         btnBrowse = new Button(fileNameRow, SWT.NONE);
         btnBrowse.setText("Browse...");
         btnBrowse.addSelectionListener(new SelectionAdapter()
         {
            public void widgetSelected(SelectionEvent spe)
            {
               selectFile();
            }
         });

      }
      
      if (showBlocked)
      {
         Label label2 = new Label(composite, SWT.LEFT);
         label2.setText("Is Blocked");
   
         btnIsBlocked = new Button(composite, SWT.CHECK);
         btnIsBlocked.setLayoutData(new GridData( GridData.FILL_HORIZONTAL ));
         btnIsBlocked.setSelection(isBlocked);
      }

      Label label3 = new Label(composite, SWT.LEFT);
      label3.setText("Description");

      textDescription = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
      textDescription.setLayoutData(new GridData( GridData.FILL_BOTH ));
      textDescription.setText(description);

      return composite;
   }

   protected void createButtonsForButtonBar( Composite parent )
   {
      // Save carries OK_ID and is the default button, so pressing Enter also runs the file check
      // in buttonPressed.
      save = createButton(parent, IDialogConstants.OK_ID, "Save", true);
      cancel = createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
   }
 
   protected void buttonPressed(int button)
   {
      // Widget values are read for every button, Cancel included, while the widgets still exist.
      // Callers must check the return code before using the getters.
      setReturnCode(button);

      if (showFileName)
         fileName = textFileName.getText();
      if (showBlocked)
         isBlocked = btnIsBlocked.getSelection();

      description = textDescription.getText();
      
      // Only Save with a visible file-name row checks the path. A typed name that is not on disk
      // shows "File not found" and returns without closing, so the user can correct it.
      if (button == IDialogConstants.OK_ID && showFileName)
      {
         // Make sure the file exists
         File f = new File(fileName);
         if (!f.exists())
         {
            MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "File not found");
            return;
         }
      }

      close();
      return;
	}
   
	private void selectFile()
	{
      // This opens a native file dialog. Cancelling it returns null and leaves the text box
      // unchanged.
      FileDialog fd = new FileDialog(getShell(), SWT.OPEN);

		String fname = fd.open();

		if (fname == null)
			return;
      
      textFileName.setText(fname);
	}

	public boolean isBlocked()
	{
		return isBlocked;
	}

	public String getFileName()
	{
		return fileName;
	}

   public String getDescription()
   {
      return description;
   }
}
