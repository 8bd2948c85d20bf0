/*
 * Tests LocationProvider and LocationProviderService against Robolectric's shadow LocationManager,
 * where fixes fed in with simulateLocation are delivered only once the main looper idles. One test
 * checks that a listener receives fixes until stopLocationProvider is called. The service tests
 * check which fix the bound service keeps when both providers report, that it hears nothing once
 * destroyed, and that after a restart without an intent it starts itself again when destroyed.
 */
package net.tornerel.locations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow wraps the application's own LocationManager, so fixes simulated through it reach
	 * whatever the code under test registered.
	 */
	private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

	/**
	 * Every fix has longitude 121.0; latitude tells fixes apart in the assertions, while accuracy
	 * and time feed the service's choice of the best fix.
	 */
	private static Location fix(String provider, double latitude, float accuracy, long time) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(121.0);
		location.setAccuracy(accuracy);
		location.setTime(time);
		return location;
	}

	@Test
	public void passiveFixesReachTheListenerUntilStopped() {
		final List<Coordinates> received = new ArrayList<Coordinates>();
		LocationProvider provider = new LocationProvider();
		provider.setLocationProviderListener(new LocationProvider.LocationProviderListener() {
			public void onLocationReceived(Coordinates coordinates) { received.add(coordinates); }
			public void onGPSEnabled() {}
			public void onGPSDisabled() {}
		});
		// GPS is enabled before requestLocation, so the provider is available when the request is
		// made.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		provider.requestLocation(app);

		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 14.5, 5, 1000));
		// Simulated fixes reach listeners only after the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
		assertEquals(14.5, received.get(0).getLatitude(), 0);
		assertEquals(121.0, received.get(0).getLongitude(), 0);

		// After stopLocationProvider a new fix must not reach the listener, so the count stays at
		// 1.
		provider.stopLocationProvider(app);
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 15.5, 5, 2000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
	}

	@Test
	public void boundServiceKeepsTheBestFix() {
		// The static minimum time and distance are zeroed before the service is created, so every
		// simulated update passes through.
		LocationProviderService.MINIMUM_TIME = 0;
		LocationProviderService.MINIMUM_DISTANCE = 0;
		long now = System.currentTimeMillis();
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Both last-known fixes are recent, and the GPS one is newer and more accurate (5 against
		// 50), so it is the best fix, with latitude 1.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1, 5, now));
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 2, 50, now - 1000));

		// create and startCommand start the service; onBind returns the local binder, whose
		// getServiceInstance gives the service itself.
		ServiceController<LocationProviderService> controller = Robolectric.buildService(LocationProviderService.class, new Intent()).create().startCommand(0, 1);
		LocationProviderService service = ((LocationProviderService.LocationProviderLocalBinder) controller.get().onBind(new Intent())).getServiceInstance();
		assertTrue(service.isLocationAvailable());
		// With both providers enabled, the service reports Provider.BOTH.
		assertEquals(Provider.BOTH, service.getProvider());
		LocationData data = service.forceGetLocation();
		assertEquals(1, data.getCoordinates().getLatitude(), 0);
		assertEquals(LocationManager.GPS_PROVIDER, data.getLocation().getProvider());

		final List<LocationData> received = new ArrayList<LocationData>();
		service.setLocationProviderServiceListener(new LocationProviderService.LocationProviderServiceListener() {
			public void onLocationReceived(LocationData locationData) { received.add(locationData); }
		});
		// A newer GPS fix with the same accuracy replaces the current one and is passed to the
		// listener.
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 3, 5, now + 1000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, received.get(0).getCoordinates().getLatitude(), 0);
		// A fix more than two minutes older is not taken, however accurate: the current one is sent again.
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 4, 1, now - 200000));
		shadowOf(Looper.getMainLooper()).idle();
		// now - 200000 ms lies over three minutes before the current fix at now + 1000, which is
		// more than two minutes, so its accuracy of 1 does not win and latitude 3 is sent again.
		assertEquals(3, received.get(received.size() - 1).getCoordinates().getLatitude(), 0);

		// A destroyed service hears no more fixes.
		int heard = received.size();
		// destroy must stop the service's updates, so the next fix adds nothing.
		controller.destroy();
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 5, 1, now + 2000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(heard, received.size());
	}

	@Test
	public void serviceRestartedBySystemStartsItselfAgainWhenDestroyed() {
		ServiceController<LocationProviderService> controller = Robolectric.buildService(LocationProviderService.class).create();
		// A sticky service brought back by the system gets no intent.
		controller.get().onStartCommand(null, 0, 1);
		// Destroying a service that was started without an intent must start it again with
		// SERVICE_IS_INVINCIBLE set true on the new intent.
		controller.destroy();
		Intent restart = shadowOf(app).getNextStartedService();
		assertTrue(restart.getBooleanExtra(LocationProviderService.SERVICE_IS_INVINCIBLE, false));
	}
}
