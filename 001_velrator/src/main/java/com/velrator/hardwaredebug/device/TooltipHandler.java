package com.velrator.hardwaredebug.device;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

/**
 * Manage Tooltip of Regs box
 */
public class TooltipHandler
{
	private Shell tipShell;
	private Label tipLabelText;
	private Widget tipWidget;
	private Point tipPosition;

	/**
	 * Pixel cap for the label width; longer text wraps because the label is SWT.WRAP.
	 */
	private static final int WIDTH_MAX_OF_SHELL = 500;
	/**
	 * Widgets supply their tooltip text via setData with this key; non-String data shows no
	 * tooltip.
	 */
	public static final String KEY_STRING = "TIP_TEXT";
	private static final int TIP_OFFSET_BELOW_POINTER = 16;

	/**
	 * Constructor of class
	 * Initialize shell the roots to display Tooltip
	 *
	 * @param parent
	 */
	protected TooltipHandler(Shell parent)
	{
		// ON_TOP and TOOL keep the tip above other windows without a taskbar entry.
		tipShell = new Shell(parent, SWT.ON_TOP | SWT.TOOL);
		tipShell.setLayout(new GridLayout(1, false));
		tipShell.layout(true);

		tipLabelText = new Label(tipShell, SWT.WRAP);
	}

	/**
	 * Add listener to the given control
	 *
	 * @param control
	 */
	public void activateHoverHelp(final Control control)
	{
		control.addMouseTrackListener(new MouseTrackListener()
		{
			@Override
			public void mouseHover(MouseEvent e)
			{
				mouseHoverHandle(control, e);
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				if (tipShell.isVisible())
				{
					tipShell.setVisible(false);
				}
				// Cleared so hovering the same widget again shows the tip anew.
				tipWidget = null;
			}

			@Override
			public void mouseEnter(MouseEvent e)
			{
				// Do nothing
			}
		});
	}

	/**
	 * This is called when mouse is straying on the move control
	 *
	 * @param control Trigger control
	 * @param e Mouse event
	 */
	private void mouseHoverHandle(Control control, MouseEvent e)
	{
		Point pt = new Point(e.x, e.y);
		Widget widget = e.widget;
		if(widget instanceof Tree)
		{
			Tree w = (Tree)widget;
			// For trees the tip belongs to the item under the pointer, null when over empty space.
			widget = w.getItem(pt);
		}

		// Hide TipShell if the widget is null
		if(widget == null)
		{
			tipShell.setVisible(false);
			tipWidget = null;
			return;
		}

		// Skips re-laying out while still over the same widget or item.
		if (widget == tipWidget)
		{
			return;
		}

		tipWidget = widget;
		// Stored in display coordinates because the tip shell is positioned on the display.
		tipPosition = control.toDisplay(pt);

		if (widget.getData(KEY_STRING) instanceof String)
		{
			String text = (String) widget.getData(KEY_STRING);
			if (text.isEmpty())
			{
				tipShell.setVisible(false);
			}
			else
			{
				// Measures the unwrapped text width, e.g. 320 px gives widthHint 320, 800 px is
				// capped at 500.
				GC gc = new GC(tipLabelText.getDisplay());
				int width = gc.textExtent(text).x;
				// GC holds a native resource and must be disposed right after measuring.
				gc.dispose();
				GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
				if (width < WIDTH_MAX_OF_SHELL)
				{
					data.widthHint = width;
				}
				else
				{
					data.widthHint = WIDTH_MAX_OF_SHELL;
				}
				tipLabelText.setLayoutData(data);
				tipLabelText.setText(text);
				// Packing before positioning is required because setHoverLocation uses the packed
				// size.
				tipShell.pack();
				setHoverLocation(tipShell, tipPosition);
				tipShell.setVisible(true);
			}
		}
	}

	/**
	 * Calculate the location to place the note box at suggested position
	 *
	 * @param shell This shell must have already called setSize (int, int) or pack().
	 * @param position Suggest point that tip shell will be.
	 */
	private void setHoverLocation(Shell shell, Point position)
	{
		Rectangle displayBounds = shell.getDisplay().getBounds();
		Rectangle shellBounds = shell.getBounds();
		// Clamps so the shell stays on screen: with display width 1920, shell 500 and x 1800, x
		// becomes 1420; never below 0.
		shellBounds.x = Math.max(Math.min(position.x, displayBounds.width - shellBounds.width),
				0);
		// Offset 16 px below the pointer so the tip does not cover it, then clamped to the display
		// height the same way.
		shellBounds.y = Math.max(Math.min(position.y + TIP_OFFSET_BELOW_POINTER,
				displayBounds.height - shellBounds.height), 0);
		shell.setBounds(shellBounds);
	}
}
