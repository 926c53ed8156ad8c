package org.ralromex.gui.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Answers every JFace dialog the code opens during a test, so none blocks the run: records
 * "title: texts" in {@link #seen}, runs the test's fill callback, then presses the button the
 * test chose (default: the dialog's default button, else its first push button).
 */
public class Dialogs {

	/** "title: label texts" of each dialog answered since the last {@link #reset()}. */
	public static final List<String> seen = new ArrayList<String>();

	private static String button;
	private static Consumer<Shell> fill;

	static void install(Display display) {
		display.addFilter(SWT.Show, e -> {
			if (e.widget instanceof Shell && e.widget.getData() instanceof Dialog)
				display.asyncExec(() -> answer((Shell) e.widget));
		});
	}

	/** Forgets what was seen and chosen: the next dialogs get their default button. */
	public static void reset() {
		seen.clear();
		button = null;
		fill = null;
	}

	/** For the next dialogs: runs fill (may be null) on the dialog's shell, then presses the button labelled label. */
	public static void answer(String label, Consumer<Shell> fill) {
		button = label;
		Dialogs.fill = fill;
	}

	/** Every control inside c. */
	public static List<Control> widgets(Composite c) {
		List<Control> all = new ArrayList<Control>();
		for (Control child : c.getChildren()) {
			all.add(child);
			if (child instanceof Composite)
				all.addAll(widgets((Composite) child));
		}
		return all;
	}

	private static void answer(Shell shell) {
		if (shell.isDisposed())
			return;
		if (fill != null)
			try {
				fill.accept(shell);
			} catch (RuntimeException | AssertionError ex) { // recorded, and the dialog still answered
				seen.add("fill failed: " + ex);
			}
		String text = shell.getText() + ":";
		Button press = shell.getDefaultButton();
		for (Control c : widgets(shell)) {
			if (c instanceof Label && ((Label) c).getText().length() > 0)
				text += " " + ((Label) c).getText();
			if (c instanceof Text && (c.getStyle() & SWT.READ_ONLY) != 0 && ((Text) c).getText().length() > 0)
				text += " " + ((Text) c).getText();
			if (c instanceof Button && (c.getStyle() & SWT.PUSH) != 0
					&& (press == null || ((Button) c).getText().replace("&", "").equals(button)))
				press = (Button) c;
		}
		seen.add(text);
		press.notifyListeners(SWT.Selection, new Event());
	}
}
