/*
 * Supplies a name; startSync checks whether the application context implements it.
 */
package app.media.manager;

public interface NameProvider {

    String getName();
}
