/*
 * Checks that the two language files stay in step. Both must have the same key set, and every key
 * read with a literal in the main sources must exist and differ between languages. Also checks
 * that choosing a language is written to config.ini at once.
 */
package cylalio.java.utiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

public class IdiomaTest {
	
	@Test
	public void ambosIdiomasTienenCadaClaveConOtroTexto() throws IOException {
		Idioma espanol = new Idioma("Español");
		Idioma ingles = new Idioma("Inglés");
		assertEquals(espanol.keySet(), ingles.keySet());
		
		// Cada clave que el código lee con getProperty("...")
		List<Path> fuentes;
		// The project root comes from the basedir system property.
		try (Stream<Path> archivos = Files.walk(Path.of(System.getProperty("basedir"), "src/main/java"))){
			fuentes = archivos.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		// Matches only a single literal word key, as in getProperty("colMac"). Calls with a
		// variable or a second argument, such as getProperty("Idioma","Español"), are not counted.
		Pattern lectura = Pattern.compile("getProperty\\(\"(\\w+)\"\\)");
		int claves = 0;
		for (Path fuente : fuentes){
			Matcher m = lectura.matcher(Files.readString(fuente));
			while (m.find()){
				claves++;
				assertNotNull(m.group(1), espanol.getProperty(m.group(1)));
				// A key whose Spanish and English texts are identical fails here.
				assertNotEquals(m.group(1), espanol.getProperty(m.group(1)), ingles.getProperty(m.group(1)));
			}
		}
		// More than 30 matches shows that the path and the pattern actually found the sources.
		assertTrue(claves > 30);
	}
	
	@Test
	public void elIdiomaElegidoQuedaParaElProximoInicio() throws IOException {
		ConfigINI.getInstancia().SetIdioma("Inglés");
		Properties guardado = new Properties();
		// Reading the file back shows the choice was stored, not just held in memory.
		try (Reader lector = Files.newBufferedReader(Path.of("config.ini"), StandardCharsets.UTF_8)){
			guardado.load(lector);
		}
		assertEquals("Inglés", guardado.getProperty("Idioma"));
	}
}
