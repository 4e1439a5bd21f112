/*
 * Callbacks invoked by DeviceLocator: found devices, configuration accepted or rejected, no reply,
 * or port error.
 */
package cylalio.java.devicelocator;

import java.util.Vector;

public interface ListenerDeviceLocator {
	public void dispositivosEncontrados(Vector<DeviceInfo> lista);
	public void respuestaRecibidaACK();
	public void respuestaRecibidaNAK();
	public void sinRespuesta(boolean flagIfaces);
	public void errorPortBusy();
}
