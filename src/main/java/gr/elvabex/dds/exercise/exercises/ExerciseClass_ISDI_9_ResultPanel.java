/*
 * Panel that paints one image with a white caption above it, taking the given size as its
 * preferred size.
 */
package gr.elvabex.dds.exercise.exercises;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class ExerciseClass_ISDI_9_ResultPanel extends JPanel {
	BorderLayout borderLayout1 = new BorderLayout();
	Image image ;
	String txt ;
	Dimension dim ;
	public ExerciseClass_ISDI_9_ResultPanel(Image im, String descr, Dimension dim) {
		super();
		this.setLayout(borderLayout1);
		this.setPreferredSize(dim);
		image = im;
		txt = descr;
		this.dim = dim;		
		// paintComponent draws no background, so the panel of the dialog is painted behind it
		this.setOpaque(false);
	}
	@Override
	public void paintComponent(Graphics g) {
    // The image starts at y 15, leaving room for the caption, whose baseline is at y 12 and which
    // sits a quarter of the width from the left, e.g. x 25 for width 100.
    g.drawImage(image,  0, 15, null);
    g.setColor(Color.WHITE);
    g.drawString(txt, dim.width/4, 12);
	}

}
