/*
 * Modal dialog that shows two captioned images side by side on a black background, one panel on
 * the left and one on the right, each with panel_dim as its preferred size.
 */
package gr.elvabex.dds.exercise.exercises;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ExerciseClass_ISDI_9_ResultFrame extends JDialog {
	JPanel jPanel1 = new JPanel();
	ExerciseClass_ISDI_9_ResultPanel myPanel1;
	ExerciseClass_ISDI_9_ResultPanel myPanel2;
	Dimension dim;
	FlowLayout flowLayout1 = new FlowLayout();
	BorderLayout borderLayout1 = new BorderLayout();

	public ExerciseClass_ISDI_9_ResultFrame(Image im_to_show1,
			String txt_to_show1, Image im_to_show2, String txt_to_show2,
			Dimension panel_dim) {
		super();
		myPanel1 = new ExerciseClass_ISDI_9_ResultPanel(im_to_show1,
				txt_to_show1, panel_dim);
		myPanel2 = new ExerciseClass_ISDI_9_ResultPanel(im_to_show2,
				txt_to_show2, panel_dim);
		dim = panel_dim;
		jPanel1.setLayout(borderLayout1);
		jPanel1.setSize(dim);
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// shown, and setVisible(true) does not return until it is hidden.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setAlwaysOnTop(true);
		jPanel1.setBackground(Color.BLACK);
		// The constructor neither sets a size nor packs, so callers must size the dialog, as main
		// does with 220 by 150.
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(myPanel1, BorderLayout.WEST);
		jPanel1.add(myPanel2, BorderLayout.EAST);
		this.setResizable(false);

		this.setLocation(300, 200);
		this.setTitle("Αποτέλεσμα");
		// HIDE_ON_CLOSE keeps the dialog after it is closed, so it can be shown again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	// For tests only
	public static void main(String[] args) {
		// Builds the dialog with two blank 100 by 100 images and labels to show the layout.
		ExerciseClass_ISDI_9_ResultFrame myFrame = new ExerciseClass_ISDI_9_ResultFrame(
				new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB),
				"Image1", new BufferedImage(100, 100,
						BufferedImage.TYPE_INT_RGB), "Image2",
				new Dimension(100, 100));
		myFrame.setSize(220, 150);
		myFrame.setVisible(true);
	}

}
