/*
 * Callback with one method, which receives a song id.
 */
package online.selleno.poc;

public interface ServiceCallbacks {
    void doSomething(int songId);
}
