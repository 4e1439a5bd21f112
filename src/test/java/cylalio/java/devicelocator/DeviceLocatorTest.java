/*
 * Runs DeviceLocator against the listed test devices. Each test starts a search or a
 * configuration, and the single listener pushes whatever is reported into a queue that esperar
 * reads with a timeout. The callback runs on DeviceLocator's own thread, so informar records that
 * thread and esperar joins it before the test issues the next call. Tests that change a device
 * restore it in finally, so every test can rely on the starting values.
 */
package cylalio.java.devicelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Busca y configura los equipos de stubs/equipos.txt, en la red de stubs/red (pom.xml).
 */
public class DeviceLocatorTest {
	/**
	 * The device whose password is clave1. The configuration tests change it and then restore it.
	 */
	private static final String MAC_KIBE = "00:1A:2B:00:00:01";
	
	/**
	 * Each callback adds exactly one item, so each esperar consumes one report.
	 */
	private final BlockingQueue<Object> resultados = new LinkedBlockingQueue<Object>();
	/**
	 * Volatile because the callback thread writes it and the test thread reads it.
	 */
	private volatile Thread hiloUdp;
	private final DeviceLocator deviceloc = new DeviceLocator();
	{
		deviceloc.addListener(new ListenerDeviceLocator(){
			// A search result is queued as a Vector copy, and every other outcome as a
			// distinguishing string.
			public void dispositivosEncontrados(Vector<DeviceInfo> lista){ informar(new Vector<DeviceInfo>(lista)); }
			public void respuestaRecibidaACK(){ informar("ACK"); }
			public void respuestaRecibidaNAK(){ informar("NAK"); }
			public void sinRespuesta(boolean flagIfaces){ informar("sinRespuesta"); }
			public void errorPortBusy(){ informar("errorPortBusy"); }
		});
	}
	
	private void informar(Object resultado){
		hiloUdp = Thread.currentThread();
		resultados.add(resultado);
	}
	
	private Object esperar() throws InterruptedException {
		// Waits up to 20 seconds. A null result means the locator never reported, and the test
		// fails with the message.
		Object resultado = resultados.poll(20, TimeUnit.SECONDS);
		assertNotNull("DeviceLocator no informó nada", resultado);
		// DeviceLocator queda libre para otra orden cuando termina el hilo que informó
		hiloUdp.join(5000);
		return resultado;
	}
	
	@SuppressWarnings("unchecked")
	private Map<String,DeviceInfo> buscar() throws InterruptedException {
		deviceloc.buscar(500);
		Object resultado = esperar();
		// A non-Vector report such as "sinRespuesta" fails here, and its value is shown in the
		// message.
		assertTrue(String.valueOf(resultado), resultado instanceof Vector);
		Map<String,DeviceInfo> porMac = new HashMap<String,DeviceInfo>();
		for (DeviceInfo di : (Vector<DeviceInfo>) resultado){
			porMac.put(di.getMac(), di);
		}
		// Equal sizes prove there are no repeated MACs. For example, five entries with one MAC
		// twice give a map of four, and the assertion fails.
		assertEquals("cada equipo una sola vez", ((Vector<DeviceInfo>) resultado).size(), porMac.size());
		return porMac;
	}
	
	private Object configurar(String pass, String mac, boolean dhcp, String ip, String host) throws InterruptedException {
		DeviceInfo di = new DeviceInfo();
		di.setPass(pass);
		di.setMac(mac);
		di.setDhcp(dhcp);
		di.setIp(ip);
		di.setNetmask("255.255.255.0");
		di.setGateway("192.168.100.254");
		di.setHost(host);
		deviceloc.configurar(true, di, 1500);
		return esperar();
	}
	
	@Test
	public void buscarEncuentraCadaEquipoUnaVez() throws InterruptedException {
		Map<String,DeviceInfo> equipos = buscar();
		assertEquals(4, equipos.size());
		assertEquals("KIBe-1C", equipos.get(MAC_KIBE).getDispositivo());
		assertEquals("kibe-oficina", equipos.get(MAC_KIBE).getHost());
		assertEquals("192.168.100.10", equipos.get(MAC_KIBE).getIp());
		assertEquals("SGW1-20-MB-DF1", equipos.get("00:1A:2B:00:00:02").getDispositivo());
		assertEquals("", equipos.get("00:1A:2B:00:00:02").getHost());
		assertEquals("cLAN-485", equipos.get("00:1A:2B:00:00:03").getDispositivo());
		DeviceInfo sinIp = equipos.get("00:1A:2B:00:00:04");
		assertEquals("EGW1-PBX", sinIp.getDispositivo());
		assertEquals("No IP", sinIp.getIp());
		assertTrue(sinIp.getDhcp());
	}
	
	@Test
	public void unaInterfazSinBroadcastNoCortaLaBusqueda() throws Exception {
		// Como un túnel VPN: punto a punto, sin dirección de broadcast
		ip("tuntap add dev dl-tun mode tun");
		try {
			ip("addr add 10.9.9.1 peer 10.9.9.2 dev dl-tun");
			assertEquals(4, buscar().size());
		} finally {
			ip("link del dl-tun");
		}
	}
	
	private static void ip(String orden) throws Exception {
		// The command is split on single spaces, and the test fails with the command as its
		// message if the exit code is non-zero.
		assertEquals(orden, 0, new ProcessBuilder(("ip "+orden).split(" ")).inheritIO().start().waitFor());
	}
	
	@Test
	public void configurarConLaClaveCorrectaCambiaElEquipo() throws InterruptedException {
		try {
			assertEquals("ACK", configurar("clave1", MAC_KIBE, false, "192.168.100.30", "kibe-nuevo"));
			DeviceInfo kibe = buscar().get(MAC_KIBE);
			assertEquals("192.168.100.30", kibe.getIp());
			assertEquals("kibe-nuevo", kibe.getHost());
			// After a static change, re-sending with DHCP on must make the next search report "No
			// IP".
			assertEquals("ACK", configurar("clave1", MAC_KIBE, true, "192.168.100.30", "kibe-nuevo"));
			kibe = buscar().get(MAC_KIBE);
			assertEquals("No IP", kibe.getIp());
			assertTrue(kibe.getDhcp());
		} finally {
			// Restores the address and host that buscarEncuentraCadaEquipoUnaVez and the NAK test
			// expect, whatever order the tests run in.
			configurar("clave1", MAC_KIBE, false, "192.168.100.10", "kibe-oficina");
		}
	}
	
	@Test
	public void configurarConOtraClaveRecibeNAKYNoCambiaNada() throws InterruptedException {
		assertEquals("NAK", configurar("mala", MAC_KIBE, false, "192.168.100.31", "kibe-otro"));
		// The NAK must leave the device at its original address.
		assertEquals("192.168.100.10", buscar().get(MAC_KIBE).getIp());
	}
	
	@Test
	public void configurarUnaMacQueNadieTieneQuedaSinRespuesta() throws InterruptedException {
		// No device owns this MAC, so nothing answers and the listener reports no response.
		assertEquals("sinRespuesta", configurar("clave1", "00:1A:2B:00:00:99", false, "192.168.100.32", "nadie"));
	}
}
