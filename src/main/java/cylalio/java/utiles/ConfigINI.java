package cylalio.java.utiles;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Configuración de la aplicación, guardada en config.ini (líneas clave=valor en UTF-8)
 * en el directorio de trabajo.
 */
public class ConfigINI {
	private static final Path ARCHIVO = Path.of("config.ini");
	private static ConfigINI instancia;
	private final Properties valores = new Properties();
	
	private ConfigINI(){
		try (Reader lector = Files.newBufferedReader(ARCHIVO, StandardCharsets.UTF_8)){
			valores.load(lector);
		}catch (IOException e){
			// Sin archivo quedan los valores por defecto
		}
	}
	
	public static synchronized ConfigINI getInstancia(){
		if (instancia==null){
			instancia=new ConfigINI();
		}
		return instancia;
	}
	
	public String getIdioma(){
		return valores.getProperty("Idioma","Español");
	}
	
	/**
	 * Cambia el idioma y lo guarda en el acto, para el próximo inicio.
	 */
	public synchronized void SetIdioma(String idioma){
		valores.setProperty("Idioma",idioma);
		try (Writer escritor = Files.newBufferedWriter(ARCHIVO, StandardCharsets.UTF_8)){
			valores.store(escritor,null);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * true: UdpCnx envía un solo broadcast a 255.255.255.255, como las versiones anteriores.
	 */
	public boolean getEDL_OLD(){
		return Boolean.parseBoolean(valores.getProperty("EDL_OLD","false"));
	}
}
