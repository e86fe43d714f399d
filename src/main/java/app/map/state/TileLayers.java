/*
 * Interface through which callers obtain an array of Layer objects.
 */
package app.map.state;

import layer.Layer;

public interface TileLayers {


    Layer[] getLayers();
}
