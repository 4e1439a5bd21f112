/*
 * Builds and runs the main window of a device-discovery tool. The window is fixed-size and
 * positioned by pixel coordinates, with a language toggle, a search button, an About menu and a
 * sortable table of found devices. The constructor lays out the components, applies the stored
 * language, then starts a search on a DeviceLocator. Its listener, DeviceLocatorActions, fills the
 * table and grows the window when results arrive. Each search disables the buttons and menu, and
 * only the results, no-response and port-busy callbacks enable them again. Clicks on table columns
 * 5 and 8 open a device's address in the browser or an edit dialog.
 */
package frames;

import cylalio.java.devicelocator.DeviceInfo;
import cylalio.java.devicelocator.DeviceLocator;
import cylalio.java.devicelocator.ListenerDeviceLocator;
import cylalio.java.imagenes.Imagenes;
import cylalio.java.table.MiTablaDevices;
import cylalio.java.table.TableDevice;
import cylalio.java.utiles.ConfigINI;
import cylalio.java.utiles.Idioma;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class Main extends JFrame
{	
	/**
	 * Shown in the window title and passed to the About dialog.
	 */
	private final static String VERSION = "v5.5";
	/**
	 * Loaded once from a resource next to the Imagenes class and used as the window icon.
	 */
	private final static Image   imageIco = Toolkit.getDefaultToolkit().getImage(Imagenes.class.getResource("CylalioIcon.png"));
	
	public static void main(String[] args)
	{
		// Builds and shows the frame on the Swing event thread; any exception, including from the
		// look-and-feel call, is printed and the window is then never shown.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					final Main window = new Main(null);
					 
					 //Averiguo el ancho y largo de la pantalla
					 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				        
				     //Averiguo el ancho y el largo del frame
				     Dimension frameSize = window.getSize();
			        
				     //Si el frame es mas grande que la pantalla, nos aseguramos de ajustarlo a la pantalla
			        if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
			        // After clamping, the centering below gives, for a 1920x1080 screen and the
			        // 940x400 frame, a location of (490, 340); a frame clamped to the full screen
			        // lands at (0, 0).
			        if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
			        
			        //Ubicamos el formulario en el centro de la pantalla
			        window.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
			        window.setVisible(true);
				}
				catch (Exception e) { e.printStackTrace(); }
			}
		});
	}

	//===========================================================================================
	//=== CONSTRUCTOR ===
	public Main(String[] args)
	{
		setTitle("Acme Device Locator " + VERSION);
		setIconImage(imageIco);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// main replaces this location by centering it; 940x400 is the base size that
		// dispositivosEncontrados enlarges.
		setBounds(100, 100, 940, 400);
		setResizable(false);
		
		JPanelPP = new JPanel();
		JPanelPP.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(JPanelPP);
		// With no layout manager, every child is placed by setBounds, so the pixel values below
		// must stay in step with each other and with the resizing in dispositivosEncontrados.
		JPanelPP.setLayout(null);
		
		mnbPpal = new JMenuBar();		
		mnbPpal.setFont(new Font("Segoe UI", Font.PLAIN, 12));		
		mnbPpal.setAlignmentY(0.5f);
		// Right-to-left orientation places the About menu at the right edge of the bar.
		mnbPpal.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		mnbPpal.setBounds(0, 0, 936, 25);
		
		JPanelPP.add(mnbPpal);
		
		jmnAbout = new JMenu("About...");		
		jmnAbout.setMnemonic('A');
		jmnAbout.setFont(new Font("Segoe UI", Font.PLAIN, 12));		
		jmnAbout.setHorizontalAlignment(SwingConstants.LEFT);		
		jmnAbout.setMargin(new Insets(0, 10, 0, 10));
		jmnAbout.addMenuListener(new JmnAboutMenuListener());
		
		mnbPpal.add(jmnAbout);
		
		JLabel lblImage = new JLabel("");
		lblImage.setIcon(new ImageIcon(Main.class.getResource("/cylalio/java/imagenes/top.jpg")));
		lblImage.setBounds(0, 20, 936, 69);
		
		JPanelPP.add(lblImage);
 		
		JSeparator separator = new JSeparator();
		separator.setBounds(0, 89, 936, 2);
		
		JPanelPP.add(separator);
		
		JPanelTable = new JPanel();
		JPanelTable.setBorder(new EmptyBorder(0, 0, 0, 0));
		// The table panel starts at y=137, below the button row; its height 235 is the base that
		// grows with the device count.
		JPanelTable.setBounds(0, 137, 938, 235);
		
		JPanelPP.add(JPanelTable);
		JPanelTable.setLayout(null);
		      
		jtbTablaDevice = new MiTablaDevices();
		// A model built from null shows an empty table until a search reports devices.
		jtbTablaDevice.setModel(new TableDevice(null));
		jtbTablaDevice.setSelectionBackground(SystemColor.activeCaption);
		jtbTablaDevice.setRowHeight(20);
		jtbTablaDevice.setFont(new Font("Frutiger LT 45 Light", Font.PLAIN, 13));		
		jtbTablaDevice.setGridColor(SystemColor.inactiveCaptionText);
		// Single selection matters because the mouse handler reads one selected row and column.
		jtbTablaDevice.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jtbTablaDevice.addMouseListener(new JtbTablaDeviceMouseListener());
		jtbTablaDevice.addMouseMotionListener(new JtbTablaDeviceMouseMotionListener());
		// Header clicks sort the rows; JTable.getValueAt takes view indexes, so the mouse handler
		// reads the row as it is displayed.
		jtbTablaDevice.setAutoCreateRowSorter(true);
		
		scpTable = new JScrollPane(jtbTablaDevice);
		scpTable.setBounds(-2, 0, 938, 237);
		scpTable.setBackground(SystemColor.menu);
		scpTable.setFont(new Font("Tahoma", Font.BOLD, 11));
		scpTable.setBorder(new LineBorder(new Color(255, 127, 80), 2));
		scpTable.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Columns are squeezed to the pane width instead of scrolling sideways.
		scpTable.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		JPanelTable.add(scpTable);	
		
		JSeparator separator_1 = new JSeparator();
		separator_1.setForeground(Color.GRAY);
		separator_1.setBounds(164, 112, 550, 2);
		
		JPanelPP.add(separator_1);
		
		// This text and the language button's text are placeholders that cambiarIdioma overwrites
		// a few lines below.
		btnBuscar = new JButton("Buscar Dispositivos");
		btnBuscar.setMnemonic('S');
		btnBuscar.setAlignmentX(Component.CENTER_ALIGNMENT);
		btnBuscar.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnBuscar.addActionListener(new BtnBuscarActionListener());
		btnBuscar.setBounds(724, 99, 200, 28);
		
		JPanelPP.add(btnBuscar);
		
		btnIdioma = new JButton(" Español / Inglés");		
		btnIdioma.setMnemonic('E');
		btnIdioma.setAlignmentX(Component.CENTER_ALIGNMENT);
		btnIdioma.addActionListener(new BtnIdiomaActionListener());
		btnIdioma.setMargin(new Insets(2, 2, 2, 2));
		btnIdioma.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnIdioma.setHorizontalTextPosition(SwingConstants.RIGHT);
		btnIdioma.setIcon(new ImageIcon(Main.class.getResource("/cylalio/java/imagenes/Word.png")));
		btnIdioma.setBounds(10, 101, 144, 24);
		
		JPanelPP.add(btnIdioma);
		
		// Must run after both buttons, the menu and the table exist; it sets their texts from the
		// stored language and resets the table model.
		cambiarIdioma(ConfigINI.getInstancia().getIdioma());		
		
		deviceloc = new DeviceLocator();
		deviceloc.addListener(new DeviceLocatorActions());
		// The first search starts as soon as the window is built, using the same timeout value as
		// the search button.
		deviceloc.buscar(Main.timeOutDL);
		
		// Controls stay disabled until a DeviceLocatorActions callback enables them again.
		buttonsOn_Off(false);
	}
	
	//===========================================================================================
	//=== Variables generales ===
	private final static int timeOutDL = 500;
	
	private JPanel JPanelPP;
	private JPanel JPanelTable;
	private JScrollPane scpTable;
	private JTable jtbTablaDevice;
	private JButton btnBuscar;
	private JMenuBar mnbPpal;
	private JMenu jmnAbout;
	/**
	 * Shared by the constructor and the search button, so every search reports to the same
	 * listener.
	 */
	DeviceLocator deviceloc;
	private JButton btnIdioma;
	
	//===========================================================================================
	//=== Metodo para cambiar el idioma de los mensajes y principal del fomulario ===	
	public void cambiarIdioma(String nombreIdioma)
	{
		// Each text is looked up by key in the chosen language.
		Idioma idioma = new Idioma(nombreIdioma);
		btnIdioma.setText(idioma.getProperty("btnIdioma"));
		btnBuscar.setText(idioma.getProperty("btnBuscar"));
		jmnAbout.setText(idioma.getProperty("btnAbout"));		
		// Replacing the model drops any listed devices, so switching language empties the table
		// until the next search.
		jtbTablaDevice.setModel(new TableDevice(null));
		jtbTablaDevice.repaint();
	}
	
	//===========================================================================================
	//=== COMPLEMENTOS ===
	private class JtbTablaDeviceMouseMotionListener extends MouseMotionAdapter
	{
		public void mouseMoved(MouseEvent evt)
		{
			// The hand cursor marks columns 5 and 8, the only columns the click handler acts on;
			// outside any column, columnAtPoint gives -1 and the default cursor.
			if ((jtbTablaDevice.columnAtPoint(evt.getPoint()) != 5) && (jtbTablaDevice.columnAtPoint(evt.getPoint()) != 8)) jtbTablaDevice.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));  
			else jtbTablaDevice.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}
	
	private class JtbTablaDeviceMouseListener extends MouseAdapter
	{
		public void mousePressed(MouseEvent evt)
		{
			// Only the left button is handled.
			if (evt.getButton() == MouseEvent.BUTTON1)
			{
				// Uses the table's current selection rather than the point of the event.
				int row1 = jtbTablaDevice.getSelectedRow();
				int col1 = jtbTablaDevice.getSelectedColumn();
			
				// Acts on single clicks only, and only when a row is selected; -1 means no
				// selection.
				if ((evt.getClickCount() == 1) && (row1 != (-1)))
				{
					// Column 5 opens the browser except for rows whose first column contains
					// "cLAN" or whose address cell contains "No IP".
					if ((col1 == 5)
					&& (!jtbTablaDevice.getValueAt(row1, 0).toString().contains("cLAN"))
					&& (!jtbTablaDevice.getValueAt(row1, 5).toString().contains("No IP")))
					{
						Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;							
						if ((desktop != null) && desktop.isSupported(Desktop.Action.BROWSE))
						{
							int iniIp = jtbTablaDevice.getValueAt(row1, col1).toString().indexOf("=>") + 2;
							int finIp = jtbTablaDevice.getValueAt(row1, col1).toString().indexOf("</");
							String ip  = jtbTablaDevice.getValueAt(row1, col1).toString().substring(iniIp, finIp);
							
							try
							{
								URI url = new URI ("http://" + ip);
								desktop.browse(url);
							}
							catch (URISyntaxException|IOException exc) {}
						}
					}
					
					// Column 8 opens the editor only when its cell text contains "Config_True".
					if ((col1 == 8) && ((jtbTablaDevice.getValueAt(row1, col1).toString().contains("Config_True"))))
					{
						// Receives the displayed row index together with the table itself.
						Panel_EditDevice frame = new Panel_EditDevice (row1, jtbTablaDevice);
						
						//Averiguo el ancho y largo de la pantalla
					    Dimension frameSize = frame.getSize();
					    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
						// Modal, so setVisible below blocks until the editor closes.
						frame.setModal(true);
						frame.pack();
						frame.setVisible(true);
					}
				}
			}
		}
	}
		
	//===========================================================================================
	//=== BUTTONS ===	
	private class BtnBuscarActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Clears the old results and disables the controls before searching; the locator
			// callbacks enable them again.
			jtbTablaDevice.setModel(new TableDevice(null));
			jtbTablaDevice.repaint();
			buttonsOn_Off(false);
			deviceloc.buscar(Main.timeOutDL);
		}
	}
	
	private class BtnIdiomaActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			// Any stored language not containing "Español" switches to Español; the choice is
			// saved through ConfigINI before the texts are applied.
			if (ConfigINI.getInstancia().getIdioma().contains("Español"))
			{
				ConfigINI.getInstancia().SetIdioma("Inglés");
				cambiarIdioma("Inglés");
			}
			else
			{
				ConfigINI.getInstancia().SetIdioma("Español");
				cambiarIdioma("Español");
			}
		}
	}
	
	/**
	 * Enables or disables all three controls together.
	 */
	private void buttonsOn_Off(boolean opc)
	{
		btnIdioma.setEnabled(opc);
		btnBuscar.setEnabled(opc);
		jmnAbout.setEnabled(opc);
	}
	
	//===========================================================================================
	//=== Acción del MenuItem about ===
	private class JmnAboutMenuListener implements MenuListener
	{
		public void menuCanceled(MenuEvent arg0)
		{}
		
		public void menuDeselected(MenuEvent arg0)
		{}
		
		public void menuSelected(MenuEvent arg0)
		{
			Panel_About frame = new Panel_About(VERSION);
		
			//Averiguo el ancho y largo de la pantalla
		    Dimension frameSize = frame.getSize();
		    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
			frame.setModal(true);
			frame.pack();
			frame.setVisible(true);
			// Runs after the modal dialog closes; deselecting the menu lets the next selection
			// fire menuSelected again.
			jmnAbout.setSelected(false);
		}		
	}	
	
	//===========================================================================================
	//=== Acciones del DeviceLocator ===
	private class DeviceLocatorActions implements ListenerDeviceLocator
	{
		/**
		 * Called with the found devices. It fills the table, enables the controls and, above 10
		 * devices, grows the window, panel and scroll pane by the same amount.
		 */
		public void dispositivosEncontrados(Vector<DeviceInfo> disp)
		{
			int cantDev = disp.size();
			int altoFila = 20;
			
			jtbTablaDevice.setModel(new TableDevice(disp));
			jtbTablaDevice.repaint();
			buttonsOn_Off(true);
			
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			
			//Modifico el alto del panel y de la scrollPannel si cantDev > 10
			if (cantDev > 10)
			{
				// Each device beyond 10 adds 20 px, up to 20 devices (200 px). More than 20 gives
				// 1×200, so the growth stops at 200 px and the table scrolls. For example, 14
				// devices add 80 px: frame 480, panel 315, scroll pane 317.
				if (cantDev > 20){ cantDev = 1; altoFila = 200; }
				else cantDev -= 10;
				
				// Re-centers the enlarged frame; on a 1080-high screen, a 480-high frame gets
				// y=(1080-480)/2=300. Ten or fewer devices leave the size unchanged.
				setBounds((screenSize.width - 940) / 2, (screenSize.height - (400 + (altoFila * cantDev))) / 2, 940, 400 + (altoFila * cantDev));
				JPanelTable.setBounds(0, 137, 938, 235 + (altoFila*cantDev));
				scpTable.setBounds(-2, 0, 938, 237 + (altoFila*cantDev));
			}
		}
		
		/**
		 * No action on ACK or NAK replies.
		 */
		public void respuestaRecibidaACK()
		{}
		
		public void respuestaRecibidaNAK()
		{}
		
		/**
		 * Enables the controls again; only when msgIfaces is true is an information dialog shown,
		 * with its texts in the stored language.
		 */
		public void sinRespuesta(boolean msgIfaces)
		{
			Idioma idioma = new Idioma(ConfigINI.getInstancia().getIdioma());
			buttonsOn_Off(true);
			
			if (msgIfaces)
			{
				JOptionPane.showMessageDialog (null, idioma.getProperty("msgIfacesTxt"), idioma.getProperty("msgIfacesTitu"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		
		/**
		 * Enables the controls again without any message.
		 */
		public void errorPortBusy()
		{
			buttonsOn_Off(true);
		}			
	}	
}
