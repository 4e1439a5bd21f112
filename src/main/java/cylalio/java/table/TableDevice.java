/*
 * Exposes a list of DeviceInfo as nine read-only columns. Column titles are looked up in the saved
 * language when the model is built. The IP column may carry HTML link markup, and the last column
 * carries a marker that MiTablaDevices turns into an icon.
 */
package cylalio.java.table;

import cylalio.java.devicelocator.DeviceInfo;
import cylalio.java.utiles.ConfigINI;
import cylalio.java.utiles.Idioma;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Modelo de la tabla de equipos. Los títulos de las columnas salen del idioma guardado.
 * Ninguna celda es editable.
 */
@SuppressWarnings("serial")
public class TableDevice extends AbstractTableModel {
	/**
	 * Language keys in column order. Their positions must match the cases in getValueAt.
	 */
	private static final String[] COLUMNAS = {"colDispositivo","colVersion","colMac","colHost","colDhcp","colIp","colNetmask","colGateway","colConfig"};
	private Vector<DeviceInfo> dispositivos;
	private String[] titulos = new String[COLUMNAS.length];
	
	public TableDevice(Vector<DeviceInfo> dispositivos){
		// A null list becomes an empty one, so getRowCount returns 0 instead of throwing.
		this.dispositivos = (dispositivos==null) ? new Vector<DeviceInfo>() : dispositivos;
		// Titles are read only here, so a language change affects only models built after it.
		Idioma idioma = new Idioma(ConfigINI.getInstancia().getIdioma());
		for (int i=0;i<COLUMNAS.length;i++){
			titulos[i]=idioma.getProperty(COLUMNAS[i]);
		}
	}
	
	@Override
	public int getRowCount(){
		return dispositivos.size();
	}
	
	@Override
	public int getColumnCount(){
		return COLUMNAS.length;
	}
	
	@Override
	public String getColumnName(int columna){
		return titulos[columna];
	}
	
	@Override
	public Object getValueAt(int fila, int columna){
		DeviceInfo di = dispositivos.get(fila);
		switch (columna){
		case 0:
			return di.getDispositivo();
		case 1:
			return di.getVersion();
		case 2:
			return di.getMac();
		case 3:
			return di.getHost();
		case 4:
			return di.getDhcp() ? "Si" : "No";
		case 5:
			// Main y Panel_EditDevice toman la IP entre "=>" y "</" del enlace
			if (di.getDispositivo().contains("cLAN") || di.getIp().contentEquals("No IP")){
				return di.getIp();
			}
			return "<html><a href=>"+di.getIp()+"</a></html>";
		case 6:
			return di.getNetmask();
		case 7:
			return di.getGateway();
		// Column 8, or any index above 7, returns the marker that MiTablaDevices draws as the
		// configuration icon.
		default:
			return "Config_True";
		}
	}
}
