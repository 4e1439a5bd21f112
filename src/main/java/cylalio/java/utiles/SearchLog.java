package cylalio.java.utiles;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * Registro de las búsquedas en SearchLog.txt, en el directorio de trabajo.
 */
public class SearchLog {
	
	public static synchronized void set(String texto){
		try {
			Files.writeString(Path.of("SearchLog.txt"), texto, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
}
