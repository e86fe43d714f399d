/*
 * Empty interface extending Promocao, declaring no members of its own.
 */
package app.map.state;

import mapbase.Promocao;

public interface MapEventSource extends Promocao {



}
