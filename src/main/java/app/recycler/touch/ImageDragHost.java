/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package app.recycler.touch;

public interface ImageDragHost{}
