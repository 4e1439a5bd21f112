/*
 * Runs one UDP exchange on its own thread. It sends the command from local port 998 to port 998
 * and collects replies until a Swing timer of tiempo milliseconds fires or DeviceLocator says to
 * stop. The receive loop polls with a 100 ms socket timeout so it can notice the volatile flag
 * cleared by the timer callback. Each datagram goes to cargarResultados, and a false return ends
 * the wait. For broadcast searches in the default mode, the command is sent to the broadcast
 * address of each IPv4 interface address, with a wait after each, then once more to
 * 255.255.255.255. Each path finishes by closing the socket and calling listenerResultado.
 */
package cylalio.java.devicelocator;

import cylalio.java.utiles.ConfigINI;
import cylalio.java.utiles.Idioma;
import cylalio.java.utiles.SearchLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Envía un comando por UDP y espera las respuestas de los equipos.
 *
 */
class UdpCnx implements Runnable, ActionListener{
	
	/**
	 * Locator that parses the replies and receives the final report; its shared state is written
	 * from this thread.
	 */
	private DeviceLocator adaptee;
    private DatagramSocket socket;
    private DatagramPacket packet;
    /**
     * Receive buffer for the single-send paths and the final general broadcast; datagrams longer
     * than 1000 bytes are cut to this size.
     */
    byte[] buffer = new byte[1000];
    /**
     * Cleared by the timer on the Swing event thread or by a stop reply; volatile so the receive
     * loop on this thread sees the timer's write.
     */
    private volatile boolean flagEspera;
    /**
     * Created with 500 ms, but the constructor replaces both delays with tiempo.
     */
    private Timer timer=new Timer(500, this);
    private String	comando;
    private String	ip;
    int	tiempo;
    
    @Override
    public void actionPerformed(ActionEvent e){
              	// Runs once per timer start, tiempo ms later, and ends whichever receive loop is
              	// running.
              	flagEspera=false;          
    }
    
	
	public UdpCnx(DeviceLocator adaptee,String ip,String comando,int tiempo) {
		this.adaptee=adaptee;
		this.comando=comando;
		this.ip=ip;
		this.tiempo=tiempo;
		// Non-repeating, so each start() in run bounds exactly one wait of tiempo ms.
		timer.setRepeats(false);
		timer.setDelay(tiempo);
		timer.setInitialDelay(tiempo);
	}
	
	@Override
	public void run() {	 
		
		
		try {
			// When ConfigINI's getEDL_OLD is true, interfaces are not enumerated and the command
			// is sent once to ip.
			if (ConfigINI.getInstancia().getEDL_OLD()==false){
		        if (ip.contentEquals("255.255.255.255")){
		        	flagEspera=true;
		        	Enumeration<NetworkInterface> interfaces;
		        	String ifaceName=null;
		        	NetworkInterface networkInterf;
		        	
		        	byte[] buf = new byte[1000];
		        	byte[] buf2;
		            byte[] buf3 = new byte[1000];
		            String Datos=new String(comando);
		            
		            buf = Datos.getBytes();
		        	InetAddress address = InetAddress.getByName(ip);
		        	// Binding local port 998 throws if the port is already in use; the outer catch
		        	// then reports error code 4.
		        	socket = new DatagramSocket(998);
		        	// The 100 ms timeout makes receive throw regularly, so the loop checks
		        	// flagEspera again instead of blocking; the inner catch swallows those
		        	// timeouts.
		        	socket.setSoTimeout(100);
		        	
					DatagramPacket packet;
					packet = new DatagramPacket(buf, buf.length, address, 998 );
					DatagramPacket packet2 = new DatagramPacket(buf3, buf3.length );
					interfaces = NetworkInterface.getNetworkInterfaces();
					// Envía el comando al broadcast de cada interfaz IPv4 que no sea loopback
					while(interfaces.hasMoreElements()) { 
						
						networkInterf = interfaces.nextElement(); 
						
						if(networkInterf.isLoopback()){ 
							continue;
						}
						for (InterfaceAddress direccion : networkInterf.getInterfaceAddresses()){   
							// IPv4 address text splits into exactly four dot-separated parts and
							// IPv6 text does not; addresses without a broadcast address are also
							// skipped.
							if(direccion.getAddress().toString().split("\\.").length != 4 || direccion.getBroadcast() == null){ 
							}else{
								SearchLog.set("Obtengo Address.\n");
								InetAddress bcAddr =  direccion.getBroadcast();
								
								SearchLog.set("Send to ip: "+bcAddr+"  --->  from the interface: "+networkInterf.getDisplayName()+"\n");
								// The first interface's display name is remembered; a send from
								// any other name sets the locator's multi-interface flag, which
								// sinRespuesta later receives.
								if (ifaceName==null){
									ifaceName=networkInterf.getDisplayName();
								}else if(ifaceName.equals(networkInterf.getDisplayName())==false){
									this.adaptee.setFlag(true);
								}
								System.out.printf ("Mascara: %s\n", bcAddr);
								SearchLog.set("Mascara: "+bcAddr+"\n");
								packet.setAddress(bcAddr);
								packet.setPort(998);
								socket.send(packet);
								SearchLog.set("Envio Packet!\n");
								// Each interface address gets its own full wait. With two such
								// addresses and tiempo 2000, a search can take about 6 s,
								// including the final general broadcast.
								flagEspera=true;
								timer.start();
								while (flagEspera){
						            try {
						                socket.receive(packet2);
						                // Copies only the received bytes; the String below decodes
						                // them with the platform default charset.
						                buf2 = new byte[packet2.getLength()];
						                System.arraycopy(packet2.getData(), 0, buf2, 0, buf2.length);
						      
						                String recibido = new String(buf2);
						                System.out.println("llego paquete: "+recibido);
						                boolean seguirEsperando=this.adaptee.cargarResultados(recibido,packet2.getAddress());
						                if (seguirEsperando==false){
						                	System.out.println("Cortamos la espera");
						                	timer.stop();
						                	flagEspera=false;
						                }
				
						            } catch (Exception ex) {
						            	// Timeouts and any exception thrown while parsing a reply
						            	// end up here, and the loop goes on waiting.
						            	System.out.println(".");
						            }
								
								}
								SearchLog.set("No hay m\u00E1s nada.\n");
								System.out.println("No hay m\u00E1s nada");
							
								
							}
						}
					}
					// Envío adicional al broadcast general
					buf = Datos.getBytes();
		        	// After the per-interface sends, the same command goes to the general
		        	// broadcast address, with broadcast enabled on the socket, followed by one
		        	// more wait.
		        	address = InetAddress.getByName("255.255.255.255");
		        	SearchLog.set("Send to ip: "+address+"  --->  from the interface: ?\n");
		        	socket.setBroadcast(true);
		            packet = new DatagramPacket(buffer, buffer.length);
					DatagramPacket packetLocal = new DatagramPacket(buf, buf.length, address, 998 );
					SearchLog.set("Create PacketLocal.\n");
					socket.send(packetLocal);
					SearchLog.set("Send PacketLocal.\n");
					flagEspera=true;
					timer.start();
					while (flagEspera){
			            try {
			                socket.receive(packet);
			                buf2 = new byte[packet.getLength()];
			                System.arraycopy(packet.getData(), 0, buf2, 0, buf2.length);
			                String recibido = new String(buf2);
			                System.out.println("llego paquete: "+recibido);
			                boolean seguirEsperando=this.adaptee.cargarResultados(recibido,packet.getAddress());
			                if (seguirEsperando==false){
			                	System.out.println("Cortamos la espera");
			                	timer.stop();
			                	flagEspera=false;
			                }
	
			            } catch (Exception ex) {
			            	System.out.println(".");
			            }
					
					}
					SearchLog.set("No hay m\u00E1s nada.\n");
					System.out.println("No hay mas nada");
					socket.close();
					// Reports once, after every wait, so listeners get the devices collected from
					// all interfaces together.
					this.adaptee.listenerResultado();

		        }else{
					// A non-broadcast target gets a single send and one wait, the same as the
					// getEDL_OLD path below.
					byte[] buf = new byte[1000];
					String Datos=new String(comando);
					buf = Datos.getBytes();
					InetAddress address = InetAddress.getByName(ip);
					SearchLog.set("Send to ip: "+address+"  --->  from the interface: ?\n");
					socket = new DatagramSocket(998);
					socket.setBroadcast(true);
					packet = new DatagramPacket(buffer, buffer.length);
					socket.setSoTimeout(100);
					DatagramPacket packetLocal = new DatagramPacket(buf, buf.length, address, 998 );
					SearchLog.set("Create PacketLocal 2.\n");
					socket.send(packetLocal);
					SearchLog.set("Send PacketLocal 2.\n");
					flagEspera=true;
					timer.start();
					while (flagEspera){
			            try {
			                socket.receive(packet);
			                byte[] buf2 = new byte[packet.getLength()];
			                System.arraycopy(packet.getData(), 0, buf2, 0, buf2.length);
			      
			                String recibido = new String(buf2);
			                System.out.println("llego paquete: "+recibido);
		
			                boolean seguirEsperando=this.adaptee.cargarResultados(recibido,packet.getAddress());
			                if (seguirEsperando==false){
			                	System.out.println("Cortamos la espera");
			                	timer.stop();
			                	flagEspera=false;
			                }
	
			            } catch (Exception ex) {
			            	System.out.println(".");
			            }
					
					}
					SearchLog.set("No hay m\u00E1s nada 2.\n");
					System.out.println("No hay mas nada");
					socket.close();
					this.adaptee.listenerResultado();
				}
			}else{
				// One send to ip and one wait of up to tiempo ms, whether ip is a broadcast
				// address or a single host.
				byte[] buf = new byte[1000];
				String Datos=new String(comando);
				buf = Datos.getBytes();
				InetAddress address = InetAddress.getByName(ip);
				SearchLog.set("Send to ip: "+address+"  --->  from the interface: ?\n");
				socket = new DatagramSocket(998);
				socket.setBroadcast(true);
				packet = new DatagramPacket(buffer, buffer.length);
				socket.setSoTimeout(100);
				DatagramPacket packetLocal = new DatagramPacket(buf, buf.length, address, 998 );
				socket.send(packetLocal);
				flagEspera=true;
				timer.start();
				while (flagEspera){
		            try {
		                socket.receive(packet);
		                byte[] buf2 = new byte[packet.getLength()];
		                System.arraycopy(packet.getData(), 0, buf2, 0, buf2.length);
		      
		                String recibido = new String(buf2);
		                System.out.println("llego paquete: "+recibido);
	
		                boolean seguirEsperando=this.adaptee.cargarResultados(recibido,packet.getAddress());
		                if (seguirEsperando==false){
		                	System.out.println("Cortamos la espera");
		                	timer.stop();
		                	flagEspera=false;
		                }

		            } catch (Exception ex) {
		            	System.out.println(".");
		            }
				
				}
				System.out.println("No hay mas nada");
				socket.close();
				this.adaptee.listenerResultado();
			}
		} catch (Exception ex1) {
			// Any failure closes the socket, logs the message and shows a localized modal error;
			// the null check covers failures before the socket exists.
			if (socket != null) socket.close();
			SearchLog.set("catch Exception: "+ex1.getMessage()+"\n");
			Idioma idioma = new Idioma(ConfigINI.getInstancia().getIdioma());
        	JOptionPane.showMessageDialog(null,idioma.getProperty("msgPortErrorTxt"),idioma.getProperty("msgPortErrorTitu"),JOptionPane.ERROR_MESSAGE);
        	// ERROR matches whatever command was expected, so this sets code 4 and listeners get
        	// errorPortBusy.
        	this.adaptee.cargarResultados("ERROR",null);
        	this.adaptee.listenerResultado();
        }
		
	}
	
	public boolean enviarBroadcast(String texto){
		
		
		return true;
	}
}
