/*
 * Holds the network settings of one device as strings plus a DHCP flag. DeviceLocatorTest builds
 * one for each configuration request and reads the ones a search returns, and TableDevice shows
 * one per table row. Only some fields have getters.
 */
package cylalio.java.devicelocator;

/**
 * Datos de red de un equipo.
 */
public class DeviceInfo {
	/**
	 * May hold the text "No IP" instead of an address. TableDevice then shows it as plain text,
	 * not as a link.
	 */
	private String ip;
	private String ipOrigen;
	private String netmask;
	private String gateway;
	private String dns1;
	private String dns2;
	private String mac;
	private String host;
	/**
	 * The password sent with a configuration request. In the tests, a wrong one gets NAK and the
	 * device stays unchanged.
	 */
	private String pass;
	private String version;
	private String dispositivo;
	/**
	 * Shown as "Si"/"No" in column 4. In the tests, a device found with DHCP on has the IP "No
	 * IP".
	 */
	private boolean dhcp;
	
	public String getIp(){
		return ip;
	}
	
	public void setIp(String ip){
		this.ip=ip;
	}
	
	public void setIpOrigen(String ipOrigen){
		this.ipOrigen=ipOrigen;
	}
	
	public String getNetmask(){
		return netmask;
	}
	
	public void setNetmask(String netmask){
		this.netmask=netmask;
	}
	
	public String getGateway(){
		return gateway;
	}
	
	public void setGateway(String gateway){
		this.gateway=gateway;
	}
	
	public void setDns1(String dns1){
		this.dns1=dns1;
	}
	
	public void setDns2(String dns2){
		this.dns2=dns2;
	}
	
	public String getMac(){
		return mac;
	}
	
	public void setMac(String mac){
		this.mac=mac;
	}
	
	public String getHost(){
		return host;
	}
	
	public void setHost(String host){
		this.host=host;
	}
	
	public String getPass(){
		return pass;
	}
	
	public void setPass(String pass){
		this.pass=pass;
	}
	
	public String getVersion(){
		return version;
	}
	
	public void setVersion(String version){
		this.version=version;
	}
	
	public String getDispositivo(){
		return dispositivo;
	}
	
	public void setDispositivo(String dispositivo){
		this.dispositivo=dispositivo;
	}
	
	public boolean getDhcp(){
		return dhcp;
	}
	
	public void setDhcp(boolean dhcp){
		this.dhcp=dhcp;
	}
}
