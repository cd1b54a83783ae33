/*
 * Shows each Client in the list by name, red with white text when selected; one label is reused
 * for every cell.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class MyRenderer extends JLabel implements ListCellRenderer
{
	public MyRenderer()
	{
		// A JLabel paints no background unless opaque, so the selection colour needs this.
		setOpaque(true);
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		if(value instanceof Client) {
			setText(((Client)value).getName());
		}
		else 
			setText("Unknown Object");
		
		setBackground(isSelected ? Color.red : Color.white);
		setForeground(isSelected ? Color.white : Color.black);
		return this;
	}
	
}
