/*
 * Stand-in for the Acme devices on the LAN (stubs/, not the devices' firmware), for the tests and
 * for trying the program where no device exists.
 *   java stubs/Equipos.java FILE
 * Binds UDP port 998 and reads its devices from FILE, one a line:
 *   id,version,mac,ip,netmask,gateway,dhcp,host,name,password
 * and answers each datagram to its sender:
 *   HELLO()                                   every device: NTM(id,version,mac,ip,netmask,gateway,dhcp[,host[,name]])
 *   CONFIG(pass,mac,ip,netmask,gateway[,host]) the device with that MAC: NAK for a wrong password, else
 *                                             it takes the new values (ip 0.0.0.0: DHCP on) and answers ACK
 * Anything else gets no answer. Changes last as long as the process.
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Equipos {
	
	public static void main(String[] args) throws Exception {
		List<String[]> equipos = new ArrayList<String[]>();
		for (String linea : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)){
			if (!linea.isBlank()){
				equipos.add(linea.split(",",-1));
			}
		}
		try (DatagramSocket socket = new DatagramSocket(998)){
			byte[] buffer = new byte[1000];
			while (true){
				DatagramPacket recibido = new DatagramPacket(buffer, buffer.length);
				socket.receive(recibido);
				String texto = new String(recibido.getData(), 0, recibido.getLength(), StandardCharsets.UTF_8);
				for (String respuesta : responder(equipos, texto)){
					byte[] datos = respuesta.getBytes(StandardCharsets.UTF_8);
					socket.send(new DatagramPacket(datos, datos.length, recibido.getSocketAddress()));
				}
			}
		}
	}
	
	private static List<String> responder(List<String[]> equipos, String texto){
		List<String> respuestas = new ArrayList<String>();
		if (texto.equals("HELLO()")){
			for (String[] eq : equipos){
				// Los campos vacíos del final (sin host, sin nombre) no se envían
				int campos = 9;
				while (eq[campos-1].isEmpty()){
					campos--;
				}
				respuestas.add("NTM("+String.join(",", Arrays.copyOf(eq, campos))+")");
			}
		}else if (texto.startsWith("CONFIG(") && texto.endsWith(")")){
			String[] dt = texto.substring(7, texto.length()-1).split(",",-1);
			for (String[] eq : equipos){
				if (!eq[2].equals(dt[1])){
					continue;
				}
				if (!eq[9].equals(dt[0])){
					respuestas.add("NAK");
				}else{
					eq[3]=dt[2];
					eq[4]=dt[3];
					eq[5]=dt[4];
					eq[6]=dt[2].equals("0.0.0.0") ? "1" : "0";
					if (dt.length>5){
						eq[7]=dt[5];
					}
					respuestas.add("ACK");
				}
			}
		}
		return respuestas;
	}
}
