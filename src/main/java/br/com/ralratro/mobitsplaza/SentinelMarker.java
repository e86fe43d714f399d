/*
 * Declares an empty interface; it carries only its type and no members.
 */
package br.com.ralratro.mobitsplaza;

public interface SentinelMarker {
}
