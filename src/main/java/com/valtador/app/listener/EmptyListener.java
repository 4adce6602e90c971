/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.valtador.app.listener;

public interface EmptyListener {
}
