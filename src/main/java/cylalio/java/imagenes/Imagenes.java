package cylalio.java.imagenes;

/**
 * Las imágenes de la aplicación se cargan relativas a esta clase.
 */
public class Imagenes {
}
