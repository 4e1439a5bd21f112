/*
 * Shows the device table, drawing the model's configuration column as an icon while every other
 * column keeps the default renderer.
 */
package cylalio.java.table;

import cylalio.java.imagenes.Imagenes;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Tabla de equipos: la celda "Config_True" de la columna 8 se dibuja como el icono de configuración.
 */
@SuppressWarnings("serial")
public class MiTablaDevices extends JTable {
	/**
	 * Loaded once for all tables, relative to the package of Imagenes.
	 */
	private static final ImageIcon iconoConfig = new ImageIcon(Imagenes.class.getResource("ConfigIcon.png"));
	
	private final DefaultTableCellRenderer rendererConfig = new DefaultTableCellRenderer(){
		@Override
		protected void setValue(Object valor){
			// Calling equals on the literal keeps a null value from throwing. Any other value is
			// shown as text, so null appears as "null".
			boolean config = "Config_True".equals(valor);
			setIcon(config ? iconoConfig : null);
			setText(config ? "" : String.valueOf(valor));
		}
	};
	
	public MiTablaDevices(){
		rendererConfig.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int fila, int columna){
		// Converting the index to the model keeps the icon on model column 8 even after the user
		// drags columns.
		if (convertColumnIndexToModel(columna)==8){
			return rendererConfig;
		}
		return super.getCellRenderer(fila, columna);
	}
}
