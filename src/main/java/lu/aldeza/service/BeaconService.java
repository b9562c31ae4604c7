/*
 * Declares a single operation that sets up beacon listening in an implementing class.
 */
package lu.aldeza.service;

public interface BeaconService {
    void configureBeaconListener();
}
