/*
 * Declares three constant search states with no fields or methods.
 */
package cylalio.java.devicelocator;

enum EstadosBusqueda { 
	PREPARO_SERVER,
	CONSULTAR,
	ESPERAR_RTA
}
