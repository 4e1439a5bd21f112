package cylalio.java.utiles;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Textos de la aplicación en un idioma: Espanol.properties para un nombre que contiene
 * "Español", Ingles.properties para cualquier otro.
 */
@SuppressWarnings("serial")
public class Idioma extends Properties {
	
	public Idioma(String nombreIdioma){
		String archivo = nombreIdioma.contains("Español") ? "Espanol.properties" : "Ingles.properties";
		try (Reader lector = new InputStreamReader(Idioma.class.getResourceAsStream(archivo), StandardCharsets.UTF_8)){
			load(lector);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
}
