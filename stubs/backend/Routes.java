// Part of the replacement for the app's remote service: a group of endpoints registered on the Backend.
package backend;

public interface Routes {
    void register(Backend b);
}
