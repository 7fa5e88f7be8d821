/*
 * Adapts the Google Play services fused location client to the WeplanLocationRepository interface.
 * Settings come from a data source and are kept in cachedSettings, which the init block fills off
 * the calling thread. All listeners share one LocationCallback: adding the first listener starts
 * updates built from the current settings, removing the last stops them, and updateSettings
 * re-registers while listeners exist. Each location result is wrapped with the settings read when
 * it arrives and passed to every listener. Either fine or coarse location permission is enough for
 * the client calls.
 */
package com.zalrobex.utils.location.repository

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority.HighAccuracy
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority.LowPower
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority.NoPower
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks

class GoogleApiLocationRepository(private val context: Context,
                                  private val locationSettingsDataSource: LocationSettingsDataSource<WeplanLocationSettings>) : WeplanLocationRepository {

    /**
     * Set by updateSettings, or by getCurrentSettings once the data source returns non-null; while
     * it stays null, every getCurrentSettings call reads the data source again.
     */
    private var cachedSettings: WeplanLocationSettings? = null

    init {
        // Loads the first settings in the background so the data source read does not run on the
        // constructing thread.
        doAsync {
            getCurrentSettings()
        }
    }

    private fun hasFusedLocationPermission(): Boolean {
        return context.applicationContext.
            isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun hasLocationPermission(): Boolean {
        return hasNetworkLocationPermission() || hasFusedLocationPermission()
    }

    private fun hasNetworkLocationPermission(): Boolean {
        return context.applicationContext.
            isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun Context.isPermissionGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Created on first use, so constructing the repository does not touch Play services.
     */
    private val client: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    private val listeners: MutableList<WeplanLocationResultListener> by lazy {
        mutableListOf<WeplanLocationResultListener>()
    }

    private val locationCallback: LocationCallback by lazy {
        object : LocationCallback() {

            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                // A null availability is dropped; listeners receive only the boolean.
                locationAvailability?.let { availability ->
                    listeners.forEach { listener ->
                        listener.onLocationAvailabilityChange(availability.isLocationAvailable())
                    }
                }
            }

            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult?.let {
                    // Settings are read at delivery time, so after updateSettings the results
                    // carry the new settings.
                    val settings = getCurrentSettings()
                    val result = WrappedLocationResult(it, settings)
                    listeners.forEach {
                        it.onLocationResult(result)
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun updateSettings(settings: WeplanLocationSettings) {

        // Stored first, then cached, so the re-registration below builds its request from the
        // cache without another data source read.
        locationSettingsDataSource.update(settings)
        cachedSettings = settings

        if (hasLocationPermission() && listeners.isNotEmpty()) {
            // The callback is removed before registering again so updates keep arriving only once,
            // under the new request built from the settings just stored. With no listener, updates
            // start when the first one is added.
            client.removeLocationUpdates(locationCallback)
            // With a null looper the callback runs on the registering thread's looper, so
            // registering on the UI thread makes results arrive on the main thread.
            doAsync {
                uiThread {
                    client.requestLocationUpdates(getCurrentSettings().toLocationRequest(), locationCallback, null)
                }
            }
        }


        Logger.Log.info("Updating LocationSettings to: ${settings.toJsonString()}")
    }

    @SuppressLint("MissingPermission")
    override fun getLastLocation(): WeplanLocation? = if (hasLocationPermission()) {
        // Tasks.await blocks until the last-location task completes and throws if called on the
        // main thread; a null location or missing permission gives null.
        Tasks.await(client.lastLocation)?.let { WrappedLocation(it) }
    } else { null }

    @SuppressLint("MissingPermission")
    override fun getLastLocation(callback: WeplanLocationCallback) {
        if (hasLocationPermission()) {
            // The wait happens in the background and the callback is posted to the UI thread;
            // without permission the callback is called at once with null on the calling thread.
            doAsync {
                val location = Tasks.await(client.lastLocation)?.let { WrappedLocation(it) }
                uiThread {
                    callback.onLatestLocationAvailable(location)
                }
            }
        } else {
            callback.onLatestLocationAvailable(null)
        }
    }


    /**
     * Synchronized so the init block and other callers do not read the data source and write the
     * cache at the same time.
     */
    @Synchronized
    override fun getCurrentSettings(): WeplanLocationSettings {
        cachedSettings?.let {
            return it
        }

        // A null from the data source leaves the cache empty and returns the defaults, which are
        // never cached.
        return locationSettingsDataSource.get().also { cachedSettings = it } ?:
            WeplanLocationRepository.getDefaultSettings()
    }

    @SuppressLint("MissingPermission")
    override fun addLocationListener(listener: WeplanLocationResultListener) {
        if (hasLocationPermission()) {
            // Without permission the listener is ignored. The list keeps duplicates, so a listener
            // added twice gets each result twice.
            listeners.add(listener)

            // The size is checked after adding, so only the change from zero to one listener
            // starts updates; later listeners join the running ones.
            if (listeners.size == 1) {
                doAsync {
                    // The request is built in the background because getCurrentSettings may read
                    // the data source; only the registration runs on the UI thread.
                    getCurrentSettings().toLocationRequest().also { request ->
                        uiThread {
                            client.requestLocationUpdates(request, locationCallback, null)
                        }
                    }
                }
            }
        }
    }

    override fun removeListener(listener: WeplanLocationResultListener) {
        // Removes one occurrence; updates stop only when the list becomes empty, which also
        // happens when removing from an already empty list.
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            client.removeLocationUpdates(locationCallback)
        }
    }

    @SuppressLint("MissingPermission")
    override fun isLocationAvailable(): Boolean = if (hasLocationPermission()) {
        // Waits for the availability task, so this blocks the calling thread as getLastLocation()
        // does. A null availability counts as unavailable.
        Tasks.await(client.locationAvailability)?.isLocationAvailable() ?: false
    } else {
        false
    }

    private fun WeplanLocationSettings.toLocationRequest() =
        LocationRequest.create().also { request ->
            request.setPriority(priority.toLocationRequestPriority())
            request.setInterval(intervalInMillis)
            request.setFastestInterval(minIntervalInMillis)
            request.setMaxWaitTime(maxWaitTime)
            // The request ends after maxEvents updates or after the expiration duration, whichever
            // comes first.
            request.setNumUpdates(maxEvents)
            request.setExpirationDuration(expirationDurationInMillis)
        }


    /**
     * The when covers all four priorities, so it needs no else branch.
     */
    private fun WeplanLocationSettings.LocationPriority.toLocationRequestPriority() = when (this) {
        BalancedPowerAccuracy -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        HighAccuracy -> LocationRequest.PRIORITY_HIGH_ACCURACY
        LowPower -> LocationRequest.PRIORITY_LOW_POWER
        NoPower -> LocationRequest.PRIORITY_NO_POWER
    }
}
