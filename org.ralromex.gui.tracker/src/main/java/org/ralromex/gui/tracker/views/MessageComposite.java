/*
 * Lays out the discussion area of a tracker item: an optional add box with a text field and a
 * button, and below it the item's messages in alternating row colors. The button posts the typed
 * text to the server through updateMessages, which then asks the ArtifactViewer to refresh its
 * messages. listMessages reads the messages the ArtifactViewer already holds and attaches its
 * inner composite below lastControl, so showAddBox must run first for the list to sit under the
 * button. The row layout depends on the isEven and isFirst fields, which each added message
 * updates.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactMessage;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.share.HTMLStringHandler;
import org.ralromex.gui.tracker.TrackerPlugin;
import org.ralromex.gui.tracker.TrackerSettings;

public class MessageComposite extends Composite {

    public ArtifactType artifactType;

    public ChangeLogContentProvider provider;

    public Artifact artifact;

    public Connection conn;

    private ArtifactViewer viewer;

    public Composite insideComposite;

    /**
     * The last control of the add box; the message list is attached 10 pixels below it.
     */
    public Control lastControl;

    private Color evenColor;

    private Color oddColor;

    private Display d;

    private RalroMexAPIWrapper instance;

    private String sess;

    private Label lastLabel = null;

    /**
     * Flips after each message so that consecutive rows alternate between the two background
     * colors.
     */
    private boolean isEven = true;

    /**
     * True until the first message is laid out; that row is pinned to the top of the inner
     * composite instead of to a previous row.
     */
    private boolean isFirst = true;

    public MessageComposite(Composite parent, Connection conn,
            Artifact artifact, ArtifactType artifactType, ArtifactViewer viewer) {
        super(parent, SWT.NONE);
        this.conn = conn;

        this.artifact = artifact;

        this.artifactType = artifactType;

        this.viewer = viewer;

        this.setLayout(new FormLayout());

    }

    /**
     * Sends the text as a new message for this artifact using a fresh session, then lets the
     * ArtifactViewer reload the messages. If any step fails, a dialog shows the exception text,
     * and the refresh is skipped when the send itself fails.
     */
    public void updateMessages(String text) {
        try {
            conn.openConnection();
            instance = conn.getConnection();
            sess = conn.getSession();
            instance.addArtifactMessage(sess, this.artifactType.getGroup_id(),
                    this.artifactType.getGroup_artifact_id(), this.artifact
                            .getArtifact_id(), text);
            viewer.refreshMessages();

            this.layout();
        } catch (Exception e) {
            MessageDialog.openInformation(getShell(), "Error with RalroMex server", e.toString());
            e.printStackTrace();
        }

    }

    public void showAddBox() {

        final Label lblAddMessage = new Label(this, SWT.NONE);
        FormData fdL = new FormData();
        fdL.top = new FormAttachment(0, 5);
        fdL.left = new FormAttachment(0, 6);
        lblAddMessage.setText("Add new Tracker Item Message:");
        lblAddMessage.setLayoutData(fdL);
        final Text txt = new Text(this, SWT.MULTI | SWT.BORDER);
        FormData fd = new FormData();
        fd.top = new FormAttachment(lblAddMessage, 5);
        fd.left = new FormAttachment(0, 5);
        fd.height = 50;
        fd.width = 330;
        txt.setLayoutData(fd);

        Button button = new Button(this, SWT.FLAT);
        ImageDescriptor addImage = TrackerPlugin
                .getImageDescriptor("/icons/AddMessage.png");
        button.setImage(addImage.createImage());
        // The button image is created here and disposed together with the button, so each
        // showAddBox call owns one image.
        button.addDisposeListener(e -> button.getImage().dispose());
        FormData bd = new FormData();
        bd.top = new FormAttachment(txt, 5);
        bd.left = new FormAttachment(0, 125);
        button.setLayoutData(bd);
        button.addMouseListener(new MouseListener() {
            public void mouseDoubleClick(MouseEvent e) {
                // do nothing

            }

            public void mouseDown(MouseEvent e) {
                // do nothing

            }

            public void mouseUp(MouseEvent e) {
                // The message is sent on mouse release with the text as it stands; the text field
                // is not cleared here.
                MessageComposite.this.updateMessages(txt.getText());

            }
        });
        lastControl = button;
        this.layout();
    }

    public void listMessages() {

        insideComposite = new Composite(this, SWT.NONE);

        d = this.getDisplay();

        // The row colors are tied to the inner composite and disposed with it; the local copies
        // give the lambda fixed references to capture.
        evenColor = new Color(d, 245, 247, 249);
        oddColor = new Color(d, 236, 239, 242);
        Color even = evenColor, odd = oddColor;
        insideComposite.addDisposeListener(e -> { even.dispose(); odd.dispose(); });

        FormData formData = new FormData();
        formData.top = new FormAttachment(lastControl, 10);
        formData.left = new FormAttachment(0, 0);
        formData.right = new FormAttachment(100, 0);
        insideComposite.setLayoutData(formData);
        insideComposite.setLayout(new FormLayout());

        conn.openConnection();

        // The messages come from the ArtifactViewer, not from a server call here, so they must be
        // loaded there before this runs.
        ArtifactMessage[] messages = viewer.messages;

        try {

            // An empty array shows a single placeholder label instead of rows.
            if (messages.length == 0) {
                buildLabel(lastControl, "No Messages Were Found");

            } else {
                // Each row is attached under the message label returned for the previous row; e.g.
                // row 2's date label sits 10 pixels below row 1's message.
                for (int i = 0; i < messages.length; i++) {
                    lastLabel = addMessage(messages[i], lastLabel);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.layout();

    }

    /**
     * Builds a label that allows for some one line descriptions
     */
    private Label buildLabel(Control topAttach, String text) {
        // With no control to attach to, the label sits 10 pixels from the top of the inner
        // composite.
        FormData fd = new FormData();
        if (topAttach == null) {
            fd.top = new FormAttachment(0, 10);
        } else {
            fd.top = new FormAttachment(topAttach, 10);
        }
        fd.left = new FormAttachment(0, 10);
        Label lbl = new Label(insideComposite, SWT.NONE);
        lbl.setText(text);
        lbl.setLayoutData(fd);
        return lbl;
    }

    /**
     * Adds one message as three stacked labels (date, then user, then body) and returns the body
     * label as the anchor for the next message; each call creates two fonts, which are disposed
     * with the date and body labels.
     */
    private Label addMessage(ArtifactMessage am, Label above) throws Exception {

        Label msgLabel = new Label(insideComposite, SWT.WRAP);
        Label dateLabel = new Label(insideComposite, SWT.WRAP);
        Label userLabel = new Label(insideComposite, SWT.WRAP);

        FontData fontData = new FontData("Arial", 8, SWT.BOLD);
        FontData messageFontData = new FontData("Arial", 9, SWT.NORMAL);

        Font metaFont = new Font(d, fontData);
        Font messageFont = new Font(d, messageFontData);

        dateLabel.setFont(metaFont);
        userLabel.setFont(metaFont);
        msgLabel.setFont(messageFont);
        dateLabel.addDisposeListener(e -> metaFont.dispose());
        msgLabel.addDisposeListener(e -> messageFont.dispose());

        msgLabel.setText(HTMLStringHandler.decodeString(am.getBody()));

        int userId = am.getUser_id();
        String userName = "";
        // User id 100 is shown as Nobody without a lookup; any other id is resolved through the
        // viewer's user content provider.
        if (userId == 100) {
            userName = "Nobody";
        } else {
            userName = viewer.userContentProvider.forceGetUserName(userId);
        }

        String dateString = TrackerSettings.getDateTime(am.getAdddate());
        dateLabel.setText(dateString);
        userLabel.setText(userName);

        if (isEven) {
            msgLabel.setBackground(evenColor);
            dateLabel.setBackground(evenColor);
            userLabel.setBackground(evenColor);
        } else {
            msgLabel.setBackground(oddColor);
            dateLabel.setBackground(oddColor);
            userLabel.setBackground(oddColor);
        }

        FormData msgLayoutData = new FormData();
        FormData dateLayoutData = new FormData();
        FormData userLayoutData = new FormData();

        dateLayoutData.left = new FormAttachment(0, 5);
        dateLayoutData.right = new FormAttachment(100, -5);
        dateLayoutData.width = 400;

        userLayoutData.left = new FormAttachment(0, 5);
        userLayoutData.top = new FormAttachment(dateLabel, 0);
        userLayoutData.right = new FormAttachment(100, -5);
        userLayoutData.width = 400;

        msgLayoutData.left = new FormAttachment(0, 5);
        msgLayoutData.right = new FormAttachment(100, -5);
        msgLayoutData.width = 400;

        if (isFirst) {
            isFirst = false;
            dateLayoutData.top = new FormAttachment(0, 5);
        } else {
            dateLayoutData.top = new FormAttachment(above, 10);
        }

        msgLayoutData.top = new FormAttachment(userLabel, 0);

        msgLabel.setLayoutData(msgLayoutData);
        dateLabel.setLayoutData(dateLayoutData);
        userLabel.setLayoutData(userLayoutData);

        if (isEven) {
            isEven = false;
        } else {
            isEven = true;
        }

        return msgLabel;

    }

}
