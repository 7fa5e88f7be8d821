/*
 * Tests GoogleApiLocationRepository against an in-memory settings source. Reflection reaches the
 * repository's Kotlin lazy delegates twice: once to fetch its play-services LocationCallback and
 * feed it results directly, and once to swap its fused client for a fake that controls
 * availability and counts update requests. The checks cover null and false answers and refused
 * listeners without permission, and isLocationAvailable waiting on the client's availability task.
 * They also cover update requests made only while a listener exists, settings storage with caching
 * that skips defaults, and how WrappedLocationResult builds and keeps its wrapped values.
 */
package com.zalrobex.utils.location.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.zalrobex.utils.location.domain.WeplanLocationRepository;
import com.zalrobex.utils.location.domain.model.WeplanLocation;
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener;
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable;
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings;
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority;
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

@RunWith(RobolectricTestRunner.class)
public class GoogleApiLocationRepositoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null value means nothing is stored. The field is volatile so a write from any thread is
     * seen by the next read.
     */
    static final class MemorySource implements LocationSettingsDataSource<WeplanLocationSettings> {
        volatile WeplanLocationSettings stored;

        @Override public void update(WeplanLocationSettings settings) { stored = settings; }

        @Override public WeplanLocationSettings get() { return stored; }
    }

    private static WeplanLocationSettings settings(long interval) {
        // Only the interval varies. Different intervals give distinct objects, so the assertSame
        // checks can tell one settings value from another.
        return new WeplanLocationSettings(LocationPriority.HighAccuracy, interval, 1000L, 0L, 5, 60000L);
    }

    /**
     * Records each result and ignores availability changes.
     */
    private static WeplanLocationResultListener collectInto(List<WeplanLocationResultReadable> results) {
        return new WeplanLocationResultListener() {
            @Override public void onLocationAvailabilityChange(boolean available) { }

            @Override public void onLocationResult(WeplanLocationResultReadable result) { results.add(result); }
        };
    }

    /** The repository's play-services callback, to deliver results as play services would. */
    private static LocationCallback callbackOf(GoogleApiLocationRepository repository) throws Exception {
        // A Kotlin `by lazy` property is held in a field named after it with "$delegate", which
        // holds the Lazy.
        Field delegate = GoogleApiLocationRepository.class.getDeclaredField("locationCallback$delegate");
        delegate.setAccessible(true);
        // getValue creates the callback if it has not been made yet and then returns that same
        // instance each time, so results fed to it reach the repository's listeners.
        return (LocationCallback) ((Lazy<?>) delegate.get(repository)).getValue();
    }

    /** Play services' client as the repository uses it: availability answers when set, update requests are counted. */
    static final class CountingClient extends FusedLocationProviderClient {
        /**
         * The task stays incomplete until the test sets a result, so anything waiting on it blocks
         * until then.
         */
        final TaskCompletionSource<LocationAvailability> availability = new TaskCompletionSource<>();
        /**
         * Atomic, because requests run on the main looper while the test thread reads the count.
         */
        final AtomicInteger updateRequests = new AtomicInteger();

        CountingClient(Context context) { super(context); }

        @Override public Task<LocationAvailability> getLocationAvailability() { return availability.getTask(); }

        @Override public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            // Completes at once and never delivers locations; results reach the repository only
            // through callbackOf.
            updateRequests.incrementAndGet();
            return Tasks.forResult(null);
        }

        /**
         * Removal succeeds and is not counted, so the count holds only requests.
         */
        @Override public Task<Void> removeLocationUpdates(LocationCallback callback) { return Tasks.forResult(null); }
    }

    /**
     * Must run before the repository first uses its client, since earlier calls would have gone to
     * the real one.
     */
    private static CountingClient countingClientOf(GoogleApiLocationRepository repository) throws Exception {
        CountingClient client = new CountingClient(RuntimeEnvironment.getApplication());
        Field delegate = GoogleApiLocationRepository.class.getDeclaredField("client$delegate");
        delegate.setAccessible(true);
        // lazyOf gives an already-initialized Lazy, so the repository's next read of the client
        // returns the fake.
        delegate.set(repository, LazyKt.lazyOf(client));
        return client;
    }

    /** The update requests that the main thread has run once the background work settles. */
    private static int updateRequestsSettled(CountingClient client) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return client.updateRequests.get();
    }

    private static Location location(double latitude) {
        // Only the latitude differs, which is enough to tell the locations apart.
        Location location = new Location("fused");
        location.setLatitude(latitude);
        return location;
    }

    @Test
    public void withoutPermissionAnswersNullAndFalseAndKeepsTheListenerOut() throws Exception {
        // No permission has been granted yet in this test.
        GoogleApiLocationRepository repository = new GoogleApiLocationRepository(app, new MemorySource());
        WeplanLocationSettings current = settings(5000L);
        repository.updateSettings(current);

        assertNull(repository.getLastLocation());
        List<WeplanLocation> answers = new ArrayList<>();
        // The list already holds one null right after the call, so without permission the callback
        // form answers synchronously.
        repository.getLastLocation(answers::add);
        // The cast types the single null so the list compares as a List of WeplanLocation.
        assertEquals(Collections.singletonList((WeplanLocation) null), answers);
        assertFalse(repository.isLocationAvailable());

        List<WeplanLocationResultReadable> keptOut = new ArrayList<>();
        // Added without permission: the test expects this listener never to receive anything.
        repository.addLocationListener(collectInto(keptOut));

        // With the coarse permission alone a listener is taken and gets each result, wrapped with the
        // current settings; the one added without permission never does.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        List<WeplanLocationResultReadable> added = new ArrayList<>();
        repository.addLocationListener(collectInto(added));
        // Two locations delivered in one LocationResult, bypassing the client.
        callbackOf(repository).onLocationResult(LocationResult.create(Arrays.asList(location(1), location(2))));

        assertTrue(keptOut.isEmpty());
        // One result carrying both locations, not one result per location.
        assertEquals(1, added.size());
        // The same settings instance passed to updateSettings, not a copy built from the source.
        assertSame(current, added.get(0).getSettings());
        assertEquals(2, added.get(0).getLocationList().size());
    }

    @Test
    public void withPermissionAvailabilityIsAwaitedAndUpdatesRunOnlyForListeners() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted before construction, so the repository serves real answers from
        // the start.
        GoogleApiLocationRepository repository = new GoogleApiLocationRepository(app, new MemorySource());
        // The fake is installed before any call reaches the client.
        CountingClient client = countingClientOf(repository);

        // Asked before play services know: the answer waits for the availability.
        Future<Boolean> answer = Executors.newSingleThreadExecutor().submit(repository::isLocationAvailable);
        // The pause gives the call time to be waiting already when the result is set below.
        Thread.sleep(100);
        // LocationAvailability has no public constructor for tests, so its first declared one is
        // opened. The repository reads the instance built from these arguments as available, as
        // the assertTrue below shows.
        Constructor<?> available = LocationAvailability.class.getDeclaredConstructors()[0];
        available.setAccessible(true);
        client.availability.setResult((LocationAvailability) available.newInstance(0, 0, 0, 0L, null));
        // Fails with a TimeoutException if no answer comes within 5 seconds.
        assertTrue(answer.get(5, TimeUnit.SECONDS));

        // New settings while nobody listens start nothing; the first listener starts updates, and new
        // settings then request them again.
        repository.updateSettings(settings(2000L));
        // No listener yet, so changing the settings requests nothing: the count is 0.
        assertEquals(0, updateRequestsSettled(client));
        repository.addLocationListener(collectInto(new ArrayList<>()));
        // The first listener starts updates: the count is 1.
        assertEquals(1, updateRequestsSettled(client));
        repository.updateSettings(settings(3000L));
        // New settings while a listener is present request again: the count is 2.
        assertEquals(2, updateRequestsSettled(client));
    }

    @Test
    public void settingsAreStoredAndCachedAndDefaultsAreNotCached() {
        MemorySource source = new MemorySource();
        GoogleApiLocationRepository repository = new GoogleApiLocationRepository(app, source);

        // Nothing stored: the defaults, read again on each call.
        assertEquals(WeplanLocationRepository.getDefaultSettings().toJsonString(),
                repository.getCurrentSettings().toJsonString());
        WeplanLocationSettings stored = settings(2000L);
        source.stored = stored;
        // The stored value appears on the next call, which shows the defaults were not cached.
        assertSame(stored, repository.getCurrentSettings());

        // Once read, the value is cached and the source is not read again.
        source.stored = settings(3000L);
        // The same first value is still returned although the source now holds another.
        assertSame(stored, repository.getCurrentSettings());

        // An update is stored and cached even without permission.
        WeplanLocationSettings updated = settings(4000L);
        // No permission is granted in this test, yet the update is still written to the source.
        repository.updateSettings(updated);
        assertSame(updated, source.stored);
        assertSame(updated, repository.getCurrentSettings());
    }

    @Test
    public void resultIsWrappedOnFirstReadAndKeptAfterwards() {
        WeplanLocationSettings current = settings(1000L);
        WrappedLocationResult result = new WrappedLocationResult(
                LocationResult.create(Arrays.asList(location(1), location(2), location(3))), current);

        // Each location is wrapped in the SDK's own WrappedLocation type.
        assertTrue(result.getLastLocation() instanceof WrappedLocation);
        // Two reads give the same instance, so the wrapping is done once and kept.
        assertSame(result.getLastLocation(), result.getLastLocation());
        assertEquals(3, result.getLocationList().size());
        assertSame(result.getLocationList(), result.getLocationList());
        assertSame(current, result.getSettings());

        // An empty result builds, and fails only when its last location is read.
        WrappedLocationResult empty = new WrappedLocationResult(LocationResult.create(new ArrayList<>()), current);
        assertTrue(empty.getLocationList().isEmpty());
        try {
            empty.getLastLocation();
            fail("a missing last location is not wrapped");
        } catch (NullPointerException expected) {
            // the non-null check on the last location
        }
    }
}
