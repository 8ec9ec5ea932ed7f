/*
 * Implements the interface b.a and adds no members of its own.
 */
package kx.photo.editor.effect.activity;

import f.b.p.b;

public class ActionModeCallback implements b.a {
}
