/*
 * Checks TableDevice's cell values for a linked IP, a cLAN device and a device without an address.
 * Also checks that column titles follow the language saved through ConfigINI.
 */
package cylalio.java.table;

import static org.junit.Assert.assertEquals;

import cylalio.java.devicelocator.DeviceInfo;
import cylalio.java.utiles.ConfigINI;

import java.util.Vector;

import org.junit.Test;

public class TableDeviceTest {
	
	/**
	 * Only the name, IP and DHCP flag vary between rows. The other fields are fixed.
	 */
	private static DeviceInfo equipo(String dispositivo, String ip, boolean dhcp){
		DeviceInfo di = new DeviceInfo();
		di.setDispositivo(dispositivo);
		di.setVersion("2.1");
		di.setMac("00:11:22:33:44:55");
		di.setHost("");
		di.setIp(ip);
		di.setNetmask("255.255.255.0");
		di.setGateway("192.168.100.254");
		di.setDhcp(dhcp);
		return di;
	}
	
	@Test
	public void celdasDeCadaEquipo(){
		Vector<DeviceInfo> lista = new Vector<DeviceInfo>();
		lista.add(equipo("KIBe-1C","192.168.100.10",false));
		lista.add(equipo("cLAN-8","192.168.100.11",false));
		lista.add(equipo("EGW1-PBX","No IP",true));
		TableDevice modelo = new TableDevice(lista);
		
		assertEquals(3, modelo.getRowCount());
		assertEquals(9, modelo.getColumnCount());
		assertEquals("KIBe-1C", modelo.getValueAt(0,0));
		assertEquals("<html><a href=>192.168.100.10</a></html>", modelo.getValueAt(0,5));
		assertEquals("No", modelo.getValueAt(0,4));
		assertEquals("Config_True", modelo.getValueAt(0,8));
		// A cLAN device gets its bare IP with no link markup.
		assertEquals("192.168.100.11", modelo.getValueAt(1,5));
		assertEquals("No IP", modelo.getValueAt(2,5));
		assertEquals("Si", modelo.getValueAt(2,4));
		// A null list gives an empty model.
		assertEquals(0, new TableDevice(null).getRowCount());
	}
	
	@Test
	public void titulosEnElIdiomaGuardado(){
		// SetIdioma writes config.ini, and each new model reads its titles when built. This test
		// leaves "Inglés" saved.
		ConfigINI.getInstancia().SetIdioma("Español");
		assertEquals("Dispositivo", new TableDevice(null).getColumnName(0));
		// "Inglés" does not contain "Español", so the English file is chosen.
		ConfigINI.getInstancia().SetIdioma("Inglés");
		assertEquals("Device", new TableDevice(null).getColumnName(0));
	}
}
