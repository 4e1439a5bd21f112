/*
 * Shows a modal, fixed-size About dialog whose texts come from the language stored in ConfigINI,
 * looked up by key through Idioma. The constructor places the labels and OK button at fixed pixel
 * positions and inserts the version string passed in by the caller. The OK button disposes the
 * dialog, and clicking the web label opens a fixed address in the system browser when the desktop
 * supports browsing.
 */
package frames;

import cylalio.java.imagenes.Imagenes;
import cylalio.java.utiles.ConfigINI;
import cylalio.java.utiles.Idioma;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class Panel_About extends JDialog
{	
	public Panel_About(final String version)
	{
		// The language is read once here, so texts do not change while the dialog is open.
		Idioma idioma = new Idioma(ConfigINI.getInstancia().getIdioma());
		
		setResizable(false);
		setModal(true);
		setIconImage(imageIco);
		// A missing "tituAbout" key shows as the text "null" rather than throwing.
		setTitle(idioma.getProperty("tituAbout") + " Device Locator");
		// Setting the minimum size also enlarges the window to 450x250, which gives callers a real
		// size to center on before pack.
		setMinimumSize(new Dimension(450, 250));		
		
		btnAceptar = new JButton(idioma.getProperty("btnOk"));
		btnAceptar.addActionListener(new BtnAceptarActionListener());
		getContentPane().setLayout(null);		
		
		getContentPane().setLayout(null);
		// All positions below are fixed pixels inside the 450-pixel-wide window.
		btnAceptar.setBounds(325, 180, 100, 25);
		
		getContentPane().add(btnAceptar);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 161, 424, 2);
		
		getContentPane().add(separator);
		
		JLabel lblTituEmail = new JLabel(idioma.getProperty("lblEmail"));
		lblTituEmail.setHorizontalAlignment(SwingConstants.CENTER);
		lblTituEmail.setBounds(26, 170, 93, 14);
		
		getContentPane().add(lblTituEmail);
		
		// The mailbox name comes from the language file and is joined to a fixed domain; this
		// label has no click listener.
		JLabel lblEmail = new JLabel("<html><a href='' style=text-decoration:none;>" + idioma.getProperty("lblEmailtxt") + "@acme.example</a></html>");	
		lblEmail.setHorizontalAlignment(SwingConstants.CENTER);
		lblEmail.setBounds(120, 170, 110, 15);
		
		getContentPane().add(lblEmail);
		
		JLabel lblWeb = new JLabel("<html><a href='' style=text-decoration:none;>www.acme.example</a></html>");
		lblWeb.setVerticalAlignment(SwingConstants.BOTTOM);
		lblWeb.setHorizontalAlignment(SwingConstants.CENTER);
		// The listener and hand cursor below make this label act as a link.
		lblWeb.addMouseListener(new LblWebMouseListener());
		lblWeb.setFont(new Font("Frutiger LT 45 Light", Font.PLAIN, 20));
		lblWeb.setBounds(55, 192, 160, 20);
		lblWeb.setCursor(new Cursor(Cursor.HAND_CURSOR));
		
		getContentPane().add(lblWeb);
		
		JLabel lblTitulo = new JLabel("Device Locator Acme");			
		lblTitulo.setFont(new Font("Frutiger LT 45 Light", Font.PLAIN, 18));		
		lblTitulo.setBounds(120, 11, 306, 20);
		
		getContentPane().add(lblTitulo);
		
		// The version text is padded with spaces on both sides.
		JLabel lblSubtitulo = new JLabel("    " + idioma.getProperty("lblVersion") + " " + version + " ");
		lblSubtitulo.setHorizontalAlignment(SwingConstants.LEFT);
		lblSubtitulo.setFont(new Font("Frutiger LT 45 Light", Font.PLAIN, 13));
		lblSubtitulo.setBounds(120, 42, 306, 14);
		
		getContentPane().add(lblSubtitulo);
		
		// HTML text lets the paragraphs wrap within the label's 314-pixel width.
		JLabel lblCuerpo = new JLabel ("<html><p>" + idioma.getProperty("lblAbout") + "</p><br>"
									  + "<p>Copyright © Acme, 2007.</p><p>"
									  + idioma.getProperty("lblDerechos") + "</p></html>");		
		lblCuerpo.setFont(new Font("Frutiger LT 45 Light", Font.PLAIN, 12));
		lblCuerpo.setBounds(120, 71, 314, 80);
		
		getContentPane().add(lblCuerpo);
		
		JLabel lblImagen = new JLabel("");
		lblImagen.setIcon(new ImageIcon(Panel_About.class.getResource("/cylalio/java/imagenes/CylalioIcon.png")));
		lblImagen.setBounds(20, 18, 64, 64);
		
		getContentPane().add(lblImagen);
	}	
	
	//===========================================================================================
	//=== Variables generales ===
	private JButton btnAceptar;
	/**
	 * Same icon resource as the main window.
	 */
	private final static Image imageIco = Toolkit.getDefaultToolkit().getImage(Imagenes.class.getResource("CylalioIcon.png"));
	
	//===========================================================================================
	//=== BUTTONS ===	
	private class BtnAceptarActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Disposing the dialog ends the modal wait in the caller.
			dispose();
		}
	}
	
	//===========================================================================================
	//=== JLabel como hipervinculo ===
	private class LblWebMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e1)
		{
			// Null when the platform has no Desktop support; URI and browser errors are swallowed,
			// so a failed open shows nothing.
			Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;							 
	            
			if ((desktop != null) && desktop.isSupported(Desktop.Action.BROWSE))
			{
				try
				{
					URI url = new URI("https://www.acme.example");
					desktop.browse(url);
				}
				catch (URISyntaxException|IOException exc) {}
			}
		}
	}
}
