/*
 * Modal dialog that loads one row of a device table into editable network fields, checks them and
 * sends them to the device through a DeviceLocator. The constructor places every component at
 * fixed positions, fills the fields from columns 0 to 7 of the chosen row and selects a DHCP
 * radio, which sets whether the address fields can be edited. Pressing Aceptar runs Validar,
 * builds a DeviceInfo, calls configurar and then locks the form with frameOnOff(false). The reply
 * arrives through DeviceLocatorActions: an ACK or no reply closes the dialog, and a NAK unlocks
 * the form so the values can be changed and sent again.
 */
package frames;

import cylalio.java.devicelocator.DeviceInfo;
import cylalio.java.devicelocator.DeviceLocator;
import cylalio.java.devicelocator.ListenerDeviceLocator;
import cylalio.java.imagenes.Imagenes;
import cylalio.java.utiles.ConfigINI;
import cylalio.java.utiles.Idioma;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Esta ventana organiza todo el proceso para configurar los parametros de red de los dispositivos.
 */
@SuppressWarnings("serial")
public class Panel_EditDevice extends JDialog {
	
	/*IMAGENES*/
	private static final Image imageIco = Toolkit.getDefaultToolkit().getImage(Imagenes.class.getResource("ConfigIcon.png"));
	
	/*VARIABLES*/
	private static String macDevice;
	/**
	 * Holds the localized strings. Every label, button text and message is looked up from it by
	 * key, using the language read from ConfigINI in the constructor.
	 */
	private Idioma idioma;
	
	/*CAMPOS*/
	private JTextField txtHost;
	/**
	 * The three address fields are read-only while DHCP ON is selected, accept only digits and
	 * dots from the keyboard, and are checked by validateIp before sending.
	 */
	private JTextField txtAddress;
	private JTextField txtGateway;
	private JTextField txtNetmask;
	
	/*BOTONES*/
	private JButton btnAceptar;
	private JButton btnCancelar;
	
	/*TAGS DE INFORMACION*/
	private JLabel lblNameDevice;
	/**
	 * Shows the localized firmware label followed by column 1 of the chosen row.
	 */
	private JLabel lblVerFirm;
	private JLabel lblDhcp;
	
	/*PASSWORD*/
	private JPasswordField pswPass;
	
	/*RADIOS*/
	private JRadioButton rbtDhcpOn;
	private JRadioButton rbtDhcpOff;
	
	
	/*DEVICELOCATOR*/
	DeviceLocator deviceloc;
	
	/*CONSTRUCTOR*/
	/**
	 * Inicializa e instancia todo el Frame
	 * @param row equivale a la fila del dispositivo seleccionado
	 * @param jtbTablaDevice es la tabla donde se desplegaron todos los dispositivos 
	 * encontrados en la red
	 */
	public Panel_EditDevice(int row, JTable jtbTablaDevice)  {
		setResizable(false);
		setModal(true);
		// With a null layout nothing grows to fit, so this fixed size together with
		// setResizable(false) keeps every component placed by setBounds inside the window.
		setMinimumSize(new Dimension(290, 405));
		idioma = new Idioma( ConfigINI.getInstancia().getIdioma());

		setIconImage(imageIco);
		
		setTitle(idioma.getProperty("lblTitu"));
		
		// A null layout means each component below needs explicit bounds; one added without
		// setBounds would not be visible.
		getContentPane().setLayout(null);
		
		/*TITULO (NOMBRE DEL DISPOSITIVO)*/
		lblNameDevice = new JLabel("");
		lblNameDevice.setHorizontalAlignment(SwingConstants.CENTER);
		lblNameDevice.setFont(new Font("Tahoma", Font.BOLD, 23));
		lblNameDevice.setBounds(10, 15, 264, 28);
		getContentPane().add(lblNameDevice);
		
		lblVerFirm = new JLabel("");
		lblVerFirm.setHorizontalAlignment(SwingConstants.CENTER);
		lblVerFirm.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblVerFirm.setBounds(72, 52, 140, 14);
		getContentPane().add(lblVerFirm);
		
		
		/*CAMPO DE TEXTO DE IP*/
		txtAddress = new JTextField();
		txtAddress.setBounds(138, 182, 125, 20);
		txtAddress.setHorizontalAlignment(SwingConstants.CENTER);
		txtAddress.addKeyListener(new TxtAddressKeyListener());
		getContentPane().add(txtAddress);
		
		/*SERPARADOR 1*/
		JSeparator separator = new JSeparator();
		separator.setBounds(15, 77, 250, 2);
		getContentPane().add(separator);
		
		/*TAG DEL HOST Y CAMPO TEXTO*/
		JLabel lblHost = new JLabel(idioma.getProperty("lblHostName"));
		lblHost.setBounds(10, 93, 108, 14);
		lblHost.setHorizontalAlignment(SwingConstants.RIGHT);
		lblHost.setFont(new Font("Tahoma", Font.PLAIN, 14));
		getContentPane().add(lblHost);

		txtHost = new JTextField();
		txtHost.setBounds(128, 90, 125, 20);
		txtHost.setHorizontalAlignment(SwingConstants.CENTER);
		txtHost.addKeyListener(new TxtHostKeyListener());
		getContentPane().add(txtHost);
		txtHost.setColumns(10);
		
		/*TAG DHCP Y LOS RADIOS*/
		lblDhcp = new JLabel("DHCP");
		lblDhcp.setHorizontalAlignment(SwingConstants.RIGHT);
		lblDhcp.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblDhcp.setBounds(30, 135, 70, 20);
		getContentPane().add(lblDhcp);
		
		rbtDhcpOn = new JRadioButton("ON");
		// The item listeners are registered before the constructor selects a radio, so that first
		// selection already sets whether the address fields are editable.
		rbtDhcpOn.addItemListener(new RbtDhcpOnItemListener());
		rbtDhcpOn.setAlignmentX(Component.CENTER_ALIGNMENT);
		rbtDhcpOn.setHorizontalAlignment(SwingConstants.CENTER);
		rbtDhcpOn.setFont(new Font("Tahoma", Font.PLAIN, 14));
		rbtDhcpOn.setBounds(124, 135, 50, 20);
		getContentPane().add(rbtDhcpOn);
		
		rbtDhcpOff = new JRadioButton("OFF");
		rbtDhcpOff.addItemListener(new RbtDhcpOffItemListener());
		rbtDhcpOff.setHorizontalAlignment(SwingConstants.CENTER);
		rbtDhcpOff.setFont(new Font("Tahoma", Font.PLAIN, 14));
		rbtDhcpOff.setBounds(176, 135, 50, 20);
		getContentPane().add(rbtDhcpOff);
		
		/*GROUP DE LOS RADIO BUTTONS DE DHCP*/
		ButtonGroup rbtDhcpGroup = new ButtonGroup();
		rbtDhcpGroup.add(rbtDhcpOn);
		rbtDhcpGroup.add(rbtDhcpOff);
		
		/*TAG DE IP Y CAMPO*/
		JLabel lblIp = new JLabel(idioma.getProperty("lblIp"));
		lblIp.setHorizontalAlignment(SwingConstants.RIGHT);
		lblIp.setBounds(10, 185, 108, 14);
		lblIp.setFont(new Font("Tahoma", Font.PLAIN, 14));
		getContentPane().add(lblIp);
		txtAddress.setColumns(10);
		
		/*TAG DE NETMASK Y CAMPO*/
		txtNetmask = new JTextField();
		txtNetmask.setBounds(138, 213, 125, 20);
		txtNetmask.setHorizontalAlignment(SwingConstants.CENTER);
		txtNetmask.addKeyListener(new TxtNetmaskKeyListener());
		
		JLabel lblNetmask = new JLabel(idioma.getProperty("lblNet"));
		lblNetmask.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNetmask.setBounds(10, 216, 108, 14);
		lblNetmask.setFont(new Font("Tahoma", Font.PLAIN, 14));
		getContentPane().add(lblNetmask);
		
		getContentPane().add(txtNetmask);
		txtNetmask.setColumns(10);
		
		/*TAG DE GATEWAY Y CAMPO*/
		txtGateway = new JTextField();
		txtGateway.setBounds(138, 244, 125, 20);
		txtGateway.setHorizontalAlignment(SwingConstants.CENTER);
		txtGateway.addKeyListener(new TxtGatewayKeyListener());
		getContentPane().add(txtGateway);
		txtGateway.setColumns(10);
		
		JLabel lblGateway = new JLabel(idioma.getProperty("lblGet"));
		lblGateway.setPreferredSize(new Dimension(20, 14));
		lblGateway.setBounds(10, 246, 108, 17);
		lblGateway.setHorizontalAlignment(SwingConstants.RIGHT);
		lblGateway.setFont(new Font("Tahoma", Font.PLAIN, 14));
		getContentPane().add(lblGateway);
	
		/*SEPARADOR*/
		JSeparator separator_1 = new JSeparator();
		separator_1.setBounds(15, 275, 250, 2);
		getContentPane().add(separator_1);
		
		/*TAG DE PASSWORD Y CAMPO*/
		JLabel lblPass = new JLabel(idioma.getProperty("lblPass"));
		lblPass.setHorizontalAlignment(SwingConstants.CENTER);
		lblPass.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblPass.setBounds(15, 288, 250, 14);
		getContentPane().add(lblPass);
		
		pswPass = new JPasswordField();
		pswPass.setHorizontalAlignment(SwingConstants.CENTER);
		pswPass.setColumns(10);
		pswPass.setBounds(50, 305, 180, 20);
		getContentPane().add(pswPass);
		
		/*BOTON DE ACEPTAR*/		
		btnAceptar = new JButton(idioma.getProperty("btnAceptar"));
		btnAceptar.setMnemonic('A');
		btnAceptar.addActionListener(new BtnAceptarActionListener());
		btnAceptar.setPreferredSize(new Dimension(65, 25));
		btnAceptar.setBounds(15, 345, 100, 25);
		btnAceptar.setFocusable(false);
		getContentPane().add(btnAceptar);
		
		/*BOTON DE CANCELAR*/
		btnCancelar = new JButton(idioma.getProperty("btnCancelar"));
		btnCancelar.setMnemonic('C');
		btnCancelar.addActionListener(new BtnCancelarActionListener());
		btnCancelar.setPreferredSize(new Dimension(65, 25));
		btnCancelar.setBounds(174, 345, 100, 25);
		btnCancelar.setFocusable(false);
		getContentPane().add(btnCancelar);
		
		
		/*ASIGNO VALOR A TAGS Y RECUADROS TOMANDO DATOS DE TABLA*/
		
		if(!jtbTablaDevice.getValueAt(row, 0).toString().contains("cLAN")){		
			/*SI EL VALOR DE IP EN TABLA NO ES NO IP*/			
			if(!jtbTablaDevice.getValueAt(row, 5).toString().contains("No IP")){			
				int iniIp = jtbTablaDevice.getValueAt(row, 5).toString().indexOf("=>")+2;
				int finIp = jtbTablaDevice.getValueAt(row, 5).toString().indexOf("</"); 
				
				txtAddress.setText(jtbTablaDevice.getValueAt(row, 5).toString().substring(iniIp, finIp));
							
				txtNetmask.setText(jtbTablaDevice.getValueAt(row, 6).toString());
				txtGateway.setText(jtbTablaDevice.getValueAt(row, 7).toString());
			}else{
				txtAddress.setText("0.0.0.0");
				txtNetmask.setText("0.0.0.0");
				txtGateway.setText("0.0.0.0");
			}
		}else{
			txtAddress.setText(jtbTablaDevice.getValueAt(row, 5).toString());
			txtNetmask.setText(jtbTablaDevice.getValueAt(row, 6).toString());
			txtGateway.setText(jtbTablaDevice.getValueAt(row, 7).toString());
		}
		
		lblNameDevice.setText(jtbTablaDevice.getValueAt(row, 0).toString());
		lblVerFirm.setText(idioma.getProperty("lblFirmware")+" "+jtbTablaDevice.getValueAt(row, 1).toString());
		
		// The MAC from column 2 is kept in a static field and read by the accept handler. Because
		// it is static, opening another dialog overwrites the value for every instance.
		macDevice = jtbTablaDevice.getValueAt(row, 2).toString();
		
		// An empty host column makes the host field read-only. Validar then skips the host check,
		// and the accept handler sends with flagSendHost set to false.
		if(jtbTablaDevice.getValueAt(row, 3).toString().length() == 0 ){
			txtHost.setEditable(false);
		}else{			
			txtHost.setText(jtbTablaDevice.getValueAt(row, 3).toString());
		}
		
		/*SI ESTA DHCP ON, LO SELECCIONA*/
		if( (jtbTablaDevice.getValueAt(row, 4).toString().contains("Si")) ){
			rbtDhcpOn.setSelected(true);
			rbtDhcpOn.doClick();
		}else{
			rbtDhcpOff.setSelected(true);
			rbtDhcpOff.doClick();
		}
				
		
		
		// One DeviceLocator is made per dialog, and every send from the accept handler goes
		// through it. Its listener decides what happens to the dialog once a reply arrives or none
		// does.
		deviceloc = new DeviceLocator();
		deviceloc.addListener(new DeviceLocatorActions());		
	}
	
	
	/*CLASES Y METODOS*/

	private void frameOnOff(boolean flag) {

		txtHost.setEnabled(flag);
		
		rbtDhcpOn.setEnabled(flag);
		rbtDhcpOff.setEnabled(flag);
		
		// When unlocking with DHCP ON, the address fields stay read-only, just as the ON listener
		// leaves them. In every other case their editability simply follows the flag.
		if(rbtDhcpOn.isSelected() && flag){
			txtAddress.setEditable(!flag);
			txtNetmask.setEditable(!flag);
			txtGateway.setEditable(!flag);
		}else{
			txtAddress.setEditable(flag);
			txtNetmask.setEditable(flag);
			txtGateway.setEditable(flag);
		}
		
		pswPass.setEnabled(flag);
		
		btnAceptar.setEnabled(flag);
		btnCancelar.setEnabled(flag);
		
	}

	/**
	 * Listener de las acciones
	 */
	private class DeviceLocatorActions implements ListenerDeviceLocator {
		
		public void errorPortBusy() {}

		public void dispositivosEncontrados(Vector<DeviceInfo> disp) {}
		
		/**
		 * Si no se recibe respuesta
		 */
		public void sinRespuesta(boolean flag) {
			// The message dialog has no parent, so it is centered on the screen rather than on
			// this dialog. The dialog then closes without keeping any of the entered values.
			JOptionPane.showMessageDialog(null, idioma.getProperty("msgSinRxTxt"), 
					idioma.getProperty("msgSinRxTitu"), JOptionPane.ERROR_MESSAGE);
			requestFocus();
			dispose();
		}

		/**
		 * Si se recibe un ACK 
		 */
		public void respuestaRecibidaACK() {
			// A successful configuration shows an information message and closes the dialog.
			JOptionPane.showMessageDialog(null, idioma.getProperty("msgACKTxt"), 
					idioma.getProperty("msgACKTitu"), JOptionPane.INFORMATION_MESSAGE);
			requestFocus();
			dispose();
		}

		/**
		 * Si se recibe un NAK
		 */
		public void respuestaRecibidaNAK() {
			// The dialog stays open after a NAK. Unlocking the form is the only way out of the
			// state that frameOnOff(false) set after the send, since Cancelar is disabled too.
			JOptionPane.showMessageDialog(null, idioma.getProperty("msgNAKTxt"),
					idioma.getProperty("msgNAKTitu"), JOptionPane.ERROR_MESSAGE);
			requestFocus();
			frameOnOff(true);
		}
		
	}

	/**
	 * Boton Aceptar al presionar se activa el ActionListener
	 */
	private class BtnAceptarActionListener implements ActionListener {
		/**
		 * Collects the fields into a DeviceInfo in a fixed order: validate, MAC, host, DHCP,
		 * addresses, password. It then sends them and locks the form until a listener callback
		 * arrives.
		 */
		public void actionPerformed(ActionEvent event) {
			
			DeviceInfo devInfo = new DeviceInfo();
			boolean flagSendHost = true;
			// Validar shows its own message on failure, so this handler just returns and nothing
			// is sent.
			if(Validar() == false)
				return;
			
			devInfo.setMac(macDevice);
			
			// The host field is editable only when the table gave a host name, so flagSendHost
			// tells configurar whether a host was set.
			if(txtHost.isEditable())			
				devInfo.setHost(txtHost.getText());				
			else
				flagSendHost = false;
					
			
			if(rbtDhcpOn.isSelected()){
				devInfo.setDhcp(true);
			}else{				
				devInfo.setDhcp(false);
			}
			// The IP and netmask are sent even with DHCP ON. In that case they are the read-only
			// values loaded from the table.
			devInfo.setIp(txtAddress.getText());
			devInfo.setNetmask(txtNetmask.getText());
			
			if(txtGateway.getText().length() != 0)
				devInfo.setGateway(txtGateway.getText());
			else
				devInfo.setGateway("0.0.0.0");
			
			devInfo.setPass(String.valueOf(pswPass.getPassword()));
			
			
			// The request is sent with 1500 as its last argument. Its outcome comes back through
			// one of the three DeviceLocatorActions callbacks.
			deviceloc.configurar(flagSendHost, devInfo, 1500);
			
			// Every input, including Cancelar, is disabled after the send, so the dialog can only
			// close or be unlocked through a listener callback.
			frameOnOff(false);
		}		
	}
	
	/**
	 * Boton cancelar
	 */
	private class BtnCancelarActionListener implements ActionListener {		
		/**
		 * Closes the dialog without sending anything, so all edits are lost.
		 */
		public void actionPerformed(ActionEvent e) {
			dispose();			
		}
	}
	
	/**
	 * Radio button para activar Dhcp
	 */
	private class RbtDhcpOnItemListener implements ItemListener {
		
		/**
		 * The event is not checked, so this listener runs on both selection and deselection of ON
		 * and makes the three fields read-only each time.
		 */
		public void itemStateChanged(ItemEvent event) {
			txtAddress.setEditable(false);
			txtNetmask.setEditable(false);
			txtGateway.setEditable(false);			
		}
	}	
	
	
	/**
	 * Radio button para desactivar Dhcp
	 */
	private class RbtDhcpOffItemListener implements ItemListener {		
		/**
		 * Makes the three address fields editable again, also without checking whether OFF was
		 * selected or deselected.
		 */
		public void itemStateChanged(ItemEvent event) {
			txtAddress.setEditable(true);
			txtNetmask.setEditable(true);
			txtGateway.setEditable(true);			
		}
	}
	

	//------------------------------------------------------------------------
	//  Metodos privados
	//------------------------------------------------------------------------
	
	/*FUNCION PARA VALIDAR LOS CAMPOS DE TEXTO*/
	/**
	 * Este metodo se ejecuta cuando se aprieta el boton Aceptar.
	 * Se encarga de validar todos los campos 
	 * @return un TRUE si estan todos bien
	 */
	private boolean Validar() {
	
		// Checks run in order and stop at the first failure, and each failure shows its own
		// message. The host is required only when its field is editable, while IP and netmask are
		// always required.
		if((txtHost.getText().length() == 0 && txtHost.isEditable() == true ) || (txtAddress.getText().length() == 0) || txtNetmask.getText().length() == 0){
			JOptionPane.showMessageDialog(null, idioma.getProperty("msgDataNullTxt"), idioma.getProperty("msgDataNullTitu"), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		
		
		if(!validateIp(idioma.getProperty("msgValidIPTxt"), txtAddress))
			return false;
		
		if(!validateIp(idioma.getProperty("msgValidNMTxt"), txtNetmask))
			return false;
		
		// The gateway is optional: its format is checked only when the field holds some text.
		if( (!(txtGateway.getText().length() == 0)) && !validateIp(idioma.getProperty("msgValidGWTxt"), txtGateway))
			return false;
						
		return true;
	}
	
	/**
	 * Crea un array con los 4 grupos de numeros, los valida si están en un rango
	 * válido 
	 * @param texto es el mensaje a mostrar en caso de error. 
	 * Puede ser uno en especifico como por ej el de IP, Gateway o Netmask.
	 * @param textField es una referencia al campo de texto que se quiere validar
	 * @return un true si todo dio bien 
	 */
	private boolean validateIp(String texto, JTextField textField) {
		int number = 0;
		String octetos[] = textField.getText().split("\\.");

		if (octetos.length != 4) {
			JOptionPane.showMessageDialog(null, texto, idioma.getProperty("msgValidTitu"), JOptionPane.INFORMATION_MESSAGE);
			this.requestFocus();
			return false;
		}
		for (String s : octetos) {
			try {
				number = Integer.parseInt(s);
				if (!(number >= 0 && number <= 255)) {
					JOptionPane.showMessageDialog(null, texto, idioma.getProperty("msgValidTitu"), JOptionPane.INFORMATION_MESSAGE);
					this.requestFocus();
					return false;
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, texto, idioma.getProperty("msgValidTitu"), JOptionPane.INFORMATION_MESSAGE);
				this.requestFocus();
				return false;
			}
		}

		return true;
	}
	
	
	/*KEYLISTENERS PARA LIMITAR LOS CARACTERES PERMITIDOS EN LOS TEXTFIELDS*/
	private class TxtHostKeyListener extends KeyAdapter {
		/**
		 * The host name is limited to 15 characters, but any character is accepted. The length is
		 * checked before the new key is added, and replacing the key with '\0' stops the insert
		 * because text fields do not insert control characters.
		 */
		public void keyTyped(KeyEvent e) {
			if(txtHost.getText().length() >= 15)
				e.setKeyChar('\0');
		}
	}

	private class TxtAddressKeyListener extends KeyAdapter {
		public void keyTyped(KeyEvent e) {			
			if(txtAddress.getText().length() < 15){
				int k = e.getKeyChar();
				// Codes 48 to 57 are the digits '0' to '9' and 46 is '.'. Any other typed
				// character, or any key typed once the field holds 15 characters, is replaced by
				// '\0' and not inserted.
				if((k > 47 && k < 58) || k == 46){
				} else {
					e.setKeyChar('\0');
				}
			} 
			else {
				e.setKeyChar('\0');
			}

		} 
	}
	
	private class TxtNetmaskKeyListener extends KeyAdapter {
		public void keyTyped(KeyEvent e) {			
			// This uses the same digit, dot and 15-character rule as the IP field.
			if(txtNetmask.getText().length() < 15){
				int k = e.getKeyChar();
				if((k > 47 && k < 58) || k == 46){
				} else {
					e.setKeyChar('\0');
				}
			} 
			else {
				e.setKeyChar('\0');
			}

		} 
	}
	
	private class TxtGatewayKeyListener extends KeyAdapter {
		public void keyTyped(KeyEvent e) {			
			if(txtGateway.getText().length() < 15){
				int k = e.getKeyChar();
				if((k > 47 && k < 58) || k == 46){		
				} else {			
					e.setKeyChar('\0');
				}
			} 
			else {
				e.setKeyChar('\0');
			}

		} 
	}
}
