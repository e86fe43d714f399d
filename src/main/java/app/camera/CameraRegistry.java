/*
 * Builds, once at construction, the list of camera IDs this registry may open, from the platform
 * camera manager and an optional selector, then hands out a task per ID. Characteristics are read
 * lazily and cached per ID in cameraCache, which the constructor already fills for every ID it
 * passes to the selector. getCamera accepts only IDs that reached availableCameraIds, so the
 * constructor's filtering decides which cameras can ever be opened.
 */
package app.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.InitializationException;

import app.analytics.AnalyticsTracker;

import compat.CameraManagerWrapper;

import config.CameraConfig;
import config.CameraDescriptor;
import config.StateRegistry;

import platform.ManagerImpl;

import selection.CameraSelection;

import support.AnalyticsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CameraRegistry {
    public final HashMap cameraCache = new HashMap<>();
    public final CameraConfig config;
    public final StateRegistry provider;
    public final CameraManagerWrapper cameraManager;
    public final ArrayList availableCameraIds;

    public CameraRegistry(Context context, CameraConfig cameraConfig, CameraSelection cameraSelector) throws InitializationException {
        this.config = cameraConfig;
        this.provider = new StateRegistry(0);
        // Must be set before the ID scan below, because getCameraInfo reads cameraManager and
        // already runs during construction.
        this.cameraManager = CameraManagerWrapper.from(context);
        ArrayList arrayList;
        try {
            arrayList = new ArrayList<>();
            ManagerImpl impl = this.cameraManager.impl;
            String[] cameraIdList;
            try {
                cameraIdList = ((CameraManager) impl.service).getCameraIdList();
            } catch (CameraAccessException e) {
                throw new CameraAccessExceptionCompat(e);
            }
            List asList = Arrays.asList(cameraIdList);
            // With no selector, every ID the platform reports is kept, in the order reported.
            if (cameraSelector == null) {
                Iterator it = asList.iterator();
                while (it.hasNext()) {
                    arrayList.add((String) it.next());
                }
            } else {
                String skippedId;
                // An IllegalStateException leaves skippedId null, and since no ID equals null, no
                // camera is excluded.
                try {
                    skippedId = AnalyticsTracker.skippedCameraId(this.cameraManager, cameraSelector.lensFacing(), asList);
                } catch (IllegalStateException e) {
                    skippedId = null;
                }
                ArrayList arrayList2 = new ArrayList<>();
                Iterator it2 = asList.iterator();
                while (it2.hasNext()) {
                    String str = (String) it2.next();
                    if (!str.equals(skippedId)) {
                        // Reads and caches characteristics for each remaining ID, so one failing
                        // read aborts construction through the CameraUnavailableException handler.
                        arrayList2.add(getCameraInfo(str));
                    }
                }
                try {
                    // Results are cast back to CameraInfoHolder, so the selector must return the
                    // holders it was given; if filter throws IllegalArgumentException, nothing is
                    // added and construction succeeds with no cameras.
                    Iterator it3 = cameraSelector.filter(arrayList2).iterator();
                    while (it3.hasNext()) {
                        arrayList.add(((CameraInfoHolder) ((CameraDescriptor) it3.next())).cameraId);
                    }
                } catch (IllegalArgumentException e) {
                    // No camera matched the selector
                }
            }
        } catch (CameraAccessExceptionCompat e2) {
            throw new InitializationException(AnalyticsHelper.toUnavailableException(e2));
        } catch (CameraUnavailableException e3) {
            throw new InitializationException(e3);
        }
        this.availableCameraIds = arrayList;
    }

    public final ParticiparTask getCamera(String cameraId) throws CameraUnavailableException {
        // An ID outside the filtered list is rejected even if the device has it; each call builds
        // a new task but reuses the cached info.
        if (this.availableCameraIds.contains(cameraId)) {
            return new ParticiparTask(this.cameraManager, cameraId, getCameraInfo(cameraId), this.provider, this.config.executor, this.config.handler);
        }
        throw new IllegalArgumentException("The given camera id is not on the available camera id list.");
    }

    public final CameraInfoHolder getCameraInfo(String cameraId) throws CameraUnavailableException {
        HashMap hashMap = this.cameraCache;
        try {
            CameraInfoHolder info = (CameraInfoHolder) hashMap.get(cameraId);
            // A miss queries the platform and stores the result, so later lookups for the same ID,
            // including from getCamera, get the same holder.
            if (info == null) {
                info = new CameraInfoHolder(cameraId, this.cameraManager.getCharacteristics(cameraId));
                hashMap.put(cameraId, info);
            }
            return info;
        } catch (CameraAccessExceptionCompat e) {
            throw AnalyticsHelper.toUnavailableException(e);
        }
    }
}
