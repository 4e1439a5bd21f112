/*
 * Finds and configures network devices by UDP broadcast, with one operation running at a time.
 * buscar or configurar builds a text command, records which kind of reply it expects and hands the
 * command to a UdpCnx worker thread. That thread passes every received datagram to
 * cargarResultados, which collects devices or sets an outcome code. At the end the thread calls
 * listenerResultado, which reports the outcome to every registered listener and frees the locator
 * for the next call. The busy flag, the expected-reply code and the outcome code are shared
 * between the caller's thread and the worker.
 */
package cylalio.java.devicelocator;

import java.net.InetAddress;
import java.util.Vector;

public class DeviceLocator {
	/**
	 * True from the start of buscar or configurar until listenerResultado runs; while it is true,
	 * both of those calls return without doing anything.
	 */
	private boolean procesando;
	/**
	 * Devices found by the current search, unique by MAC; cleared at the start of each search and
	 * passed as is to the listeners.
	 */
	private Vector<DeviceInfo>	dispositivos;
	/**
	 * Outcome code read by listenerResultado: 0 no reply, 1 devices found, 2 accepted, 3 rejected,
	 * 4 error; set back to 0 after each report.
	 */
	private int cmd=0;
	/**
	 * Reply kind the current operation accepts, 1 for search replies and 2 for configuration
	 * replies; replies of the other kind are ignored by cargarResultados.
	 */
	private int	cmdEsperado=0;
	private Vector<ListenerDeviceLocator>	listener;
	/**
	 * Set through setFlag by UdpCnx when the search was sent from more than one distinct
	 * interface; handed to sinRespuesta.
	 */
	private boolean	flagIfaces;
	
	public DeviceLocator(){
		procesando=false;
		this.dispositivos=new Vector<DeviceInfo>();
		this.listener=new Vector<ListenerDeviceLocator>();
		this.flagIfaces=false;
	}
	
	
	/**
	 * Inicia la búsqueda de equipos por broadcast. Los resultados se entregan
	 * a través de la interfaz ListenerDeviceLocator.
	 * @param tiempo	: milisegundos a esperar por una respuesta.
	 */
	public void buscar(int tiempo){
		if (procesando==true){
		}else{
			// Clearing before the worker starts keeps results from an earlier search out of the
			// new list.
			dispositivos.clear();
			procesando=true;
			Thread tbq = new Thread(new UdpCnx(this,"255.255.255.255","HELLO()",tiempo));
			// 1 = se espera respuesta a una consulta
			cmdEsperado=1;
			// Started only after cmdEsperado is set, so the worker checks its first reply against
			// the right command.
			tbq.start();
		}
	}
	
	/**
	 * Configura un equipo. El resultado se entrega vía respuestaRecibidaACK() o respuestaRecibidaNAK()
	 * de la interfaz ListenerDeviceLocator.
	 * @param parametros	: objeto DeviceInfo con los datos a configurar.
	 */
	public void configurar(boolean flagSendHost,DeviceInfo parametros,int tiempo){
		if (procesando==true){
		}else{
			procesando=true;
			if (parametros.getDhcp()==true){
				parametros.setIp("0.0.0.0");
				parametros.setNetmask("0.0.0.0");
				parametros.setGateway("0.0.0.0");
				parametros.setDns1("0.0.0.0");
				parametros.setDns2("0.0.0.0");
			}
			Thread tbq;
			// The command is CONFIG(pass,mac,ip,netmask,gateway), with the host name added as a
			// sixth field only when flagSendHost is true; like a search, it goes to the broadcast
			// address.
			if (flagSendHost){
				tbq = new Thread(new UdpCnx(this,"255.255.255.255","CONFIG("+parametros.getPass()+","+parametros.getMac()+","+parametros.getIp()+","+parametros.getNetmask()+","+parametros.getGateway()+","+parametros.getHost()+")",tiempo));
			}else{
				tbq = new Thread(new UdpCnx(this,"255.255.255.255","CONFIG("+parametros.getPass()+","+parametros.getMac()+","+parametros.getIp()+","+parametros.getNetmask()+","+parametros.getGateway()+")",tiempo));
			}
			// 2 = se espera respuesta a una configuración
			cmdEsperado=2;
			tbq.start();
		}
	}
	
	/**
	 * Maps the ID field of a search reply to a model name. IDs 116A/116B and 3370/3371 each have a
	 * WiFi variant, chosen when NameDevice contains "WiFi". Unknown IDs return NameDevice itself,
	 * or a fixed generic name when it is empty. For example, ID 3371 with name "X WiFi" gives the
	 * WiFi-suffixed model. NameDevice must be non-null for those branches.
	 */
	public String getNameDevice(String IdDevice,String NameDevice) {
		
		switch (IdDevice) {
    
	        case "1109":
	            return "DABin-10-HL";
	        case "1110":
	            return "DABin-1C-HL";	            
	        case "1111":
	            return "KIBe-1C";
	        case "1112":
	            return "KIBe-10";
	        case "1113":
	        	return "SSE232-10";
	        case "1114":
	        	return "SSE232-40/22/31";
	        case "1115":
	            return "EGW1-1C-MB";
	        case "1116":
	            return "DABin-10-DF1";
	        case "1117":
	        	return "DABin-1C-DF1";
	        case "1118":
	            return "DABin-10-MB";
	        case "1119":
	        	return "DABin-1C-MB";
	        case "1120":
	        	return "SSE232-20/11";
	        case "1121":
	        	return "SSE232-1C";
	        case "1122":
	        	return "EGW1-10-MB-DF1";
	        case "1130":
	        	return "EGW1-11-MB";
	        case "1131":
	        	return "EGW1-22-MB";
	        case "1132":
	        	return "EGW1-10-MB";
	        case "116A":
	        case "116B":
	        	if (NameDevice.contains("WiFi"))
	        		return "SSE232-IA3-WiFi";
	        	else
	        		return "SSE232-IA3";
	        case "1300":
	            return "SGW1-20-MB-DF1";
	        case "1310":
	            return "499XMS10000";
	        case "1201":
	            return "SRO232-1000";
	        case "1204":
	            return "SRO232-4000";
	        case "2113":
	            return "PBX2NET-1000-LE";
	        case "2114":
	            return "PBX2NET-4000-LE";
	        case "2120":
	            return "PBX2NET-2000-LE";
	        case "2121":
	            return "PBX2NET-1C00-LE";
	        case "3370":
	        case "3371":
	        	if (NameDevice.contains("WiFi"))
	        		return "EGW1-IA3-MB-WiFi";
	        	else
	        		return "EGW1-IA3-MB";
	        case "4000":
	            return "EGW1-PBX";
	        case "4001":
	            return "EGW1-MBF";
	        case "4100":
	            return "RME1-AI";
	            
	        default:
	        	if (NameDevice.isEmpty())
	        		return "Cylalio Device";
	        	return NameDevice;

	    }
	}
	
	public void setFlag(boolean flag) {
		flagIfaces=flag;
	}
	
	public void addListener(ListenerDeviceLocator listenerDeviceLocator){
		listener.add(listenerDeviceLocator);
	}
	
	/**
	 * Reports the current outcome to each listener in the order they were added, then clears cmd
	 * and procesando. It runs on the UdpCnx worker thread, so the listeners are called there too.
	 * With no listeners the state is still reset.
	 */
	void listenerResultado(){
		
		for (ListenerDeviceLocator lt: listener) {
	          switch (cmd){
	          case 1:	// consulta respondida
	              lt.dispositivosEncontrados(dispositivos);
	        	 break;	
	          case 2:	// configuración aceptada
	             lt.respuestaRecibidaACK();
	        	 break;
	          case 0:	// sin respuesta
	             lt.sinRespuesta(flagIfaces);
	        	 break;
	          case 3:	// configuración rechazada
	             lt.respuestaRecibidaNAK();
	        	 break;
	          case 4:	// puerto ocupado
	             lt.errorPortBusy();
	        	 break;
	          
	          }
		  }
		// Resetting here, after the callbacks, is what lets buscar or configurar start again. A
		// listener that calls either of them from inside its callback is ignored, because
		// procesando is still true at that point.
		cmd=0;
		procesando=false;
	}
	
	/**
	 * Parses one received datagram and returns whether the worker should keep waiting. A search
	 * reply has the form NTM(id,version,mac,ip,netmask,gateway,dhcp[,host[,name]]) and needs at
	 * least seven fields. ACK or NAK ends a configuration and ERROR ends any operation, each
	 * returning false. Any other text, including NTM without parentheses, returns true and is
	 * ignored.
	 */
	boolean cargarResultados(String param,InetAddress ip){
		if ((param.startsWith("NTM"))&& (cmdEsperado==1)){
			// Keeps the text after the first NTM, so "NTM(a,b)" becomes "(a,b)".
			param=param.split("NTM")[1];
			if ((param.startsWith("(")) && (param.endsWith(")"))){
				cmd=1;
				param = param.substring(1,param.length()-1);
				// Example: "id,v,mac,ip,mask,gw,1" gives seven fields, so the host is empty, the
				// name comes from the ID table alone and dhcp is true.
				String[] dt=param.split(",");
				DeviceInfo di=new DeviceInfo();
				di.setIpOrigen(ip.getHostAddress());
				di.setVersion(dt[1]);
				di.setMac(dt[2]);
				di.setIp(dt[3]);
				di.setNetmask(dt[4]);
				di.setGateway(dt[5]);
				di.setDhcp(dt[6].contentEquals("1"));
				if (dt.length==7){
					// El equipo no envía el host
					di.setHost("");
				}else{
					di.setHost(dt[7]);
				}
				
				// Eight fields means a host but no device name; the name, when sent, is the ninth
				// field.
				if (dt.length<=8){
					// El equipo no envía el nombre del dispositivo
					di.setDispositivo(getNameDevice(dt[0],""));
				}else{
					di.setDispositivo(getNameDevice(dt[0],dt[8]));
				}
				
				if(di.getIp().contentEquals("0.0.0.0")==true){
					di.setIp("No IP");
					di.setGateway("No IP");
					di.setNetmask("No IP");
					di.setDhcp(true);
				}
				// The worker broadcasts on several interfaces, so the same MAC can arrive more
				// than once; only the first entry is kept.
				boolean flagRepetido=false;
				for (int i=0;i<this.dispositivos.size();i++){
					if (di.getMac().equals(this.dispositivos.get(i).getMac())){
						flagRepetido=true;
					}
				}
				if (flagRepetido==false){
					this.dispositivos.add(di);
				}
				// True keeps the worker collecting until its timer runs out.
				return true;
			}				
		}else if ((param.startsWith("ACK"))&& (cmdEsperado==2)){
			cmd=2;
			return false;
		}else if ((param.startsWith("NAK"))&& (cmdEsperado==2)){
			cmd=3;
			return false;
		}else if (param.startsWith("ERROR")){
			cmd=4;
			return false;
		}
		return true;
	}
	
}
